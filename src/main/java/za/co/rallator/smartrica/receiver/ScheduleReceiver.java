package za.co.rallator.smartrica.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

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
            SmartRicaApplication application = (SmartRicaApplication) context.getApplicationContext();
            ReferenceDataDao refdata = application.getLogStore();
            ScheduleRepository scheduleRepository = application.getNetworkStore();
            // No locale is given, so the abbreviated day name from "E" follows the device default
            // locale.
            final SimpleDateFormat dateHourformatter = new SimpleDateFormat(
                    "H");

            final SimpleDateFormat dateDayOfWeekformatter = new SimpleDateFormat(
                    "E");
            final SimpleDateFormat dateDayOfMonthformatter = new SimpleDateFormat(
                    "d");
            // All three date parts come from this one instant, so they cannot straddle an hour or
            // midnight boundary.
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
                // Each schedule has its own try, so one failing schedule is logged and the rest
                // still run.
                try {

                    TransactionRecord rs = new TransactionRecord();
                    rs.setRecipient(schedule.getRecipient());
                    rs.setReference("Scheduled recharge");
                    rs.setSmsNumber(schedule.getSmsNumber());
                    rs.setProductTypeId(schedule.getProductTypeId());

                    rs.setProductTypeName(refdata.getProductTypeName(schedule.getProductTypeId()));
                    rs.setProductId(schedule.getProductId());
                    rs.setQuantity(schedule.getQuantity());
                    rs.setNetworkId(schedule.getNetworkId());
                    rs.setNetworkName(refdata.getNetworkName(schedule.getNetworkId()));
                    rs.setAmount(String.valueOf(refdata.getProduct(
                            schedule.getProductId()).getPrice()));
                    rs.setOwner(schedule.getOwner());
                    application.getDataStore().add(rs);
                    // The run count is updated only after the record is added; if adding throws,
                    // this schedule's count stays as it was.
                    scheduleRepository.incrementRunCount(rs.getStatus(), schedule.getId());
                } catch (Exception e) {
                    SmartRicaApplication.logException(e);
                }
            }

        } catch (Exception e) {
            // Only a fixed message is logged here; the exception itself is not recorded.
            Log.d(tag, "Error in schedule receiver");
        }
    }

}
