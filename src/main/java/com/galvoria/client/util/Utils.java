/*
 * Static helpers for an Android driver client, centred on diagnostics: they build plain-text
 * reports of app, SDK, location, network, UI and configuration state and send them by email, with
 * a feedback screen as an option or fallback. getAppDebugInfo and generateAppStatusString read
 * shared state through the BringgApp singleton, so the app instance and the managers it returns
 * must be set up before either runs. sendDebugEmail and sendSupportEmail join those texts and pass
 * them to ActionMonitor.sendLogAsync inside a callback object. The remaining methods are small
 * conversions, keyboard, Play Services, Play Store and bitmap helpers.
 */
package com.galvoria.client.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.models.tasks.TaskStatusMap;
import com.galvoria.client.ui.activities.ForegroundAwareActivity;
import com.galvoria.client.ui.feedback.FeedbackActivity;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.BringgSDKClient;
import evlaria.connection.realtime.RealTimeClient;
import evlaria.controllers.monitored_objects.AccuracyMonitor;
import evlaria.controllers.monitored_objects.BatteryState;
import evlaria.location.activityDetection.ActivityDetectionUtils;
import evlaria.location.status.LocationProvidersMonitor;
import evlaria.models.Home;
import evlaria.models.Merchant;
import evlaria.models.tasks.Task;
import evlaria.util.TimeUtil;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import app.ui.handlers2.AcceptAllLinkMatchFilter;
import app.ui.handlers2.EmptyLinkTransformFilter;
import app.ui.handlers2.SendForegroundLogCallback;
import app.ui.handlers2.SendLogCallback;

public class Utils
{
	/**
	 * Preference key strings; changing a value changes which stored entry is looked up, so values
	 * saved under the old key would no longer be found.
	 */
	public static final String PREF_LOCATION_UPDATE_OVERRIDE_INTERVAL   = "location_update_override_interval";
	public static final String PREF_KEY_USE_WEBSOCKETS = "use_web_sockets";
	public static final String PREF_KEY_WEBSOCKETS_SSL = "websocket_use_ssl";

	public static final String PREF_FORCE_IGNORE_UNASSIGNED = "force_ignore_free_tasks";
	public static final String PREF_FORCE_ALLOW_CANCEL = "force_allow_cancel_task";
	public static final String PREF_FORCE_DISABLE_SMART_ALERTS = "disable_smart_geofence_alerts";

	/**
	 * Used by sendFeedbackEmail as the CC address, unless the recipient already is this address.
	 */
	public static final String FEEDBACK_EMAIL = "android-feedback@support.example";

	public static void addLink(TextView view, String regexStr, String url)
	{
		// The pattern is compiled on every call, so an invalid regex throws here. The url argument
		// is Linkify's scheme, which Linkify prefixes to the matched text to build each link
		// target. For example, url "tel:" with a matched "12345" gives "tel:12345".
		Linkify.addLinks(view, Pattern.compile(regexStr), url, AcceptAllLinkMatchFilter.instance, EmptyLinkTransformFilter.instance);
	}

	/**
	 * Builds a short five-line summary with one field per line. A missing merchant prints "null"
	 * and a missing active task prints "none", so the text is built even before login or with no
	 * task.
	 */
	public static String getAppDebugInfo()
	{
		final BringgApp bringg = BringgApp.getInstance();
		final Merchant merchant = BringgApp.getInstance().getConfig().getMerchant();
		final Task currentTask = BringgApp.getInstance().getContentManager().getActiveTask();
		return "Version: " + BringgApp.appVersion + "\n" +
								  "User id: " + bringg.getUserId() + "\n" +
								  "Merchant id: " + ( merchant == null ? "null" : merchant.getId() ) + "\n" +
								  "Current Task id: " + ( currentTask == null ? "none" : currentTask.getId() ) + "\n" +
								  "BUILD NUMBER: " + 1929019021 + "\n";
	}

	/**
	 * Will open the send mail activity and fill it with the specified recipeients / subject / text. If an attachment is provided it will be added as well<br>
	 * If no mail clients exist that can send the given details. We can either display a Toast or open the feedback module
	 *
	 * @param activity
	 *            - activity that will send the mail.
	 * @param recipient
	 *            - recipient email address of the mail
	 * @param subject
	 *            - subject of the mail
	 * @param text
	 *            - extra text of the email
	 * @param attachment
	 *            - we support attaching a single file for now. If not present, add null.
	 * @param feedbackFallback
	 *            - if true, will display the feedback form in case no mail clients are present to send the mail as requested.
	 * @param useFeedbackActivity
	 *            - if true, the feedback form is offered as an option next to the mail clients (and can be used as the fallback)
	 */
	public static void sendFeedbackEmail(final Activity activity, final String recipient, final String subject, final String text, final Uri attachment, boolean feedbackFallback, final boolean useFeedbackActivity)
	{
		// The CC list is left empty when the mail already goes to the feedback address, so that
		// address is not listed twice.
		final String[] CC = FEEDBACK_EMAIL.equals(recipient) ? new String[0] : new String[] {FEEDBACK_EMAIL};
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {recipient});
		emailIntent.putExtra(Intent.EXTRA_CC, CC);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, text);
		// With an attachment, the file travels as the stream extra and the MIME type becomes gzip
		// instead of the message type set above.
		if (attachment != null)
		{
			emailIntent.setData(attachment);
			emailIntent.putExtra(Intent.EXTRA_STREAM, attachment);
			emailIntent.setType("application/gzip");
		}

		Intent feedbackIntent = null;
		if (useFeedbackActivity)
		{
			// The feedback intent is built after all email extras are set. It therefore carries
			// the same recipient, CC, subject, text and stream, nested under the "feedback_extras"
			// key.
			feedbackIntent = new Intent(activity, FeedbackActivity.class);
			Bundle feedbackBundle = new Bundle();
			feedbackBundle.putBundle("feedback_extras", emailIntent.getExtras());
			feedbackIntent.putExtras(feedbackBundle);
		}

		boolean activityExists = false;
		// Checks whether any installed activity handles the email intent. With a null activity
		// this check is skipped and activityExists stays false.
		if (activity != null)
		{
			PackageManager packageManager = activity.getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);

			if (list != null && list.size() > 0)
			{
				activityExists = true;
			}
		}

		if (activityExists)
		{
			// The chooser lets the user pick among the matching mail apps.
			Intent chooserIntent = Intent.createChooser(emailIntent, BringgResources.INSTANCE.getString(R.string.email_chooser_title));

			if (feedbackIntent != null)
			{
				// provide an option to use the feedback form
				ArrayList<Parcelable> extraIntents = new ArrayList<Parcelable>();
				extraIntents.add(feedbackIntent);

				Parcelable[] parcelables = new Parcelable[extraIntents.size()];
				// EXTRA_INITIAL_INTENTS adds the feedback form as an extra entry in the chooser,
				// next to the mail apps.
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toArray(parcelables));
			}
			activity.startActivity(chooserIntent);
		}
		else
		{

			// The feedback screen is the fallback only when both feedbackFallback and
			// useFeedbackActivity are true. Any other case ends in the "no application" toast.
			if (feedbackFallback && feedbackIntent != null)
			{
				activity.startActivity(feedbackIntent);
			}
			else
			{
				ToastUtil.showToast(activity, BringgResources.INSTANCE.getString(R.string.no_application_available_found), Toast.LENGTH_LONG);
			}
		}

	}

	/**
	 * Parses text such as "[1, 2,x]". Brackets are removed, the rest is split on commas, and each
	 * piece is parsed, giving {1, 2, 0}. Null or empty input returns an empty array. "[]" becomes
	 * one empty piece, which gives {0}.
	 */
	public static long[] conventStringToLongArray(String input)
	{
		// String of format [#,#,#,...]
		if (TextUtils.isEmpty(input))
		{
			// A new zero-length array is returned, so callers can loop over the result without a
			// null check.
			return new long[0];
		}

		input = input.replace("[", "");
		input = input.replace("]", "");

		String[] numbers = input.split(",");
		long[] result = new long[numbers.length];
		for (int i = 0; i < numbers.length; i++)
		{
			try
			{
				// Surrounding spaces such as in " 2" are trimmed; an entry that still does not
				// parse is logged and left as 0. The array length always equals the number of
				// comma-separated pieces.
				result[i] = Long.valueOf(numbers[i].trim());
			}
			catch (NumberFormatException nfe)
			{
				// TODO: handle exception
				nfe.printStackTrace();
			}
		}
		// Entries that failed to parse stay at the array's default of 0, so 0 in the result is
		// ambiguous.
		return result;
	}

	public static int convertDpToPixel(Context context, int dp)
	{
		// density is the display's scale factor relative to a 160 dpi baseline.
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel. For example, 3
		// dp at density 2.625 is 7.875, plus 0.5 is 8.375, which gives 8.
		return (int) ((float) dp * density + 0.5f);
	}

	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String source)
	{
		// From API 24 the single-argument call is deprecated. FROM_HTML_MODE_LEGACY keeps the same
		// block spacing as the older call used below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
		}
		else
		{
			return Html.fromHtml(source);
		}
	}

	/**
	 * Generate a string with all possible informatino about the app status. It is added to the debug emails to help debug issues.
	 *
	 * @return the current status of the app
	 */
	public static String generateAppStatusString()
	{
		// The report is a series of titled sections separated by CRLF line breaks. Every getter
		// reached through bringgApp, the SDK client and the socket must return an object, since
		// their results are used without null checks.
		final BringgApp bringgApp = BringgApp.getInstance();
		final long currentTimeMillis = System.currentTimeMillis();
		final BringgSDKClient sdkClient = bringgApp.getSDKClientInstance();

		final StringBuilder builder = new StringBuilder();

		builder.append("DRIVER ID: ").append(bringgApp.getUserId()).append("\r\n");
		builder.append("APP VERSION: ").append(BringgApp.appVersion).append(" (").append(1929019021).append(')').append("\r\n");

		builder.append("OS VERSION: ").append(Build.VERSION.SDK_INT).append("\r\n");

		builder.append("DEVICE: ").append(android.os.Build.MANUFACTURER).append(" ").append(android.os.Build.MODEL).append("\r\n");
		builder.append("ROOTED: ").append(CommonUtils.isRooted()).append("\r\n");

		// last known location
		Location lastLocation = BringgApp.getInstance().getSDKClientInstance().getLastLocation();
		builder.append("Last location: ").append(lastLocation == null ? "null" : lastLocation.getLatitude() + " | " + lastLocation.getLongitude()).append("\r\n");

		builder.append("SHIFT:").append("\r\n");
		builder.append("on: ").append(bringgApp.getStateManager().isOnShift());
		if (bringgApp.getStateManager().isOnShift())
		{
			// Elapsed shift time in milliseconds, reduced to whole minutes by integer division.
			// For example, 5,430,000 ms gives 90.
			builder.append("\r\n").append("minutes on shift: ").append(bringgApp.getTimeFromShiftStart() / 1000 / 60);
		}

		BatteryState batteryState = bringgApp.getBatteryState();
		builder.append("\r\n").append("BATTERY:").append("\r\n");
		builder.append("level: ").append(batteryState.getLevel()).append("\r\n");
		builder.append("charging: ").append(batteryState.isCharging());

		builder.append("\r\n").append("MEMORY STATS:").append("\r\n");
		long availableRam = SpaceMemoryUtils.getAvailableRAM(bringgApp);
		builder.append("available ram: ").append(SpaceMemoryUtils.bytesToHuman(availableRam));

		builder.append("\r\n").append("\r\n").append("NETWORK:").append("\r\n");
		// Defaulting to the current time means a missing timestamp reads as zero elapsed time.
		long networkChanged = bringgApp.getSharedPreferencesWrapper().getLong("network changed ts", currentTimeMillis);
		builder.append("last changed = ").append(TimeUtil.getReadableDateFormatTotalTime(networkChanged, currentTimeMillis)).append("\r\n");
		builder.append("current = ").append(bringgApp.getSharedPreferencesWrapper().getString("current network state", "")).append("\r\n");
		builder.append("previous = ").append(bringgApp.getSharedPreferencesWrapper().getString("previous network state", ""));

		RealTimeClient socket = BringgApp.getInstance().getWebSocketHandler();
		builder.append("\r\n\r\n").append("WEBSOCKET:");
		builder.append("\r\n").append("session established: ").append(socket.isConnected());
		builder.append("\r\n").append("subscribed: ").append(socket.isSubscribed());
		// A last event time of 0 means no socket event has been recorded, so "unknown" is printed
		// instead of a meaningless age.
		if (socket.getLastEventTime() == 0)
		{
			builder.append("\r\n").append("last heartbeat: ").append("unknown");
		}
		else
		{
			// Integer division gives whole seconds. For example, 12,900 ms ago prints "12 seconds
			// ago".
			builder.append("\r\n").append("last heartbeat: ").append((currentTimeMillis - socket.getLastEventTime()) / 1000).append(" seconds ago");
		}

		final BringgSDKClient client = bringgApp.getSDKClientInstance();
		builder.append("\r\n").append("REQUEST QUEUE:").append("\r\n");
		builder.append("size: ").append(client.getPendingRequestDataProvider().getPendingRequestCount()).append("\r\n");

		final BringgSDKClient sdkInstance = BringgApp.getInstance().getSDKClientInstance();
		// Prints the raw availability code. 0 is ConnectionResult.SUCCESS; other values are Play
		// Services error codes.
		builder.append("\r\n\r\n").append("PLAY SERVICES:").append("\r\n").append("available: ").append(getPlayServicesAvailabilityCode(bringgApp));

		// attempt getting push service device token
		final String pushToken = bringgApp.getSharedPreferencesWrapper().getString("push_token", "unavailable");
		// "unavailable" is printed when no push token has been stored under "push_token".
		builder.append("\r\n").append("PUSH TOKEN:").append("\r\n").append("available: ").append(pushToken);
		builder.append("\r\n").append("LOCATION:").append("\r\n");

		builder.append("gps enabled: ").append(LocationProvidersMonitor.isGpsProviderEnabled(bringgApp));
		builder.append("\r\n").append("location available: ").append(sdkInstance.isLocationAvailable().getValue());

		builder.append("\r\n").append("ACTIVITY DETECTION").append("\r\n");
		builder.append("current: ").append(ActivityDetectionUtils.getNameFromType(bringgApp.getCurrentUserActivity()));

		// A non-positive timestamp means the change was never recorded, so the age line is left
		// out. The same guard is used for the moving and previous activity lines below.
		if (bringgApp.getLastTimeActivityChanged() > 0)
		{
			builder.append("\r\n").append("last changed: ").append((currentTimeMillis - bringgApp.getLastTimeActivityChanged()) / 1000).append(" seconds ago");
		}
		builder.append("\r\n").append("last moving: ").append(ActivityDetectionUtils.getNameFromType(bringgApp.getLastMovingActivity()));

		if (bringgApp.getLastTimeMovingActivityChanged() > 0)
		{
			builder.append("\r\n").append("last moving changed: ").append((currentTimeMillis - bringgApp.getLastTimeMovingActivityChanged()) / 1000).append(" seconds ago");
		}

		builder.append("\r\n").append("previous: ").append(ActivityDetectionUtils.getNameFromType(bringgApp.getPreviousActivity()));

		if (bringgApp.getTimeOfPreviousActivityChange() > 0)
		{
			builder.append("\r\n").append("previous changed: ").append((currentTimeMillis - bringgApp.getTimeOfPreviousActivityChange()) / 1000).append(" seconds ago");
		}

		final BringgSDKClient sdkSts =  BringgApp.getInstance().getSDKClientInstance();
		builder.append("\r\n").append("LOCATION REPORTS:");
		// Despite the label, this line prints seconds since the location client connected, not a
		// true or false flag.
		builder.append("\r\n").append("location client connected: " + (System.currentTimeMillis() - sdkSts.getTimeLocationClientConnectedAt()) / 1000);
		builder.append("\r\n").append("secs from last update: " + (System.currentTimeMillis() - sdkSts.getLastLocationUpdateReceivedAt()) / 1000);
		builder.append("\r\n").append("secs from last report: " + bringgApp.getSecondsSinceLastLocationReport());
		builder.append("\r\n").append("updates speed: " + sdkSts.getLocationUpdateSpeedInSeconds() + " seconds");
		builder.append("\r\n").append("reports speed: " + sdkSts.getLocationReportSpeedInSeconds() + " seconds");
		builder.append("\r\n").append("max time between reports: " + (sdkSts.getMaxDelayBetweenLocationReports() / 1000) + " seconds");
		builder.append("\r\n").append("min time between reports: " + (sdkSts.getMinTimeBetweenLocationReports() / 1000) + " seconds");
		// This line is a fixed text and reads no state.
		builder.append("\r\n").append("priority: ").append("always high");
		builder.append("\r\n").append("accuracy level: ").append(AccuracyMonitor.getAccuracyLevelAsString());

		builder.append("\r\n").append("user status: " + TaskStatusMap.getUserStatus(bringgApp.getContentManager().getCurrentStatus()));
		builder.append("\r\n").append("tasks: " + String.valueOf(bringgApp.getContentManager().getTaskCount()));

		builder.append("\r\n").append("\r\n").append("geofences: ").append(sdkInstance.printCurrentGeofenceIds());

		builder.append("\r\n").append("UI:");
		builder.append("\r\n").append("in foreground: ").append(bringgApp.getUiController().isAppInForeground());
		// A null uiState is reported as "killed".
		builder.append("\r\n").append("last screen: ").append(bringgApp.getUiController().uiState == null ? "killed" : bringgApp.getUiController().uiState.name());

		builder.append("\r\n").append("BLUETOOTH:").append("\r\n");
		builder.append("enabled: ");
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on devices without Bluetooth, which is reported as false.
		builder.append((bluetoothAdapter != null) && bluetoothAdapter.isEnabled()).append("\r\n");

		builder.append("\r\n").append("BACKGROUND RESTRICTED:").append("\r\n");
		builder.append("enabled: ").append(evlaria.util.Utils.isBackgroundRestricted(bringgApp)).append("\r\n");

		Set<String> deniedPermissions = bringgApp.getPermissionsManager().getDeniedPermissions();
		// The denied-permissions section appears only when at least one permission is denied.
		if (!deniedPermissions.isEmpty())
		{
			builder.append("\r\n").append("DENIED PERMISSIONS:");
			for (String permission : deniedPermissions)
			{
				builder.append("\r\n").append(permission);
			}
			builder.append("\r\n");

		}

		builder.append("\r\n").append("\r\n").append("CONFIG:");
		builder.append("\r\n").append("cluster: ").append(bringgApp.getConfig().isClusterMode());

		builder.append("\r\n").append("auto start: ").append(bringgApp.getConfig().isRouteMode());

		builder.append("\r\n").append("grab mode: ").append(bringgApp.getConfig().isGrabMode());
		builder.append("\r\n").append("auto dispatch: ").append(bringgApp.getConfig().isAutoDispatch());
		builder.append("\r\n").append("beacon enabled: ").append(bringgApp.getConfig().hasBeaconEnabled());

		builder.append("\r\n");

		// Each radius line is added only when the matching auto check-in or auto checkout option
		// is on.
		if (bringgApp.getConfig().shouldAutoCheckIn())
		{
			builder.append("\r\n").append("auto-checkin-radius: ").append(bringgApp.getConfig().getCheckInGeofenceRadius());
		}
		if (bringgApp.getConfig().shouldAutoCheckout())
		{
			builder.append("\r\n").append("auto-checkout-radius: ").append(bringgApp.getConfig().getCheckoutGeofenceRadius());
		}

		final List<Home> homes = bringgApp.getConfig().getHomeList();

		builder.append("\r\n").append("\r\n").append("Homes:");
		for (final Home eachHome : homes)
		{
			// Null entries in the home list are skipped, so one missing home does not stop the
			// report.
			if (eachHome == null)
				continue;

			builder.append("\r\n").append("Home: ");
			builder.append("\r\n").append("id: ").append(eachHome.getId());
			builder.append("\r\n").append("coordinates: ").append(eachHome.getLat()).append(",").append(eachHome.getLng());
			builder.append("\r\n").append("beacons: ");
			// Beacon ids are printed separated by spaces. "no" is printed when a home has no
			// beacon config or its beacons are disabled.
			if (eachHome.getBeaconConfig() != null && eachHome.getBeaconConfig().isEnabled())
			{
				for (final String beaconId : eachHome.getBeaconConfig().getBeaconIds())
				{
					builder.append(beaconId).append(" ");
				}
			}
			else
			{
				builder.append("no");
			}
		}

		builder.append("\r\n").append("Home Stats: ");
		builder.append("\r\n").append("checkin-radius: ").append(bringgApp.getConfig().getHomeCheckInRadius());
		builder.append("\r\n").append("checkout-radius: ").append(bringgApp.getConfig().getHomeCheckoutRadius());
		builder.append("\r\n").append("home states: ").append(sdkClient.getHomeBaseManager().printHomeStatesLog());

		builder.append("\r\n").append("\r\n");


		return builder.toString();
	}

	public static String generateFourDigitsRandomNumber()
	{
		int min = 1000;
		int max = 9999;
		// Math.random() is in [0, 1). Scaled by 9000 and truncated, it gives 0 to 8999; adding
		// 1000 gives 1000 to 9999, so the result always has four digits.
		return String.valueOf((int) (Math.random() * ((max - min) + 1)) + min);
	}

	/**
	 * Return an api url with "http://" and with "/api" at the end even if the url didn't contain them
	 *
	 * @param apiUrl
	 * @return
	 */
	public static String getFixedApiUrl(String apiUrl)
	{
		final boolean containsHttp = apiUrl.startsWith("http://") || apiUrl.startsWith("https://");
		String processedUrl = containsHttp ? apiUrl : "http://" + apiUrl;
		processedUrl = apiUrl.endsWith("/api") ? processedUrl : processedUrl + "/api";
		return processedUrl;
	}

	public static String getHourMintueTimeFormat(Context context)
	{
		// Returns a date-format pattern that follows the device's 12/24-hour setting.
		return (DateFormat.is24HourFormat(context)) ? "HH:mm" : "hh:mm a";
	}

    public static long getInstallationAgeInDays( @NonNull Context context )
    {
        PackageManager pm = context.getPackageManager();
        long installOrUpdateTs = -1;

        try
        {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // firstInstallTime is the first install, so app updates do not reset the age.
            installOrUpdateTs = info.firstInstallTime;

            long nowTs = System.currentTimeMillis();
            // Integer division floors to whole days. For example, 36 hours gives 1.
            return (nowTs - installOrUpdateTs) / DateUtils.DAY_IN_MILLIS;
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            // do nothing
        }

        // -1 signals that the package info could not be read.
        return -1;
    }

	public static Intent getIntentForSettingsScreen(Context context) {
		Intent getAppDetailsIntent = new Intent();
		// Builds an intent for this app's page in the system application settings.
		getAppDetailsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		getAppDetailsIntent.setData(uri);
		return getAppDetailsIntent;
	}

	public static int getMinutesBeforeDriverCanStartTask(Task task, int minutesFromPlannedStartTimeRuleStart)
	{

		// The planned start is moved back by the rule's minutes and compared with now, both on the
		// same clock.
		double triggerTimeForTaskStart = Double.valueOf(TimeUtil.getTimeFromServerDateString(TimeUtil.addTZDifferenceForServerTimeString(task.getPlannedStartTime())));

		// Multiplying by 1000.0 makes the milliseconds product a double. For example, a planned
		// start of 10:00 with a 30-minute rule moves the trigger to 9:30.
		triggerTimeForTaskStart -= (minutesFromPlannedStartTimeRuleStart * 60 * 1000.0); //milliseconds back to start time

		final double triggerTimeDelta = triggerTimeForTaskStart - System.currentTimeMillis();
		// Math.ceil rounds partial minutes up: with 9:30 as the trigger, 29.5 minutes left gives
		// 30. Once the trigger has passed the value is zero or negative, and -0.5 minutes gives 0.
		final int minutesLeft = (int) Math.ceil(triggerTimeDelta / (60.0 * 1000.0));

		return minutesLeft;
	}

	public static int getPlayServicesAvailabilityCode(Context context)
	{
		// Returns ConnectionResult.SUCCESS when Play Services can be used on this device.
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	}

	public static int getTextWidth(String text, int textSize)
	{
		Rect bounds = new Rect();
		// Uses a default Paint with the default typeface, so the width matches text drawn with
		// other typefaces only approximately.
		Paint textPaint = new Paint();

		textPaint.setTextSize(textSize);
		textPaint.getTextBounds(text, 0, text.length(), bounds);

		// getTextBounds gives the tight ink bounds of the glyphs, which can be narrower than the
		// advance width used for layout.
		return (int) Math.ceil(bounds.width());
	}

	public static String[] getWeekDayNames()
	{
		DateFormatSymbols symbols = DateFormatSymbols.getInstance();
		// The array has eight entries, with index 0 empty, followed by the short names Sunday to
		// Saturday in the default locale.
		String[] shortWeekdays = symbols.getShortWeekdays();

		List<String> list = new ArrayList<String>(Arrays.asList(shortWeekdays));

		// Removing the empty slot leaves the seven names starting with Sunday. Moving Sunday to
		// the end gives a Monday-first week.
		list.remove(0);
		list.add(list.remove(0)); // move Sunday to the end

		String[] result = new String[list.size()];
		list.toArray(result);
		return result;
	}

	public static void handlePlayServicesError(final int errorCode, final Context context)
	{
		// The error is logged as non-fatal before any check, so every call is recorded.
		ActionMonitor.getInstance().logNonFatal(Utils.class.getSimpleName(), "play service error" + GooglePlayServicesUtil.getErrorString(errorCode));

		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		// Availability is checked again. The notification, though, uses the errorCode that was
		// passed in rather than this fresh result.
		int result = googleAPI.isGooglePlayServicesAvailable(context);
		if (result != ConnectionResult.SUCCESS)
		{
			if (googleAPI.isUserResolvableError(result))
			{
				googleAPI.showErrorNotification(context, errorCode);
			}
			else
			{
				Log.e(context.getClass().getSimpleName(), "This device is not supported.");
			}
		}

		// The toast is shown in every case, including when the fresh check reports success.
		ToastUtil.showToast(context, "Google Play Service Error " + errorCode, Toast.LENGTH_LONG);
	}

	public static void hideKeyboard(@Nullable final View view) {
		if (view != null) {
			// Hiding the keyboard uses the view's window token, so the view should be attached to
			// a window. A null view does nothing.
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static boolean isRTLLanguage()
	{
		// Only the Hebrew codes "he" and its older form "iw" count. Any other language returns
		// false.
		return BringgApp.getInstance().getResources().getConfiguration().locale.getLanguage().equals("he")
			|| BringgApp.getInstance().getResources().getConfiguration().locale.getLanguage().equals("iw");
	}

	public static boolean isStoreVersion(Context context) {
		// Reads a build-time boolean resource, so the result is fixed per build variant.
		return context.getResources().getBoolean(R.bool.is_publish_to_google_play);
	}

	/**
	 * Changes the color of a bitmap by replacing the color requested with a different one.
	 *
	 * @param colorToReplace
	 *            - the color that should be replaced
	 * @param colorToReplaceWith
	 *            - the color that it will be replaced with
	 */
	@NonNull
	public static Bitmap replaceColorInBitmapWithDifferentColor(@NonNull Bitmap sourceBitmap, int colorToReplace, int colorToReplaceWith)
	{
		// Works on a mutable ARGB_8888 copy, so the source bitmap is left unchanged. The pixel
		// buffer takes width times height ints of memory.
		Bitmap resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int[] allpixels = new int[resultBitmap.getHeight() * resultBitmap.getWidth()];
		resultBitmap.getPixels(allpixels, 0, resultBitmap.getWidth(), 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());

		for (int i = 0; i < allpixels.length; i++)
		{
			// The test is exact ARGB equality, so the alpha must match as well. Antialiased edge
			// pixels with nearby colors are not replaced.
			if (allpixels[i] == colorToReplace)
			{
				allpixels[i] = colorToReplaceWith;
			}
		}

		resultBitmap.setPixels(allpixels, 0, resultBitmap.getWidth(), 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());

		return resultBitmap;
	}

	/**
	 * Will invoke the share action, allowing the user to send an email to the selected address with the email content and the relevant zipped log file<br>
	 * Assumes that the error occured on the activity specified
	 *
	 * @param context
	 * @param senderActivity
	 * @param shortDescription
	 */
	public static void sendDebugEmail(BringgApp context, Activity senderActivity, String shortDescription, @Nullable String debugInfo) {
		// The full status report comes first, then the short app info, then the optional extra
		// text. All of it is handed to the log callback.
		String emailContent = Utils.generateAppStatusString() + "\n" + getAppDebugInfo();

		if (debugInfo != null) {
			emailContent += "\n" + debugInfo;
		}

		final SendLogCallback logCallback = new SendLogCallback(context, senderActivity, shortDescription, emailContent);
		ActionMonitor.getInstance().sendLogAsync(context, logCallback);
	}

	public static void sendSupportEmail(BringgApp bringgApp, ForegroundAwareActivity activity, String message, String title, String debugInfo)
	{
		// Support mail carries the short app info, with the caller's debugInfo placed before it,
		// but not the full status report.
		String emailContent = debugInfo == null ? getAppDebugInfo() : debugInfo + "\n" + getAppDebugInfo();

		//show progress until callback triggered
		bringgApp.showProgress(activity);

		// The progress shown above must be dismissed by the callback, since nothing here hides it.
		SendForegroundLogCallback sendLogCallback = new SendForegroundLogCallback(bringgApp, activity, message, title, emailContent);

		ActionMonitor.getInstance().sendLogAsync(bringgApp, sendLogCallback);
	}

	public static void showKeyboard(@Nullable final View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) view
				.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// Both calls use SHOW_FORCED, and focus is requested afterwards on the same view.
				imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}

			view.requestFocus();
		}
	}

	public static void startGooglePlayActivity(@NonNull final Context context, final String packageName) {

		// The market: scheme targets the Play Store app. When no activity resolves it, the code
		// falls back to the web URL for the same package.
		Intent launchGPlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		launchGPlayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(context.getPackageManager().resolveActivity(launchGPlayIntent, 0) != null)
			context.startActivity(launchGPlayIntent);
		else{
			Log.e("Utils","startGooglePlayActivity: no matching activity was found");
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * Upper-cases the characters at even indices and leaves the odd ones as they are. For example,
	 * "ab3cd" becomes "Ab3Cd". The length is not checked, so input of any length is accepted.
	 */
	public static  String transformation(String tenDigitUniqueCode)
	{
		StringBuilder temp = new StringBuilder();

		for(int i=0; i<tenDigitUniqueCode.length();i++)
		{
			if( i%2 ==0 )
			{
				temp.append(Character.toUpperCase(tenDigitUniqueCode.charAt(i)));
			}

			else
			{
				temp.append(tenDigitUniqueCode.charAt(i));
			}
		}
		return temp.toString();
	}
}
