package com.galvoria.client.models.note

import evlaria.models.NoteData
import evlaria.models.enums.NoteType

object NoteUiModelMapper {
    /**
     * Notes with a null or empty form group UUID stay separate, as do those of a group without a
     * form, photo or signature note; all other notes sharing a UUID become one form model.
     */
    fun mapToUiModels(notes: Collection<NoteData>): List<NoteUiModel> =
            notes.groupBy { it.formGroupUUID }.flatMap { entry ->
                if (entry.key.isNullOrEmpty() || entry.value.none { it.type == NoteType.FORM || it.type.isImage }) {
                    // Single notes
                    entry.value.map { NoteUiModel(it) }
                } else {
                    // Notes are part of a form
                    listOf(
                            FormNotesUiModel(
                                    values = entry.value.firstOrNull { it.type == NoteType.FORM }?.let { NoteUiModel(it) },
                                    photos = entry.value.filter { it.type == NoteType.PHOTO }.map { NoteUiModel(it) },
                                    signatures = entry.value.filter { it.type == NoteType.SIGNATURE }.map { NoteUiModel(it) }
                            )
                    )
                }
            }
}
