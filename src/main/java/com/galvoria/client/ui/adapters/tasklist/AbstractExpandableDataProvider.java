/*
 * Defines what an expandable list's data source supplies: counts and items by group and child
 * position, plus moving a child from one position to another. Group and child ids are declared
 * within a fixed signed range.
 */
package com.galvoria.client.ui.adapters.tasklist;

import androidx.annotation.IntRange;

public abstract class AbstractExpandableDataProvider<GROUP, CHILD> {
    public abstract static class BaseData {}

    public static abstract class GroupData extends BaseData {
        /**
         * The range is -2^27 to 2^27 - 1; the implementing classes map raw ids into it with a
         * modulo.
         */
        @IntRange(from = -134217728, to = 134217727)
        public abstract long getGroupId();
    }

    public static abstract class ChildData extends BaseData {
        @IntRange(from = -134217728, to = 134217727)
        public abstract long getChildId();
    }

    public abstract int getGroupCount();
    public abstract int getChildCount(int groupPosition);
    public abstract GROUP getGroupItem(int groupPosition);
    public abstract CHILD getChildItem(int groupPosition, int childPosition);
    public abstract void moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition);
}
