/*
 * Offers to open a task's way point. newInstance packs a message resource id, task id, way point
 * id and a single-stop flag, and onCreate copies the ids and flag into fields. onCreateDialog
 * builds a dark-themed dialog from a shared layout: its OK button starts TaskActivity, and its
 * other button only dismisses.
 */
package com.galvoria.client.util.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.galvoria.client.R;
import com.galvoria.client.ui.activities.TaskActivity;

public class ShowWayPointDialog extends DialogFragment {

	public long taskId;
	public long wayPointId;
	public boolean singleStop;

	@NonNull
	public static ShowWayPointDialog newInstance(int messageId, long taskId, long wayPointId, boolean singleStop) {
		ShowWayPointDialog dialog = new ShowWayPointDialog();
		Bundle args = new Bundle();
		args.putInt("message_id", messageId);
		args.putLong("task_id", taskId);
		args.putLong("way_point_id", wayPointId);
		args.putBoolean("single_stop", singleStop);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// Missing keys read as 0 and false.
			taskId = getArguments().getLong("task_id");
			wayPointId = getArguments().getLong("way_point_id");
			singleStop = getArguments().getBoolean("single_stop");
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (getActivity() == null) {
			return null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);

		View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_app_theme, null);

		if (layout == null) {
			return null;
		}

		Button ok = (Button) layout.findViewById(R.id.dialog_app_theme_ok);

		// A single-stop task labels the button as viewing the order; otherwise it labels it as
		// viewing the stop point.
		if (singleStop) {
			ok.setText(R.string.view_order);
		} else {
			ok.setText(R.string.view_stop_point);
		}

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TaskActivity gets action "update_current_task", the task id, the way point id
				// under the key "way point id", and show_waypoint set to true. The dialog is
				// dismissed after the activity is started.
				startActivity(new Intent(getActivity(), TaskActivity.class)
						.setAction("update_current_task")
						.putExtra("taskId", taskId)
						.putExtra("way point id", wayPointId)
						.putExtra("show_waypoint", true));
				dismiss();

			}
		});

		Button notNowButton = (Button) layout.findViewById(R.id.dialog_app_theme_not_now);
		notNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView message = (TextView) layout.findViewById(R.id.dialog_app_theme_text);
		// The message is read straight from the arguments, so message_id must be a valid string
		// resource id.
		message.setText(getArguments().getInt("message_id"));

		// The shared layout's on-my-way time view has no use here and is hidden.
		layout.findViewById(R.id.dialog_on_my_way_time).setVisibility(View.GONE);

		builder.setView(layout);
		return builder.create();
	}
}
