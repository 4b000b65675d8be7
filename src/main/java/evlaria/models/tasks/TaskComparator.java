/*
 * Orders a mixed list of tasks and breaks. compare settles nulls first, then active breaks, then
 * the run id under PRIORITY, and only then splits by type. Two tasks go through new-task
 * promotion, then the optional cluster, free and started push-to-end flags, and finally the
 * comparison for the sort type. Two breaks go by priority and start time, and a break against a
 * task goes through compareBreakToTask. The static helpers chain tie-breaks, with time and
 * priority both falling back to compareByClusterAndFree. The only state is the sort type, flags
 * and location fixed at construction.
 */
package evlaria.models.tasks;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.logging.BringgLog;
import evlaria.models.Break;
import evlaria.models.Coordinates;
import evlaria.models.TaskComparable;
import evlaria.util.LocationUtil;
import evlaria.util.TimeUtil;
import evlaria.util.Utils;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders tasks and breaks according to a {@link SortType}
 */
public class TaskComparator implements Comparator<TaskComparable> {

    private static final String TAG = "TaskComparator";
    /**
     * Defaults used by the shorter constructors; the pickup default is the value passed as
     * clusterAtEnd.
     */
    private static final boolean DEFAULT_FILTER_STATUS_STARTED = false;
    private static final boolean DEFAULT_FILTER_STATUS_FREE = false;
    private static final boolean DEFAULT_FILTER_TYPE_PICKUP = false;

    @NonNull
    private final SortType sortType;

    /**
     * When true, started tasks sink below unstarted ones; this is tested after the cluster and
     * free flags.
     */
    private final boolean startedAtEnd;

    private final boolean freeAtEnd;

    private final boolean clusterAtEnd;

    /**
     * May be null, in which case compareByDistance returns 0 for every pair and DISTANCE sorting
     * rests on the cluster tie-breaks alone.
     */
    private final Location currentLocation;

    public TaskComparator(@NonNull SortType sortType, @Nullable Location currentLocation) {

        this(sortType, DEFAULT_FILTER_STATUS_FREE, currentLocation);
    }

    /**
     * Only the free flag is configurable here; the started and cluster flags stay off.
     */
    public TaskComparator(@NonNull SortType sortType, boolean freeAtEnd, @Nullable Location currentLocation) {

        this(sortType, freeAtEnd, DEFAULT_FILTER_STATUS_STARTED, DEFAULT_FILTER_TYPE_PICKUP, currentLocation);
    }

    public TaskComparator(@NonNull SortType sortType, boolean freeAtEnd, boolean startedAtEnd, boolean clusterAtEnd, @Nullable Location currentLocation) {

        this.sortType = sortType;
        this.freeAtEnd = freeAtEnd;
        this.startedAtEnd = startedAtEnd;
        this.clusterAtEnd = clusterAtEnd;
        this.currentLocation = currentLocation;
    }


    @Override
    public int compare(@Nullable TaskComparable t1, @Nullable TaskComparable t2) {

        // A null item sorts before any non-null one, and two nulls are equal.
        if (t1 == null || t2 == null) {
            if ((t1 == null) && (t2 == null)) {
                return 0;
            } else if (t1 == null) {
                return -1;
            } else {
                return 1;
            }
        }

        // An active break always goes first, whatever the sort type; two active breaks tie.
        if (isActiveBreak(t1)) {
            return (isActiveBreak(t2)) ? 0 : -1;
        } else if (isActiveBreak(t2)) {
            return 1;
        }

        // Under PRIORITY the run id, ascending, is compared before the type checks, so it orders
        // breaks as well as tasks; equal run ids fall through.
        if (SortType.PRIORITY == sortType) {
            if (t1.getRunId() < t2.getRunId()) {
                return -1;
            } else if (t1.getRunId() > t2.getRunId()) {
                return 1;
            }
        }

        final Location currentLocation = this.currentLocation;
        if (t1 instanceof Task && t2 instanceof Task) {
            final Task task1 = (Task) t1;
            final Task task2 = (Task) t2;
            // With NONE every task pair is equal and new tasks are not promoted, so a stable sort
            // keeps the incoming order of tasks.
            if (SortType.NONE == sortType) {
                return 0;
            } else if (task1.isAssignedAndNotAccepted() && !task2.isAssignedAndNotAccepted()) {
                // put new tasks on top
                return -1;
            } else if (task2.isAssignedAndNotAccepted() && !task1.isAssignedAndNotAccepted()) {
                return 1;
            } else {
                // if supposed to show cluster and free and Started at the end - check that
                if (clusterAtEnd) {
                    // Each flag check returns as soon as either task has the flag, so two
                    // clustered tasks tie here and never reach the free, started or sort-type
                    // comparisons.
                    if (task1.isCluster() && task2.isCluster()) {
                        return 0;
                    } else if (task1.isCluster()) {
                        return 1;
                    } else if (task2.isCluster()) {
                        return -1;
                    }
                }

                // Flags apply in the order cluster, free, started. With both the free and started
                // flags on, a free unstarted task1 against a started non-free task2 returns 1
                // here, so task1 lands after task2.
                if (freeAtEnd) {
                    if (task1.isFree() && task2.isFree()) {
                        return 0;
                    } else if (task1.isFree()) {
                        return 1;
                    } else if (task2.isFree()) {
                        return -1;
                    }
                }
                if (startedAtEnd) {
                    if (task1.isStarted() && task2.isStarted()) {
                        return 0;
                    } else if (task1.isStarted()) {
                        return 1;
                    } else if (task2.isStarted()) {
                        return -1;
                    }
                }

                // Reached only when neither promotion nor any enabled flag decided the pair.
                switch (sortType) {
                    case PRIORITY:
                        return compareByPriority(task1, task2);
                    case TIME:
                        return compareByTime(task1, task2);
                    case DISTANCE:
                        return compareByDistanceThenCluster(task1, task2, currentLocation);
                    case NONE:
                    default:
                        return 0;
                }
            }
        } else if (t1 instanceof Break && t2 instanceof Break) {
            // Breaks go by ascending priority; equal priorities go by estimated start time,
            // compared as text ignoring case and not parsed as dates.
            final Break break1 = (Break) t1;
            final Break break2 = (Break) t2;
            if (break1.getPriority() < break2.getPriority()) {
                return -1;
            } else if (break1.getPriority() > break2.getPriority()) {
                return 1;
            } else {
                return break1.getEstimatedStartTime().compareToIgnoreCase(break2.getEstimatedStartTime());
            }
        } else if (t1 instanceof Break && t2 instanceof Task) {
            return compareBreakToTask((Break) t1, (Task) t2);
        } else if (t1 instanceof Task && t2 instanceof Break) {
            // Swapping the arguments and negating the result keeps the two directions of a
            // break-task pair consistent.
            return (compareBreakToTask((Break) t2, (Task) t1) * -1);
        }

        // bypass in case of unknown types
        return 0;
    }

    /**
     * Clusters come before non-clusters, and between two clusters pick-ups come first; when that
     * decides nothing, free tasks go last. A clustered non-pickup t1 against a non-cluster t2
     * returns -1 before freeness is looked at. This puts clusters at the top, the opposite of the
     * clusterAtEnd flag in compare.
     */
    public static int compareByClusterAndFree(@NonNull Task t1, @NonNull Task t2) {

        if (t1.isCluster() && !t2.isCluster()) {
            return -1;
        } else if (t2.isCluster() && !t1.isCluster()) {
            return 1;
        } else if (t1.isCluster() && t2.isCluster()) {
            if (t1.isPickUp() && !t2.isPickUp()) {
                return -1;
            } else if (t2.isPickUp() && !t1.isPickUp()) {
                return 1;
            }
        }

        if (t1.isFree() && t2.isFree()) {
            return 0;
        } else if (t1.isFree()) {
            return 1;
        } else if (t2.isFree()) {
            return -1;
        }
        return 0;
    }

    /**
     * Earlier scheduled time comes first, read through getScheduledAtForSorting. Tasks with an
     * empty or unparseable time go after those with a parsed one, and any tie falls to
     * compareByClusterAndFree.
     */
    public static int compareByTime(@NonNull Task t1, @NonNull Task t2) {
        final String t1ScheduledAt = t1.getScheduledAtForSorting();
        final String t2ScheduledAt = t2.getScheduledAtForSorting();

        final boolean t1ScheduledAtIsEmpty = TextUtils.isEmpty(t1ScheduledAt);
        final boolean t2ScheduledAtIsEmpty = TextUtils.isEmpty(t2ScheduledAt);

        int result = 0;
        if (t1ScheduledAtIsEmpty && t2ScheduledAtIsEmpty) {
            result = 0;
        } else if (t1ScheduledAtIsEmpty) {
            //first task scheduled at time is empty and it should place at bottom of the list
            result = 1;
        } else if (t2ScheduledAtIsEmpty) {
            //second task scheduled at time is empty and it should place at bottom of the list
            result = -1;
        } else {
            // These stay null when parsing fails, which is how a bad string ends up sorted last.
            Date t1ScheduledDate = null;
            Date t2ScheduledDate = null;
            try {
                // A ParseException is dropped silently, while any other exception is logged with
                // its stack trace; in both cases the date remains null.
                t1ScheduledDate = TimeUtil.getDateFromFormattedDateString(t1ScheduledAt);
            } catch (ParseException e) {
                //TODO: handle this exception once it happens
                e.getMessage();
            } catch (Exception e) {
                BringgLog.error("compareByTime", Utils.stackTraceToString(e));
            }

            try {
                t2ScheduledDate = TimeUtil.getDateFromFormattedDateString(t2ScheduledAt);
            } catch (ParseException e) {
                //TODO: handle this exception once it happens
                e.getMessage();
            } catch (Exception e) {
                BringgLog.error("compareByTime", Utils.stackTraceToString(e));
            }

            // If both dates failed to parse, result stays 0. Example: t1 unparseable and t2 valid
            // gives a null t1 date, so result is 1 and t1 sorts after t2.
            if (t1ScheduledDate != null || t2ScheduledDate != null) {
                if (t1ScheduledDate == null) {
                    result = 1;
                } else if (t2ScheduledDate != null) {
                    result = t1ScheduledDate.compareTo(t2ScheduledDate);
                } else {
                    result = -1;
                }
            }
        }


        // Ties, including two empty or two unparseable times, are broken by cluster, pick-up and
        // free status.
        return (result == 0) ? compareByClusterAndFree(t1, t2) : result;
    }

    /**
     * Distance decides first. On a tie, including the zero returned when the location is null,
     * clusters go first, pick-up clusters come before other clusters, and two clusters alike in
     * that go by compareByPriority. Two non-cluster tasks at equal distance stay at 0.
     */
    public final int compareByDistanceThenCluster(@NonNull Task t1, @NonNull Task t2, @Nullable Location currentLocation) {

        int result = compareByDistance(t1, t2, currentLocation);
        if (result == 0) {
            // clusters at top
            if (t1.isCluster() && !t2.isCluster()) {
                result = -1;
            } else if (t2.isCluster() && !t1.isCluster()) {
                result = 1;
            } else if (t1.isCluster() && t2.isCluster()) {
                // pickup at top
                if (t1.isPickUp() && !t2.isPickUp()) {
                    result = -1;
                } else if (t2.isPickUp() && !t1.isPickUp()) {
                    result = 1;
                } else {
                    // compare by priority
                    result = compareByPriority(t1, t2);
                }
            }
        }
        return result;
    }

    /**
     * The lower priority number sorts first; equal numbers fall through to
     * compareByClusterAndFree.
     */
    public static int compareByPriority(@NonNull Task t1, @NonNull Task t2) {
        if (t1.getPriority() < t2.getPriority()) {
            return -1;
        } else if (t1.getPriority() > t2.getPriority()) {
            return 1;
        } else {
            //if has equal priority - should sort also, by clusters ans free statuses ))
            return compareByClusterAndFree(t1, t2);
        }
    }

    public static int compareByDistance(@NonNull Task t1, @NonNull Task t2, @Nullable Location currentLocation) {

        // Without a location no distance can be measured, so every pair counts as equal.
        if (currentLocation == null) {
            Log.e(TAG, "unable to obtain location");
            return 0;
        }

        // A task whose current waypoint is part of a pickup cluster is measured by its closest
        // drop-off waypoint instead of its current one.
        final Waypoint waypoint1 = t1.isCurrentWaypointPartOfPickupCluster() ? t1.getClosestDropOffWaypoint() : t1.getCurrentWayPoint();
        final Waypoint waypoint2 = t2.isCurrentWaypointPartOfPickupCluster() ? t2.getClosestDropOffWaypoint() : t2.getCurrentWayPoint();
        if (waypoint1 == null && waypoint2 == null) {
            // we should never get here
            Log.e(TAG, "both waypoints are null");
            return 0;
        }

        // A task without a waypoint sorts after one that has it.
        if (waypoint1 == null) {
            // we should never get here
            Log.e(TAG, "first waypoint is null");
            return 1;
        }

        if (waypoint2 == null) {
            // we should never get here
            Log.e(TAG, "second waypoint is null");
            return -1;
        }

        // Missing or invalid coordinates put that task below one with valid coordinates; two such
        // tasks are equal.
        final Coordinates coordinates1 = waypoint1.getCoordinates();
        Coordinates coordinates2 = waypoint2.getCoordinates();
        // if not valid we have to do something
        if (coordinates1 == null || !coordinates1.isValid()) {
            // bad case scenario, but let's put first without coordinates at the bottom
            if (coordinates2 == null || !coordinates2.isValid()) {
                // if both are not valid, mark as equal
                return 0;
            } else {
                return 1;
            }
        } else if (coordinates2 == null || !coordinates2.isValid()) {
            // first is valid, second is not, so first is closer
            return -1;
        }

        // The ordering sign comes entirely from LocationUtil.compareByDistance, given both
        // waypoint positions and the device position.
        return LocationUtil.compareByDistance(coordinates1.lat,
                coordinates1.lng,
                coordinates2.lat,
                coordinates2.lng,
                currentLocation.getLatitude(),
                currentLocation.getLongitude());

    }

    /**
     * True only for a Break whose isActive returns true; tasks never count.
     */
    public final boolean isActiveBreak(@NonNull TaskComparable t) {

        return (t instanceof Break) && ((Break) t).isActive();
    }

    /**
     * Gives the break's order relative to the task. An active break always comes first; otherwise
     * the lower priority number comes first. On equal priority, the break's estimated start time
     * is compared with the task's getScheduledAt as case-insensitive text, not with the sorting
     * time that compareByTime uses.
     */
    public final int compareBreakToTask(@NonNull Break breakItem, @NonNull Task task) {

        if (breakItem.isActive()) {
            return -1;
        }

        if (breakItem.getPriority() < task.getPriority()) {
            return -1;
        } else if (breakItem.getPriority() > task.getPriority()) {
            return 1;
        } else {
            return breakItem.getEstimatedStartTime().compareToIgnoreCase(task.getScheduledAt());
        }
    }
}
