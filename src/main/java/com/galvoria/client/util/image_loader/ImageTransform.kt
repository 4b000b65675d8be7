/*
 * Transforms an ImageRequest can ask for; CIRCLE is the only one.
 */
package com.galvoria.client.util.image_loader

enum class ImageTransform {
    CIRCLE,
}
