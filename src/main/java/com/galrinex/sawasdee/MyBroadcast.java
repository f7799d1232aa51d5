/*
 * Schedules MyService to start from a repeating wall-clock alarm when a broadcast reports that the
 * device finished booting. onReceive reads the intent action, and only the boot-completed action
 * leads to startServiceByAlarm; any other action just reaches the final log line. The alarm fires
 * a PendingIntent for MyService built with request code 0 and FLAG_UPDATE_CURRENT, so each boot
 * re-registers the same alarm rather than adding another.
 */
package com.galrinex.sawasdee;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class MyBroadcast extends BroadcastReceiver {
    String TAG = "swd";


    @Override
    public void onReceive(Context context, Intent intent) {

        // Gets the current method's name from the first frame of a new exception's stack trace.
        Log.d(TAG, this.getClass().getSimpleName() + "|" + (new Exception()).getStackTrace()[0].getMethodName());
        Log.d(TAG, "1");

        // Get boot broadcast action.
        String action = intent.getAction();
        Log.d(TAG, "2");
        // If received action is BOOT_COMPLETED.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Log.d(TAG, "3");
            Log.d(TAG, "4");

            // Start service by repeat alarm.
            startServiceByAlarm(context);
        }
        Log.d(TAG, "5");

    }


    /**
     * Starts MyService and shows a toast every 10 seconds; the loop ends only when the sleeping
     * thread is interrupted, and that interruption is logged.
     */
    private void startServiceDirectly(Context context) {
        try {
            // Sleep several seconds for waiting start service complete.
            //Sleep throws InterruptedException, it must be caught locally or declared to be thrown.
            while (true) {
                Toast.makeText(context, "BootDeviceReceiver onReceive start service directly.", Toast.LENGTH_LONG).show();
                Log.d(TAG, "BootDeviceReceiver onReceive start service directly.");
                Intent startServiceIntent = new Intent(context, MyService.class);
                context.startService(startServiceIntent);
                Thread.sleep(10000);
            }
        } catch (InterruptedException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    private void startServiceByAlarm(Context context) {
        // Get alarm manager.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        // Create intent to execute MyService.class.
        Intent intent = new Intent(context, MyService.class);


        // Create a PendingIntent to wake up service periodically.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        // Get current time.
        long startTime = System.currentTimeMillis();


        Toast.makeText(context, "Start service use repeat alarm. ", Toast.LENGTH_LONG).show();
        Log.d(TAG, "Start service use repeat alarm. ");


        // Every minute.
        int intervalInMillisecond = 1000 * 60;
        // Trigger the schedule work every working interval.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, intervalInMillisecond, pendingIntent);
    }
}
