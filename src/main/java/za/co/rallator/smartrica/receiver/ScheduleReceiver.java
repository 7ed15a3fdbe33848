/*
 * Runs on each schedule broadcast. It reads the current hour, English weekday and day of month,
 * and asks the schedule repository which schedules are due. Each due schedule becomes a
 * TransactionRecord inserted through the application's data store, and then that schedule's run
 * count is incremented. A failure on one schedule is logged and the loop goes on to the next.
 */
package za.co.rallator.smartrica.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.dao.ReferenceDataDao;
import za.co.rallator.smartrica.dao.ScheduleRepository;
import za.co.rallator.smartrica.model.Receipt;
import za.co.rallator.smartrica.model.TransactionRecord;
import za.co.rallator.smartrica.status.Weekday;

/**
 * Handles checking of recharge schedules and sending them for processing
 *
 *
 */
public class ScheduleReceiver extends BroadcastReceiver {
    private String tag = ScheduleReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {

        Log.d(tag, "Received a schedule broadcast " + intent.getAction());


        try {
            // The cast requires the application context to be a SmartRicaApplication; if it is
            // not, the exception lands in the outer catch and nothing is processed.
            SmartRicaApplication application = (SmartRicaApplication) context.getApplicationContext();
            ReferenceDataDao refdata = application.getLogStore();
            ScheduleRepository scheduleRepository = application.getNetworkStore();
            // The full English day name, as Weekday names its days.
            final SimpleDateFormat dateHourformatter = new SimpleDateFormat(
                    "H");

            final SimpleDateFormat dateDayOfWeekformatter = new SimpleDateFormat(
                    "EEEE", Locale.ENGLISH);
            final SimpleDateFormat dateDayOfMonthformatter = new SimpleDateFormat(
                    "d");
            // One Date feeds all three formatters, so hour, weekday and day of month describe the
            // same instant; for example, 14:05 on Tuesday the 3rd gives 14, Tuesday and 3.
            Date time = new Date(System.currentTimeMillis());
            int hourOfDay = Integer.parseInt(dateHourformatter.format(time));
            Weekday dayOfWeek = Weekday.fromName(dateDayOfWeekformatter
                    .format(time));

            int dayOfMonth = Integer.parseInt(dateDayOfMonthformatter
                    .format(time));

            Log.i(tag, "Schedule search check Hour:" + hourOfDay + " Day of the week "
                    + dayOfWeek.getNumber() + " Day of the month "
                    + dayOfMonth);
            for (Receipt schedule : scheduleRepository.findDueSchedules(
                    hourOfDay, dayOfWeek.getNumber(), dayOfMonth)) {
                try {

                    TransactionRecord rs = new TransactionRecord();
                    rs.setReference(schedule.getReceiptNumber());
                    // The literal label goes into the receipt number, while the schedule's own
                    // receipt number is kept as both reference and remarks.
                    rs.setReceiptNumber("Scheduled recharge");
                    rs.setRemarks(schedule.getReceiptNumber());
                    rs.setOfferingId(schedule.getQuantity());

                    rs.setSubscriberNumber(refdata.getRechargeTypeDescription(schedule.getQuantity()));
                    rs.setProductId(schedule.getAlignment());
                    rs.setNetworkId(schedule.getFontSize());
                    rs.setDescription(refdata.getNetworkDescription(schedule.getFontSize()));
                    rs.setAmount(String.valueOf(refdata.getOffering(
                            schedule.getAlignment()).getPrice()));
                    rs.setRetryCount(schedule.getLineSpacing());
                    application.getDataStore().insertRequest(rs);
                    // Runs only after the insert succeeded; an exception in any lookup or in the
                    // insert skips this increment for that schedule.
                    scheduleRepository.incrementRunCount(schedule.getCopies(), schedule.getLineWidth());
                } catch (Exception e) {
                    SmartRicaApplication.logException(e);
                }
            }

        } catch (Exception e) {
            // Only this fixed message is logged; the exception itself is not passed on, unlike
            // failures inside the loop.
            Log.d(tag, "Error in schedule receiver");
        }
    }

}
