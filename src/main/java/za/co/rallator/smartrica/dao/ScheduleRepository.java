/*
 * Reads and updates rows of the schedules table through the shared DatabaseHelper. readSchedule
 * turns a row into a Receipt, and findDueSchedules gathers the ACTIVE schedules due at a given
 * hour for daily, weekly and monthly periods. incrementRunCount records one more run of a schedule
 * by writing a new total and stamping lastrun.
 */
package za.co.rallator.smartrica.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import za.co.rallator.smartrica.status.Frequency;
import za.co.rallator.smartrica.status.PauseState;
import za.co.rallator.smartrica.model.Receipt;

public class ScheduleRepository implements Projections {

    private final static String TAG = "f";
    final DatabaseHelper db;

    public ScheduleRepository(Context context) {
        this.db = DatabaseHelper.getInstance(context);

        Log.i(TAG, "Initialized data");
    }

    /**
     * Columns map onto Receipt setters that do not share their names: _id fills setCopies, total
     * fills setLineWidth, lastrun fills setExpiryTime, and period is turned into a Frequency
     * through fromCode. Anything that reads these fields back must follow the same mapping.
     */
    private static Receipt readSchedule(Cursor cursor) {
        Receipt schedule = new Receipt();
        schedule.setCopies(cursor.getInt(cursor.getColumnIndex("_id")));
        schedule.setNote(cursor.getString(cursor.getColumnIndex("status")));
        schedule.setTerminalSerial(cursor.getString(cursor.getColumnIndex("amount")));
        schedule.setIssuedTime(cursor.getLong(cursor.getColumnIndex("created_at")));
        schedule.setExpiryTime(cursor.getLong(cursor.getColumnIndex("lastrun")));
        schedule.setChannel(Frequency.fromCode(cursor.getInt(cursor.getColumnIndex("period"))));
        schedule.setFontSize(cursor.getInt(cursor.getColumnIndex("network")));
        schedule.setReceiptNumber(cursor.getString(cursor.getColumnIndex("recipient")));
        schedule.setLineWidth(cursor.getInt(cursor.getColumnIndex("total")));
        schedule.setQuantity(cursor.getInt(cursor.getColumnIndex("offering")));
        schedule.setMargin(cursor.getInt(cursor.getColumnIndex("interval")));
        schedule.setIndent(cursor.getInt(cursor.getColumnIndex("hour")));
        schedule.setAlignment(cursor.getInt(cursor.getColumnIndex("product")));
        schedule.setLineSpacing(cursor.getInt(cursor.getColumnIndex("user")));
        return schedule;
    }

    /**
     * runCount should be the total last read for this schedule. The column is overwritten with
     * runCount + 1 rather than incremented in SQL, so 4 becomes 5, and two callers holding the
     * same stale value would both write 5. Returns the number of rows changed, which is 0 for an
     * unknown id.
     */
    public final int incrementRunCount(long scheduleId, int runCount) {
        ContentValues values = new ContentValues();
        values.put("total", runCount + 1);
        long now = System.currentTimeMillis();
        values.put("lastrun", now);
        return this.db.database.update("schedules", values, "_id=" + scheduleId, null);
    }

    /**
     * Runs three queries and appends their rows in order: Daily rows need only the hour, Weekly
     * rows also need interval equal to dayOfTheWeek, and Monthly rows need interval equal to
     * dayOfManyMonths. For hour 9, day 2 and date 15, a weekly row with hour 9 and interval 2 is
     * picked, but one with interval 3 is not. Each row has a single period, so no row is returned
     * twice.
     */
    public final List<Receipt> findDueSchedules(int hour, int dayOfTheWeek, int dayOfManyMonths) {
        String sqlQuery = "hour=" + hour +
                " AND period=" + Frequency.Daily.getCode() +
                " AND status= '" + PauseState.ACTIVE.getLabel() + "'";
        Log.i(ScheduleRepository.TAG, "Running query " + sqlQuery);
        List<Receipt> schedules = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.db.database.query("schedules", null, sqlQuery, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                schedules.add(readSchedule(cursor));
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        // The cursor variable is reused; the previous cursor was already closed in its finally
        // block.
        sqlQuery = "hour=" + hour +
                " AND period=" + Frequency.Weekly.getCode() +
                " AND " +
                " interval=" + dayOfTheWeek +
                " AND status= '" + PauseState.ACTIVE.getLabel() + "'";
        Log.i(ScheduleRepository.TAG, "Running query " + sqlQuery);
        try {
            cursor = this.db.database.query("schedules", null, sqlQuery, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                schedules.add(readSchedule(cursor));
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        sqlQuery = "hour=" + hour +
                " AND period=" + Frequency.Monthly.getCode() +
                " AND " +
                " interval=" + dayOfManyMonths +
                " AND status= '" + PauseState.ACTIVE.getLabel() + "'";
        Log.i(ScheduleRepository.TAG, "Running query " + sqlQuery);
        try {
            cursor = this.db.database.query("schedules", null, sqlQuery, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                schedules.add(readSchedule(cursor));
                cursor.move(1);
            }
        } finally {
            cursor.close();
        }
        Log.i(ScheduleRepository.TAG, "Size of schedules ready to be run " + schedules.size());
        return schedules;
    }
}
