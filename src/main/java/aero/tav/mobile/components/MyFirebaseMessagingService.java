/*
 * Receives push messages and turns flight-alert data into a user notification. When the data has a
 * non-empty "ReadableMessage" and TavMobileManager holds an alert flight, the service refreshes
 * the current flight in MainActivity, sends the message to the widget, and updates the
 * notification fields on the UI thread. It then posts a notification whose text is the
 * "FlightAlert" value and whose tap reopens MainActivity with flight-tracking extras. On API 26
 * and later the channel is created first, because notifications there must belong to a channel.
 */
package aero.tav.mobile.components;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.enums.CallType;
import aero.tav.mobile.models.Flight;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private NotificationManager notificationManager;
    private static final String TAG = "FCM Service";
    private static final String ADMIN_CHANNEL_ID ="tavmobile_default_channel";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Fetched for each message; setupChannels reads this field, so it must be assigned before
        // that call.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String notificationRouteState = remoteMessage.getData().get("FlightAlert");

        String message = remoteMessage.getData().get("ReadableMessage");

        // A message without "ReadableMessage", or one arriving while no alert flight is set,
        // produces nothing at all.
        if (message != null && message.length() > 0 && TavMobileManager.getFlightAlert() != null) {

            Flight workingFlight = TavMobileManager.getFlightAlert();
            if (workingFlight != null) {

                MainActivity.getCurrentFlight(workingFlight, false, false);

                MainActivity.interactWithWidget(TAVMobileService.DISPLAY, message);

                if (TavMobileManager.getTavMobileActivity() != null) {

                    TavMobileManager.getTavMobileActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            MainActivity.changeNotificationFields(TavMobileManager.getTavMobileActivity(), false);
                        }
                    });
                }
            }

            // A random id in [0, 60000) keeps notifications separate and also serves as the
            // PendingIntent request code, so each notification gets its own PendingIntent with its
            // own extras. If two messages draw the same number, the later notification replaces
            // the earlier one.
            int notificationId = new Random().nextInt(60000);
            Intent intent = new Intent(this, MainActivity.class);

            // NEW_TASK is required to start an activity from a service context. CLEAR_TOP reuses
            // an existing MainActivity by removing the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("CallType", CallType.NOTIFICATION);
            intent.putExtra("flightTrack", true);
            intent.putExtra("flightState", message);

            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setupChannels();
            }

            Uri notificationSound = Settings.System.DEFAULT_NOTIFICATION_URI;

            // Below API 26 the channel id is ignored and the builder's sound is used; from API 26
            // on, the channel's settings apply.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("TAV Mobile")
                    .setContentText(notificationRouteState)
                    .setAutoCancel(true)
                    .setSound(notificationSound)
                    .setContentIntent(pendingIntent);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Creating a channel that already exists only updates its name and description, so running
     * this for every message is harmless. The sound, vibration and importance set here take effect
     * only on the first creation.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {
        CharSequence adminChannelName = getString(R.string.notifications_admin_channel_name);
        String adminChannelDescription = getString(R.string.notifications_admin_channel_description);

        Uri notificationSound = Settings.System.DEFAULT_NOTIFICATION_URI;
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_RING)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .build();

        NotificationChannel adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        // The pattern is in milliseconds: wait 0, vibrate 700, pause 500, vibrate 700.
        adminChannel.setVibrationPattern(new long[]{0, 700, 500, 700});
        adminChannel.setSound(notificationSound,audioAttributes);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }
}
