/*
 * Models an image upload outcome as either the uploaded image URL or an error code.
 */
package evlaria.driver.model.result

/**
 * Result types for image uploads.
 */
sealed class ImageUploadResult {
    enum class ErrorCode {
        UPLOAD_FAILED
    }

    data class Success(val imageUrl: String) : ImageUploadResult()
    data class Error(val error: ErrorCode) : ImageUploadResult()
}
