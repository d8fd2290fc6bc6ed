/*
 * Turns each stored "hour:minute" text into the next matching moment and registers a daily
 * repeating wake-up broadcast for it. Each slot has its own PendingIntent, and all slots share the
 * same receiver.
 */
package com.download.fvd.broadcastreciever;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.download.fvd.sharedpref.Sharepref;

import java.util.Calendar;

/**
 * Schedules the "no song downloaded yet" reminder (UserRemainderAppReceiver) every day at the
 * three reminder hours kept in Sharepref (12:00, 17:00 and 22:00 by default).
 */
public class UserRemainderAppTimer {

    public void setDailySpendReminder(Context context) {
        Sharepref sharepref = new Sharepref(context);
        String[] hours = {sharepref.getHrs12PM(), sharepref.getHrs17PM(), sharepref.getHrs22PM()};
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < hours.length; i++) {
            // Each value must have the form "hour:minute". A value without a colon or with
            // non-numbers throws, and the remaining alarms are not set.
            String[] hourMinute = hours[i].split(":");
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0].trim()));
            start.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1].trim()));
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            // A time that has already passed today moves to tomorrow, so the alarm does not fire
            // at once. Example: at 18:30, the 17:00 slot becomes tomorrow at 17:00, while 22:00
            // stays today.
            if (start.getTimeInMillis() <= System.currentTimeMillis()) {
                start.add(Calendar.DATE, 1);
            }
            // One request code per hour, so the three alarms don't replace each other; setting
            // them again replaces the earlier ones.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i,
                    new Intent(context, UserRemainderAppReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, start.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
