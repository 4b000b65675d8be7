/*
 * Wraps a driver or task action as an immutable, parcelable value holding an id, a display title,
 * a mandatory flag and a TaskAction. The two static factories turn collections of DriverActionItem
 * or TaskActionItem into lists of wrappers in iteration order. Task titles come from
 * TaskActionsResourceMapper, while driver titles come from the item itself. Equality and hashing
 * cover all four fields, and the parcel format stores them as title, mandatory byte, action value,
 * id.
 */
package com.galvoria.client.ui.adapters;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.galvoria.client.ui.actions.TaskActionsResourceMapper;

import evlaria.models.configuration.DriverActionItem;
import evlaria.models.configuration.TaskAction;
import evlaria.models.configuration.TaskActionItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ActionItemWrapper implements Parcelable
{
    public final long id;
    @NonNull
    public final String title;
    public final boolean mandatory;
    @NonNull
    public final TaskAction taskAction;

    /**
     * The list is presized and keeps the source collection's order, one wrapper per item.
     */
    @NonNull
    public static List<ActionItemWrapper> createDriverActions(@NonNull Collection<DriverActionItem> driverActionItems)
    {
        List<ActionItemWrapper> result = new ArrayList<>(driverActionItems.size());
        for (DriverActionItem driverActionItem : driverActionItems)
        {
            result.add(new ActionItemWrapper(driverActionItem));
        }
        return result;
    }

    @NonNull
    public static List<ActionItemWrapper> createTaskActions(@NonNull Collection<TaskActionItem> taskActions,
            @NonNull Collection<TaskActionItem> checkedActions)
    {
        List<ActionItemWrapper> result = new ArrayList<>(taskActions.size());
        for (TaskActionItem item : taskActions)
        {
            // A task action counts as mandatory only when its rule is mandatory and it also
            // appears in checkedActions. A mandatory rule that is missing from checkedActions
            // gives false, and so does a non-mandatory rule that is present.
            result.add(new ActionItemWrapper(item, item.getRule().isMandatory() && checkedActions.contains(item)));
        }
        return result;
    }

    public ActionItemWrapper(@NonNull DriverActionItem item)
    {
        this(item.getId(), item.getTitle(), item.isMandatory(), item.getTaskAction());
    }

    @VisibleForTesting
    public ActionItemWrapper(@NonNull TaskActionItem item, boolean mandatory)
    {
        this(item.getId(), TaskActionsResourceMapper.INSTANCE.mapTitle(item), mandatory, item.getTaskAction());
    }

    private ActionItemWrapper(long id, @NonNull String title, boolean mandatory, @NonNull TaskAction taskAction)
    {
        this.id = id;
        this.title = title;
        this.mandatory = mandatory;
        this.taskAction = taskAction;
    }

    /**
     * Fields must be read in exactly the order writeToParcel wrote them (title, mandatory byte,
     * action string, id); reordering either side corrupts every field after the change.
     */
    private ActionItemWrapper(Parcel in)
    {
        this.title = in.readString();
        this.mandatory = in.readByte() != 0;
        this.taskAction = TaskAction.getByName(in.readString());
        this.id = in.readLong();
    }

    @Override
    public boolean equals(Object o)
    {
        // instanceof also covers a null argument, which returns false.
        if (!(o instanceof ActionItemWrapper))
        {
            return false;
        }
        ActionItemWrapper that = (ActionItemWrapper) o;
        if (id != that.getId())
        {
            return false;
        }
        if (!title.equals(that.getTitle()))
        {
            return false;
        }
        if (mandatory != that.isMandatory())
        {
            return false;
        }
        return taskAction.equals(that.getTaskAction());
    }

    @Override
    public int hashCode()
    {
        // Folds the 64-bit id into an int as Long.hashCode does. For example, id 2^32+1 gives
        // (2^32+1) ^ 1 = 2^32, which becomes 0 after the int cast.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + title.hashCode();
        result = 31 * result + (mandatory ? 1 : 0);
        result = 31 * result + taskAction.hashCode();
        return result;
    }

    public long getId()
    {
        return id;
    }

    @NonNull
    public String getTitle()
    {
        return title;
    }

    public boolean isMandatory()
    {
        return mandatory;
    }

    @NonNull
    public TaskAction getTaskAction()
    {
        return taskAction;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags)
    {
        dest.writeString(this.title);
        dest.writeByte((byte) (this.mandatory ? 1 : 0));
        // The action is written as its value string and restored through TaskAction.getByName.
        dest.writeString(this.taskAction.getValue());
        dest.writeLong(id);
    }

    public static final Parcelable.Creator<ActionItemWrapper> CREATOR = new Creator<ActionItemWrapper>()
    {
        @Override
        public ActionItemWrapper createFromParcel(Parcel source)
        {
            return new ActionItemWrapper(source);
        }

        @Override
        public ActionItemWrapper[] newArray(int size)
        {
            return new ActionItemWrapper[size];
        }
    };
}
