/*
 * Handles incoming Firebase data messages that each describe one image. It reads the id, title and
 * imageUrl fields, publishes them on the shared CategoryImage instance and stores them in the
 * local database. When the insert returns a positive result and the user allows push
 * notifications, it posts a notification. The notification uses the downloaded image as a big
 * picture when one can be fetched, and a tap opens ImageGalleryActivity on its updates fragment.
 * Any exception while parsing or storing is caught and logged, so a bad message is dropped with no
 * notification.
 */
package com.telnero.Rohani_Ilaj_Istikhara.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.activities.ImageGalleryActivity;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryImage;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Preferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;


public class MyFirebaseMessageService extends FirebaseMessagingService {

    private static  final  String TAG  = MyFirebaseMessageService.class.getSimpleName();
    private final static String FIREBASE_CHANNEL_ID = "roohani_elaj_firebase_notification";
    private final static String FIREBASE_CHANNEL_NAME = "Roohani Elaj Notification";



    @Override
    public void onMessageReceived(RemoteMessage message) {

        String data = new Gson().toJson(message.getData());
        Log.e(TAG,data);


        try {

            // A missing or non-numeric id throws NumberFormatException here, so the catch below
            // logs it and nothing is stored or shown.
            int id = Integer.parseInt(message.getData().get("id"));
            String title = message.getData().get("title");
            String imageUrl = message.getData().get("imageUrl");

            CategoryImage categoryImage = new CategoryImage();
            categoryImage.setId(id);
            categoryImage.setTitle(title);
            categoryImage.setImageUrl(imageUrl);
            // The same values are also set on the instance returned by CategoryImage.getInstance,
            // which other code can read.
            CategoryImage.getInstance().setModel(categoryImage);

            long result = ClientDBManager.getInstance(this).addPostImages(id, title, imageUrl) ;

            // Only a positive result from addPostImages leads to a notification; zero or a
            // negative value shows nothing.
            if (result> 0 && Preferences.isPushNotificationPermitted(this)) {
                sendNotification("Roohani Ilaj App Updates", imageUrl, title, id);
            }
            Log.e(TAG, String.valueOf(result));

        } catch (Exception e) {
            Log.e(TAG,"",e);
        }

    }

    private void sendNotification(String heading, String imageUrl, String title, int id) {

        NotificationChannel mChannel = null;
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Notification channels exist only from Android O. On older versions mChannel stays null,
        // and the same check guards createNotificationChannel below.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            mChannel = new NotificationChannel(FIREBASE_CHANNEL_ID,FIREBASE_CHANNEL_NAME,NotificationManager.IMPORTANCE_HIGH);
        }

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,FIREBASE_CHANNEL_ID)
                .setSmallIcon(R.drawable.notif_icon)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText("")
                .setSound(defaultSoundUri);

        // When no bitmap comes back, the notification keeps its plain layout without a big
        // picture.
        Bitmap img = Common.getBitmapfromUrl(imageUrl);
        if( img != null) {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(img));
        }

        Intent intent = new Intent(this, ImageGalleryActivity.class);
        intent.putExtra("fragment", "updates");
        intent.putExtra("type", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification update the extras of
        // the same pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notificationManager.createNotificationChannel(mChannel);
        }

        // Notification id 0 is used for every message, so a new update replaces the one already
        // shown instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String token) {
        // The refreshed token is only logged; nothing here stores or sends it.
        super.onNewToken(token);
        Log.e("TOKEN", token);
    }
}
