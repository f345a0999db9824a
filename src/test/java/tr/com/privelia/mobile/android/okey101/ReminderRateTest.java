/*
 * Checks, under Robolectric, three things: the daily reminder alarms, how the push messaging
 * service is registered, and the three buttons of the rate dialog. The alarm test sets reminders
 * up and reads every alarm back from the shadow AlarmManager. It then replays each saved intent
 * through onReceive and matches the posted text to notification_list by the position of its id.
 * thirdReminderIsSet decides whether "third" is expected. In the rate test each button changes the
 * stored count that the next step starts from, so its steps must stay in order.
 */
package tr.com.privelia.mobile.android.okey101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import tr.com.privelia.mobile.android.okey101.util.DailyNotifications;
import tr.com.privelia.mobile.android.okey101.util.FireBaseCloudMessagingUtil;
import tr.com.privelia.mobile.android.okey101.util.RatePreferences;

/** Daily reminders, push registration, the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class ReminderRateTest {

    /**
     * This is Robolectric's application context; every system service, resource and package query
     * here goes through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The list is read again on each call, so a check made after an onReceive sees what that call
     * posted.
     */
    private List<Notification> notifications() {
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The third reminder is set only when the day three days on is a Saturday or a Sunday. */
    static boolean thirdReminderIsSet() {
        Calendar inThreeDays = Calendar.getInstance();
        // This follows the date the test runs on. On a Wednesday, three days on is Saturday
        // (DAY_OF_WEEK 7), so the result is true; on a Monday it is Thursday, so the result is
        // false.
        inThreeDays.add(Calendar.DAY_OF_YEAR, 3);
        int day = inThreeDays.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    @Test
    public void alarmsPostTheirReminderWhichOpensTheSplash() {
        // The static instance is assigned before setupAllNotifications is called on it.
        DailyNotifications.instance = new DailyNotifications(context);
        DailyNotifications.instance.setupAllNotifications();
        assertEquals("Default", shadowOf(context.getSystemService(NotificationManager.class))
                .getNotificationChannels().get(0).getId());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
        String[] texts = context.getResources().getStringArray(R.array.notification_list);
        // An id's position here is its index into notification_list: "fourth" is at index 3, so
        // its text is texts[3].
        List<String> ids = Arrays.asList("first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth", "ninth", "tenth");
        HashSet<String> scheduled = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // The saved intent is what the alarm would broadcast: it names the receiver class and
            // carries notif_id.
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            scheduled.add(fired.getStringExtra("notif_id"));
            assertEquals(DailyNotifications.class.getName(), fired.getComponent().getClassName());
            // A new receiver from the no-argument constructor handles each intent, as it would
            // when the alarm fires.
            new DailyNotifications().onReceive(context, fired);
            // Each posts the text of its own id, all under one notification id.
            assertEquals(1, notifications().size());
            assertEquals(texts[ids.indexOf(fired.getStringExtra("notif_id"))],
                    notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        // Each alarm carries its own id; the third is set only when three days on is a weekend day.
        HashSet<String> expected = new HashSet<>(ids);
        if (!thirdReminderIsSet()) {
            expected.remove("third");
        }
        // Duplicate ids collapse in the HashSet, so this checks which ids were scheduled, not how
        // many alarms there were.
        assertEquals(expected, scheduled);
        // The notification from the last onReceive must open Okey101Splash as an activity.
        Notification posted = notifications().get(0);
        assertTrue(shadowOf(posted.contentIntent).isActivity());
        assertEquals(Okey101Splash.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmWithoutKnownIdPostsNothing() {
        // An unknown id, a different extra key and an intent with no extras must each post
        // nothing.
        new DailyNotifications().onReceive(context, new Intent().putExtra("notif_id", "eleventh"));
        new DailyNotifications().onReceive(context, new Intent().putExtra("other", "first"));
        new DailyNotifications().onReceive(context, new Intent());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void messagingServiceIsRegistered() {
        // This is the action Firebase Cloud Messaging delivers to its service; limiting it to this
        // package means only the app's own manifest entries resolve.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, services.size());
        assertEquals(FireBaseCloudMessagingUtil.class.getName(), services.get(0).serviceInfo.name);
        assertFalse(services.get(0).serviceInfo.exported);
    }

    @Test
    public void rateDialogButtonsStoreTheChoice() {
        // The set-up activity hosts the dialogs and records the activities they start.
        Activity activity = Robolectric.buildActivity(Okey101Help.class).setup().get();
        RatePreferences rate = new RatePreferences(activity);

        // Starting from 5 shows that "remind me later" leaves the count as it was.
        rate.putCount(5);
        rate.showRateDialog(activity);
        Dialog later = ShadowDialog.getLatestDialog();
        later.findViewById(R.id.btnRemindMeLater).performClick();
        assertFalse(later.isShowing());
        assertEquals(5, rate.getCount());

        rate.showRateDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNoThanks).performClick();
        assertEquals(-1, rate.getCount());

        // The count is reset to 5 so that the -1 seen afterwards can only come from the rate
        // button.
        rate.putCount(5);
        rate.showRateDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRate).performClick();
        // A second RatePreferences, built on the application context, must read -1 as well.
        assertEquals(-1, new RatePreferences(context).getCount());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());

        // Without a store app the same page opens on the web.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, an intent that nothing resolves is not started. Only this web
        // URL has a resolver (the browser entry below), so the market intent cannot open and the
        // page must come from this URL.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
        rate.showRateDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRate).performClick();
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
