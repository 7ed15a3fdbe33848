/*
 * Copies a TransactionRecord into a new row of the transactions table, through the DatabaseHelper
 * singleton fetched in the constructor. The record's getters are not mapped to columns by name:
 * for example, getVoucherSerial fills discount and getStatus fills schedule. The status column is
 * always set to the CAPTURED label and pending_check to 0. The row's time is taken from the clock
 * at insert, not from the record.
 */
package za.co.rallator.smartrica.dao;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.smartrica.model.TransactionRecord;

public class RechargeRepository implements Projections {

    private static final String TAG = "g";
    final DatabaseHelper db;

    public RechargeRepository(Context context) {
        this.db = DatabaseHelper.getInstance(context);

        Log.i(TAG, "Initialized data");
    }

    public final long insertRequest(TransactionRecord mMessageRecord) {
        Log.i(TAG, "Insert recharge request " + mMessageRecord.toString() + " " + mMessageRecord.getErrorMessage());
        long mNow = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("transaction_at", mNow);
        values.put("description", mMessageRecord.getReceiptNumber());
        // Trims and then removes every newline, so a reference of " 0821\n23 " is stored as
        // "082123"; a null reference throws before anything is written.
        values.put("recipient", mMessageRecord.getReference().trim().replace("\n", ""));
        values.put("amount", mMessageRecord.getAmount());
        values.put("discount", mMessageRecord.getVoucherSerial());
        values.put("network", mMessageRecord.getNetworkId());
        values.put("network_text", mMessageRecord.getDescription());
        values.put("offering", mMessageRecord.getOfferingId());
        values.put("offering_text", mMessageRecord.getSubscriberNumber());
        values.put("product_text", mMessageRecord.getErrorMessage());
        values.put("product", mMessageRecord.getProductId());
        values.put("sendsms", mMessageRecord.isReversed());
        values.put("is_pinned", mMessageRecord.isSuccessful());
        values.put("schedule", mMessageRecord.getStatus());
        values.put("sms_msisdn", mMessageRecord.getRemarks());
        values.put("previous_id", mMessageRecord.getTimestamp());
        values.put("is_print_receipt", mMessageRecord.isPending());
        // The record's own getStatus value went to the schedule column above; status here is fixed
        // to CAPTURED for every new row.
        values.put("status", RicaTransactionStatus.CAPTURED.getLabel());
        values.put("is_bulk_voucher", mMessageRecord.isRefunded());
        values.put("is_transfer_request", mMessageRecord.isCancelled());
        values.put("pending_check", 0);
        values.put("user", mMessageRecord.getRetryCount());
        // Returns, and logs, whatever row id insertRecord reports for the new row.
        long requestId = this.db.insertRecord(values, "transactions");
        Log.i(TAG, "Inserted recharge request " + requestId);
        return requestId;
    }
}
