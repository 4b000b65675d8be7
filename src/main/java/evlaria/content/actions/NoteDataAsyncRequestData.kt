/*
 * Note request payload wrapping a full note, with noteId taken from note.id.
 */
package evlaria.content.actions

import evlaria.models.NoteData

class NoteDataAsyncRequestData(
  val note: NoteData,
  taskId: Long,
  wayPointId: Long
) : NoteActionAsyncRequest(taskId, wayPointId, note.id)
