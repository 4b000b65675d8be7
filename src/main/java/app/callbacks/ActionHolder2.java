/*
 * ActionHolder2 wraps a single object given to one of its five constructors and answers five
 * unrelated callback interfaces. Each callback casts that object back to the type it needs. The
 * dialer setting reads an inverted comma preference from the SDK client's storage. A bad-token
 * toast logs the stored message. A dialog click cancels the activity's group. A gallery selection
 * forwards image ids to the camera view's result receiver and then closes its fragment. A
 * task-list click either scrolls to a group row or hands a child row's tagged task to the
 * fragment's callback.
 */
package app.callbacks;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.galvoria.client.ui.Views.CameraControlView;
import com.galvoria.client.ui.Views.GalleryHorizontalView;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.adapters.tasklist.RunsAdapter;
import com.galvoria.client.ui.adapters.tasklist.TaskListCallback;
import com.galvoria.client.ui.fragments.TaskListFragment;
import com.galvoria.client.util.ui.dialogs.IDialogAction;
import com.galvoria.client.util.ui.toasts.BadTokenListener;

import evlaria.BringgSDKClient;
import evlaria.logging.BringgLog;
import evlaria.models.TaskComparable;
import evlaria.settings.DialerSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds one object whose type decides which interface method is valid; calling any other one fails
 * on the cast. Its WorkInitializer critical section was transport-runtime's own lambda (R8
 * WorkInitializer.b/c, in no served jar); the library runs its own.
 */
public final class ActionHolder2 implements GalleryHorizontalView.GalleryHorizontalViewListener, IDialogAction, RunsAdapter.ItemClickListener, BadTokenListener, DialerSettings {
	/**
	 * Set once by whichever constructor ran. Its runtime type is the only thing that tells which
	 * callback method can work.
	 */
	public final Object target;

	public ActionHolder2(CameraControlView cameraControlView) {
		this.target = cameraControlView;
	}

	public ActionHolder2(TaskActivity activity) {
		this.target = activity;
	}

	public ActionHolder2(TaskListFragment fragment) {
		this.target = fragment;
	}

	public ActionHolder2(BringgSDKClient client) {
		this.target = client;
	}

	public ActionHolder2(String message) {
		this.target = message;
	}

	@Override
	public boolean getReplacePunctuationsToCharacters() {
		// The stored "allow commas" flag defaults to true, so this returns false unless commas
		// were turned off in storage.
		return !((BringgSDKClient) target).keyValueStorage.getBoolean("pref_key_dialer_allow_commas", true);
	}

	@Override
	public void onBadTokenCaught(Toast toast) {
		// The Toast argument is unused. The logged message is the string this holder was built
		// with.
		BringgLog.error("ToastUtil", "onBadTokenCaught exception, message: " + ((String) target));
	}

	@Override
	public void onClick() {
		((TaskActivity) target).cancelGroup();
	}

	@Override
	public void onImagesSelected(List imageIds) {
		// Throws ClassCastException if this holder was built around anything other than a
		// CameraControlView.
		CameraControlView cameraControlView = (CameraControlView) target;

		Objects.requireNonNull(cameraControlView);
		Bundle bundle = new Bundle();
		// Copied into an ArrayList because the Bundle needs that type; the receiver gets result
		// code RESULT_CODE_IMAGES_SELECTED.
		bundle.putIntegerArrayList(CameraControlView.EXTRA_IMAGE_IDS, new ArrayList<>(imageIds));
		// A null receiver only skips sending the ids. The fragment is still closed below.
		ResultReceiver resultReceiver = cameraControlView.resultReceiver;
		if (resultReceiver != null) {
			resultReceiver.send(CameraControlView.RESULT_CODE_IMAGES_SELECTED, bundle);
		}
		cameraControlView.listener.closeFragment();
	}

	@Override
	public void onItemViewClicked(View view) {
		TaskListFragment fragment = (TaskListFragment) target;

		int childAdapterPosition = fragment.taskRecyclerView.getChildAdapterPosition(view);
		// NO_POSITION means the view is no longer bound to an adapter position, and the click is
		// ignored.
		if (childAdapterPosition != RecyclerView.NO_POSITION) {
			// Turns the flat adapter position into a packed value that encodes both a group index
			// and a child index.
			long expandablePosition = fragment.expandableItemManager.getExpandablePosition(childAdapterPosition);
			RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
			// A child index of -1 marks a group header row. Clicking a header only scrolls to it,
			// while clicking a child row selects its task.
			if (RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition) == -1) {
				fragment.taskRecyclerView.scrollToPosition(childAdapterPosition);
			} else {
				TaskListCallback callback = fragment.callback;
				if (callback == null) {
					BringgLog.error("TaskListFragment",
							"click on task list item called after fragment detached, callback = null");
				} else {
					// The row view's tag is expected to carry the TaskComparable bound to that
					// row.
					callback.onItemChosen((TaskComparable) view.getTag());
				}
			}
		}
	}
}
