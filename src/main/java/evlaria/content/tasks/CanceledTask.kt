/*
 * Pairs a canceled task with its cancellation reason, which may be null.
 */
package evlaria.content.tasks

import evlaria.models.CancellationReason
import evlaria.models.Task

data class CanceledTask(val task: Task, val cancellationReason: CancellationReason?)
