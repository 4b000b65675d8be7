/*
 * Shows the pickup list for one task's cluster area and hands the finished pickup back for
 * processing. onCreate resolves the task from the intent's id, falling back to the content
 * manager's active task. It then shows a PickupListFragment built from that task's cluster area
 * and attaches a canceled-task observer to it. When the fragment reports completion through
 * onPickupFinished, the chosen items and the cannot-deliver flag are wrapped in a
 * ClusterPickupExecutable and passed to doWhenOnShift.
 */
package com.galvoria.client.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import com.galvoria.client.R;
import com.galvoria.client.ui.fragments.PickupListFragment;

import evlaria.models.tasks.ClusterArea;
import evlaria.models.tasks.Task;

import java.util.List;

public class PickupActivity extends CustomBarActivity implements PickupListFragment.PickupFinishListener {
	public static final String EXTRA_PARAM_TASK_ID = "task id";
	public long taskId;

	@Override
	public Toolbar getToolBar() {
		return findViewById(R.id.toolbar);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_container_action_bar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra yields 0, which the code below treats as "no id given".
			taskId = intent.getLongExtra(EXTRA_PARAM_TASK_ID, 0L);
		}

		Task task = null;
		if (taskId != 0) {
			task = getApp().getContentManager().getTaskById(taskId);
		}
		// This covers both a missing id and an id the content manager cannot resolve. taskId is
		// then overwritten with the active task's id, so the field always names the task actually
		// shown.
		if (task == null) {
			task = getApp().getContentManager().getActiveTask();
			if (task != null) {
				taskId = task.getId();
			}
		}

		if (task != null) {
			ClusterArea clusterArea = task.getClusterArea();
			if (clusterArea != null) {
				// On recreation the fragment manager restores the fragment itself, so adding it
				// again would stack a duplicate; the canceled-task observer is attached to the
				// restored fragment instead.
				PickupListFragment pickupListFragment;
				if (savedInstanceState == null) {
					pickupListFragment = PickupListFragment.newInstance(
							clusterArea.getAddress(), clusterArea.getCoordinates(), clusterArea.getTaskIds(),
							clusterArea.getWayPointIds(), clusterArea.getWayPointNames());
					getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.container, pickupListFragment)
							.commit();
				} else {
					pickupListFragment = (PickupListFragment) getSupportFragmentManager()
							.findFragmentById(R.id.container);
				}

				// Runs on both the first-creation and the recreation path. The observer is
				// registered with this activity as owner and receives the same fragment reference
				// that is in the container.
				getApp().getSDKClientInstance().getTaskRemovedEventHandler().getCanceledTasks()
						.observe(this, new TaskCreationObserver(this, pickupListFragment));
			} else {
				Log.e("PickupActivity", "pickup for task is null");
			}
		} else {
			Log.e("PickupActivity", "selected task is null");
		}
	}

	@Override
	public void onPickupFinished(List<PickupListFragment.WaypointPickupItem> listToCopy, boolean cannotDeliver) {
		// The fragment's item list and flag are forwarded unchanged; the pickup work itself is run
		// through doWhenOnShift.
		doWhenOnShift(new ClusterPickupExecutable(this, listToCopy, cannotDeliver));
	}
}
