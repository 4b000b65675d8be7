/*
 * Groups the inventory items of one waypoint with the task's id and title, so they can be shown
 * and passed around as one unit. Totals and states are derived by walking inventoryItems on every
 * call, so they reflect any change made through setInventory or through the shared list. The
 * waypoint id the package was built for and the task's last waypoint id are kept apart, and getId
 * and getWayPointId both return the latter. The object is passed on as a Parcelable, whose write
 * order and read order must stay in step.
 */
package com.galvoria.client.ui.adapters.inventory;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import evlaria.logging.BringgLog;
import evlaria.models.Inventory;
import evlaria.models.InventoryItem;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A simple wrapper to encapsulate a package of of inventory items.
 */
public class InventoriesPackage implements Parcelable {

	public static final String TAG = InventoriesPackage.class.getSimpleName();

	public final List<InventoryItem> inventoryItems;
	public String title;

	public final long packageWaypointId;
	public final boolean mustApproveInventory;
	public long taskId;
	public long lastWayPointId;

	/**
	 * The items list is stored by reference, so later changes made through setInventory also show
	 * up in the caller's list. When the task has no last waypoint, lastWayPointId stays 0 and only
	 * an error is logged.
	 */
	public InventoriesPackage(@NonNull final Task task, @NonNull final Waypoint waypoint, @NonNull final List<InventoryItem> inventoryItems) {
		this.inventoryItems = inventoryItems;
		this.title = task.getTitleWithFallback();
		this.packageWaypointId = waypoint.getId();
		this.mustApproveInventory = waypoint.isMustApproveInventory();
		this.taskId = task.getId();
		if (task.getLastWayPoint() != null) {
			this.lastWayPointId = task.getLastWayPoint().getId();
		} else {
			BringgLog.error(TAG, "InventoriesPackage ctor task.getLastWayPoint() = null taskId = " + this.taskId);
		}
	}

	/**
	 * True only when every item reports all sub-inventories applied; an empty package gives true.
	 */
	public boolean allSubInventoriesFullyApplied() {
		for (final Inventory inventory : inventoryItems) {
			if (!inventory.allSubInventoriesFullyApplied()) {
				return false;
			}
		}
		return true;
	}

	public boolean contains(@NonNull final Inventory inventory) {
		for (final Inventory item : inventoryItems) {
			if (item.getId() == inventory.getId()) {
				return true;
			}
		}
		return false;
	}

	@Override
    public boolean equals(Object o) {
		if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final InventoriesPackage that = (InventoriesPackage) o;

		// Items are compared by containment plus size, so order does not matter: [a, b] equals [b,
		// a].
		if (inventoryItems != null ? !inventoryItems.containsAll(that.inventoryItems) || inventoryItems.size() != that.inventoryItems.size() : that.inventoryItems != null)
			return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
		if (taskId != that.taskId)
			return false;
		if (lastWayPointId != that.lastWayPointId)
			return false;
		if (packageWaypointId != that.packageWaypointId) return false;

        return mustApproveInventory == that.mustApproveInventory;
    }

	public int getCurrentQuantity() {
		int sum = 0;

		for (final Inventory inventory : inventoryItems) {
			sum += inventory.getCurrentQuantity();
		}

		return sum;
	}

	/**
	 * Returns the task's last waypoint id, not packageWaypointId; a package built for a task with
	 * no last waypoint reports 0.
	 */
	public long getId() {
		return lastWayPointId;
	}

	@NonNull
	public List<InventoryItem> getInventoryItems() {
		return inventoryItems;
	}

	public int getOriginalQuantity() {
		int sum = 0;

		for (final Inventory inventory : inventoryItems) {
			sum += inventory.getOriginalQuantity();
		}

		return sum;
	}

	public long getPackageWaypointId() {
		return packageWaypointId;
	}

	public int getRejectedQuantity() {
		int sum = 0;

		for (final Inventory inventory : inventoryItems) {
			sum += inventory.getRejectedQuantity();
		}

		return sum;
	}

	/**
	 * Counts items that are not fully rejected rather than summing quantities: three items with
	 * one fully rejected give 2.
	 */
	public int getRemainingSubItemsCount() {
		int sum = 0;
		for (final Inventory inventory : inventoryItems) {
			if (!inventory.isFullyRejected()) {
				sum += 1;
			}
		}
		return sum;
	}

	public int getTargetQuantity() {
		int sum = 0;
		for (final Inventory inventory : inventoryItems) {
			sum += inventory.getTargetQuantity();
		}
		return sum;
	}

	public long getTaskId() {
		return taskId;
	}

	public String getTitle() {
		return title;
	}

	public long getWayPointId() {
		return lastWayPointId;
	}

	@Override
	public int hashCode() {
		int result = title != null ? title.hashCode() : 0;
		result = 31 * result + (inventoryItems != null ? inventoryItems.hashCode() : 0);
		result = 31 * result + (mustApproveInventory ? 1 : 0);
		result = 31 * result + (int) (taskId ^ (taskId >>> 32));
		result = 31 * result + (int) (lastWayPointId ^ (lastWayPointId >>> 32));
		result = 31 * result + (int) (packageWaypointId ^ (packageWaypointId >>> 32));
		return result;
	}

	public boolean hasImage() {
      return false;
  }

	public boolean hasSubInventory() {
      return true;
  }

	/**
	 * Both this method and isFullyRejected return true for an empty list, since the loop finds no
	 * item that fails.
	 */
	public boolean isFullyApplied() {
		for (final Inventory inventory : inventoryItems) {
			if (!inventory.isFullyApplied()) {
				return false;
			}
		}
		return true;
	}

	public boolean isFullyRejected() {
		for (final Inventory inventory : inventoryItems) {
			if (!inventory.isFullyRejected()) {
				return false;
			}
		}
		return true;
	}

	public boolean isPending() {
      return true;
  }

	public boolean mustApprove() {
      return mustApproveInventory;
  }

	/**
	 * Replaces the contents in place rather than swapping the list, so the final field and anyone
	 * holding the same list see the new items.
	 */
	public void setInventory(@NonNull final Collection<InventoryItem> inventory) {
		inventoryItems.clear();
		inventoryItems.addAll(inventory);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The field order here must match the private Parcel constructor exactly; adding or
		// reordering a write without the matching read shifts every later value.
		dest.writeList(inventoryItems);
		dest.writeString(title);
		dest.writeByte(mustApproveInventory ? (byte) 1 : 0);
		dest.writeLong(taskId);
		dest.writeLong(lastWayPointId);
		dest.writeLong(packageWaypointId);
	}

	private InventoriesPackage(final Parcel in) {
		inventoryItems = new ArrayList<>();
		// The item class's loader lets readList rebuild InventoryItem objects.
		in.readList(inventoryItems, InventoryItem.class.getClassLoader());
		title = in.readString();
		mustApproveInventory = in.readByte() != 0;
		taskId = in.readLong();
		lastWayPointId = in.readLong();
		packageWaypointId = in.readLong();
	}

	@Override
	public int describeContents() {
    return 0;
  }

	/**
	 * CREATOR is the public static field Android looks up to rebuild instances from a Parcel.
	 */
	public static final Creator<InventoriesPackage> CREATOR = new Creator<InventoriesPackage>() {
		@Override
		public InventoriesPackage createFromParcel(final Parcel source) {
      return new InventoriesPackage(source);
    }

		@Override
		public InventoriesPackage[] newArray(final int size) {
      return new InventoriesPackage[size];
    }
	};
}
