/*
 * Lists a task's inventory items in a RecyclerView with sticky headers and lets the user drill
 * into packages and parent items. The host activity must implement the listener interface;
 * onAttach builds the adapter from it, so the adapter exists before onViewCreated attaches it and
 * loads the root level. visibleItemStack holds the browse path, where each entry is a Long parent
 * id or an InventoriesPackage. setInventoryId and setInventoryPackage push an entry and rebuild
 * the list through buildInventories, and popping on back rebuilds the previous level. Selection
 * and editing live in the adapter as positions with -1 meaning none, and stable ids map to
 * positions only for items that currently have a view holder.
 */
package com.galvoria.client.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterItem;
import com.galvoria.client.ui.adapters.inventory.InventoriesPackage;
import com.galvoria.client.ui.adapters.inventory.InventoryViewBinder;
import com.galvoria.client.ui.adapters.inventory.TaskInventoryRecyclerAdapter;
import com.galvoria.client.util.ui.custom_views.CustomSwipeRefreshLayout;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import evlaria.models.Inventory;
import evlaria.models.InventoryItem;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.LinkedList;
import java.util.List;

public class InventoryListFragment extends Fragment {

	public static final String TAG = "InventoryListFragment";
	private static final String BUNDLE_TASK_ID = "task_id";
	private static final String BUNDLE_WAY_POINT_ID = "way_point_id";

	// ui elements
	public RecyclerView recyclerView;
	public CustomSwipeRefreshLayout swipeRefreshLayout;

	// callbacks
	public InventoryFragmentInteractionListener mListener;

	/**
	 * The last entry is the level on screen and an empty stack means root; pushVisibleItem skips
	 * consecutive duplicates, so rebuilding the same level never grows it.
	 */
	public final LinkedList<Object> visibleItemStack = new LinkedList<>();

	public TaskInventoryRecyclerAdapter inventoryAdapter;

	/**
	 * Read from the arguments in onCreate and used by setInventoryId to find the parent item in
	 * the local task.
	 */
	public long taskId;
	public long wayPointId;

	public InventoryListFragment() {
		// Required empty public constructor
	}

	public static InventoryListFragment newInstance(long taskId, long wayPointId) {
		InventoryListFragment fragment = new InventoryListFragment();
		Bundle args = new Bundle();
		args.putLong(BUNDLE_TASK_ID, taskId);
		args.putLong(BUNDLE_WAY_POINT_ID, wayPointId);
		fragment.setArguments(args);

		return fragment;
	}

	public final void pushVisibleItem(@Nullable Object item) {
		// Example: a stack of [5L] stays [5L] when 5L is pushed and becomes [5L, 7L] when 7L is
		// pushed.
		if (visibleItemStack.isEmpty() || !visibleItemStack.getLast().equals(item)) {
			visibleItemStack.add(item);
		}
	}

	/**
	 * Returns true at the first item with a quantity above zero, and false for an empty list.
	 */
	public boolean anyItemHasPositiveQuantity() {
		for (Inventory inventory : getInventoryItems()) {
			if (inventory.getCurrentQuantity() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Example: [3L, 5L] becomes [3L], and setInventoryId(3) then rebuilds that level without
	 * pushing 3L again, because it equals the last entry. Returns false only when the stack was
	 * already empty.
	 */
	public final boolean popVisibleItem() {
		if (!visibleItemStack.isEmpty()) {
			visibleItemStack.removeLast();
			if (visibleItemStack.isEmpty()) {
				resetToRootInventories();
			} else {
				Object lastItem = visibleItemStack.getLast();
				if (lastItem instanceof Long) {
					setInventoryId((Long) lastItem);
				} else if (lastItem instanceof InventoriesPackage) {
					setInventoryPackage((InventoriesPackage) lastItem);
				}
			}
			return true;
		}
		return false;
	}

	public final void resetToRootInventories() {
		visibleItemStack.clear();
		// The adapter stores a compact flag, while the builder takes the opposite expanded flag.
		boolean isInExpandedMode = !inventoryAdapter.getInCompactMode();
		List<InventoriesAdapterItem> newInventories = mListener.buildInventories(null, null, isInExpandedMode);
		inventoryAdapter.setInventoryItems(newInventories);
	}

	public void clearSelection() {
		if (inventoryAdapter.getSelectedPosition() != -1) {
			inventoryAdapter.clearSelection();
		}
	}

	/**
	 * Items without a view holder give NO_POSITION, and then neither the click callback nor the
	 * scroll happens.
	 */
	public void clickAndScrollItem(@NonNull InventoryItem inventoryItem) {
		int adapterPosition = getInventoryItemAdapterPosition(inventoryItem.getId());
		if (adapterPosition != RecyclerView.NO_POSITION) {
			mListener.onInventoryItemClick(inventoryItem.getId());
			recyclerView.scrollToPosition(adapterPosition);
		}
	}

	/**
	 * Each call closes only one thing, and editing goes before selection; the result tells back
	 * handling whether anything changed.
	 */
	public boolean closeEditMode() {
		if (inventoryAdapter.getEditingPosition() != -1) {
			inventoryAdapter.setEditingPosition(-1);
			return true;
		} else if (inventoryAdapter.getSelectedPosition() != -1) {
			inventoryAdapter.clearSelection();
			return true;
		}
		return false;
	}

	public void disableCompactListViewMode() {
		inventoryAdapter.setCompactModeEnabled(false);
		refreshInventoryData();
		// Setting the adapter again makes the RecyclerView drop its current views and bind new
		// ones for the new mode.
		recyclerView.setAdapter(inventoryAdapter);
	}

	public void enableCompactListViewMode() {
		inventoryAdapter.setCompactModeEnabled(true);
		refreshInventoryData();
		// Same reason as above: the views are rebound in the new mode.
		recyclerView.setAdapter(inventoryAdapter);
	}

	public void filter(@NonNull String query) {
		// The query is lowercased before it reaches the adapter's filter.
		inventoryAdapter.getFilter().filter(query.toLowerCase());
	}

	@Nullable
	public Object getCurrentVisibleItem() {
		return visibleItemStack.isEmpty() ? null : visibleItemStack.getLast();
	}

	public int getInventoryItemAdapterPosition(long stableId) {
		RecyclerView.ViewHolder viewHolder;
		// findViewHolderForItemId finds only laid-out holders, so off-screen items and calls made
		// before onViewCreated return NO_POSITION (-1).
		if (recyclerView != null && (viewHolder = recyclerView.findViewHolderForItemId(stableId)) != null) {
			return viewHolder.getAdapterPosition();
		}
		return RecyclerView.NO_POSITION;
	}

	@NonNull
	public List<InventoryItem> getInventoryItems() {
		return inventoryAdapter.getInventoriesItems();
	}

	// returns true if callback is handled, false otherwise
	public boolean handleOnBackPressed() {
		// handle local callback first
		if (closeEditMode()) {
			return true;
		} else if (popVisibleItem()) {
			return true;
		}
		// Reached only at root level with nothing being edited or selected, which leaves back to
		// the host.
		return false;
	}

	/**
	 * True when any displayed item is not fully applied; an empty list gives false.
	 */
	public boolean hasRemainingItems() {
		for (InventoryItem inventoryItem : getInventoryItems()) {
			if (!inventoryItem.isFullyApplied()) {
				return true;
			}
		}
		return false;
	}

	public boolean isSelectedInventory(long stableId) {
		int adapterSelectedPosition = inventoryAdapter.getSelectedPosition();
		// The check against -1 matters: with no selection and an off-screen item both values are
		// -1, and without it they would match.
		return adapterSelectedPosition > -1 &&
				adapterSelectedPosition == getInventoryItemAdapterPosition(stableId);
	}

	/**
	 * Compares each displayed item with the local task copy and updates only the items that are
	 * scanned locally but not yet shown as scanned.
	 */
	public void markAllInventoriesAsScanned() {
		for (InventoryItem current : inventoryAdapter.getInventoriesItems()) {
			Task task = mListener.getLocalTask(current.getTaskId());
			if (task == null) {
				ActionMonitor.getInstance().onError(TAG,
						"markAllInventoriesAsScanned: task is null, " +
							"task_id = " + current.getTaskId());
				// A missing task or waypoint is logged and that item is skipped, so the rest are
				// still checked.
				continue;
			}
			Waypoint wayPoint = task.getWayPointById(current.getWayPointId());
			if (wayPoint == null) {
				ActionMonitor.getInstance().onError(TAG,
						"markAllInventoriesAsScanned: waypoint is null, " +
							"task_id = " + current.getTaskId() + ", waypoint_id = " + current.getWayPointId());
				continue;
			}
			InventoryItem localInventoryItem = wayPoint.getInventoryById(current.getId());
			if (localInventoryItem != null && !current.wasScanned() && localInventoryItem.wasScanned()) {
				inventoryAdapter.updateScannedItem(localInventoryItem);
			}
		}
	}

	public void moveItemToEndOfListIfNeeded(@NonNull Inventory inventory) {
		inventoryAdapter.moveItemToEndOfListIfNeeded(inventory);
	}

	public boolean navigateToParentWhenAllItemsApplied() {
		// Nothing to climb to at root level.
		boolean shouldNavigateToParent = !visibleItemStack.isEmpty();
		if (shouldNavigateToParent && !hasRemainingItems()) {
			if (popVisibleItem()) {
				// Keeps climbing while each rebuilt level also has nothing left. Example: [pkg,
				// 5L] with level 5 all applied pops to pkg; if pkg is also all applied it pops to
				// root, the recursive call returns false at the empty stack, and the outer call
				// returns true.
				navigateToParentWhenAllItemsApplied(); // recursive
				return true;
			}
		}
		return false;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Builds the adapter here, and throws if the host lacks the listener interface.
		setListener(context);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both ids stay 0.
		if (getArguments() != null) {
			taskId = getArguments().getLong(BUNDLE_TASK_ID);
			wayPointId = getArguments().getLong(BUNDLE_WAY_POINT_ID);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_inventory_list, container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detach, calls that reach buildInventories or getLocalTask need the fragment
		// attached again.
		mListener = null;
	}

	public void onItemUpdated(@NonNull Inventory inventory) {
		int adapterItemPosition = getInventoryItemAdapterPosition(inventory.getId());
		// The position is NO_POSITION when the item has no view holder, and it is passed to the
		// adapter as is.
		inventoryAdapter.onItemUpdated(adapterItemPosition, inventory, mListener.shouldHideRejectedItemsFromInventoryList());
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Context context = view.getContext();
		recyclerView = (RecyclerView) view.findViewById(R.id.inventory_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
		recyclerView.setAdapter(inventoryAdapter);

		final StickyRecyclerHeadersDecoration headerDecoration = new StickyRecyclerHeadersDecoration(inventoryAdapter);
		recyclerView.addItemDecoration(headerDecoration);

		// The sticky header cache is cleared on structural changes; onItemRangeChanged is not
		// overridden, so content-only changes keep the cached headers.
		inventoryAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				headerDecoration.invalidateHeaders();
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				headerDecoration.invalidateHeaders();
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				headerDecoration.invalidateHeaders();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				headerDecoration.invalidateHeaders();
			}
		});

		swipeRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.list_refresh_wrapper);
		// The host listener also serves as the swipe-to-refresh callback, because the interface
		// extends it.
		swipeRefreshLayout.setCustomSwipeRefreshLayoutCallback(mListener);
		swipeRefreshLayout.setForegroundAwareContext(getActivity());
		resetToRootInventories();
	}

	/**
	 * Does nothing before onAttach has built the adapter.
	 */
	public void refreshInventoryData() {
		if (inventoryAdapter == null) {
			return;
		}

		// Positions shift when the list is rebuilt, so selection and editing are captured as
		// stable ids first and applied again afterward.
		long selectedInventoryId = -1L;
		int selectedInventoryPosition = inventoryAdapter.getSelectedPosition();
		if (selectedInventoryPosition != -1) {
			selectedInventoryId = inventoryAdapter.getItemId(selectedInventoryPosition);
		}

		long editingInventoryId = -1L;
		int editingInventoryPosition = inventoryAdapter.getEditingPosition();
		if (editingInventoryPosition != -1) {
			editingInventoryId = inventoryAdapter.getItemId(editingInventoryPosition);
		}

		// Rebuilds the same level; pushVisibleItem does not duplicate the entry, because it equals
		// the last one.
		Object browsedObject = getCurrentVisibleItem();
		if (browsedObject == null) {
			resetToRootInventories();

		} else if (browsedObject instanceof InventoriesPackage) {
			setInventoryPackage((InventoriesPackage) browsedObject);

		} else if (browsedObject instanceof Long) {
			setInventoryId((Long) browsedObject);
		}

		// An id is applied again only if it still resolves to a position, since
		// setSelectedInventoryId ignores items without a view holder.
		if (selectedInventoryId != -1L) {
			setSelectedInventoryId(selectedInventoryId);
		}
		if (editingInventoryId != -1L) {
			setEditingEnabled(editingInventoryId, true);
		}
	}

	public void removeInventoryByTaskId(long taskId) {
		inventoryAdapter.removeInventoryByTaskId(taskId);
	}

	@VisibleForTesting
	public void setCallback(@NonNull InventoryFragmentInteractionListener listener) {
		mListener = listener;
	}

	public void setEditingEnabled(long stableId, boolean isEnabled) {
		int adapterPosition = getInventoryItemAdapterPosition(stableId);
		// XOR is true when enabling an item that is not being edited or disabling the one that is.
		// Example: editing position 3, disabling the item at 3 sets -1, and disabling the item at
		// 5 does nothing.
		boolean needUpdate = isEnabled ^ (adapterPosition == inventoryAdapter.getEditingPosition());
		if (needUpdate) {
			int newEditingPosition = isEnabled ? adapterPosition : -1;
			inventoryAdapter.setEditingPosition(newEditingPosition);
			inventoryAdapter.notifyItemChanged(newEditingPosition);
		}
	}

	public void setInventoryId(long inventoryId) {
		pushVisibleItem(inventoryId);
		InventoryItem parent = null;
		// Id 0 is still pushed but builds with a null parent, as does a task missing from the
		// local store.
		if (inventoryId != 0) {
			Task task = mListener.getLocalTask(taskId);
			if (task != null) {
				parent = task.getInventoryById(inventoryId, wayPointId);
			}
		}

		boolean isInExpandedMode = !inventoryAdapter.getInCompactMode();
		List<InventoriesAdapterItem> newInventories = mListener.buildInventories(null, parent, isInExpandedMode);
		inventoryAdapter.setInventoryItems(newInventories);
	}

	public void setInventoryPackage(@NonNull InventoriesPackage inventoriesPackage) {
		pushVisibleItem(inventoriesPackage);
		boolean isInExpandedMode = !inventoryAdapter.getInCompactMode();
		List<InventoriesAdapterItem> newInventories = mListener.buildInventories(inventoriesPackage, null, isInExpandedMode);
		inventoryAdapter.setInventoryItems(newInventories);
	}

	public void setListener(Context context) {
		if (context instanceof InventoryFragmentInteractionListener) {
			setCallback((InventoryFragmentInteractionListener) context);
			// The adapter and view binder are built from the application object and its content
			// manager.
			BringgApp bringgApp = (BringgApp) context.getApplicationContext();
			InventoryViewBinder inventoryViewBinder = new InventoryViewBinder(bringgApp, mListener);
			inventoryAdapter = new TaskInventoryRecyclerAdapter(bringgApp, bringgApp.getContentManager(), inventoryViewBinder, mListener);
		} else {
			throw new ClassCastException(context + " must implement InventoryFragmentInteractionListener");
		}
	}

	/**
	 * Does nothing before the view exists.
	 */
	public void setRefreshing(boolean isRefreshing) {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(isRefreshing);
		}
	}

	public void setSelectedInventoryId(long stableId) {
		int adapterPosition = getInventoryItemAdapterPosition(stableId);
		// Off-screen items are ignored, and reselecting the current position does not scroll
		// again.
		if (adapterPosition > -1 &&
				adapterPosition != inventoryAdapter.getSelectedPosition()) {
			inventoryAdapter.setSelectedPosition(adapterPosition);
			recyclerView.smoothScrollToPosition(adapterPosition);
		}
	}

	public void updateInventoryItemView(long stableId) {
		int adapterPosition = getInventoryItemAdapterPosition(stableId);
		if (adapterPosition != RecyclerView.NO_POSITION) {
			inventoryAdapter.updateInventoryItemView(adapterPosition);
		}
	}

	public void updateScannedItem(@NonNull Inventory scannedInventory, @Nullable Integer recyclerViewPosition) {
		inventoryAdapter.updateScannedItem(scannedInventory, recyclerViewPosition);
		// The observer is registered before the move, so any change the move notifies reaches it.
		inventoryAdapter.registerAdapterDataObserver(new ScrollToTopAfterChangeObserver(recyclerView));
		inventoryAdapter.moveItemToEndOfListIfNeeded(scannedInventory);
	}

	public interface InventoryFragmentInteractionListener
			extends TaskInventoryRecyclerAdapter.TaskInventoryAdapterInteractionListener, CustomSwipeRefreshLayout.CustomSwipeRefreshLayoutCallback {

		/**
		 * A null package and a null parent together request the root level.
		 */
		@NonNull
		List<InventoriesAdapterItem> buildInventories(@Nullable InventoriesPackage currentPackage,
													  @Nullable InventoryItem parent,
													  boolean isInExpandedMode);

		@NonNull
		List<InventoriesPackage> generateListWithPackages(@NonNull List<InventoryItem> inventoryItems);

		boolean hasScannableItems();

	}
}
