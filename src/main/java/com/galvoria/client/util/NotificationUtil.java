/*
 * Creates the app's notification channels, builds and posts notifications, and cancels them. A
 * shared static Timer plays reminder sounds. On API 26 and above, init creates the channels whose
 * ids every builder here names, and channelIdForPriority maps a priority to the alerts or default
 * channel. Every notify overload except the two that take a ready Notification or PendingIntent
 * fills in defaults and funnels into one builder. Those defaults include the app name as title, id
 * 1001, default priority and EMPTY_TAG. That builder posts under a tag and raises notification
 * volume around the post through SoundUtil. playNotificationSoundByIrritationLevel may start
 * reminderTimer, and every cancelNotification call stops it.
 */
package com.galvoria.client.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.FileUriExposedException;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.receivers.NotificationReceiver;

import evlaria.logging.BringgLog;
import evlaria.util.ext.StringExtensions;

import java.util.Collection;
import java.util.List;
import java.util.Timer;

import app.ui.handlers2.RingtonePlayTask;

public class NotificationUtil {

    /**
     * Channel ids registered by init. Renaming one creates a separate channel on devices that
     * already hold the old id, and the old channel stays.
     */
    public static final String PRIMARY_NOTIFICATION_CHANNEL = "default";
    public static final String ALERTS_NOTIFICATION_CHANNEL = "alerts";
    public static final String FOREGROUND_SERVICE_CHANNEL = "shift";
    public static final String LONG_PROCESS_SERVICE_CHANNEL = "process";
    public static final String CHAT_NOTIFICATION_CHANNEL = "chat";


    /**
     * Resolved once when the class loads.
     */
    public static final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Shared state: playNotificationSoundByIrritationLevel replaces it, and cancelNotification
     * cancels and clears it. Because the old timer is cancelled before a new one is made, at most
     * one reminder timer runs.
     */
    public static Timer reminderTimer = null;

    /**
     * Changes the flags of an already built notification, so the notification must be posted after
     * this call. Level 2 sets FLAG_INSISTENT, making the sound repeat until the user reacts. Level
     * 1 schedules a RingtonePlayTask first after 30 s and then every 30 s (30*1000 ms) until
     * cancelNotification stops it. Any other level sets FLAG_ONLY_ALERT_ONCE, so updates to a
     * shown notification stay silent.
     */
    @Deprecated
    public static void playNotificationSoundByIrritationLevel(@NonNull Context context, Notification notification) {
        int irritationLevel = BringgApp.getInstance().getConfig().getIrritationLevel();
        if (irritationLevel == 2) {
            notification.flags |= Notification.FLAG_INSISTENT;
        } else if (irritationLevel == 1) {
            // Cancelling the previous timer first keeps two reminder timers from ringing together.
            if (reminderTimer != null) {
                reminderTimer.cancel();
            }
            reminderTimer = new Timer();
            reminderTimer.schedule(new RingtonePlayTask(context), 30*1000 , 30*1000);
        } else {
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }
    }

    /**
     * Replaces a missing tag when posting and serves as the default tag when cancelling by id, so
     * the two match.
     */
    public static final String EMPTY_TAG = "empty_tag";

    @DrawableRes
    public static final int DEFAULT_NOTIFICATION_ICON = R.drawable.ic_launcher_lollipop;

    public static final String TAG_START_TASK_REMINDER_ALERT = "start_task_reminder_alert";
    public static final String TAG_TASK_REMOVED = "task_removed";

    /**
     * Channels exist only on API 26 and above, where a notification whose channel is missing is
     * not shown. Creating a channel that already exists only updates its name, so repeated calls
     * keep any importance the user changed.
     */
    public static void init(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel(PRIMARY_NOTIFICATION_CHANNEL,
                        context.getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
                notificationManager.createNotificationChannel(new NotificationChannel(ALERTS_NOTIFICATION_CHANNEL,
                        context.getString(R.string.alerts_notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
                notificationManager.createNotificationChannel(new NotificationChannel(FOREGROUND_SERVICE_CHANNEL,
                        context.getString(R.string.on_shift_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
                notificationManager.createNotificationChannel(new NotificationChannel(LONG_PROCESS_SERVICE_CHANNEL,
                        context.getString(R.string.long_process_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
                notificationManager.createNotificationChannel(new NotificationChannel(CHAT_NOTIFICATION_CHANNEL,
                        context.getString(R.string.chat_notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }

    /**
     * filterTags lists the tags to keep. With {"a"}, notifications tagged "a" stay and every other
     * active notification is cancelled by its tag and id. A null or empty collection cancels
     * everything.
     */
    public static void cancelAll(@Nullable Collection<String> filterTags){
        NotificationManager notificationManager = (NotificationManager) BringgApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            try {
                if (filterTags == null || filterTags.isEmpty()){
                    notificationManager.cancelAll();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    // active notifications can't be read on this api level, cancel all without filtering
                    notificationManager.cancelAll();
                } else {
                    // getActiveNotifications returns only this app's notifications that are still
                    // shown.
                    StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                    for (StatusBarNotification sbn : activeNotifications) {
                        if (!filterTags.contains(sbn.getTag())){
                            notificationManager.cancel(sbn.getTag(), sbn.getId());
                        }
                    }
                }
            } catch (SecurityException e){
                // A SecurityException stops the loop, is logged as non-fatal, and leaves the
                // remaining notifications in place.
                BringgLog.nonFatal("NotificationUtil", "error canceling notifications", e);
            }
        } else {
            BringgLog.error("NotificationUtil", "error canceling notifications - can't get notificationManager service instance from device");
        }
    }

    /**
     * Matches a notification posted through the main notify overload without a tag, since that
     * overload posts under EMPTY_TAG.
     */
    public static void cancelNotification(@NonNull Context context, int notificationId){
        cancelNotification(context, notificationId, EMPTY_TAG, null, 0);
    }

    public static void cancelNotification(@NonNull Context context, int notificationId, @NonNull String notificationTag){
        cancelNotification(context, notificationId, notificationTag, null, 0);
    }

    /**
     * Cancels an untagged notification and may dismiss its group summary, through the main
     * overload.
     */
    public static void cancelNotification(@NonNull Context context,
                                          int notificationId,
                                          @NonNull String groupKey,
                                          int summaryNotificationId){
        cancelNotification(context, notificationId, EMPTY_TAG, groupKey, summaryNotificationId);
    }

    /**
     * Cancels by tag and id. On API 24 and above, when a non-empty group key and a non-zero
     * summary id are given, it then counts the group's active notifications and cancels the
     * summary when exactly one remains. Example: after cancelling one of two new-task
     * notifications, the summary and the other task are two members, so the summary stays. After
     * the last task is cancelled, only the summary is left, so it is dismissed. Zero members found
     * leaves nothing to cancel.
     */
    public static void cancelNotification(@NonNull Context context,
                                          int notificationId,
                                          @Nullable String notificationTag,
                                          @Nullable String groupKey,
                                          int summaryNotificationId){
        NotificationManagerCompat.from(context).cancel(notificationTag, notificationId);
        if (groupKey != null
                && StringExtensions.nonEmpty(groupKey)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && summaryNotificationId != 0){ // API 24 and above only - displays summary notification

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // try to find if any active notifications left
                boolean noMoreActiveNotificationsAvailable = true;
                boolean foundSummaryNotification = false;
                StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                for (StatusBarNotification activeNotification : activeNotifications) {
                    // Calling equals on groupKey, not on getGroup(), tolerates notifications that
                    // have no group.
                    if (groupKey.equals(activeNotification.getNotification().getGroup())) {
                        if (foundSummaryNotification) {
                            // found another active notification with group summary key
                            noMoreActiveNotificationsAvailable = false;
                            break;
                        } else {
                            // first notification with group summary key found
                            foundSummaryNotification = true;
                        }
                    }
                }
                if (foundSummaryNotification && noMoreActiveNotificationsAvailable){
                    // only one notification of the group is left, dismiss summary notification
                    notificationManager.cancel(summaryNotificationId);
                }
            } else {
                BringgLog.error("NotificationUtil", "error canceling notifications - can't get notificationManager service instance from device");
            }
        }
        // Every cancel stops the shared reminder timer, whichever notification was cancelled.
        if (reminderTimer != null) {
            reminderTimer.cancel();
            reminderTimer = null;
        }
    }

    public static final String GROUP_KEY_NEW_TASK = "com.galvoria.client.NEW_TASK";
    public static final String GROUP_KEY_REMOVED_TASK = "com.galvoria.client.REMOVED_TASK";

    /**
     * PRIORITY_HIGH (1) and PRIORITY_MAX (2) map to the alerts channel. Default (0), low and min
     * map to the default channel, so 0 gives "default".
     */
    @NonNull
    public static String channelIdForPriority(int channelPriority){
        String channelId;
        if (channelPriority >= NotificationCompat.PRIORITY_HIGH){ // high priority
            channelId = ALERTS_NOTIFICATION_CHANNEL;
        } else { // default priority
            channelId = PRIMARY_NOTIFICATION_CHANNEL;
        }
        return channelId;
    }

    /**
     * Notification id for new task
     */
    public static final int NOTIFICATION_ID_NEW_TASK = 1002;

    /**
     * Group summary notification id for new tasks
     */
    public static final int NOTIFICATION_ID_NEW_TASK_GROUP_SUMMARY = 1003;

    /**
     * Group summary notification id for removed tasks
     */
    public static final int NOTIFICATION_ID_REMOVED_TASK_GROUP_SUMMARY = 1004;

    /**
     * Builds the new-task group summary but does not post it. It uses high priority on the alerts
     * channel, and GROUP_ALERT_CHILDREN makes only the grouped task notifications alert. It
     * auto-cancels unless the click intent carries EXTRA_CANCELABLE false. Irritation-level flags
     * are written into the built object, so the caller posts it after this returns.
     */
    public static Notification generateNewOrderGroupSummaryNotification(@NonNull Context context, @NonNull Intent clickIntent){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelIdForPriority(NotificationCompat.PRIORITY_HIGH))
                .setSmallIcon(DEFAULT_NOTIFICATION_ICON)
                .setColor(ResourcesCompat.getColor(context.getResources(), R.color.general_images_color, context.getTheme()))
                .setGroup(GROUP_KEY_NEW_TASK)
                .setGroupSummary(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setSound(SoundUtil.getCurrentNotificationUri())
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setAutoCancel(clickIntent.getBooleanExtra("EXTRA_CANCELABLE", true));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            // title and text are set only below api 24
            builder.setContentTitle(BringgResources.INSTANCE.getString(R.string.app_name))
                    .setContentText(BringgResources.INSTANCE.getString(R.string.future_orders_message));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means a later PendingIntent for an equal intent
        // reuses this one and replaces its extras.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        Notification notification = builder.build();
        NotificationUtil.playNotificationSoundByIrritationLevel(context, notification);
        return notification;
    }

    /**
     * Builds an ongoing notification that the user cannot swipe away and that a click does not
     * remove. Icon 0 falls back to DEFAULT_NOTIFICATION_ICON, and a null clickIntent leaves it
     * with no click action.
     */
    public static Notification generatePersistentNotification(Context context,
                                                              @DrawableRes int iconResourceId,
                                                              String title,
                                                              String text,
                                                              Intent clickIntent,
                                                              String channelId){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(iconResourceId == 0 ? DEFAULT_NOTIFICATION_ICON : iconResourceId)
                .setContentTitle(title)
                .setColor(ResourcesCompat.getColor(context.getResources(), R.color.general_images_color, context.getTheme()))
                .setContentText(text)
                .setAutoCancel(false)
                .setOngoing(true);
        if (clickIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        return builder.build();

    }

    /**
     * Returns null when the notification service is unavailable, and otherwise this app's
     * notifications currently shown.
     */
    @Nullable
    public static StatusBarNotification[] getActiveNotifications(){
        NotificationManager notificationManager = (NotificationManager) BringgApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] result;
        result = notificationManager != null ? notificationManager.getActiveNotifications() : null;
        return result;
    }

    /**
     * No actions, no tag and default priority, which routes to the default channel.
     */
    public static void notify(@NonNull String title,
                              @NonNull String message,
                              @NonNull Context context,
                              @Nullable Intent clickIntent,
                              @Nullable Intent deleteIntent,
                              int notificationId){
        notify(title, message, context, clickIntent, deleteIntent, notificationId, null, NotificationCompat.PRIORITY_DEFAULT, null);
    }

    public static void notify(@NonNull String title,
                              @NonNull String message,
                              @NonNull Context context,
                              @Nullable Intent clickIntent,
                              @Nullable Intent deleteIntent,
                              int notificationId,
                              @NonNull List<NotificationCompat.Action> actions){
        notify(title, message, context, clickIntent, deleteIntent, notificationId, actions, NotificationCompat.PRIORITY_DEFAULT, null);
    }
    /**
     * Reorders the arguments for the main overload and adds no group.
     */
    public static void notify(@NonNull String title,
                              @NonNull String message,
                              @NonNull Context context,
                              @Nullable Intent clickIntent,
                              @Nullable Intent deleteIntent,
                              int notificationId,
                              List<NotificationCompat.Action> actions,
                              int channelPriority,
                              @Nullable String tag){
        notify(title, message, context, clickIntent, deleteIntent, notificationId, channelPriority, actions, tag, null);
    }


    /**
     * Default priority with a caller-given tag.
     */
    public static void notify(@NonNull String title,
                              @NonNull String message,
                              @NonNull Context context,
                              @Nullable Intent clickIntent,
                              @Nullable Intent deleteIntent,
                              int notificationId,
                              List<NotificationCompat.Action> actions,
                              @Nullable String tag){
        notify(title, message, context, clickIntent, deleteIntent, notificationId, actions, NotificationCompat.PRIORITY_DEFAULT, tag);
    }

    /**
     * Same as the overload without groupKey, except it adds a group key. It only swaps actions and
     * channelPriority into the main overload's order.
     */
    public static void notify(@NonNull String title,
                              @NonNull String message,
                              @NonNull Context context,
                              @Nullable Intent clickIntent,
                              @Nullable Intent deleteIntent,
                              int notificationId,
                              List<NotificationCompat.Action> actions,
                              int channelPriority,
                              String tag,
                              @Nullable String groupKey) {
        notify(title, message, context, clickIntent, deleteIntent, notificationId, channelPriority, actions, tag, groupKey);
    }

    /**
     * The channel and priority both follow channelPriority, and the message also fills the
     * expanded BigTextStyle. The notification auto-cancels on click when there is no click intent
     * or the intent lacks EXTRA_CANCELABLE false. A group key joins it to that group, and the
     * group's children become the members that alert. Errors while posting are logged as non-fatal
     * and not rethrown.
     */
    public static void notify(@NonNull String title,
                              @NonNull String message,
                              @NonNull Context context,
                              @Nullable Intent clickIntent,
                              @Nullable Intent deleteIntent,
                              int notificationId,
                              int channelPriority,
                              @Nullable List<NotificationCompat.Action> actions,
                              @Nullable String tag,
                              @Nullable String groupKey) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelIdForPriority(channelPriority))
                .setSmallIcon(DEFAULT_NOTIFICATION_ICON)
                .setContentTitle(title)
                .setColor(ResourcesCompat.getColor(context.getResources(), R.color.general_images_color, context.getTheme()))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(channelPriority)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSound(SoundUtil.getCurrentNotificationUri())
                .setAutoCancel(clickIntent == null || clickIntent.getBooleanExtra("EXTRA_CANCELABLE", true));

        if (groupKey != null){
            builder.setGroup(groupKey)
                    .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN);
        }
        // without a click intent, a click is reported to NotificationReceiver
        PendingIntent resultPendingIntent =
                clickIntent != null ?
                        PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                        : PendingIntent.getBroadcast(context,
                        notificationId,
                        new Intent(NotificationReceiver.NOTIFICATION_CLICKED_ACTION)
                                .setClass(BringgApp.getInstance(), NotificationReceiver.class)
                                .putExtra(NotificationReceiver.NOTIFICATION_ID_PARAM, notificationId),
                        0);
        // The broadcast uses notificationId as its request code. Each id therefore gets its own
        // PendingIntent, and its NOTIFICATION_ID_PARAM extra is not overwritten by another
        // notification's.
        builder.setContentIntent(resultPendingIntent);
        if (deleteIntent != null) {
            // Request code 0 without flags reuses any existing PendingIntent for an equal delete
            // intent, together with its earlier extras.
            builder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, deleteIntent, 0));
        }
        if (actions != null){
            for (NotificationCompat.Action action : actions) {
                builder.addAction(action);
            }
        }

        // The previous volume goes back to setNotificationVolumeInDelay after the post, whether
        // or not it succeeds.
        int previousVolume = SoundUtil.setMaxNotificationVolume();
        // The irritation flags are set on the built notification, which is why they come before
        // the post below.
        Notification notification = builder.build();
        NotificationUtil.playNotificationSoundByIrritationLevel(context, notification);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        try {
            // A null tag becomes EMPTY_TAG, which is the tag cancelNotification(context, id) uses.
            notificationManagerCompat.notify(StringExtensions.nonNull(tag, EMPTY_TAG), notificationId, notification);
            BringgLog.info("NotificationUtil", "notification was sent: notification id=" + notificationId + ", notification tag=" + tag + ", title=" + title + ", message=" + message);
            SoundUtil.setNotificationVolumeInDelay(previousVolume);
        } catch (Exception e) {
            SoundUtil.setNotificationVolumeInDelay(previousVolume);
            ActionMonitor.getInstance().logNonFatal("NotificationUtil", "error showing notification", e);
        }
    }

    /**
     * Tag-first variant with no group key.
     */
    public static void notify(@NonNull String tag,
                              @NonNull String title,
                              @NonNull String message,
                              @NonNull Context context,
                              @Nullable Intent clickIntent,
                              @Nullable Intent deleteIntent,
                              int notificationId,
                              List<NotificationCompat.Action> actions,
                              int channelPriority) {
        notify(title, message, context, clickIntent, deleteIntent, notificationId, channelPriority, actions, tag, null);
    }

    /**
     * Posts a prebuilt notification without a tag. It skips the volume change, the irritation
     * flags and the error handling of the other overloads.
     */
    public static void notify(@NonNull Context context, @NonNull Notification notification, int notificationId) {
        NotificationManagerCompat.from(context).notify(notificationId, notification);
    }

    /**
     * Takes a ready PendingIntent, always auto-cancels, uses default sound as well as vibration,
     * and posts without a tag or irritation flags. On API 24 and above a FileUriExposedException
     * is reported to ActionMonitor and swallowed. Any other exception is logged and rethrown after
     * the volume is restored.
     */
    public static void notify(@NonNull Context context,
                              @NonNull String title,
                              @NonNull String message,
                              @Nullable PendingIntent resultPendingIntent,
                              @Nullable Intent deleteIntent,
                              int notificationId,
                              int channelPriority,
                              List<NotificationCompat.Action> actions) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelIdForPriority(channelPriority))
                .setSmallIcon(DEFAULT_NOTIFICATION_ICON)
                .setContentTitle(title)
                .setColor(ResourcesCompat.getColor(context.getResources(), R.color.general_images_color, context.getTheme()))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(channelPriority)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setSound(SoundUtil.getCurrentNotificationUri())
                .setAutoCancel(true);

        builder.setContentIntent(resultPendingIntent);
        if (deleteIntent != null) {
            builder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, deleteIntent, 0));
        }
        if (null != actions) {
            for (NotificationCompat.Action action : actions) {
                builder.addAction(action);
            }
        }

        // Volume is raised before posting, and the previous level is handed back in both outcomes,
        // including before the rethrow.
        int previousVolume = SoundUtil.setMaxNotificationVolume();
        Notification notification = builder.build();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        try {
            notificationManagerCompat.notify(notificationId, notification);
            BringgLog.info("NotificationUtil", "notification was sent: notification id=" + notificationId + ", title=" + title + ", message=" + message);
            SoundUtil.setNotificationVolumeInDelay(previousVolume);
        } catch (Exception e) {
            SoundUtil.setNotificationVolumeInDelay(previousVolume);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (e instanceof FileUriExposedException)) {
                ActionMonitor.getInstance().onError("NotificationUtil",
                        !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "NotificationUtil.notify() FileUriExposedException");
            } else {
                Log.e("NotificationUtil", !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "NotificationUtil.notify() RuntimeException");
                throw e;
            }
        }
    }

    /**
     * No delete intent is passed.
     */
    public static void notify(String title,
                              String message,
                              @NonNull Context context,
                              @Nullable Intent clickIntent,
                              int notificationId) {
        notify(title, message, context, clickIntent, null, notificationId);
    }

    public static void notify(String title,
                              String message,
                              @NonNull Context context) {
        // 1001 is the shared default id, so each such call replaces the previous untagged
        // notification posted with that id.
        notify(title, message, context, null, 1001);
    }

    public static void notify(String title,
                              String message,
                              @NonNull Context context,
                              Intent clickIntent) {
        notify(title, message, context, clickIntent, 1001);
    }

    /**
     * The app name is the title, and the application instance serves as the context.
     */
    public static void notify(String message,
                              int notificationId) {
        notify(BringgResources.INSTANCE.getString(R.string.app_name), message, BringgApp.getInstance(), null, null, notificationId);
    }

    public static void notify(String message,
                              Intent clickIntent) {
        notify(BringgResources.INSTANCE.getString(R.string.app_name), message, BringgApp.getInstance(), clickIntent, null, 1001);
    }

    public static void notify(String message,
                              Intent clickIntent,
                              int notificationId) {
        notify(BringgResources.INSTANCE.getString(R.string.app_name), message, BringgApp.getInstance(), clickIntent, null, notificationId);
    }

    /**
     * Actions go to the main overload at default priority with no tag.
     */
    public static void actionableNotification(@NonNull String message, @NonNull Intent clickIntent, int notificationId, List<NotificationCompat.Action> actions) {
        notify(BringgResources.INSTANCE.getString(R.string.app_name), message, BringgApp.getInstance(), clickIntent, null, notificationId, actions, NotificationCompat.PRIORITY_DEFAULT, null);
    }

    /**
     * The caller's context and priority are used, with no actions, tag or group.
     */
    public static void notify(@NonNull Context context, String message, @Nullable Intent clickIntent, int notificationId, int notificationChannelPriority) {
        notify(BringgResources.INSTANCE.getString(R.string.app_name), message, context, clickIntent, null, notificationId, notificationChannelPriority, null, null, null);
    }

    public static void actionableNotification(@NonNull String message, @NonNull Intent clickIntent, int notificationId,
                                              Intent deleteIntent, List<NotificationCompat.Action> actions, @Nullable String groupKey) {
        // High priority puts this on the alerts channel, optionally grouped under groupKey.
        notify(BringgResources.INSTANCE.getString(R.string.app_name), message, BringgApp.getInstance(), clickIntent, deleteIntent, notificationId, actions, NotificationCompat.PRIORITY_HIGH, null, groupKey);
    }

    public static void notify(@NonNull Context context, @NonNull String title, @NonNull String message, Intent clickIntent, int notificationId, int notificationChannelPriority) {
        // No delete intent, actions or tag.
        notify(title, message, context, clickIntent, null, notificationId, null, notificationChannelPriority, null);
    }
}
