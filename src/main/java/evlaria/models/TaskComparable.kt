/*
 * Id, priority and run id shared by tasks and breaks for grouping.
 */
package evlaria.models

interface TaskComparable {
    val id: Long
    val priority: Long
    val runId: Long
}
