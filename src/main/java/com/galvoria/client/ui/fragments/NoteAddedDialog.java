/*
 * Dialog that reports a note was added, filling the UserInteractionDialog layout with the note
 * text, an icon and two button labels. newInstance puts the task id, waypoint id and note into the
 * arguments, and onCreate reads them back into fields. The first button opens TaskActivity on that
 * task and waypoint.
 */
package com.galvoria.client.ui.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.R;
import com.galvoria.client.ui.activities.TaskActivity;

import evlaria.models.NoteData;

public class NoteAddedDialog extends UserInteractionDialog {

	public long taskId;
	public long wayPointId;
	public NoteData noteData;

	public static NoteAddedDialog newInstance(long taskId, long wayPointId, NoteData noteData) {

		NoteAddedDialog dialog = new NoteAddedDialog();
		Bundle bundle = new Bundle();
		bundle.putLong("taskId", taskId);
		bundle.putLong("way point id", wayPointId);
		bundle.putParcelable("note", noteData);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public String getContent() {
		// The body is the note's own data string, so noteData must have been read from the
		// arguments in onCreate.
		return noteData.getData();
	}

	@Override
	public int getIcon() {
		// The icon is given as a string resource id.
		return R.string.fa_icon_note_added;
	}

	@Override
	public String getFirstActionButtonText() {
		return getStringOverride(R.string.view_in_order);
	}

	@Override
	public String getSecondActionButtonText() {
		return getStringOverride(R.string.close);
	}

	@NonNull
	@Override
	public String getTitle() {
		return getStringOverride(R.string.note_added_message);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			taskId = arguments.getLong("taskId");
			// Keys must match newInstance exactly, including the spaces in "way point id".
			wayPointId = arguments.getLong("way point id");
			noteData = arguments.getParcelable("note");
		}
	}

	@Override
	public void onFirstActionButtonClick() {
		// The same key strings are used for the Intent extras, with show_waypoint set so the
		// activity opens at the waypoint.
		startActivity(new Intent(getContext(), TaskActivity.class)
						.setAction("update_current_task")
						.putExtra("taskId", taskId)
						.putExtra("way point id", wayPointId)
						.putExtra("show_waypoint", true));
	}

}
