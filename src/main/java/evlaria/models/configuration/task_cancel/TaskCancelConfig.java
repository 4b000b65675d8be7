/*
 * Parses the task cancellation configuration into reason categories and answers which reasons,
 * reason ids and mandatory actions apply to a task. The JSON constructor sorts each reason into
 * either a category keyed by tag id or one keyed by TaskCancelType. It then appends the ANY
 * category's reasons to every other type category. Lookups by type fall back to the ANY category,
 * while lookups by tag return null, -1 or an empty collection when the tag has no category.
 * getTaskCancelReasons combines these, trying tag reasons, then pickup/drop-off reasons, then the
 * defaults.
 */
package evlaria.models.configuration.task_cancel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.collection.LongSparseArray;

import evlaria.logging.BringgLog;
import evlaria.models.Task;
import evlaria.models.configuration.TaskActionItem;
import evlaria.providers.TaskCancelReasonsProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskCancelConfig implements TaskCancelReasonsProvider {

    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_REASONS = "reasons";
    public static final String KEY_ALLOWED_WAY_POINT = "allowed_way_point";
    public static final int DEFAULT_PARAM_ALLOWED_WAY_POINT = 2;

    public static final int CANCEL_WAYPOINT_TYPE_PICKUP = 0;
    public static final int CANCEL_WAYPOINT_TYPE_DROP_OFF = 1;
    public static final int CANCEL_WAYPOINT_TYPE_ANY = 2;
    public static final int CANCEL_TASK_NO_REASON_ID = -1;
    private final String TAG = TaskCancelConfig.class.getSimpleName();

    @NonNull
    private final EnumMap<TaskCancelType, TaskCancelCategory> cancelOptions = new EnumMap<>(TaskCancelType.class);
    @NonNull
    private final LongSparseArray<TaskCancelCategory> tagCancelOption = new LongSparseArray<>();
    private final boolean enabled;
    /**
     * Left at 0 when the JSON config is disabled, since only the enabled branch assigns it.
     */
    private int allowedWayPointType;

    @VisibleForTesting
    public TaskCancelConfig() {
        this.enabled = false;
        this.allowedWayPointType = DEFAULT_PARAM_ALLOWED_WAY_POINT;
    }

    public TaskCancelConfig(@NonNull JSONObject jsonConfig) {
        this.enabled = jsonConfig.optBoolean(KEY_ENABLED);
        // The ANY category is created up front, even when disabled, so default lookups find a
        // stored category and the merge loop below has a source.
        cancelOptions.put(TaskCancelType.ANY, new TaskCancelCategory());

        if (this.enabled) {
            this.allowedWayPointType = jsonConfig.optInt(KEY_ALLOWED_WAY_POINT, DEFAULT_PARAM_ALLOWED_WAY_POINT);
            final JSONArray reasons = jsonConfig.optJSONArray(KEY_REASONS);

            List<TaskCancelReason> cancelOptionsList;

            // A missing or empty reasons array leaves every category empty.
            if (reasons == null || reasons.length() == 0) {
                cancelOptionsList = Collections.emptyList();
            } else {
                cancelOptionsList = new LinkedList<>();
                final LinkedList<TaskCancelReason> otherCancelOptionsList = new LinkedList<>();

                for (int i = 0; i < reasons.length(); i++) {
                    // Skip null entries of the reasons array
                    if (!reasons.isNull(i)) {
                        try {
                            // getJSONObject throws for a non-object entry; that entry, like any
                            // JSONException from parsing a reason, is logged and skipped without
                            // stopping the loop.
                            final TaskCancelReason taskCancelDto = new TaskCancelReason(reasons.getJSONObject(i));
                            // Reasons whose text is "other" in any letter case are held back and
                            // appended last, so [Other, Late, Damaged] becomes [Late, Damaged,
                            // Other].
                            if ("other".equalsIgnoreCase(taskCancelDto.getText())) {
                                otherCancelOptionsList.add(taskCancelDto);
                            } else {
                                cancelOptionsList.add(taskCancelDto);
                            }
                        } catch (JSONException e) {
                            BringgLog.error(TAG, "error parsing cancellation reason. " + e.getMessage());
                        }
                    }
                }

                if (!otherCancelOptionsList.isEmpty()) {
                    // move other option to the end of the list
                    cancelOptionsList.addAll(otherCancelOptionsList);
                }
            }

            for (TaskCancelReason taskReason : cancelOptionsList) {
                // Tagged reasons go only to their tag's category, created on first use; all others
                // go to the category of whatever task type they report, ANY included.
                if (taskReason.isTagged()) {
                    TaskCancelCategory reasonsForTaskCancelCategory = tagCancelOption.get(taskReason.getTagId());
                    if (reasonsForTaskCancelCategory == null) {
                        reasonsForTaskCancelCategory = new TaskCancelCategory();
                        tagCancelOption.put(taskReason.getTagId(), reasonsForTaskCancelCategory);
                    }
                    reasonsForTaskCancelCategory.add(taskReason);
                } else {
                    TaskCancelCategory reasonsForTaskCategory = cancelOptions.get(taskReason.getTaskType());
                    if (reasonsForTaskCategory == null) {
                        reasonsForTaskCategory = new TaskCancelCategory();
                        cancelOptions.put(taskReason.getTaskType(), reasonsForTaskCategory);
                    }
                    reasonsForTaskCategory.add(taskReason);
                }
            }

            // Runs only after every reason is sorted, so ANY is complete. Each type category then
            // lists its own reasons first, e.g. PICKUP [Late, Other] plus ANY [Damaged] gives
            // [Late, Other, Damaged]. Tag categories get no merge.
            for (Map.Entry<TaskCancelType, TaskCancelCategory> theEntry : cancelOptions.entrySet()) {
                if (theEntry.getKey() != TaskCancelType.ANY) {
                    theEntry.getValue().mergeFrom(getDefaultCategory());
                }
            }
        }
    }

    /**
     * Maps a waypoint type to a category key: 0 gives PICKUP, 1 DROP_OFF, 2 PICKUP_AND_DROP_OFF,
     * and anything else, such as 7, gives ANY.
     */
    public static TaskCancelType getCancelOptionForTaskType(int taskTypeIndex) {
        switch (taskTypeIndex) {
            case CANCEL_WAYPOINT_TYPE_PICKUP:
                return TaskCancelType.PICKUP;
            case CANCEL_WAYPOINT_TYPE_DROP_OFF:
                return TaskCancelType.DROP_OFF;
            case CANCEL_WAYPOINT_TYPE_ANY:
                return TaskCancelType.PICKUP_AND_DROP_OFF;
            default:
                // since task type incorrect, get all types
                return TaskCancelType.ANY;
        }
    }

    @NonNull
    public final TaskCancelCategory getDefaultCategory() {
        final TaskCancelCategory cancelCategory = cancelOptions.get(TaskCancelType.ANY);
        return (cancelCategory == null) ? new TaskCancelCategory() : cancelCategory;
    }

    @Nullable
    public final TaskCancelCategory getTagCategory(long tagId) {
        // indexOfKey checks presence first, so a tag with no category gives null.
        return tagCancelOption.indexOfKey(tagId) >= 0 ? tagCancelOption.get(tagId) : null;
    }

    public int getAllowedWayPointType() {
        return allowedWayPointType;
    }

    @NonNull
    @Override
    public Collection<String> getCancelReasonsForPickupDropOffOption(int taskType) {
        return getCancelReasonsForType(getCancelOptionForTaskType(taskType));
    }

    @NonNull
    public ArrayList<String> getCancelReasonsForType(@NonNull TaskCancelType taskCancelType) {
        final TaskCancelCategory taskCancelCategory = cancelOptions.get(taskCancelType);

        if (taskCancelCategory != null) {
            final ArrayList<String> reasons = taskCancelCategory.getReasons();
            if (!reasons.isEmpty()) {
                return reasons;
            }
        }

        // Default fallback to ANY
        return getDefaultCategory().getReasons();
    }

    @NonNull
    public Set<TaskActionItem> getDefaultMandatoryActions(@NonNull String selectedReason) {
        return getDefaultCategory().getActions(selectedReason);
    }

    public int getDefaultReasonId(@NonNull String selectedReason) {
        return getDefaultCategory().getReasonId(selectedReason);
    }

    public int getReasonId(@NonNull String selectedReason, @NonNull TaskCancelType type) {
        // Unlike the reason list lookup, this falls back only when the type has no category; a
        // reason absent from an existing category yields -1.
        TaskCancelCategory reasonId = cancelOptions.get(type);

        if (reasonId == null) {
            reasonId = getDefaultCategory();
        }

        return reasonId.getReasonId(selectedReason);
    }

    public int getReasonId(long tagId, @NonNull String selectedReason) {
        // Both a missing tag category and an unknown reason in it give -1, but only the first case
        // is logged.
        TaskCancelCategory taskCancelCategory = getTagCategory(tagId);

        if (taskCancelCategory != null) {
            return taskCancelCategory.getReasonId(selectedReason);
        } else {
            BringgLog.error(TAG, "taskCancelCategory is null. reason id: " + CANCEL_TASK_NO_REASON_ID);
            return CANCEL_TASK_NO_REASON_ID;
        }
    }

    @NonNull
    public Set<TaskActionItem> getMandatoryActionsForCancelReason(@NonNull String selectedReason, @NonNull TaskCancelType taskCancelType) {
        TaskCancelCategory taskCancelCategory = cancelOptions.get(taskCancelType);
        if (taskCancelCategory == null) {
            taskCancelCategory = getDefaultCategory();
        }

        return taskCancelCategory.getActions(selectedReason);
    }

    @NonNull
    public Set<TaskActionItem> getMandatoryActionsForTagCancelReason(@NonNull String selectedReason, long tagId) {
        // A tag with no category gets a new empty mutable set.
        TaskCancelCategory taskCancelCategory = getTagCategory(tagId);
        if (taskCancelCategory != null) {
            return taskCancelCategory.getActions(selectedReason);
        }
        return new HashSet<>();
    }

    @NonNull
    @Override
    public Collection<String> getTaskCancelReasons(@Nullable Task task) {
        // The set also drops duplicate texts while keeping first-seen order.
        Set<String> cancelReasons = new LinkedHashSet<>(); // need to preserve insertion order

        if (task != null) {
            Integer taskType = task.getPickupDropOffType();
            final long tagId = task.getTagId();

            // A tag id of 0 counts as no tag. Pickup/drop-off reasons are tried only when the tag
            // gave none, e.g. tag 0 and type 1 yield the DROP_OFF reasons, or ANY's if DROP_OFF
            // has none.
            if (tagId != 0L) {
                cancelReasons.addAll(getCancelReasonsForTag(tagId));
            }

            if (cancelReasons.isEmpty() && taskType != null) {
                cancelReasons.addAll(getCancelReasonsForPickupDropOffOption(taskType));
            }
        }

        // get default reasons
        if (cancelReasons.isEmpty()) {
            cancelReasons.addAll(getDefaultTaskCancelReasons());
        }

        // Returns a copy, so callers can't alter stored category lists through this result.
        return new ArrayList<>(cancelReasons);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @NonNull
    @Override
    public ArrayList<String> getCancelReasonsForTag(long tagId) {
        final TaskCancelCategory tagCategory = getTagCategory(tagId);
        if (tagCategory != null) {
            return tagCategory.getReasons();
        }
        // Returns a fresh empty list when the tag has no category.
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public ArrayList<String> getDefaultTaskCancelReasons() {
        return getDefaultCategory().getReasons();
    }
}
