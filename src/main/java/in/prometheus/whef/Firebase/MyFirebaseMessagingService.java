/*
 * Handles Firebase Cloud Messaging events for the app: each refreshed registration token is saved
 * to shared preferences, and each incoming message is acted on only when the stored notification
 * switch reads "ON". For an enabled message it takes the title and body from the notification
 * payload, checks the stored login state, and may start an activity before building and posting a
 * system notification whose tap opens MainActivity. The instance fields hold per-message working
 * values. The title and body are static, so they are shared by every instance and are reset at the
 * start of each message.
 */
package in.prometheus.whef.Firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.prometheus.whef.Home.Activity.MainActivity;
import in.prometheus.whef.Login.login;
import in.prometheus.whef.R;
import in.prometheus.whef.Utilities.SharedPref;

public class MyFirebaseMessagingService extends FirebaseMessagingService{
    private static String notificationTitle;
    private static String notificationData;
    int requestID;
    Context context;
    Intent notificationIntent;
    Bitmap largeIcon;
    Notification notification;
    /**
     * Starts as "ON", but every message overwrites it with the stored preference before it is
     * tested.
     */
    String notiStatus="ON";
    Uri defaultSoundUri;
    /**
     * Runs when Firebase issues a new token. The token is written under "FCM_TOKEN", replacing any
     * earlier value.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("NEW_TOKEN",s);
        // getInstanceId() returns a Task rather than the token, so this logs the Task object's
        // text.
        Log.e("AlexTOKEN", String.valueOf(FirebaseInstanceId.getInstance().getInstanceId()));

        //Store new refreshed token to user preference
        SharedPref.putSharedPreferenceForString(MyFirebaseMessagingService.this,
                "FCM_TOKEN",
                s);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The equals test that follows assumes the preference lookup yields a non-null string. Any
        // value other than exactly "ON" skips the whole message.
        notiStatus=SharedPref.
                getSharedPreferenceForString(getApplicationContext(), "NOTIFICATION_STATUS");
        Log.d("SharedNOtification", notiStatus);
        if (notiStatus.equals("ON")) {
            Log.e("NotificationsStatus","ONNOtification");

            // Activities are later started from this service context, which is why each Intent
            // below carries FLAG_ACTIVITY_NEW_TASK.
            context = this;
            // Generate unique ID to keep notifications separate
            requestID = (int) System.currentTimeMillis();

            // For a data-only message getNotification() is null and the catch swallows the error.
            // The title and body are cleared first, so they never keep an earlier message's values.
            notificationTitle = null;
            notificationData = null;
            try {
                log("Title-" + message.getNotification().getTitle());
                log("Body-" + message.getNotification().getBody());
                // getData() is the key/value payload. It is logged here but never used to fill the
                // notification.
                log("Notification-" + message.getData());
                notificationTitle = message.getNotification().getTitle();
                notificationData = message.getNotification().getBody();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The "LOGGED_OUT" key holds "LOGGED_IN" while a user is signed in. Any other stored
            // value opens the login screen, and the notification is still posted afterwards.
            if ((SharedPref.getSharedPreferenceForString(MyFirebaseMessagingService.this,
                    "LOGGED_OUT")).equals("LOGGED_IN")) {
                // Putting the constant first keeps the test from throwing when the title was
                // cleared to null by a data-only message.
                if ("Messages".equals(notificationTitle)) {
                    // A service has no fragments: MainActivity opens the messages screen on this extra.
                    context.startActivity(new Intent(getApplicationContext(), MainActivity.class)
                            .putExtra("open", "Messages").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            else {
                Intent setIntent = new Intent(getApplicationContext(), login.class);
                setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(setIntent);
            }

            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    R.mipmap.ic_launcher);


            notificationIntent = new Intent(getApplicationContext(), MainActivity.class);


            // The request code is the current time in milliseconds, truncated to int, so separate
            // messages get distinct PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras if a
            // matching one already exists.
            PendingIntent contentIntent = PendingIntent.getActivity(this, (int)System.currentTimeMillis(), notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);


            // Both branches build the same notification. Only the branch for releases above
            // Android 7.0 also logs the data payload.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                notification = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                R.mipmap.icon))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationData)
                        .setAutoCancel(false)
                        .setContentIntent(contentIntent)
                        .setSound(defaultSoundUri)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .build();

                log(message.getData().toString());
            } else {
                notification = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                R.mipmap.icon))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationData)
                        .setAutoCancel(false)
                        .setContentIntent(contentIntent)
                        .setSound(defaultSoundUri)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .build();
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // OR-ing FLAG_AUTO_CANCEL here overrides the earlier setAutoCancel(false), so a tap
            // still dismisses the notification. FLAG_ONLY_ALERT_ONCE keeps updates from sounding
            // again.
            notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
            // Using the millisecond-based requestID as the notification ID shows each message as
            // its own entry. Two messages in the same millisecond would share an ID, and the later
            // one would replace the earlier.
            notificationManager.notify(requestID, notification);
        }

        else{
            Log.e("NotificationsStatus","offNOtification");
        }
    }
    /**
     * Calls toString on its argument, so the argument must not be null.
     */
    private void log(Object anything){
        Log.d("Constraints", anything.toString());
    }
}
