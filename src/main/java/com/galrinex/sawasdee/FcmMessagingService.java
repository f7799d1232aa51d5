/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification, chosen
 * by the "title" data entry: the exact OTP title opens the registration screen, "NEW ORDER" builds
 * an order summary, and any other title is treated as chat. onMessageReceived first copies the
 * payload into instance fields, and the three notify methods then read those fields, so they must
 * run after that copy. Each notify method vibrates and posts a compat notification with id 0. On
 * API 26+ it also creates a high-importance channel and posts a second notification on it.
 * onCreate loads saved login values from the userPrefs preferences.
 */
package com.galrinex.sawasdee;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class FcmMessagingService extends FirebaseMessagingService {
    String TAG = "swd";
    /**
     * These fields hold the most recently received payload. Each message overwrites them, so a
     * notify method always shows values from the latest onMessageReceived call.
     */
    String notification_title,notification_body,message,title;
    String post_buyer_groupID, post_buyer_memberID, post_buyer_memberName, post_productID;
    String post_product_name, post_product_store, post_buyer_address, post_distance;
    String post_duration, post_product_price, post_product_qty, post_product_unit;
    String post_supplierID,post_grand_total;
    private msgTABLE objMsgTable;
    String arrID[];
    String arrMessage[];
    String arrMessageDate[];
    String arrMemberID[];
    String arrMemberName[];
    int arrSendID[];
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = new Date();
    MyOpenHelper db = new MyOpenHelper(this);
    int currentMaxId = 1;
    boolean dup_status = false;
    String sendID="";
    String prefsUserName,prefsUserPassword,prefsMemberName,prefsUserGroup,prefsMemberID;
    /**
     * Runs once when the service starts, before any message arrives. If the UserName key is
     * present, each value is read and any missing key gives an empty string. If it is absent, the
     * name and password become null, and the member name, group and member ID keep their default
     * null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("swd", this.getClass().getSimpleName() +"|"+
                new Exception().getStackTrace()[0].getMethodName() );
        // spref
        String intDefaultValue = "";
        final String PREFS_NAME = "userPrefs";
        final String PREF_USERNAME = "UserName";
        final String PREF_USERPWD = "UserPwd";
        final String PREF_USERMEMBERNAME="UserMemberName";
        final String PREF_USERGROUP="UserGroup";
        final String PREF_MEMBER_ID="MemberID";
        SharedPreferences userPrefs = getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (userPrefs.contains(PREF_USERNAME)) {
            prefsUserName = userPrefs.getString(PREF_USERNAME, intDefaultValue);
            prefsUserPassword = userPrefs.getString(PREF_USERPWD, intDefaultValue);
            prefsMemberName = userPrefs.getString(PREF_USERMEMBERNAME, intDefaultValue);
            prefsUserGroup = userPrefs.getString(PREF_USERGROUP, intDefaultValue);
            prefsMemberID=userPrefs.getString(PREF_MEMBER_ID,intDefaultValue);
        } else {
            prefsUserName = null;
            prefsUserPassword = null;
        }
    } // onCreate
    /**
     * Precondition: the message carries a notification payload and a "title" data entry.
     * getNotification() returns null for data-only messages, and title.equals would throw when the
     * title is missing. Data keys absent from the map leave their field null.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.d("swd", this.getClass().getSimpleName() +"|"+
                new Exception().getStackTrace()[0].getMethodName() );
        // data
        Map<String, String> data = message.getData();
        notification_title = message.getNotification().getTitle();
        notification_body = message.getNotification().getBody();
        Log.d(TAG, "notification_title: " + notification_title);
        Log.d(TAG, "notification_body: " + notification_body);
        sendID = data.get("sendID");
        post_buyer_groupID = data.get("post_buyer_groupID");
        post_buyer_memberID = data.get("post_buyer_memberID");
        post_buyer_memberName = data.get("post_buyer_memberName");
        post_productID = data.get("post_productID");
        post_product_name = data.get("post_product_name");
        post_product_store = data.get("post_product_store");
        post_buyer_address = data.get("post_buyer_address");
        post_distance = data.get("post_distance");
        post_duration = data.get("post_duration");
        post_product_price = data.get("post_product_price");
        post_product_qty = data.get("post_product_qty");
        post_product_unit = data.get("post_product_unit");
        post_supplierID = data.get("post_supplierID");
        post_grand_total = data.get("post_grand_total");
        title = data.get("title");
        // The field is qualified with this because the parameter named message hides it. The field
        // ends up holding the data string, not the RemoteMessage.
        this.message = data.get("message");
        Log.d(TAG, "sendID: " + sendID);
        Log.d(TAG, "post_buyer_groupID: " + post_buyer_groupID);
        Log.d(TAG, "post_buyer_memberID: " + post_buyer_memberID);
        Log.d(TAG, "post_buyer_memberName: " + post_buyer_memberName);
        Log.d(TAG, "post_productID: " + post_productID);
        Log.d(TAG, "post_product_name: " + post_product_name);
        Log.d(TAG, "post_product_store: " + post_product_store);
        Log.d(TAG, "post_buyer_address: " + post_buyer_address);
        Log.d(TAG, "post_distance: " + post_distance);
        Log.d(TAG, "post_duration: " + post_duration);
        Log.d(TAG, "post_product_price: " + post_product_price);
        Log.d(TAG, "post_product_qty: " + post_product_qty);
        Log.d(TAG, "post_product_unit: " + post_product_unit);
        Log.d(TAG, "post_supplierID: " + post_supplierID);
        Log.d(TAG, "post_grand_total: " + post_grand_total);
        Log.d(TAG, "title: " + title);

        // Title

        if(title.equals("USE THIS OTP FOR YOUR FIRST REGISTRATION")){
            Log.d(TAG,"new user");
            notifyOTP();
        }else  if(title.equals("NEW ORDER")){
           Log.d(TAG,"order");
           notifyOrder();
        }else{
            Log.d(TAG,"chat");
           notifyChat();
        }

    }

    /**
     * Uses the notification payload's own title and body rather than the data title and message. A
     * tap opens Memberegister, and FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
     * instance.
     */
    public void notifyOTP(){
        Log.d("swd", this.getClass().getSimpleName() +"|"+
                new Exception().getStackTrace()[0].getMethodName() );
        Vibrator vibrator = (Vibrator)getSystemService(getApplicationContext().VIBRATOR_SERVICE);
        // Buzzes for three seconds on its own, separately from the builder's pattern of a 500 ms
        // wait followed by 500 ms on.
        vibrator.vibrate(3000);
        //Define sound URL
        NotificationManager notificationManager=
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent=new Intent(this, Memberegister.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri soundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Request code 0 with FLAG_UPDATE_CURRENT means every OTP notification reuses one
        // PendingIntent for this activity, updated in place.
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder=
                new NotificationCompat.Builder(this,"MyNoficiation");
        mBuilder.setContentTitle(notification_title);
        mBuilder.setContentText(notification_body);
        mBuilder.setSound(soundURI);
        mBuilder.setVibrate(new long[] {500, 500}); //Vibrate
        mBuilder.setSmallIcon(R.drawable.logo_ico_h25);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManagerCompat =(NotificationManager)getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Id 0 is shared by all three notify methods, so the newest compat notification replaces
        // the previous one, whatever its type.
        notificationManagerCompat.notify(0,mBuilder.build());
        Log.d("swd","new register");
        // Notify API26++
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel's name and description come from the current data title and message, so
            // each call renames my_channel_01. Recreating an existing channel id updates those
            // texts but keeps its importance.
            CharSequence ch_name = title;
            String ch_description = message;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("my_channel_01", ch_name, importance);
            mChannel.setDescription(ch_description);
            mChannel.setLightColor(Color.CYAN);
            mChannel.canShowBadge();
            mChannel.setShowBadge(true);
            // The channel is created before the notify call below, because on API 26+ a
            // notification posted to a channel that does not exist is not shown.
            notificationManager.createNotificationChannel(mChannel);
        }
        // OTP and chat both post id 101 on the same channel, so a chat replaces a pending OTP
        // notification and the reverse.
        // Below API 26 only the compat notification with id 0 is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.notify(101,
                        new Notification.Builder(this, "my_channel_01")
                                .setContentTitle(notification_title)
                                .setContentText(notification_body)
                                .setBadgeIconType(R.drawable.logo_ico_h25)
                                .setNumber(1)
                                .setSmallIcon(R.drawable.logo_ico_h25)
                                .setAutoCancel(true)
                                .addAction(R.drawable.logo_ico_h25, "Dismiss", pendingIntent)
                                .build());
        }
    }
    /**
     * Unlike notifyOTP, uses the data fields title and message as the text and opens MainActivity.
     * Otherwise it follows the same two-step post.
     */
    public void notifyChat(){
        Log.d("swd", this.getClass().getSimpleName() +"|"+
                new Exception().getStackTrace()[0].getMethodName() );
        Vibrator vibrator = (Vibrator)getSystemService(getApplicationContext().VIBRATOR_SERVICE);
        vibrator.vibrate(3000);
        //Define sound URL
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 again, but the target is MainActivity, so this PendingIntent is distinct
        // from the OTP one and is shared by every chat notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        mBuilder.setSound(soundURI);
        mBuilder.setVibrate(new long[] {500, 500}); //Vibrate
        mBuilder.setSmallIcon(R.drawable.logo_ico_h25);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManagerCompat =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManagerCompat.notify(0, mBuilder.build());
        // Notify API26++
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence ch_name = title;
            String ch_description = message;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("my_channel_01", ch_name, importance);
            mChannel.setDescription(ch_description);
            mChannel.setLightColor(Color.CYAN);
            mChannel.canShowBadge();
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }
        // Below API 26 only the compat notification with id 0 is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.notify(101,
                        new Notification.Builder(this, "my_channel_01")
                                .setContentTitle(title)
                                .setContentText(message)
                                .setBadgeIconType(R.drawable.logo_ico_h25)
                                .setNumber(1)
                                .setSmallIcon(R.drawable.logo_ico_h25)
                                .setAutoCancel(true)
                                .addAction(R.drawable.logo_ico_h25, "Dismiss", pendingIntent)
                                .build());
        }
    }
    /**
     * Builds a per-order notification whose id and PendingIntent request code come from the buyer
     * member ID, product ID and quantity. Orders with different keys stack as separate
     * notifications, while a repeat of the same key replaces the earlier one.
     */
    public void notifyOrder(){
        Log.d("swd", this.getClass().getSimpleName() +"|"+
                new Exception().getStackTrace()[0].getMethodName() );
        Log.d("swd", this.getClass().getSimpleName() +"|"+
                new Exception().getStackTrace()[0].getMethodName() );
        Vibrator vibrator = (Vibrator)getSystemService(getApplicationContext().VIBRATOR_SERVICE);
        vibrator.vibrate(3000);
        Log.d(TAG,"1");
        String mID,pID,oID,mIDpIDoID;
        Log.d(TAG,"2");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d(TAG,"3");
        int code;
        // Keeps only the last four characters of the member ID. IDs of three or fewer characters
        // are used whole; for example, "77" stays "77".
        if(post_buyer_memberID.length()>3){
            mID = post_buyer_memberID.substring(post_buyer_memberID.length() - 4);
        }else{
            mID=post_buyer_memberID;
        }
        Log.d(TAG,"mID: "+mID);
        // Precondition: post_productID has at least four characters, or substring gets a negative
        // start and throws. Example: member "M000123" gives "0123", product "P0045" gives "0045",
        // and quantity "3" yields the key "012300453".
        pID = post_productID.substring(post_productID.length() - 4);
        Log.d(TAG,"pID: "+pID);
        oID = post_product_qty;
        Log.d(TAG,"oID: "+oID);
        mIDpIDoID =mID+pID+oID;
        Log.d(TAG,"mIDpIDoID: "+mIDpIDoID);
        // Request code and notification id built from member, product and quantity; the hash
        // holds any length and letters
        code = mIDpIDoID.hashCode();
        Log.d(TAG,"code: "+code);
        Log.d(TAG,"ncode: "+code);
        // This local message hides the field. The pieces are joined with single spaces, and a
        // missing data key prints as the text null.
        String message = post_buyer_memberName + " " + post_product_name
                + " " + post_product_qty + " " + post_product_unit + " " + post_grand_total + " "
                + post_buyer_address;
        Log.d(TAG,"1");
       //Define sound URL
        Uri soundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the key's hash, so each distinct order gets its own PendingIntent
        // instead of FLAG_UPDATE_CURRENT overwriting a shared one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, code  , intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Log.d(TAG,"2");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        mBuilder.setSound(soundURI);
        mBuilder.setVibrate(new long[] {500, 500}); //Vibrate
        mBuilder.setSmallIcon(R.drawable.logo_ico_h25);
        mBuilder.setAutoCancel(true);
        // BigTextStyle lets the long joined summary show in full when expanded, instead of as one
        // truncated line.
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        mBuilder.setContentIntent(pendingIntent);
        Log.d(TAG,"3");
        NotificationManager notificationManagerCompat =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManagerCompat.notify(0, mBuilder.build());
        Log.d(TAG,"4");
        // Notify API26++
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence ch_name = title;
            String ch_description = message;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Orders use their own channel, Channel_101, so its name, description and settings are
            // kept apart from the OTP and chat channel.
            NotificationChannel mChannel =
                    new NotificationChannel("Channel_101", ch_name, importance);
            mChannel.setDescription(ch_description);
            mChannel.setLightColor(Color.CYAN);
            mChannel.canShowBadge();
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }
        Log.d(TAG,"5");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Posting under the hash as id means orders do not replace the id-0 or id-101
            // notifications unless the hash happens to equal one of them. The Map action fires the
            // same PendingIntent as tapping the notification.
            notificationManager.notify(code,
                    new Notification.Builder(this, "Channel_101")
                            .setContentTitle(title)
                            .setContentText(message)
                            .setBadgeIconType(R.drawable.logo_ico_h25)
                            .setNumber(1)
                            .setSmallIcon(R.drawable.logo_ico_h25)
                            .setAutoCancel(true)
                            .addAction(R.drawable.logo_ico_h25, "Map", pendingIntent)
                            .setStyle(new Notification.BigTextStyle().bigText(message))
                            .build());
        }
        Log.d(TAG,"6");
    } // notify Order
}
