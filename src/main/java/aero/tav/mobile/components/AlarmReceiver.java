/*
 * Shows a car park reminder notification when this broadcast arrives, using the reminder text from
 * the intent extras as both the short and the expanded body. Tapping the notification opens
 * MainActivity with the same text, an empty "ucusSehir" extra and a "reminder" flag set to true.
 * Any exception is logged rather than rethrown, so a failure simply shows nothing.
 */
package aero.tav.mobile.components;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            // If the intent carries no extras, getExtras() returns null, and the exception lands
            // in the catch below, so no notification appears.
            String param = intent.getExtras().getString(TavMobileManager.UDKEY_REMINDER_TEXT);

            long[] pattern = { 1000 };
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("Car Park Reminder")
                    .setVibrate(pattern)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(param))
                    .setWhen(System.currentTimeMillis())
                    .setContentText(param);

            // Auto-cancel dismisses the notification once the user taps it.
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_VIBRATE);

            Intent intentnew = new Intent(context, MainActivity.class);
            Bundle extras = new Bundle();
            extras.putString(TavMobileManager.UDKEY_REMINDER_TEXT, param);
            extras.putString("ucusSehir", "");
            intentnew.putExtra("reminder", true);
            intentnew.putExtras(extras);
            // Using a fixed request code with FLAG_CANCEL_CURRENT replaces any earlier pending
            // intent, so the activity always receives the latest reminder text.
            PendingIntent pintent = PendingIntent.getActivity(context, 123456, intentnew, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pintent);

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Reusing the fixed id 123456 makes a new reminder replace the previous notification
            // instead of stacking beside it.
            notificationManager.notify(123456, builder.build());

        }catch(Exception e){
            Log.e("message", String.valueOf(e.getMessage()));
        }
    }
}
