/*
 * Stores and looks up registration records in the rica_transactions table through the shared
 * DatabaseHelper. readTransaction turns each row into a RechargeTransaction, and the insert
 * methods turn transactions back into row values. insertDetail and insertMinimal store the
 * CAPTURED status; later changes come through updateStatus, updateQueryStatus and updateDocuments,
 * which sets PERFORM_SUCCESS once checkReady holds. For registration type 4, markUploadOverdue
 * moves PERFORM_SUCCESS rows with a missing document to SUBMITTED_PENDING, and
 * expireOverdueUploads expires such rows that are still missing one after 48 hours. toRecord and
 * toSummaryRecord build Order objects from a transaction without touching the database.
 */
package za.co.rallator.smartrica.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import za.co.rallator.smartrica.status.IdentityType;
import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.smartrica.model.Order;
import za.co.rallator.smartrica.model.RechargeState;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;

/**
 * Repository for the rica_transactions table. Some model fields live in columns of other names
 * (registrationType in ricatransactiontype, simIdentifierType in subscriberidtype, and so on).
 * readTransaction and the insert and update methods must use the same column for each field, or
 * values come back in the wrong field.
 */
public class RicaTransactionRepository implements Projections {

    private final static String TAG = "e";
    /**
     * Shared DatabaseHelper from getInstance; every query and update here goes through its
     * database field or its insertRecord method.
     */
    final DatabaseHelper db;

    public RicaTransactionRepository(Context context) {
        this.db = DatabaseHelper.getInstance(context);

        Log.i(TAG, "Initialized data");
    }

    /**
     * Reads the row at the cursor's current position without moving the cursor; callers advance
     * it. Dates are stored as epoch milliseconds and rebuilt with new Date, while the three
     * document flags are stored as text.
     */
    private static RechargeTransaction readTransaction(Cursor cursor) {
        RechargeTransaction ricaTransaction = new RechargeTransaction();
        ricaTransaction.setId(cursor.getInt(cursor.getColumnIndex("ricatransactionid")));
        ricaTransaction.setCreatedDate(new Date(cursor.getLong(cursor.getColumnIndex("ricatransactioncreated"))));
        ricaTransaction.setRegistrationType(cursor.getInt(cursor.getColumnIndex("ricatransactiontype")));
        ricaTransaction.setSimIdentifier(cursor.getString(cursor.getColumnIndex("subscriberid")));
        ricaTransaction.setIccidLastFourDigits(cursor.getString(cursor.getColumnIndex("iccidlastfourdigits")));
        ricaTransaction.setFirstName(cursor.getString(cursor.getColumnIndex("firstname")));
        ricaTransaction.setSurname(cursor.getString(cursor.getColumnIndex("surname")));
        ricaTransaction.getIdentity().setIdNumber(cursor.getString(cursor.getColumnIndex("idnumber")));
        ricaTransaction.getIdentity().setIdType(cursor.getString(cursor.getColumnIndex("idtype")));
        ricaTransaction.setBusinessRegNo(cursor.getString(cursor.getColumnIndex("businessregno")));
        ricaTransaction.getIdentity().getCountry().setCode(cursor.getString(cursor.getColumnIndex("idcountrycode")));
        ricaTransaction.getIdentity().getCountry().setName(cursor.getString(cursor.getColumnIndex("idcountryname")));

        ricaTransaction.getAddress().setAddress1(cursor.getString(cursor.getColumnIndex("address1")));

        ricaTransaction.getAddress().setAddress2(cursor.getString(cursor.getColumnIndex("address2")));

        ricaTransaction.getAddress().setAddress3(cursor.getString(cursor.getColumnIndex("address3")));

        ricaTransaction.getAddress().setPostalCode(cursor.getString(cursor.getColumnIndex("postalcode")));

        ricaTransaction.getAddress().getCountry().setCode(cursor.getString(cursor.getColumnIndex("addresscountrycode")));
        ricaTransaction.getAddress().getCountry().setName(cursor.getString(cursor.getColumnIndex("addresscountryname")));

        //Geolocation
        ricaTransaction.getContact().setLatitude(cursor.getString(cursor.getColumnIndex("gpslatitude")));

        ricaTransaction.getContact().setLongitude(cursor.getString(cursor.getColumnIndex("gpslongitude")));

        ricaTransaction.getPreviousOwner().setIdNumber(cursor.getString(cursor.getColumnIndex("previousidnumber")));
        ricaTransaction.getPreviousOwner().setIdType(cursor.getString(cursor.getColumnIndex("previousidtype")));
        ricaTransaction.setNetworkId(cursor.getString(cursor.getColumnIndex("providerid")));
        // The insert methods write criminalrecord from a boolean, which SQLite keeps as 1 or 0, so
        // only 1 reads back as true.
        int criminalRecord = cursor.getInt(cursor.getColumnIndex("criminalrecord"));
        ricaTransaction.setCriminalRecord(criminalRecord == 1);
        ricaTransaction.setAgentMsisdn(cursor.getString(cursor.getColumnIndex("agentmsisdn")));
        String transactionStatus = cursor.getString(cursor.getColumnIndex("ricatransactionstatus"));
        // findAllWithStatus keeps a row only when the status set here is not null.
        ricaTransaction.setStatus(RicaTransactionStatus.fromLabel(transactionStatus));
        ricaTransaction.setPreviousId(cursor.getInt(cursor.getColumnIndex("ricatransactionpreviousid")));
        // Count of pending checks, raised only by updateQueryStatus while the status is
        // SUBMITTED_PENDING.
        ricaTransaction.setPendingCheck(cursor.getInt(cursor.getColumnIndex("ricatransactionpendingcheck")));
        ricaTransaction.setStatusMessage(cursor.getString(cursor.getColumnIndex("ricatransactionerrormessage")));
        ricaTransaction.setSimIdentifierType(cursor.getString(cursor.getColumnIndex("subscriberidtype")));
        // Server reference number, written by updateStatus and insertExisting but not by
        // insertDetail or insertMinimal.
        ricaTransaction.setRicaReference(cursor.getInt(cursor.getColumnIndex("ricareference")));
        ricaTransaction.getAddress().setAddress4(cursor.getString(cursor.getColumnIndex("address4")));
        ricaTransaction.setSysproCustomerCode(cursor.getString(cursor.getColumnIndex("sysprocustomercode")));
        ricaTransaction.setStarterDeal(cursor.getString(cursor.getColumnIndex("starterdeal")));
        ricaTransaction.setAgentId(cursor.getInt(cursor.getColumnIndex("agentId")));
        ricaTransaction.setStoreName(cursor.getString(cursor.getColumnIndex("storeName")));

        // The query date is set only by updateQueryStatus; no insert method here writes it.
        ricaTransaction.setUpdatedDate(new Date(cursor.getLong(cursor.getColumnIndex("ricatransactionquerydate"))));
        ricaTransaction.setBulkTransactionId(cursor.getInt(cursor.getColumnIndex("ricabulktransactionid")));
        // updateDocuments stores these flags as the text "true" or "false"; Boolean.valueOf yields
        // true only for "true" ignoring case, so a null column reads as false.
        ricaTransaction.setIdReceived(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("idReceived"))));
        ricaTransaction.setIdFaceReceived(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("idFaceReceived"))));
        ricaTransaction.setPoaReceived(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("poaReceived"))));
        ricaTransaction.getIdentity().setPassportExpiryDate(cursor.getString(cursor.getColumnIndex("passportexpirydate")));
        ricaTransaction.setAlternateContactNo(cursor.getString(cursor.getColumnIndex("alternatecontactno")));

        return ricaTransaction;
    }

    /**
     * Builds the full Order view of a transaction.
     */
    public static Order toRecord(RechargeTransaction rechargeTransaction) {
        Order order = new Order();
        order.setBulk(rechargeTransaction.isBulk());
        order.setSimIdentifierType(rechargeTransaction.getSimIdentifierType());
        order.setSimIdentifier(rechargeTransaction.getSimIdentifier());
        order.setIccidLastFourDigits(rechargeTransaction.getIccidLastFourDigits());
        order.setStoreName(rechargeTransaction.getStoreName());
        order.setFirstName(rechargeTransaction.getFirstName());

        order.setSurname(rechargeTransaction.getSurname());
        // Address, previous owner and contact are passed on as the getters return them; nothing
        // here copies them.
        order.setAddress(rechargeTransaction.getAddress());
        order.setPreviousOwner(rechargeTransaction.getPreviousOwner());
        order.setNetworkId(rechargeTransaction.getNetworkId());
        order.setAlternateContactNo(rechargeTransaction.getAlternateContactNo());

        // When the identity type equals the BUSINESS enum name, the identity is that of the
        // business owner: it goes to businessOwnerIdentity together with businessRegNo, and the
        // Order's own identity is left unset. Any other type, including null, sets identity and
        // leaves businessRegNo out.
        if (IdentityType.BUSINESS.name().equals(rechargeTransaction.getIdentity().getIdType())) {
            order.setBusinessRegNo(rechargeTransaction.getBusinessRegNo());
            order.setBusinessOwnerIdentity(rechargeTransaction.getIdentity());
        } else {
            order.setIdentity(rechargeTransaction.getIdentity());
        }

        order.setContact(rechargeTransaction.getContact());

        return order;
    }

    /**
     * Builds a reduced Order holding only SIM, network, identity and contact data. Unlike
     * toRecord, it always sets identity, even for a BUSINESS identity type, and it copies no
     * names, address or bulk flag.
     */
    public static Order toSummaryRecord(RechargeTransaction rechargeTransaction) {
        Order order = new Order();
        order.setSimIdentifierType(rechargeTransaction.getSimIdentifierType());
        order.setSimIdentifier(rechargeTransaction.getSimIdentifier());
        order.setIccidLastFourDigits(rechargeTransaction.getIccidLastFourDigits());
        order.setNetworkId(rechargeTransaction.getNetworkId());
        order.setIdentity(rechargeTransaction.getIdentity());
        order.setContact(rechargeTransaction.getContact());
        return order;
    }

    /**
     * Maps a Session onto an existing row. The reference number goes to ricareference, which is read
     * back as ricaReference. The message goes to the error-message column. Returns
     * the number of rows changed, which is 0 when no row has this id.
     */
    public final int updateStatus(long id, Session session) {
        ContentValues values = new ContentValues();
        // getStatus must not be null, since its label is read here.
        values.put("ricatransactionstatus", session.getStatus().getLabel());
        values.put("ricareference", session.getReferenceNumber());
        values.put("ricatransactionerrormessage", session.getMessage());
        values.put("agentId", session.getAgentId());
        // The id is a long, so it goes into the where clause as a plain number literal.
        return this.db.database.update("rica_transactions", values, "ricatransactionid=" + id, null);
    }

    /**
     * Always writes the three document flags as "true"/"false" text. The status moves to
     * PERFORM_SUCCESS with message SUCCESS only when checkReady holds; otherwise the stored status
     * and message stay as they are. Returns the number of rows changed.
     */
    public final int updateDocuments(RechargeState state) {
        ContentValues values = new ContentValues();
        long ricaId = Long.valueOf(state.getRequestId());
        String idReceived = String.valueOf(state.isIdReceived());
        String faceReceived = String.valueOf(state.isIdFaceReceived());
        String poaReceived = String.valueOf(state.isPoaReceived());
        if (state.checkReady()) {
            values.put("ricatransactionstatus", RicaTransactionStatus.PERFORM_SUCCESS.getLabel());
            values.put("ricatransactionerrormessage", "SUCCESS");
        }
        values.put("idReceived", idReceived);
        values.put("idFaceReceived", faceReceived);
        values.put("poaReceived", poaReceived);
        return this.db.database.update("rica_transactions", values, "ricatransactionid=" + ricaId, null);
    }

    /**
     * fieldName goes straight into the SQL as the column name, so it must be a column of
     * rica_transactions. searchValue is bound as a parameter and wrapped in % for a substring
     * match, so 0821 matches a stored 27082123. Results come back in a HashSet, which keeps no
     * order.
     */
    public final Set<RechargeTransaction> findWhereLike(String fieldName, String searchValue) {
        Set<RechargeTransaction> tReached = new HashSet<>();
        String whereClause = fieldName + " like ?";
        String[] whereArgs = {"%" + searchValue + "%"};
        Log.d(RicaTransactionRepository.TAG, whereClause);
        Cursor cursor = null;
        try {
            cursor = this.db.database.query("rica_transactions", null, whereClause, whereArgs, null, null, null);
            // isAfterLast is true for an empty cursor, so with no matches the loop never runs and
            // an empty set is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tReached.add(readTransaction(cursor));
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }

        return tReached;
    }

    /**
     * Returns null when no row has this id; if more than one row matched, the last row read would
     * be the one returned.
     */
    public final RechargeTransaction findById(long id) {
        RechargeTransaction transaction = null;
        Cursor cursor = null;
        try {
            cursor = this.db.database.query("rica_transactions", null, "ricatransactionid=" + id, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                transaction = readTransaction(cursor);
                cursor.move(1);
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return transaction;
    }

    /**
     * Returns a row only when both ricareference and ricatransactionid match, otherwise null; both
     * values are longs concatenated into the SQL as numbers.
     */
    public final RechargeTransaction findByReferenceAndId(long reference, long ricaId) {
        RechargeTransaction transaction = null;
        Cursor cursor = null;
        try {
            String sql = "select * from rica_transactions where ricareference=" + reference + " and ricatransactionid=" + ricaId;
            cursor = this.db.database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                transaction = readTransaction(cursor);
                cursor.move(1);
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return transaction;
    }

    /**
     * Finds type-4 rows in PERFORM_SUCCESS whose idReceived, idFaceReceived or poaReceived holds
     * the text 'false', and moves each one to SUBMITTED_PENDING with a message about the missing
     * upload. These are the rows that expireOverdueUploads later checks against the 48-hour limit.
     * A flag column holding null matches none of the 'false' tests.
     */
    public final void markUploadOverdue() {
        Cursor cursor = null;
        try {
            String sql = "select ricatransactionid from rica_transactions where ricatransactiontype=4 AND (idReceived='false' OR idFaceReceived='false' OR" +
                    " poaReceived='false') AND ricatransactionstatus ='" + RicaTransactionStatus.PERFORM_SUCCESS.getLabel() + "'";
            cursor = this.db.database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The id is read with getInt and widened to long for the where clause of the
                // update.
                long id = cursor.getInt(cursor.getColumnIndex("ricatransactionid"));
                ContentValues values = new ContentValues();
                values.put("ricatransactionstatus", RicaTransactionStatus.SUBMITTED_PENDING.getLabel());
                values.put("ricatransactionerrormessage", "Documents not uploaded in time, agent not created");
                // Each matched row gets its own update by id while the select cursor stays open.
                this.db.database.update("rica_transactions", values, "ricatransactionid=" + id, null);
                cursor.move(1);
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the clock once and places it in the SQL, so a row's age is now minus
     * ricatransactioncreated in milliseconds. A row created 50 hours ago gives 180000000 and is
     * selected; one created 47 hours ago gives 169200000 and is left alone. Selected type-4
     * SUBMITTED_PENDING rows with a 'false' document flag become EXPIRE.
     */
    public final void expireOverdueUploads() {
        long now = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            // 172800000 ms = 48 hours since creation
            String sql = "select ricatransactionid from rica_transactions where ricatransactiontype=4 AND " + now +
                    " - ricatransactioncreated >=172800000 AND (idReceived='false' OR idFaceReceived='false' OR" +
                    " poaReceived='false') AND ricatransactionstatus ='" + RicaTransactionStatus.SUBMITTED_PENDING.getLabel() + "'";
            cursor = this.db.database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long id = cursor.getInt(cursor.getColumnIndex("ricatransactionid"));
                ContentValues values = new ContentValues();
                values.put("ricatransactionstatus", RicaTransactionStatus.EXPIRE.getLabel());
                values.put("ricatransactionerrormessage", "Failed to upload documents - SmartRICA agent not created");
                this.db.database.update("rica_transactions", values, "ricatransactionid=" + id, null);
                cursor.move(1);
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a full new row with creation time now, status CAPTURED and an empty error message.
     * ricareference, the document flags, pending check, previous id and query date are not
     * written, so they take whatever the table gives them. Returns the id reported by
     * insertRecord.
     */
    public final Long insertDetail(RechargeTransaction ricaTransaction) {
        Log.i(RicaTransactionRepository.TAG, "Inserting rica detail");
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("ricatransactioncreated", now);
        values.put("ricatransactiontype", ricaTransaction.getRegistrationType());
        values.put("subscriberidtype", ricaTransaction.getSimIdentifierType());
        values.put("subscriberid", ricaTransaction.getSimIdentifier());
        values.put("iccidlastfourdigits", ricaTransaction.getIccidLastFourDigits());
        values.put("storeName", ricaTransaction.getStoreName());
        values.put("firstname", ricaTransaction.getFirstName());
        values.put("surname", ricaTransaction.getSurname());
        values.put("idnumber", ricaTransaction.getIdentity().getIdNumber());
        values.put("idtype", ricaTransaction.getIdentity().getIdType());
        values.put("businessregno", ricaTransaction.getBusinessRegNo());
        values.put("idcountrycode", ricaTransaction.getIdentity().getCountry().getCode());
        values.put("idcountryname", ricaTransaction.getIdentity().getCountry().getName());
        values.put("address1", ricaTransaction.getAddress().getAddress1());
        values.put("address2", ricaTransaction.getAddress().getAddress2());
        values.put("address3", ricaTransaction.getAddress().getAddress3());
        values.put("address4", ricaTransaction.getAddress().getAddress4());
        values.put("addresscountrycode", ricaTransaction.getAddress().getCountry().getCode());
        values.put("addresscountryname", ricaTransaction.getAddress().getCountry().getName());
        values.put("postalcode", ricaTransaction.getAddress().getPostalCode());
        values.put("gpslatitude", ricaTransaction.getContact().getLatitude());
        values.put("gpslongitude", ricaTransaction.getContact().getLongitude());
        values.put("previousidnumber", ricaTransaction.getPreviousOwner().getIdNumber());
        values.put("previousidtype", ricaTransaction.getPreviousOwner().getIdType());
        values.put("providerid", ricaTransaction.getNetworkId());
        values.put("agentmsisdn", ricaTransaction.getAgentMsisdn());
        values.put("criminalrecord", ricaTransaction.hasCriminalRecord());
        values.put("ricatransactionstatus", RicaTransactionStatus.CAPTURED.getLabel());
        values.put("ricatransactionerrormessage", "");
        values.put("sysprocustomercode", ricaTransaction.getSysproCustomerCode());
        values.put("starterdeal", ricaTransaction.getStarterDeal());
        values.put("agentId", ricaTransaction.getAgentId());
        values.put("ricabulktransactionid", ricaTransaction.getBulkTransactionId());
        values.put("passportexpirydate", ricaTransaction.getIdentity().getPassportExpiryDate());
        values.put("alternatecontactno", ricaTransaction.getAlternateContactNo());
        return this.db.insertRecord(values, "rica_transactions");
    }

    /**
     * Returns CAPTURED and RESUBMITTED rows newest first; the ArrayList keeps the ORDER BY order,
     * and the list is empty when nothing matches.
     */
    public final List<RechargeTransaction> findCapturedOrResubmitted() {
        List<RechargeTransaction> ricaTransactions = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Both status labels are concatenated in as quoted literals, joined by OR.
            cursor = this.db.database.query("rica_transactions", null, "ricatransactionstatus='" + RicaTransactionStatus.CAPTURED.getLabel() + "'" + " OR ricatransactionstatus='" + RicaTransactionStatus.RESUBMITTED.getLabel() + "'", null, null, null, "ricatransactioncreated DESC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ricaTransactions.add(readTransaction(cursor));
                cursor.move(1);
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ricaTransactions;
    }

    /**
     * Reads every row but keeps only those whose status is not null. The query sorts newest first,
     * but the returned HashSet does not keep that order.
     */
    public final Set<RechargeTransaction> findAllWithStatus() {
        Set<RechargeTransaction> tReached = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = this.db.database.query("rica_transactions", null, null, null, null, null, "ricatransactioncreated DESC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RechargeTransaction transaction = readTransaction(cursor);
                if (transaction.getStatus() != null) {
                    tReached.add(transaction);
                }
                cursor.move(1);
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tReached;
    }

    /**
     * Re-inserts a transaction under its own id and status. getStatus must not be null. The
     * creation time is reset to now, so the 48-hour window in expireOverdueUploads restarts. The
     * server reference (ricaReference) goes to ricareference, as updateStatus writes it.
     * Document flags, query date and passport expiry are not written.
     */
    public final void insertExisting(RechargeTransaction ricaTransaction) {
        Log.i(RicaTransactionRepository.TAG, "Inserting existing rica detail");
        ContentValues values = new ContentValues();
        long now = System.currentTimeMillis();
        // The stored id comes from the transaction rather than being assigned by the table.
        values.put("ricatransactionid", ricaTransaction.getId());
        values.put("ricatransactioncreated", now);
        values.put("ricatransactiontype", ricaTransaction.getRegistrationType());
        values.put("ricareference", ricaTransaction.getRicaReference());
        values.put("subscriberidtype", ricaTransaction.getSimIdentifierType());
        values.put("subscriberid", ricaTransaction.getSimIdentifier());
        values.put("iccidlastfourdigits", ricaTransaction.getIccidLastFourDigits());
        values.put("storeName", ricaTransaction.getStoreName());
        values.put("firstname", ricaTransaction.getFirstName());
        values.put("surname", ricaTransaction.getSurname());
        values.put("idnumber", ricaTransaction.getIdentity().getIdNumber());
        values.put("idtype", ricaTransaction.getIdentity().getIdType());
        values.put("businessregno", ricaTransaction.getBusinessRegNo());
        values.put("idcountrycode", ricaTransaction.getIdentity().getCountry().getCode());
        values.put("idcountryname", ricaTransaction.getIdentity().getCountry().getName());
        values.put("address1", ricaTransaction.getAddress().getAddress1());
        values.put("address2", ricaTransaction.getAddress().getAddress2());
        values.put("address3", ricaTransaction.getAddress().getAddress3());
        values.put("address4", ricaTransaction.getAddress().getAddress4());
        values.put("addresscountrycode", ricaTransaction.getAddress().getCountry().getCode());
        values.put("addresscountryname", ricaTransaction.getAddress().getCountry().getName());
        values.put("postalcode", ricaTransaction.getAddress().getPostalCode());
        values.put("gpslatitude", ricaTransaction.getContact().getLatitude());
        values.put("gpslongitude", ricaTransaction.getContact().getLongitude());
        values.put("previousidnumber", ricaTransaction.getPreviousOwner().getIdNumber());
        values.put("previousidtype", ricaTransaction.getPreviousOwner().getIdType());
        values.put("providerid", ricaTransaction.getNetworkId());
        values.put("agentmsisdn", ricaTransaction.getAgentMsisdn());
        values.put("criminalrecord", ricaTransaction.hasCriminalRecord());
        values.put("ricatransactionstatus", ricaTransaction.getStatus().getLabel());
        // The error message is cleared to empty instead of copying getStatusMessage.
        values.put("ricatransactionerrormessage", "");
        values.put("sysprocustomercode", ricaTransaction.getSysproCustomerCode());
        values.put("starterdeal", ricaTransaction.getStarterDeal());
        values.put("agentId", ricaTransaction.getAgentId());
        values.put("ricabulktransactionid", ricaTransaction.getBulkTransactionId());
        this.db.insertRecord(values, "rica_transactions");
    }

    /**
     * Adds a row with only SIM, identity type, network, agent, criminal record and location data;
     * names, address, ID number and store are not written. The status starts as CAPTURED with an
     * empty message, and the id from insertRecord is returned.
     */
    public final Long insertMinimal(RechargeTransaction ricaTransaction) {
        Log.i(RicaTransactionRepository.TAG, "Inserting rica detail");
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("ricatransactioncreated", now);
        values.put("ricatransactiontype", ricaTransaction.getRegistrationType());
        values.put("subscriberidtype", ricaTransaction.getSimIdentifierType());
        values.put("subscriberid", ricaTransaction.getSimIdentifier());
        values.put("iccidlastfourdigits", ricaTransaction.getIccidLastFourDigits());
        values.put("idtype", ricaTransaction.getIdentity().getIdType());
        values.put("providerid", ricaTransaction.getNetworkId());
        values.put("agentmsisdn", ricaTransaction.getAgentMsisdn());
        values.put("criminalrecord", ricaTransaction.hasCriminalRecord());
        values.put("ricatransactionstatus", RicaTransactionStatus.CAPTURED.getLabel());
        values.put("ricatransactionerrormessage", "");
        values.put("gpslatitude", ricaTransaction.getContact().getLatitude());
        values.put("gpslongitude", ricaTransaction.getContact().getLongitude());
        values.put("agentId", ricaTransaction.getAgentId());
        return this.db.insertRecord(values, "rica_transactions");
    }

    /**
     * Always writes the status and stamps the query date with now; getStatus must not be null.
     */
    public final int updateQueryStatus(RechargeTransaction ricaTransaction) {
        ContentValues values = new ContentValues();
        values.put("ricatransactionstatus", ricaTransaction.getStatus().getLabel());
        values.put("ricatransactionquerydate", System.currentTimeMillis());
        String errorMessage = ricaTransaction.getStatusMessage();
        // A null or empty message leaves the stored message in place rather than clearing it.
        if (errorMessage != null && !errorMessage.equals("")) {
            values.put("ricatransactionerrormessage", errorMessage);
        }
        // The counter is computed from the object's pendingCheck, not from the column, so the
        // transaction should be freshly read. A value of 2 writes 3, and two updates from the same
        // stale object would both write 3.
        if (ricaTransaction.getStatus().equals(RicaTransactionStatus.SUBMITTED_PENDING)) {
            values.put("ricatransactionpendingcheck", ricaTransaction.getPendingCheck() + 1);
        }
        return this.db.database.update("rica_transactions", values, "ricatransactionid=" + ricaTransaction.getId(), null);
    }

}
