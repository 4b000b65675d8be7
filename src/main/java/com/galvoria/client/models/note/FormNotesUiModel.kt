/*
 * Bundles a form's values, photos and signatures into one FORM note backed by the first present
 * note's data.
 */
package com.galvoria.client.models.note

import evlaria.models.enums.NoteType

class FormNotesUiModel(
        val values: NoteUiModel?,
        val photos: List<NoteUiModel>,
        val signatures: List<NoteUiModel>
) : NoteUiModel(values?.data ?: photos.firstOrNull()?.data ?: signatures.first().data) {
    override val type: NoteType = NoteType.FORM
}
