/*
 * Static helpers for the login screens: accent stripping, email and empty-text checks, and
 * registering a daily alarm for the RODAR_BANCO_DE_DADOS broadcast only when no such alarm exists.
 */
package com.dratara.remoptcoordinates.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Patterns;

import java.text.Normalizer;
import java.util.Calendar;

public class AppUtils {

    public static String removeAccents(String str) {
        // NFD splits an accented letter into its base letter and a combining mark, and dropping
        // every non-ASCII character removes the marks, so João becomes Joao.
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    public static void scheduleDailyBroadcast(Context context) {
        // FLAG_NO_CREATE returns null instead of creating an intent, so this only checks whether a
        // matching broadcast PendingIntent already exists.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0,
                new Intent("RODAR_BANCO_DE_DADOS"),
                PendingIntent.FLAG_NO_CREATE) != null);

        if (!alarmUp) {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("RODAR_BANCO_DE_DADOS");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            Calendar calendline = Calendar.getInstance();
            calendline.setTimeInMillis(System.currentTimeMillis());
            // The start time is today at 00:00 with the current seconds kept, which is usually
            // already past, so the first alarm fires at once and then repeats every INTERVAL_DAY.
            calendline.set(Calendar.HOUR_OF_DAY, 0);
            calendline.set(Calendar.MINUTE, 0);
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendline.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static boolean isNotEmpty(String value) {
        // Whitespace-only text such as a single space counts as not empty.
        return (value != null && !"".equals(value));
    }

}
