/*
 * Turns SDK error reports into local broadcasts, analytics and monitoring entries, and task-state
 * corrections. Connection failures, HTTP errors and API errors each map to an error-type string,
 * sent as the ACTION_ERROR_OCCURRED intent through LocalBroadcastManager, so only receivers in
 * this process get them. API errors from accept and start calls also change the local task: it is
 * completed and its geofences removed, or it is moved back to an earlier status, depending on the
 * server's rc code. Access-denied errors show at most one OK dialog at a time, and only while the
 * app is in the foreground.
 */
package com.galvoria.client.controllers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.R;
import com.galvoria.client.content.ContentManager;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.logging.analytics.Analytics;
import com.galvoria.client.logging.analytics.event.AnalyticsEvent;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

import app.callbacks2.ErrorDialogDismissListener;

import evlaria.BringgSDKClient;
import evlaria.ErrorCallback;
import evlaria.account.LoginStateProvider;
import evlaria.connection.http.models.WrappedRequest;
import evlaria.logging.BringgLog;
import evlaria.models.ResponseData;
import evlaria.models.Task;
import evlaria.providers.ConfigProvider;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorManager implements ErrorCallback {

	public static final String ERROR_TYPE_CONNECTION_TIMED_OUT = "connection timed out";
	public static final String ERROR_TYPE_INTERNAL_SERVER_ERROR = "internal_error";
	public static final String ERROR_TYPE_LOCATION_SERVICE_DISABLED = "gms_disabled";
	public static final String ERROR_TYPE_NO_CONNECTION = "no connection";
	public final String KEY_ERROR_CODE = "error_code";
	public final String KEY_RESPONSE_CODE = "response_code";
	public final String ERROR_TYPE_NO_RESPONSE = "no response";
	public final String ERROR_TYPE_NOT_FOUND = "not_found";
	public final String ERROR_TYPE_NOT_AUTHORIZED = "unauthorized";
	public final String ERROR_TYPE_BAD_REQUEST = "bad request";
	public static final String ERROR_TYPE_API = "api error";

	public static final String KEY_ERROR_REASON = "error_reason";
	public static final String KEY_ERROR_TYPE = "error type";
	public static final String KEY_ERROR_ON_ACTION = "related_action";

	public static final String ACTION_ERROR_OCCURRED = "error occurred";

	/**
	 * Accept and start codes use the same numbers with different meanings, for example 1 is
	 * "already started" for accept but "not accepted" for start. onApiError picks the set to use
	 * from the request path.
	 */
	public static final int ACCEPT_API_ERROR_CODE_TASK_ALREADY_STARTED = 1;
	public static final int ACCEPT_API_ERROR_CODE_TASK_ASSIGNED_TO_ANOTHER = 2;
	public static final int ACCEPT_API_ERROR_CODE_TASK_NOT_ASSIGNED = 3;
	public static final int ACCEPT_API_ERROR_CODE_TASK_DONE = 4;

	public final int START_API_ERROR_CODE_TASK_NOT_ACCEPTED = 1;
	public final int START_API_ERROR_CODE_TASK_ALREADY_STARTED = 2;
	public final int START_API_ERROR_CODE_TASK_ALREADY_ARRIVED = 3;
	public final int START_API_ERROR_CODE_TASK_DONE = 4;
	public final int START_API_ERROR_CODE_TASK_CANCELED = 5;
	public final int START_API_ERROR_CODE_TASK_NOT_ASSIGNED = 6;

	@NonNull
	public final Context context;
	@NonNull
	public final ConfigProvider configProvider;
	@NonNull
	public final LoginStateProvider loginStateProvider;
	@NonNull
	public final BringgSDKClient sdkClient;
	@NonNull
	public final UIController uiController;
	@NonNull
	public final ContentManager contentManager;

	/**
	 * Holds the last access-denied dialog, so onAccessNotAllowed can tell whether one is still
	 * showing.
	 */
	@Nullable
	public Dialog dialog;

	public ErrorManager(@NonNull final Context context,
						@NonNull final ConfigProvider configProvider,
						@NonNull final LoginStateProvider loginStateProvider,
						@NonNull final BringgSDKClient sdkClient,
						@NonNull final UIController uiController,
						@NonNull final ContentManager contentManager) {
		this.context = context;
		this.configProvider = configProvider;
		this.loginStateProvider = loginStateProvider;
		this.sdkClient = sdkClient;
		this.uiController = uiController;
		this.contentManager = contentManager;
	}

	@Override
	public void onError(String title, String message) {
		Log.e("ErrorManager", "onError: title: " + title + " message: " + message);
		// Every error is written to logcat, but only these two titles are also recorded as
		// non-fatal.
		if ("error, encode to base64".equals(title) || "NOT_ON_MAIN_THREAD".equals(title)) {
			ActionMonitor.getInstance().logNonFatal(title, message);
		}
	}

	@Override
	public void onConnectionError(@NonNull IOException exception, WrappedRequest request) {
		BringgLog.error(request.getMethod() + " " + request.getUrl(), exception.toString());

		// Unknown host is reported as no connection, and timeouts or refused connections as timed
		// out. Any other IOException only has its stack trace printed and sends no broadcast.
		if (exception instanceof UnknownHostException) {
			broadcastError(request.getUrl(), ERROR_TYPE_NO_CONNECTION);
		} else if (exception instanceof SocketTimeoutException
				|| exception instanceof ConnectException) {
			broadcastError(request.getUrl(), ERROR_TYPE_CONNECTION_TIMED_OUT);
		} else {
			exception.printStackTrace();
		}
	}

	@Override
	public boolean onHttpError(@NonNull WrappedRequest request, int httpCode, String message, Integer responseCode) {
		String url = request.getUrl();

		ActionMonitor.getInstance().onError(url,
				httpCode + ", " + message);

		// Server errors carry both the HTTP code and the message in the broadcast, unlike the
		// single-field broadcastError.
		if (httpCode >= 500) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_ERROR_OCCURRED)
					.putExtra(KEY_ERROR_TYPE, ERROR_TYPE_INTERNAL_SERVER_ERROR)
					.putExtra(KEY_ERROR_ON_ACTION, url)
					.putExtra(KEY_ERROR_CODE, httpCode)
					.putExtra(KEY_ERROR_REASON, message));

			if (!url.contains("/driver_alerts")) {
				// Calls to /driver_alerts are never logged as non-fatal. For exactly 500, only the
				// first attempt (retry count 0) is logged, while every other 5xx code is logged on
				// every attempt. For example, 503 on retry 2 is logged, but 500 on retry 1 is not.
				if (httpCode != 500 || request.getRetryCount() < 1) {
					ActionMonitor.getInstance().logNonFatal("ErrorManager", "network error " +
							httpCode + " when calling " + url);
				}
			}
		} else if (httpCode == 401) {
			// A 401 passes the server's responseCode, which may be null, so receivers can tell
			// unauthorized cases apart. The analytics event records whether the user was logged
			// in.
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_ERROR_OCCURRED)
					.putExtra(KEY_ERROR_TYPE, ERROR_TYPE_NOT_AUTHORIZED)
					.putExtra(KEY_ERROR_ON_ACTION, url)
					.putExtra(KEY_RESPONSE_CODE, responseCode));
			Analytics.INSTANCE.log(new AnalyticsEvent("http_error")
					.withParameter("code", "401")
					.withParameter("url", request.getUrl())
					.withParameter("is_logged_in", loginStateProvider.isLoggedIn()));
		} else if (httpCode == 404) {
			broadcastError(url, ERROR_TYPE_NOT_FOUND);
		} else if (httpCode == 400) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_ERROR_OCCURRED)
					.putExtra(KEY_ERROR_TYPE, ERROR_TYPE_BAD_REQUEST)
					.putExtra(KEY_ERROR_ON_ACTION, url)
					.putExtra(KEY_ERROR_REASON, message));
		}

		// Other codes, such as 403 or 409, only reach ActionMonitor above. The method returns
		// false for every code.
		return false;
	}

	@Override
	public void onApiError(ResponseData error) {
		if (error == null) {
			Log.e("ErrorManager", "response data is null");
			return;
		}

		final String path = error.getPath();
		// Without a JSON body, the message falls back to "" and apiCode to -1, and -1 goes to the
		// default branch of each inner switch.
		final String message = (error.getResponse() != null && error.getResponse()
				.getJsonContent() != null)
							   ? error.getResponse().getJsonContent().optString("message") : "";
		final int apiCode = (error.getResponse() != null && error.getResponse()
				.getJsonContent() != null)
							? error.getResponse().getJsonContent().optInt("rc")
							: -1;
		final long taskId = error.getTaskId();
		// Every API error is broadcast first, whatever the path. Only accept and start paths are
		// then handled further.
		onApiError(path, message);

		// Keys on the last path segment, including its slash, so "/tasks/12/accept" selects
		// "/accept".
		switch (path.substring(path.lastIndexOf("/"))) {
			case "/accept": {
				// When the configuration waits for the accept reply, or the task was already
				// started (code 1), the local task is left as it is.
				if (!configProvider.getConfiguration()
						.isWaitForAcceptReply() && apiCode != ACCEPT_API_ERROR_CODE_TASK_ALREADY_STARTED) {
					switch (apiCode) {
						case ACCEPT_API_ERROR_CODE_TASK_DONE:
						case ACCEPT_API_ERROR_CODE_TASK_ASSIGNED_TO_ANOTHER:
						case ACCEPT_API_ERROR_CODE_TASK_NOT_ASSIGNED:
							// this task no longer ours
							contentManager.completeTaskById(taskId);
							sdkClient.removeGeofencesForTask(taskId);
							break;
						default:
							// Any other accept failure, including -1 from a missing body, puts the
							// task back to assigned.
							contentManager.updateTaskIfExist(taskId, Task.Status.STATUS_ASSIGNED);
							break;
					}
				}
				break;
			}
			case "/start":
				switch (apiCode) {
					case START_API_ERROR_CODE_TASK_NOT_ACCEPTED:
						contentManager.updateTaskIfExist(taskId, Task.Status.STATUS_ASSIGNED);
						break;
					case START_API_ERROR_CODE_TASK_ALREADY_STARTED:
					case START_API_ERROR_CODE_TASK_ALREADY_ARRIVED:
						// don't notify this task, it's already done
						break;
					case START_API_ERROR_CODE_TASK_CANCELED:
					case START_API_ERROR_CODE_TASK_NOT_ASSIGNED:
					case START_API_ERROR_CODE_TASK_DONE:
						// this task no longer ours
						contentManager.completeTaskById(taskId);
						sdkClient.removeGeofencesForTask(taskId);
						break;
					default:
						// Unknown start errors set the task state to STATUS_ACCEPTED, while a
						// missing accept sets STATUS_ASSIGNED.
						contentManager.updateTaskIfExist(taskId, Task.Status.STATUS_ACCEPTED);
						break;
				}
				break;
		}
	}

	/**
	 * Records the error and broadcasts it as an API error, using the action path and server
	 * message as the related action and reason.
	 */
	public void onApiError(@NonNull String errorOnAction, @NonNull String errorReason) {
		ActionMonitor.getInstance().onError(errorOnAction, errorReason);
		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(new Intent(ACTION_ERROR_OCCURRED)
						.putExtra(KEY_ERROR_ON_ACTION, errorOnAction)
						.putExtra(KEY_ERROR_TYPE, ERROR_TYPE_API)
						.putExtra(KEY_ERROR_REASON, errorReason));
	}

	@Override
	public void onAccessNotAllowed(@NonNull final ResponseData error) {
		// A dialog already on screen, or the app being in the background, only logs the error. The
		// denial is not queued for later.
		if (dialog != null && dialog.isShowing()) {
			ActionMonitor.getInstance().onError("ErrorManager", "access not allowed, dialog already displayed" +
					" - task_id:" + error.getTaskId() + ",path:" + error.getPath());
			return;
		} else if (!uiController.isAppInForeground()) {
			ActionMonitor.getInstance().onError("ErrorManager", "access not allowed, app is background" +
					" - task_id: " + error.getTaskId() + " ,path: " + error.getPath());
			return;
		}
		// Keeps the new dialog so the check above can see it next time. The dismiss listener gets
		// this manager.
		dialog = DialogUtil.createDialogOk(context, BringgResources.INSTANCE.getString(R.string.access_to_task_not_allowed),
				new ErrorDialogDismissListener(this));
	}

	@VisibleForTesting
	public void broadcastError(@NonNull String errorOnAction, @NonNull String errorName) {
		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(new Intent(ACTION_ERROR_OCCURRED)
						.putExtra(KEY_ERROR_TYPE, errorName)
						.putExtra(KEY_ERROR_ON_ACTION, errorOnAction));
	}
}
