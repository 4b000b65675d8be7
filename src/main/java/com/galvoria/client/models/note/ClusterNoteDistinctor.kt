/*
 * Gives NoteData an identity for hash-based collections: notes with a non-blank flow UUID match by
 * that UUID alone, and notes whose UUIDs are both null or blank match by action ID, task inventory
 * ID and type.
 */
package com.galvoria.client.models.note

import evlaria.models.NoteData

class ClusterNoteDistinctor(val noteData: NoteData) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (ClusterNoteDistinctor::class.java != other?.javaClass) return false
        other as ClusterNoteDistinctor
        // Notes without a flow UUID are told apart by action, inventory and type
        return when {
            noteData.flowUUID.isNullOrBlank() && other.noteData.flowUUID.isNullOrBlank() ->
                noteData.actionId == other.noteData.actionId
                        && noteData.taskInventoryId == other.noteData.taskInventoryId
                        && noteData.type == other.noteData.type
            else ->
                noteData.flowUUID == other.noteData.flowUUID
        }
    }

    override fun hashCode(): Int {
        val flowUUID = noteData.flowUUID
        // Hashing mirrors equals, so equal wrappers always share a hash; a blank UUID falls
        // through to the 31-based mix of the three fields.
        if (!flowUUID.isNullOrBlank()) return flowUUID.hashCode()
        var result = noteData.actionId.hashCode()
        result = 31 * result + noteData.taskInventoryId.hashCode()
        result = 31 * result + noteData.type.hashCode()
        return result
    }
}
