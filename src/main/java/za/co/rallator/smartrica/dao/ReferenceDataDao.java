/*
 * Reads and writes the app's local SQLite reference tables (networks, field marketers, starter
 * deals, countries, offerings, recharge types, the RICA message flag and bulk transaction ids)
 * through the shared DatabaseHelper's database handle. Each save method empties its table with
 * clearTable and then inserts one row per set element, stamping it with todayDateKey, so a save
 * replaces the previous data rather than merging with it. The matching getLast*Update methods read
 * back the largest stamp, so callers can compare it with todayDateKey to decide whether a refresh
 * is due. Read methods open a cursor, walk it from first to after-last, copy columns into model
 * objects or plain values, and close the cursor in a finally block.
 */
package za.co.rallator.smartrica.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import za.co.rallator.smartrica.model.Credentials;
import za.co.rallator.smartrica.model.Option;
import za.co.rallator.smartrica.model.ProductDetails;
import za.co.rallator.smartrica.model.ReferenceInfo;
import za.co.rallator.smartrica.model.TimestampedFlag;
import za.co.rallator.smartrica.model.VoucherInfo;
import za.co.rallator.smartrica.util.MsisdnUtils;

public class ReferenceDataDao implements Projections {

    /**
     * Every query, update and insert in this class goes through this helper and its database
     * field; the class holds no other state.
     */
    final DatabaseHelper dbHelper;
    private static final String logTag = ReferenceDataDao.class.getSimpleName();

    public ReferenceDataDao(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
        Log.i(logTag, "Initialized data");
    }

    /**
     * Clears the networks table before inserting, so the stored set is exactly the argument; an
     * empty set leaves the table empty. The updated column gets today's key, which is the value
     * getLastNetworksUpdate later returns as its maximum.
     */
    public void saveNetworks(Set<ReferenceInfo> networks) {
        dbHelper.clearTable("networks");
        for (ReferenceInfo info : networks) {
            ContentValues values = new ContentValues();
            values.put("version", 0);
            values.put("id", info.getIndex());
            values.put("updated", todayDateKey());
            values.put("description", info.getText());
            values.put("description_s", info.getCode());
            dbHelper.insertRecord(values, "networks");
        }
    }

    /**
     * Maps a network name to a fixed code string by case-insensitive comparison against seven
     * listed names; any other name is logged and gets the default code "8". The argument must not
     * be null, because equalsIgnoreCase is called on it. The mapping is hard-coded and does not
     * consult the networks table.
     */
    public static String getNetworkCode(String networkID) {
        String networkCode = "8";

        if (networkID.equalsIgnoreCase("VODACOM")) {
            networkCode = "1";
        } else if (networkID.equalsIgnoreCase("CELL C")) {
            networkCode = "3";
        } else if (networkID.equalsIgnoreCase("Telkom Mobile")) {
            networkCode = "4";
        } else if (networkID.equalsIgnoreCase("MTN")) {
            networkCode = "2";
        } else if (networkID.equalsIgnoreCase("Virgin")) {
            networkCode = "5";
        } else if (networkID.equalsIgnoreCase("Lyca Mobile")) {
            networkCode = "6";
        } else if (networkID.equalsIgnoreCase("Trace Mobile")) {
            networkCode = "7";
        } else {
            Log.i(logTag, "Network not found " + networkID);
        }

        return networkCode;
    }

    /**
     * Returns the description of the network row whose id matches, or "Unknown" when no row
     * matches. Only the first matching row is read.
     */
    public String getNetworkDescription(int id) {
        Cursor c = null;
        String networkDescription = "Unknown";
        try {
            c = dbHelper.database.query("networks",
                    Projections.descriptionColumn,
                    "id=" + id,
                    null, null, null, null);
            if (c.moveToNext()) {
                networkDescription = c.getString(0);
            }

        } finally {
            c.close();
        }
        return networkDescription;
    }

    /**
     * Builds one ReferenceInfo per networks row, copying description into text, id into index and
     * description_s into code. Results go into a HashSet, so the table's row order is not kept.
     */
    public Set<ReferenceInfo> getAllNetworks() {
        Set<ReferenceInfo> dataInfo = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.database.query("networks",
                    Projections.offeringColumns, null, null, null, null, null);
            ReferenceInfo info;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String description = cursor.getString(cursor.getColumnIndex("description"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));

                String col_5 = cursor.getString(cursor.getColumnIndex("description_s"));

                info = new ReferenceInfo();
                info.setText(description);
                info.setIndex(id);

                info.setCode(col_5);
                dataInfo.add(info);
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        return dataInfo;
    }

    /**
     * Same row-to-ReferenceInfo mapping as getAllNetworks, but the SQL keeps only rows whose
     * description is one of three fixed names. The match is SQL equality, so a description stored
     * with different casing is not returned.
     */
    public Set<ReferenceInfo> getMainNetworks() {
        Set<ReferenceInfo> dataInfo = new HashSet<>();
        Cursor cursor = null;
        try {
            String query = "select description, id, description_s from networks where description in ('CELL C', 'VODACOM', 'MTN')";
            Log.d(logTag, query);
            cursor = dbHelper.database.rawQuery(query, null);
            ReferenceInfo info;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String description = cursor.getString(cursor.getColumnIndex("description"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));

                String col_5 = cursor.getString(cursor.getColumnIndex("description_s"));

                info = new ReferenceInfo();
                info.setText(description);
                info.setIndex(id);

                info.setCode(col_5);
                dataInfo.add(info);
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        return dataInfo;
    }

    /**
     * Like getMainNetworks, but filters on the seven names that getNetworkCode recognises, so each
     * returned network has a non-default code there when its description is spelled identically.
     */
    public Set<ReferenceInfo> getShortlistedNetworks() {
        Set<ReferenceInfo> dataInfo = new HashSet<>();
        Cursor cursor = null;
        try {
            String query = "select description, id, description_s from networks where description in ('CELL C', 'VODACOM', 'MTN', 'Virgin', 'Telkom Mobile', 'Lyca Mobile', 'Trace Mobile')";
            Log.d(logTag, query);
            cursor = dbHelper.database.rawQuery(query, null);
            ReferenceInfo info;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String description = cursor.getString(cursor.getColumnIndex("description"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));

                String col_5 = cursor.getString(cursor.getColumnIndex("description_s"));

                info = new ReferenceInfo();
                info.setText(description);
                info.setIndex(id);

                info.setCode(col_5);
                dataInfo.add(info);
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        return dataInfo;
    }

    /**
     * Replaces the field_marketer table: each credential's username goes into msisdn and its
     * password into the version column, which getFieldMarketerVersion later reads back.
     */
    public void saveFieldMarketers(Set<Credentials> credentials) {
        dbHelper.clearTable("field_marketer");
        ContentValues values;
        for (Credentials cr : credentials) {
            values = new ContentValues();
            values.put("msisdn", cr.getUsername());
            values.put("version", cr.getPassword());
            values.put("date_created", todayDateKey());
            dbHelper.insertRecord(values, "field_marketer");
            Log.d(logTag, "Inserted into field marketer table successfully");
        }
    }

    /**
     * Reads the version column of at most one field_marketer row; because saveFieldMarketers
     * writes the same value into every row, any row gives the same answer. Returns "" when the
     * table is empty.
     */
    public String getFieldMarketerVersion() {
        String fieldMarketerVersion = "";
        Cursor cursor = null;
        try {
            String query = "select version from  field_marketer LIMIT 1";
            cursor = dbHelper.database.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                fieldMarketerVersion = cursor.getString(cursor.getColumnIndex("version"));
                cursor.move(1);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return fieldMarketerVersion;
    }

    /**
     * An aggregate max query always yields exactly one row, so the loop runs once and reads the
     * newest date_inserted key written by saveStarterDeals.
     */
    public int getLastStarterDealsUpdate() {
        int lastAppUpdate = 0;
        Cursor cursor = null;
        try {
            String query = "select max(date_inserted) AS date_inserted from  starterDeals";
            cursor = dbHelper.database.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lastAppUpdate = cursor.getInt(cursor.getColumnIndex("date_inserted"));
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        return lastAppUpdate;
    }

    /**
     * The updated column is aliased to date_inserted so the read matches the other getLast*Update
     * methods; the value is the yyyyMMdd key written by saveNetworks.
     */
    public int getLastNetworksUpdate() {
        int lastLevelsUpdate = 0;
        Cursor cursor = null;
        try {
            String query = "select max(updated) AS date_inserted from  networks";
            cursor = dbHelper.database.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lastLevelsUpdate = cursor.getInt(cursor.getColumnIndex("date_inserted"));
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        return lastLevelsUpdate;
    }

    /**
     * Returns the newest date_inserted key written by saveCountries; callers can compare it with
     * todayDateKey to see whether the countries were saved today.
     */
    public int getLastCountriesUpdate() {
        int lastCountriesUpdate = 0;
        Cursor cursor = null;
        try {
            String query = "select max(date_inserted) AS date_inserted from  countries";
            cursor = dbHelper.database.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lastCountriesUpdate = cursor.getInt(cursor.getColumnIndex("date_inserted"));
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        return lastCountriesUpdate;
    }

    /**
     * Overwrites the id of every latestappversion row whose id differs from the given version, so
     * afterwards all rows hold that version; rows already equal are untouched. Nothing is
     * inserted, so an empty table stays empty.
     */
    public void updateLatestAppVersion(String apkVersion) {
        ContentValues newValue = new ContentValues();
        newValue.put("id", apkVersion);
        String arguments = apkVersion;
        dbHelper.database.update("latestappversion",
                newValue, "id<>?", new String[]{arguments});
    }

    /**
     * Replaces the starterDeals table with one row per option, keyed by the option's code with its
     * label as the description.
     */
    public void saveStarterDeals(Set<Option> options) {
        dbHelper.clearTable("starterDeals");
        ContentValues values;
        for (Option op : options) {
            values = new ContentValues();
            values.put("id", op.getCode());
            values.put("deal_description", op.getLabel());
            values.put("date_inserted", todayDateKey());
            dbHelper.insertRecord(values, "starterDeals");
            Log.d(logTag, "Inserted into starter deal table successful: ");
        }
    }

    /**
     * Replaces the countries table. The VoucherInfo fields are mapped onto country columns:
     * quantity becomes id, code becomes country_code, serial becomes country_name, and the
     * redeemed flag becomes is_shortlist as 1 or 0.
     */
    public void saveCountries(Set<VoucherInfo> vouchers) {
        dbHelper.clearTable("countries");
        ContentValues values;
        for (VoucherInfo va : vouchers) {
            values = new ContentValues();
            values.put("id", va.getQuantity());
            values.put("country_code", va.getCode());
            values.put("country_name", va.getSerial());
            values.put("is_shortlist", va.isRedeemed() ? 1 : 0);
            values.put("date_inserted", todayDateKey());
            dbHelper.insertRecord(values, "countries");
        }
    }

    /**
     * Sorting by is_shortlist descending puts rows saved with flag 1 before those with 0; order
     * within each group is not specified by the query.
     */
    public List<String> getCountryNames() {
        List<String> countryNames = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "select country_name from countries order by is_shortlist desc";
            cursor = dbHelper.database.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                countryNames.add(cursor.getString(cursor.getColumnIndex("country_name")));
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        return countryNames;
    }

    /**
     * Same ordering as getCountryNames, with the one country name written in the SQL left out by
     * exact, case-sensitive comparison.
     */
    public List<String> getCountryNamesExceptSouthAfrica() {
        List<String> countryNames = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "select country_name from countries where country_name <> 'SOUTH AFRICA' order by is_shortlist desc ";
            cursor = dbHelper.database.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                countryNames.add(cursor.getString(cursor.getColumnIndex("country_name")));
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        return countryNames;
    }

    /**
     * Looks up the code by exact country name through a bound parameter. If several rows share the
     * name, the last one read wins; with no match the result is "".
     */
    public String getCountryCode(String country) {
        String countryCode = "";
        Cursor cursor = null;
        try {
            String query = "select country_code from countries where country_name = ?";
            cursor = dbHelper.database.rawQuery(query, new String[]{String.valueOf(country)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        return countryCode;
    }

    /**
     * Loads the offering whose _id equals the code into a ProductDetails, mapping columns by the
     * names in this code: network to validityDays, product to sequence, retail to price, discount
     * to discount, _id to quantity, pinless to active and smsed to featured. With no matching row
     * the returned object is freshly constructed and unfilled. A non-numeric value in a numeric
     * column makes Integer.valueOf or Double.valueOf throw NumberFormatException out of this
     * method.
     */
    public ProductDetails getOffering(int offeringCode) {
        ProductDetails offering = new ProductDetails();

        String whereClause = "_id" + " = '" + offeringCode + "'";
        Cursor cursor = null;
        try {
            cursor = dbHelper.database.query("offerings",
                    Projections.fullProductColumns, whereClause, null, null, null, "network ASC");
            cursor.moveToFirst();
            String description, network_name, retail, network, product, discount, col, col_10,
                    col_11, col_14;
            while (!cursor.isAfterLast()) {
                description = cursor.getString(cursor.getColumnIndex("description"));
                network_name = cursor.getString(cursor.getColumnIndex("network_name"));
                retail = cursor.getString(cursor.getColumnIndex("retail"));
                network = cursor.getString(cursor.getColumnIndex("network"));
                product = cursor.getString(cursor.getColumnIndex("product"));
                discount = cursor.getString(cursor.getColumnIndex("discount"));
                col = cursor.getString(cursor.getColumnIndex("_id"));

                col_11 = cursor.getString(cursor.getColumnIndex("name"));

                col_10 = cursor.getString(cursor.getColumnIndex("pinless"));
                col_14 = cursor.getString(cursor.getColumnIndex("smsed"));

                offering.setCategory(description);
                offering.setLabel(network_name);
                offering.setName(col_11);

                offering.setValidityDays(Integer.valueOf(network));
                offering.setSequence(Integer.valueOf(product));
                offering.setPrice(Double.valueOf(retail));
                offering.setDiscount(Double.valueOf(discount));
                offering.setQuantity(Integer.valueOf(col));
                // Only the exact string "1" counts as true for active and featured; "0", "true" or
                // any other text gives false.
                offering.setActive(col_10.equals("1") ? true : false);
                offering.setFeatured(col_14.equals("1") ? true : false);

                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        return offering;
    }

    /**
     * Returns the description of the rechargetypes row with the given id, or "Unknown" when no row
     * matches.
     */
    public String getRechargeTypeDescription(int rechargeType) {
        Cursor cursor = null;
        String rechargeDescription = "Unknown";
        try {
            cursor = dbHelper.database.query("rechargetypes",
                    Projections.descriptionOnly,
                    "id=" + rechargeType,
                    null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    rechargeDescription = cursor.getString(cursor.getColumnIndex("description"));
                    cursor.move(1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } finally {
            cursor.close();
        }
        return rechargeDescription;
    }

    /**
     * Formats the current local date as yyyyMMdd and parses it as an int, giving an eight-digit
     * key equal to year*10000 + month*100 + day; month 3 and day 5 contribute 305. Later days
     * always compare larger, which is what the max() queries rely on.
     */
    public static int todayDateKey() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return Integer.valueOf(format.format(new Date()));
    }

    /**
     * True only when a row with exactly this msisdn exists and its stored msisdn is non-empty; the
     * bound parameter avoids quoting problems. With no matching row the result is false.
     */
    public boolean isFieldMarketer(String msisdn) {
        boolean isFieldMarket = false;
        Cursor cursor = null;
        try {
            String query = "select msisdn from field_marketer where msisdn = ? limit 1";
            cursor = dbHelper.database.rawQuery(query, new String[]{String.valueOf(msisdn)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (!"".equals(cursor.getString(cursor.getColumnIndex("msisdn")))) {
                    isFieldMarket = true;
                }
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        return isFieldMarket;
    }

    /**
     * Sets displayed to 1 and the current time on every rica_message row, since no where clause is
     * given. getRicaMessageStatus seeds that row, so it should have been called once before this
     * update has anything to change.
     */
    public void markRicaMessageDisplayed() {
        long date = MsisdnUtils.currentDateMillis();
        ContentValues values = new ContentValues();
        values.put("displayed", 1);
        values.put("date_displayed", date);
        dbHelper.database.update("rica_message", values, null, null);
    }

    /**
     * Counts rows first: with none, it inserts a seed row (displayed 0, date 0) and returns a
     * default TimestampedFlag; otherwise it copies each row into the flag. Once a row with
     * displayed 1 is seen the flag stays enabled, and the timestamp comes from the last row read.
     */
    public TimestampedFlag getRicaMessageStatus() {
        TimestampedFlag timestampedFlag = new TimestampedFlag();
        Cursor cursor = null;
        Cursor cursorC = null;
        try {
            String queryC = "select count(displayed) from rica_message";
            cursorC = dbHelper.database.rawQuery(queryC, null);
            cursorC.moveToFirst();
            if (cursorC.getInt(0) > 0) {
                String query = "select displayed,date_displayed from rica_message";
                cursor = dbHelper.database.rawQuery(query, null);
                cursor.moveToFirst();
                boolean status = false;
                while (!cursor.isAfterLast()) {
                    if (cursor.getInt(cursor.getColumnIndex("displayed")) == 1) {
                        status = true;
                    }
                    long ts = cursor.getLong(cursor.getColumnIndex("date_displayed"));
                    timestampedFlag.setEnabled(status);
                    timestampedFlag.setTimestamp(ts);

                    cursor.move(1);
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("displayed", 0);
                values.put("date_displayed", 0);
                dbHelper.insertRecord(values, "rica_message");
            }
        } finally {
            if (cursorC != null)
                cursorC.close();

            if (cursor != null)
                cursor.close();
        }
        return timestampedFlag;
    }

    /**
     * Reads the highest bulk id among transactions of type 6 and returns it plus one, so a maximum
     * of 41 yields 42. The max query returns a single row, so the loop reads once.
     */
    public long getNextBulkTransactionId() {
        long nextId = 0L;
        Cursor cursor = null;
        try {
            String query = "select max(ricabulktransactionid) from  rica_transactions where ricatransactiontype = 6";
            cursor = dbHelper.database.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                nextId = cursor.getLong(0);
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        return ++nextId;
    }
}
