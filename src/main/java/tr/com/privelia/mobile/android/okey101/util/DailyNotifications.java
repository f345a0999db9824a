/*
 * Schedules a fixed series of one-shot reminder alarms and turns each into a status-bar
 * notification when it fires. setupAllNotifications registers the channel and then has each setup
 * method build a broadcast Intent aimed back at this receiver. Each method tags that Intent with
 * an identifier string under the NOTIFICATION_ID extra, wraps it in a PendingIntent with its own
 * request code and hands it to AlarmManager. When an alarm fires, onReceive maps the identifier to
 * an entry of the notification_list string array and posts a notification that opens
 * Okey101Splash.
 */
package tr.com.privelia.mobile.android.okey101.util;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import tr.com.privelia.mobile.android.okey101.Okey101Splash;
import tr.com.privelia.mobile.android.okey101.R;

public class DailyNotifications extends BroadcastReceiver {

    /**
     * Channel id shared by createNotificationChannel and every builder. On API 26+ a notification
     * posted to a channel id with no registered channel is not shown, so these must stay equal.
     */
    private final String CHANNEL_ID = "Default";
    /**
     * Key of the Intent extra that carries the identifier string, not a numeric notification id.
     * The setup methods write it and onReceive reads it.
     */
    private final String NOTIFICATION_ID = "notif_id";
    /**
     * Stays 0, and every notify call in onReceive uses it, so a new notification replaces the one
     * still showing rather than stacking beside it.
     */
    private int testNotificationID = 0;
    /**
     * Built in the Context constructor with a fixed title and text. onReceive declares its own
     * local builder, which hides this field there.
     */
    NotificationCompat.Builder builder;

    /**
     * Entry i is the text for the (i+1)-th identifier, so the array needs at least ten entries.
     * With fewer, onReceive throws ArrayIndexOutOfBoundsException for the later ones.
     */
    private String[] notificationsStringsArray;

    private AlarmManager alarmManager;

    /**
     * setupAllNotifications makes every call through this static field rather than through this.
     * It must therefore hold an instance built with a Context before that call, or a
     * NullPointerException is thrown.
     */
    public static DailyNotifications instance;

    private Context context;

    /**
     * Each constant travels as a string via toString(), which returns the constant's name, and
     * onReceive matches it against literal case labels. Renaming a constant without its label
     * makes that alarm post nothing.
     */
    private enum NOTIFICATION_IDENTIFIERS {

        first,
        second,
        third,
        fourth,
        fifth,
        sixth,
        seventh,
        eighth,
        ninth,
        tenth,
        test,

    }

    /**
     * Leaves context, alarmManager, builder and the string array unset. On such an instance only
     * onReceive can work, since it takes its Context as a parameter; the setup methods would reach
     * null fields.
     */
    public DailyNotifications(){}

    /**
     * Every later scheduling step uses the AlarmManager fetched here and the context stored here.
     */
    public DailyNotifications(Context context) {

        this.context = context;

        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_h)
                .setContentTitle("Hello, OhHell")
                .setContentText("Test Notification.")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        //Create an AlarmManager instance to set alarms
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // onReceive does not rely on this copy; it reloads the array from its own Context
        // parameter.
        notificationsStringsArray = context.getResources().getStringArray(R.array.notification_list);

    }

    /**
     * Create Notification channel to show notifications on Android Oreo and above devices
     */
    public void createNotificationChannel(){

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Calling this again with the same CHANNEL_ID updates the name and description rather
            // than adding a second channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

        }
    }

    /**
     * This is just for debugging notification messages.
     */
    public void setupTestNotification() {

        // An explicit Intent naming this receiver class, so the alarm is delivered here without
        // any action string.
        Intent testIntent = new Intent(context, DailyNotifications.class);

        testIntent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.test.toString());

        testIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        // Intents that differ only in extras count as the same PendingIntent. The request codes 0
        // to 10, with 0 used only by this test broadcast, therefore keep the eleven alarms apart.
        // FLAG_UPDATE_CURRENT refreshes the extras when one is recreated.
        PendingIntent testNotificationIntent = PendingIntent.getBroadcast(context,
                0, testIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Targets today at 10:14:00. Calendar.set leaves MILLISECOND at its current value. If that
        // moment has already passed, AlarmManager fires the alarm right away.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 14);
        calendar.set(Calendar.SECOND, 0);

        // AlarmManager.set replaces any earlier alarm holding the same PendingIntent, so calling
        // this again moves the alarm instead of adding one. The system may deliver an alarm from
        // set later than its trigger time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), testNotificationIntent);

    }

    /**
     * Fires tomorrow at 12:00: today's 12:00:00 plus one day in milliseconds. Because the base is
     * a fixed clock time, the alarm lands at noon whether this runs at 08:00 or 23:00.
     */
    private void setupFirstNotification() {

        Intent firstIntent = new Intent(context, DailyNotifications.class);

        firstIntent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.first.toString());

        firstIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent firstNotificationIntent = PendingIntent.getBroadcast(context,
                1, firstIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // The day is added as 24 hours, not as a calendar day. Across a daylight-saving switch the
        // alarm therefore lands an hour away from 12:00 wall-clock time.
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis() + TimeUnit.DAYS.toMillis(1), firstNotificationIntent);


    }

    /**
     * Today's 18:00:00 plus two days. Example: run on a Monday at 09:30, it fires on Wednesday at
     * 18:00.
     */
    private void setupSecondNotification() {

        Intent secondIntent = new Intent(context, DailyNotifications.class);

        secondIntent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.second.toString());
        secondIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent secondNotificationIntent = PendingIntent.getBroadcast(context,
                2, secondIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // Despite its name, currentTime holds today's 18:00 base, not the present moment.
        long currentTime = calendar.getTimeInMillis();

        alarmManager.set(AlarmManager.RTC_WAKEUP,
                currentTime + TimeUnit.DAYS.toMillis(2), secondNotificationIntent);

    }

    private void setupThirdNotification() {

        Intent thirdIntent = new Intent(context, DailyNotifications.class);

        thirdIntent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.third.toString());
        thirdIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent thirdNotificationIntent = PendingIntent.getBroadcast(context,
                3, thirdIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The base is today's 11:00. An alarm is set only when the day three days after this base
        // is a Saturday (7) or a Sunday (1), and then four days after this base.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long currentTime = calendar.getTimeInMillis();
        // calendar is moved only to test the weekday; the alarm time itself comes from
        // currentTime.
        calendar.setTimeInMillis(currentTime + TimeUnit.DAYS.toMillis(3));

        // Example: run on a Wednesday, the base plus three days is Saturday, so the alarm is set
        // for Sunday at 11:00. Run on a Thursday, plus three is Sunday, so it is Monday at 11:00.
        // On any other weekday nothing is scheduled, and an alarm already set with request code 3
        // stays as it was.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {

            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    currentTime + TimeUnit.DAYS.toMillis(4), thirdNotificationIntent);

        }

    }

    /**
     * The fourth to tenth steps share one pattern: today's 12:00:00 plus an even number of days.
     * That is 6 here, then 8, 10, 12, 14, 16 and 18, and each step's request code equals its
     * position in the series.
     */
    private void setupFourthNotification() {

        Intent fourthIntent = new Intent(context, DailyNotifications.class);

        fourthIntent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.fourth.toString());
        fourthIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent fourthNotificationIntent = PendingIntent.getBroadcast(context,
                4, fourthIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long currentTime = calendar.getTimeInMillis();

        alarmManager.set(AlarmManager.RTC_WAKEUP,
                currentTime + TimeUnit.DAYS.toMillis(6), fourthNotificationIntent);

    }

    /**
     * Request code 5, eight days out; run on day D, it fires at noon on D+8.
     */
    private void setupFifthNotification() {

        Intent fifthIntent = new Intent(context, DailyNotifications.class);

        fifthIntent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.fifth.toString());
        fifthIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent fifthNotificationIntent = PendingIntent.getBroadcast(context,
                5, fifthIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long currentTime = calendar.getTimeInMillis();

        alarmManager.set(AlarmManager.RTC_WAKEUP,
                currentTime + TimeUnit.DAYS.toMillis(8), fifthNotificationIntent);


    }

    /**
     * Request code 6, ten days out at 12:00.
     */
    private void setupSixthNotification() {

        Intent sixthIntent = new Intent(context, DailyNotifications.class);

        sixthIntent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.sixth.toString());
        sixthIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent sixthNotificationIntent = PendingIntent.getBroadcast(context,
                6, sixthIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long currentTime = calendar.getTimeInMillis();

        alarmManager.set(AlarmManager.RTC_WAKEUP,
                currentTime + TimeUnit.DAYS.toMillis(10), sixthNotificationIntent);

    }

    /**
     * Request code 7, twelve days out at 12:00.
     */
    private void setupSeventhNotification() {

        Intent seventhIntent = new Intent(context, DailyNotifications.class);

        seventhIntent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.seventh.toString());
        seventhIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent seventhNotificationIntent = PendingIntent.getBroadcast(context,
                7, seventhIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long currentTime = calendar.getTimeInMillis();

        alarmManager.set(AlarmManager.RTC_WAKEUP,
                currentTime + TimeUnit.DAYS.toMillis(12), seventhNotificationIntent);

    }

    /**
     * Request code 8, fourteen days out at 12:00.
     */
    private void setupEighthNotification() {

        Intent eighthIntent = new Intent(context, DailyNotifications.class);

        eighthIntent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.eighth.toString());
        eighthIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent eighthNotificationIntent = PendingIntent.getBroadcast(context,
                8, eighthIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long currentTime = calendar.getTimeInMillis();

        alarmManager.set(AlarmManager.RTC_WAKEUP,
                currentTime + TimeUnit.DAYS.toMillis(14), eighthNotificationIntent);

    }

    /**
     * Request code 9, sixteen days out at 12:00.
     */
    private void setupNinthNotification() {

        Intent ninthIntent = new Intent(context, DailyNotifications.class);

        ninthIntent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.ninth.toString());
        ninthIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent ninthNotificationIntent = PendingIntent.getBroadcast(context,
                9, ninthIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long currentTime = calendar.getTimeInMillis();

        alarmManager.set(AlarmManager.RTC_WAKEUP,
                currentTime + TimeUnit.DAYS.toMillis(16), ninthNotificationIntent);

    }

    /**
     * Last step of the series, eighteen days out at 12:00 with request code 10. A new step needs a
     * new request code, an enum constant, a case in onReceive and an eleventh entry in
     * notification_list.
     */
    private void setupTenthNotification() {

        Intent tenthIntent = new Intent(context, DailyNotifications.class);

        tenthIntent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.tenth.toString());
        tenthIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent tenthNotificationIntent = PendingIntent.getBroadcast(context,
                10, tenthIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long currentTime = calendar.getTimeInMillis();

        alarmManager.set(AlarmManager.RTC_WAKEUP,
                currentTime + TimeUnit.DAYS.toMillis(18), tenthNotificationIntent);

    }

    /**
     * Registers the channel first, then schedules the ten steps; the test alarm is not among them.
     * Each step replaces any earlier alarm with its request code, so running this again restarts
     * the series from the current day instead of adding duplicates. The weekday-dependent third
     * step is the one exception.
     */
    public void setupAllNotifications(){

        instance.createNotificationChannel();

        instance.setupFirstNotification();
        instance.setupSecondNotification();
        instance.setupThirdNotification();
        instance.setupFourthNotification();
        instance.setupFifthNotification();
        instance.setupSixthNotification();
        instance.setupSeventhNotification();
        instance.setupEighthNotification();
        instance.setupNinthNotification();
        instance.setupTenthNotification();

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Uses the Context parameter instead of the context field, because the instance receiving
        // the broadcast may have been made by the no-argument constructor.
        notificationsStringsArray = context.getResources().getStringArray(R.array.notification_list);

        // Tapping any of these notifications starts Okey101Splash.
        Intent splashIntent  = new Intent(context, Okey101Splash.class);

        // Returns quietly for a broadcast with no extras or no identifier. This check also keeps
        // the String switch below from throwing NullPointerException on a null value.
        if(intent.getExtras() == null || intent.getExtras().getString(NOTIFICATION_ID) == null){
            return;
        }

        PendingIntent pendingIntent;
        NotificationCompat.Builder builder;
        NotificationManagerCompat notificationManagerCompat;


        // An identifier with no matching case posts nothing.
        switch (intent.getExtras().getString(NOTIFICATION_ID)) {
            case "first":

                // Every case builds its activity PendingIntent with request code 0 and
                // FLAG_UPDATE_CURRENT, so all of them share one PendingIntent for the splash
                // Intent.
                pendingIntent = PendingIntent.getActivity(context, 0,
                        splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Only the content text is set, with no title, and auto-cancel removes the
                // notification once it is tapped. Index 0 pairs with "first", and each later case
                // takes the next index, up to 9 for "tenth".
                builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_h)
                        .setContentText(notificationsStringsArray[0])
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                notificationManagerCompat = NotificationManagerCompat.from(context);
                // On API 26+ nothing appears unless createNotificationChannel has already
                // registered CHANNEL_ID.
                notificationManagerCompat.notify(testNotificationID, builder.build());

                break;
            case "second":

                pendingIntent = PendingIntent.getActivity(context, 0,
                        splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_h)
                        .setContentText(notificationsStringsArray[1])
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                notificationManagerCompat = NotificationManagerCompat.from(context);
                notificationManagerCompat.notify(testNotificationID, builder.build());

                break;
            case "third":

                pendingIntent = PendingIntent.getActivity(context, 0,
                        splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_h)
                        .setContentText(notificationsStringsArray[2])
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                notificationManagerCompat = NotificationManagerCompat.from(context);
                notificationManagerCompat.notify(testNotificationID, builder.build());

                break;
            case "fourth":

                pendingIntent = PendingIntent.getActivity(context, 0,
                        splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_h)
                        .setContentText(notificationsStringsArray[3])
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                notificationManagerCompat = NotificationManagerCompat.from(context);
                notificationManagerCompat.notify(testNotificationID, builder.build());

                break;
            case "fifth":

                pendingIntent = PendingIntent.getActivity(context, 0,
                        splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_h)
                        .setContentText(notificationsStringsArray[4])
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                notificationManagerCompat = NotificationManagerCompat.from(context);
                notificationManagerCompat.notify(testNotificationID, builder.build());

                break;
            case "sixth":

                pendingIntent = PendingIntent.getActivity(context, 0,
                        splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_h)
                        .setContentText(notificationsStringsArray[5])
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                notificationManagerCompat = NotificationManagerCompat.from(context);
                notificationManagerCompat.notify(testNotificationID, builder.build());

                break;
            case "seventh":

                pendingIntent = PendingIntent.getActivity(context, 0,
                        splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_h)
                        .setContentText(notificationsStringsArray[6])
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                notificationManagerCompat = NotificationManagerCompat.from(context);
                notificationManagerCompat.notify(testNotificationID, builder.build());

                break;
            case "eighth":

                pendingIntent = PendingIntent.getActivity(context, 0,
                        splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_h)
                        .setContentText(notificationsStringsArray[7])
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                notificationManagerCompat = NotificationManagerCompat.from(context);
                notificationManagerCompat.notify(testNotificationID, builder.build());

                break;
            case "ninth":

                pendingIntent = PendingIntent.getActivity(context, 0,
                        splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_h)
                        .setContentText(notificationsStringsArray[8])
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                notificationManagerCompat = NotificationManagerCompat.from(context);
                notificationManagerCompat.notify(testNotificationID, builder.build());

                break;
            case "tenth":

                pendingIntent = PendingIntent.getActivity(context, 0,
                        splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_h)
                        .setContentText(notificationsStringsArray[9])
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                notificationManagerCompat = NotificationManagerCompat.from(context);
                notificationManagerCompat.notify(testNotificationID, builder.build());

                break;
            case "test":

                pendingIntent = PendingIntent.getActivity(context, 0,
                        splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Uses fixed text instead of an array entry, so this path does not depend on the
                // length of notification_list.
                builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_h)
                        .setContentText("This is a test notification!")
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                notificationManagerCompat = NotificationManagerCompat.from(context);
                notificationManagerCompat.notify(testNotificationID, builder.build());

                break;
        }

    }

}
