/*
 * Pairs each image kind with its request parameter name, file name prefix, path suffix and note
 * type.
 */
package evlaria.models.enums

enum class ImageType(val paramName: String, val pathPrefix: String, val pathPostfix: String, val noteType: NoteType) {

    SIGNATURE("image", "SIGNATURE_", "/signatures", NoteType.SIGNATURE),
    PHOTO("task_image", "IMG_", "/photos", NoteType.PHOTO)
}
