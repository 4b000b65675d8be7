/*
 * Starts camera, gallery and note activities for way point actions and for the user's profile
 * picture, then handles their results. The launch methods choose a request code from whether there
 * is action data and whether the action is mandatory. They store the target image URI and the
 * action data in static fields, and those fields are read when the result comes back. The hosting
 * activity must pass each result to onActionResult, which uses the request code to choose among
 * profile-image broadcasts, photo-note submission through handleImageResult, text-note upload and
 * plain done or cancel callbacks. Only one capture can be pending at a time, because a new launch
 * overwrites the shared fields.
 */
package com.galvoria.client.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.actions.TakeNoteActivity;
import com.galvoria.client.ui.activities.ActivityListener;
import com.galvoria.client.ui.fragments.ShareWithCustomerDialog;
import com.galvoria.client.ui.interfaces.PendingActionCallback;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import app.callbacks2.ScanResultCallback;
import app.ui.handlers2.NoOpDialogListener;
import app.ui.handlers2.NoteUploadCallback;
import app.ui.handlers2.ShareWithCustomerHandler;
import app.ui.handlers2.WayPointActionDialogListener;

import evlaria.actions.ActionData;
import evlaria.logging.BringgLog;
import evlaria.models.configuration.ShareWithCustomerOptions;
import evlaria.models.enums.ImageType;
import evlaria.tasks.NoteActions;
import evlaria.util.TaskActionHelper;
import evlaria.util.Utils;

/**
 * Handles actions related to the way point such as taking a picture or a note.
 * This class is a utility class used as static.
 *
 */
public class WayPointActionHandler {

	/**
	 * Key under which the decoded profile bitmap is put on the USER_PROFILE_IMAGE_UPDATED local
	 * broadcast.
	 */
	public static final String EXTRA_KEY_BITMAP = "bitmap";

	/**
	 * Request code for a signature note; an OK result with it only calls onActionDone.
	 */
	public static final int GET_SIGNATURE_NOTE = 103;

	public static final int GET_PAYMENT = 106;

	/**
	 * Extra key for the mandatory flag that takeNote passes to TakeNoteActivity.
	 */
	public static final String IS_MANDATORY = "isMandatory";

	public static final int REQUEST_CODE_CASH = 107;

	public static final int RESULT_CODE_TIP = 108;

	/**
	 * File URI the camera is told to write into. launchCameraForResult sets it, and a result
	 * handler clears it after loading the full image from it.
	 */
	public static Uri pendingImageUri;
	/**
	 * Action the pending image belongs to. It is set only after a launch succeeds, is null for
	 * profile pictures, and is cleared by submitPhotoNote, so handleImageResult refuses a result
	 * that has no fresh launch behind it.
	 */
	public static ActionData pendingActionData;

	public static final String USER_PROFILE_IMAGE_UPDATED = "user_profile_image_updated";

	/**
	 * Uploads the bitmap as a PHOTO note with the localized "added by you" label. It clears the
	 * pending action first, so a repeated or stray result can't submit the same action twice.
	 */
	public static void submitPhotoNote(
			@NonNull final Context context,
			@NonNull final ActionData actionData,
			@NonNull final Bitmap image,
			@Nullable final String fileLocalUri,
			@NonNull final NoteActions noteActions,
			@Nullable final Intent intentToLaunchOnError,
			@Nullable final PendingActionCallback callback) {
		pendingActionData = null;
		noteActions.submitImage(actionData, ImageType.PHOTO, image, BringgResources.INSTANCE.getString(R.string.note_added_by_you), fileLocalUri, null, new ScanResultCallback(intentToLaunchOnError, context, callback));
	}

	/**
	 * Asks the media scanner to index the captured file so it appears in the device's gallery.
	 */
	public static void addPicToGallery(@NonNull final Context context, @NonNull final Uri pendingImageUri) {
		Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		mediaScanIntent.setData(pendingImageUri);
		context.sendBroadcast(mediaScanIntent);
	}

	public static void launchCameraForResult(@NonNull final Activity activity, @Nullable final ActionData actionData, final boolean isMandatory) {
		// Null means ImageUtil could not produce an output location; the else branch then logs and
		// shows the open-camera error toast.
		pendingImageUri = ImageUtil.getOutputMediaFileUri(activity);
		if (pendingImageUri != null) {
			final int requestCode;
			// without action data the picture is the profile picture
			if (actionData == null) {
				requestCode = 455;
			}
			else {
				requestCode = isMandatory ? 104 : 888;
			}

			try {
				activity.startActivityForResult(ImageUtil.getIntentForFullPicture(pendingImageUri), requestCode);
				// Assigned after the launch, so if the launch throws, the previous pending action
				// is kept.
				pendingActionData = actionData;
			}
			catch (ActivityNotFoundException exc) {
				BringgLog.error(WayPointActionHandler.class.getSimpleName(), "error starting camera activity - no camera activity found, actionData=" + actionData);
				ToastUtil.showToast(activity, BringgResources.INSTANCE.getString(R.string.no_application_available_found), Toast.LENGTH_SHORT);
			}
			catch (SecurityException exc) {
				BringgLog.nonFatal(WayPointActionHandler.class.getSimpleName(), "error starting camera activity - missing camera permission, actionData=" + actionData, exc);
			}
		}
		else {
			BringgLog.error(WayPointActionHandler.class.getSimpleName(), "error starting camera activity - imageUri is null, actionData=" + actionData);
			ToastUtil.showToast(activity, BringgResources.INSTANCE.getString(R.string.error_open_camera), Toast.LENGTH_SHORT);
		}
	}

	public static void launchGalleryForResult(@NonNull final Activity activity, @Nullable final ActionData actionData, final boolean isMandatory) {
		// 454 is the profile gallery pick, 105 a mandatory action pick and 452 an optional one.
		final int requestCode;
		// without action data the picture is the profile picture
		if (actionData == null) {
			requestCode = 454;
		}
		else {
			requestCode = isMandatory ? 105 : 452;
		}

		// This URI is only sent as EXTRA_OUTPUT and is not stored in pendingImageUri, so gallery
		// results are read from the returned intent's data.
		final Uri imageUri = ImageUtil.getOutputMediaFileUri(activity);
		final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		try {
			activity.startActivityForResult(intent, requestCode);
			pendingActionData = actionData;
		}
		catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ToastUtil.showToast(activity, BringgResources.INSTANCE.getString(R.string.no_application_available_found), Toast.LENGTH_SHORT);
		}
	}

	@Nullable
	public static ActionData getPendingActionData() {
		return pendingActionData;
	}

	/**
	 * Turns a camera or gallery result for a way point action into a bitmap. It then either shows
	 * the share-with-customer dialog or submits the photo note directly, and it may pass a
	 * PIC_FROM_GALLERY or PIC_FROM_CAMERA intent along with it.
	 */
	public static void handleImageResult(@NonNull final ActivityListener activityListener, final int requestCode, @Nullable final Intent resultIntent, @NonNull final NoteActions noteActions, @Nullable final PendingActionCallback callback) {
		// With no pending action the result can't be tied to a task, so the whole intent, extras
		// included, is written to the error log and nothing is submitted.
		if (pendingActionData == null) {
			String intent = "null";
			if (resultIntent != null) {
				StringBuilder sb = new StringBuilder();
				sb.append("action: ").append(resultIntent.getAction()).append('\n');
				sb.append("data: ").append(resultIntent.getData()).append('\n');
				sb.append("extras: ");
				Bundle extras = resultIntent.getExtras();
				if (extras == null) {
					sb.append("null").append('\n');
				}
				else {
					for (String key : extras.keySet()) {
						sb.append('\n')
								.append("     ")
								.append(key)
								.append(": ").append(extras.get(key));
					}
					sb.append('\n');
				}
				intent = sb.toString();
			}
			ActionMonitor.getInstance().onError(WayPointActionHandler.class.getSimpleName(),
					new StringBuilder().append("pending action is missing, requestCode=")
							.append(requestCode)
							.append(", resultCode=")
							.append(requestCode)
							.append(", intent=")
							.append(intent)
							.toString());
			return;
		}

		final AppCompatActivity activity = activityListener.getActivity();

		// Copied before the camera branch clears pendingImageUri, so the broadcast built below can
		// still carry the capture location.
		final Uri imageUri = pendingImageUri;
		final Bitmap bitmap;
		final String fileLocalUri;
		// gallery, optional or mandatory
		if (requestCode == 452 || requestCode == 105) {
			if (resultIntent == null || resultIntent.getData() == null) {
				fileLocalUri = null;
				bitmap = null;
			}
			else {
				bitmap = ImageUtil.loadBitmapFromUri(activity, resultIntent.getData());
				fileLocalUri = null;
			}
		}
		else {
			// On the camera path, a bitmap returned in the "data" extra is used first. Otherwise
			// the full image is read from the file the camera wrote. That file is added to the
			// gallery and its path kept for the upload, and the pending URI is cleared so it can't
			// be read twice.
			final Bitmap returnedImage;
			if (resultIntent != null && resultIntent.getExtras() != null) {
				returnedImage = (Bitmap) resultIntent.getExtras().get("data");
			}
			else {
				returnedImage = null;
			}
			if (returnedImage != null) {
				fileLocalUri = null;
				bitmap = returnedImage;
			}
			else if (pendingImageUri != null) {
				bitmap = ImageUtil.getImageFromUri(pendingImageUri);
				addPicToGallery(activity, pendingImageUri);
				fileLocalUri = pendingImageUri.getPath();
				pendingImageUri = null;
			}
			else {
				fileLocalUri = null;
				bitmap = null;
			}
		}

		// Whichever branch ran, a missing bitmap ends handling here without calling the callback.
		if (bitmap == null) {
			ActionMonitor.getInstance().onError(WayPointActionHandler.class.getSimpleName(), "got profile image result with no bitmap, resultIntent=" + Utils.intentToString(resultIntent));
			return;
		}

		final Intent gpsTimetoSentBroadCast;
		// Only optional picks get a broadcast intent: 452 uses the gallery action and 888 the
		// camera action. Mandatory codes 104 and 105 leave it null.
		if (requestCode == 452 || requestCode == 453) {
			gpsTimetoSentBroadCast = new Intent("com.galvoria.client.PIC_FROM_GALLERY");
		}
		else if (requestCode == 888) {
			gpsTimetoSentBroadCast = new Intent("com.galvoria.client.PIC_FROM_CAMERA");
		}
		else {
			gpsTimetoSentBroadCast = null;
		}
		if (gpsTimetoSentBroadCast != null) {
			// The returned data URI is preferred; a camera capture without one falls back to the
			// saved output URI, and if neither exists the intent has no param_uri extra.
			if (resultIntent != null && resultIntent.getData() != null) {
				gpsTimetoSentBroadCast.putExtra("param_uri", resultIntent.getData());
			}
			else if (imageUri != null) {
				gpsTimetoSentBroadCast.putExtra("param_uri", imageUri);
			}
		}

		final ShareWithCustomerOptions allowShareWithCustomer;
		// The action item's share setting decides the path: NO submits at once, and any other
		// value first asks the user in a dialog.
		allowShareWithCustomer = TaskActionHelper.INSTANCE.getAllowShareWithCustomerOptions(pendingActionData.getActionItem());

		if ((allowShareWithCustomer != ShareWithCustomerOptions.NO)) {
			// The dialog's handler gets everything submitPhotoNote would need, so the submit can
			// happen after the user answers.
			ShareWithCustomerDialog dialog = ShareWithCustomerDialog.newInstance(new ShareWithCustomerHandler(pendingActionData, activityListener, bitmap, fileLocalUri, noteActions, gpsTimetoSentBroadCast, callback));
			dialog.show(activityListener.getSupportFragmentManager(), ShareWithCustomerDialog.TAG);
		}
		else {
			submitPhotoNote(activity, pendingActionData, bitmap, fileLocalUri, noteActions, gpsTimetoSentBroadCast, callback);
		}
	}

	/**
	 * Central result router, meant to be called from the host activity's result callback. For
	 * RESULT_OK it dispatches on the request code set by the launch methods, and for every other
	 * result code it logs an error and reports a cancel.
	 */
	public static void onActionResult(@NonNull final ActivityListener activityListener, int requestCode, int resultCode, @Nullable Intent data, @NonNull final NoteActions noteActions, @Nullable final PendingActionCallback callback) {
		final AppCompatActivity activity = activityListener.getActivity();
		switch (resultCode) {
			case Activity.RESULT_OK:
				if (requestCode == GET_SIGNATURE_NOTE) {
					// signature note
					if (callback != null) {
						callback.onActionDone();
					}
					return;
				}
				else if (454 == requestCode || 455 == requestCode) { // profile picture, gallery or camera
					Bitmap bitmap;
					// A profile gallery pick (454) with a data URI is loaded from it. Camera
					// results, or picks without a URI, try the "data" extra and then the captured
					// file.
					if (data != null && data.getData() != null && 454 == requestCode) {
						bitmap = ImageUtil.loadBitmapFromUri(activity, data.getData());
					}
					else {
						if (data != null && data.getExtras() != null) {
							bitmap = (Bitmap) data.getExtras().get("data");
						}
						else {
							bitmap = null;
						}
						if (bitmap == null && pendingImageUri != null) {
							bitmap = ImageUtil.getImageFromUri(pendingImageUri);
							addPicToGallery(activity, pendingImageUri);
							pendingImageUri = null;
						}
					}
					if (bitmap == null) {
						ActionMonitor.getInstance().onError(WayPointActionHandler.class.getSimpleName(), "got profile image result with no bitmap, resultIntent=" + Utils.intentToString(data));
					}
					else {
						// The profile bitmap goes out as a local broadcast rather than a note,
						// since no task is involved.
						LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(USER_PROFILE_IMAGE_UPDATED).putExtra(EXTRA_KEY_BITMAP, bitmap));
					}
				}
				else if (452 == requestCode // gallery
						|| 888 == requestCode // camera
						|| 104 == requestCode // camera, mandatory
						|| 105 == requestCode // gallery, mandatory
				) {
					handleImageResult(activityListener, requestCode, data, noteActions, callback);
				}
				else if (requestCode == 102) { // text note
					// Request 102 comes from takeNote. Missing or empty text is reported as a
					// cancel instead of an error.
					final String text = data == null ? null : data.getStringExtra("text");
					if (text != null && !text.isEmpty()) {
						ActionData actionData = data.getParcelableExtra("action data");
						if (actionData != null) {
							long taskId = actionData.getTaskId();
							long wayPointId = actionData.getWayPointId();
							// Both ids must be non-zero before uploading; for example, a task id
							// of 12 with way point id 0 logs the missing-waypoint error and sends
							// nothing.
							if (taskId != 0) {
								if (wayPointId != 0) {
									noteActions.submitNote(actionData, text, BringgResources.INSTANCE.getString(R.string.note_added_by_you),
											new NoteUploadCallback(taskId, wayPointId, callback));
								}
								else {
									ActionMonitor.getInstance().onError(WayPointActionHandler.class.getSimpleName(), "problem on adding note. waypoint id not found");
								}
							}
							else {
								ActionMonitor.getInstance().onError(WayPointActionHandler.class.getSimpleName(), "problem on adding note. task id not found");
							}
						}
						else {
							ActionMonitor.getInstance().onError(WayPointActionHandler.class.getSimpleName(), "problem on adding note. actionData not found");
						}
					}
					else if (callback != null) {
						callback.onActionCanceled();
					}
				}
				else if (requestCode == 453) {
					Intent picFromGalleryMandatory = new Intent("com.galvoria.client.PIC_FROM_GALLERY");
					if (data != null && data.getData() != null) {
						picFromGalleryMandatory.putExtra("param_uri", data.getData());
					}
					else if (pendingImageUri != null) {
						picFromGalleryMandatory.putExtra("param_uri", pendingImageUri);
					}
					LocalBroadcastManager.getInstance(activity).sendBroadcast(picFromGalleryMandatory);
				}
				else if (callback != null) {
					callback.onActionDone();
				}
				break;

			// Canceled and unrecognized result codes are both logged as errors. For 453, a
			// PIC_FROM_GALLERY broadcast without a URI is sent instead of a cancel callback.
			case Activity.RESULT_CANCELED:
			default:
				ActionMonitor.getInstance().onError("onActionResult: request code: " + requestCode, "result: " + resultCode);
				if (requestCode == 453) {
					Intent picFromGalleryMandatoryCanceled = new Intent("com.galvoria.client.PIC_FROM_GALLERY");
					LocalBroadcastManager.getInstance(activity).sendBroadcast(picFromGalleryMandatoryCanceled);
				}
				else if (callback != null) {
					callback.onActionCanceled();
				}
				break;
		}
	}

	/**
	 * Takes the mandatory flag from the action item's rule, so the camera request code becomes 104
	 * or 888.
	 */
	public static void startCameraActivityForResult(@NonNull final Activity activity, @NonNull final ActionData actionData) {
		launchCameraForResult(activity, actionData, actionData.getActionItem().getRule().isMandatory());
	}

	public static void startGalleryActivityForResult(@NonNull final Activity activity, @NonNull final ActionData actionData) {
		launchGalleryForResult(activity, actionData, actionData.getActionItem().getRule().isMandatory());
	}

	/**
	 * Logs the note action and opens TakeNoteActivity with request code 102. The ActionData
	 * travels under the "action data" key, which onActionResult reads back on return.
	 */
	public static void takeNote(@NonNull final Activity activity, @NonNull final ActionData actionData, final boolean isMandatory) {

		ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.comment_note, actionData.toString(), actionData.getTaskId());

		activity.startActivityForResult(new Intent(activity, TakeNoteActivity.class)
				.putExtra(IS_MANDATORY, isMandatory)
				.putExtra("taskId", actionData.getTaskId())
				.putExtra("way point id", actionData.getWayPointId())
				.putExtra("task_inventory_id", actionData.getTaskInventoryId())
				.putExtra("action data", actionData)
				.putExtra("question_results", actionData.getQuestionsResults()), 102);
	}

	public static void takePicture(@NonNull final Activity activity, @NonNull final PermissionsManager permissionsManager, @Nullable final ActionData actionData, final boolean isMandatory) {
		// When the permission manager reports the camera permission as not granted, the method
		// returns without showing the chooser.
		if (!permissionsManager.verifyPermissionGranted(activity, R.string.permission_camera, Manifest.permission.CAMERA)) {
			return;
		}

		final Intent selectPictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		final CharSequence[] options;
		// The gallery choice is offered only if some app handles ACTION_PICK for images, so
		// options holds either two entries (gallery, camera) or one (camera). The listener
		// receives the same array so it can match the tapped index to its label.
		if (selectPictureIntent.resolveActivity(activity.getPackageManager()) != null) {
			options = new CharSequence[] { activity.getString(R.string.action_choose_gallery), activity.getString(R.string.action_choose_camera) };
		}
		else {
			options = new CharSequence[] { activity.getString(R.string.action_choose_camera) };
		}
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(BringgResources.INSTANCE.getString(R.string.select_an_option_title))
				.setItems(options, new WayPointActionDialogListener(options, activity, actionData, isMandatory))
				.setNegativeButton(android.R.string.cancel, NoOpDialogListener.instance)
				.create();
		dialog.show();
	}

	/**
	 * Passes null action data, which the launch methods map to the profile request codes 454 and
	 * 455, and a non-mandatory flag.
	 */
	public static void takeProfilePicture(@NonNull final Activity activity, @NonNull final PermissionsManager permissionsManager) {
		ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.comment_photo, "showing take picture dialog for profile image selection");
		takePicture(activity, permissionsManager, null, false);
	}
}
