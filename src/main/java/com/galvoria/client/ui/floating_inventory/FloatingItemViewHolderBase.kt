/*
 * Binds one floating inventory entry to a RecyclerView row. bind sets the row's tag, selected
 * state and click handler, and each helper fills one part of the row from the item: image, price,
 * weight or dimensions. Each helper sets its views' visibility in both branches, because rows are
 * reused for other items.
 */
package com.galvoria.client.ui.floating_inventory

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.galvoria.client.R
import com.galvoria.client.util.ext.buildDimensionsString
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.image_loader.ImageRequest

import evlaria.models.FloatingInventory
import evlaria.util.ext.nonEmpty

open class FloatingItemViewHolderBase(viewBinding: ViewBinding) :
    RecyclerView.ViewHolder(viewBinding.root) {
    /**
     * Only the tag, activation and click handler are set here; shouldShowImages, owned and
     * markedText are not read in this base version.
     */
    open fun bind(
        selectionCallback: AdapterItemSelectionCallback,
        item: FloatingInventory,
        shouldShowImages: Boolean,
        selected: Boolean,
        owned: Boolean,
        markedText: String?
    ) {
        itemView.tag = item
        itemView.isActivated = selected

        // The position is read when the click happens rather than at bind time, so the callback
        // gets the row's current adapter position.
        itemView.setOnClickListener {
            selectionCallback.toggleSelection(adapterPosition, item.id)
        }
    }

    /**
     * @param imageView - the image view to load the image on
     * @param item - the floating item with an image url of the image to load
     */
    fun bindImage(
        imageView: ImageView,
        shouldShowImages: Boolean,
        item: FloatingInventory
    ) {
        if (shouldShowImages) {
            imageView.show()
            if (item.imageUrl.nonEmpty()) {
                // The thumbnail height dimension is truncated to whole pixels and passed as the
                // requested image size.
                val thumbnailMaxHeight =
                    imageView.context.resources.getDimension(R.dimen.inventory_image_thumbnail_height)
                        .toInt()
                ImageRequest(item.imageUrl)
                    .placeholderResId(R.drawable.ic_inventory_image_placeholder)
                    .errorResId(R.drawable.ic_inventory_image_placeholder)
                    .size(
                        R.dimen.inventory_image_thumbnail_width,
                        R.dimen.inventory_image_thumbnail_height
                    )
                    .requestedImageSize(thumbnailMaxHeight)
                    .into(imageView)
            } else {
                // With no url the placeholder is set directly and any click listener on the image
                // is cleared.
                imageView.setImageResource(R.drawable.ic_inventory_image_placeholder)
                imageView.setOnClickListener(null)
            }
        } else {
            imageView.remove()
        }
    }

    fun bindPrice(textView: TextView, iconView: View, item: FloatingInventory) {
        // A price of zero or less hides both the icon and the text; otherwise the price is shown
        // with two decimals, so 3.5 becomes 3.50.
        if (item.price > 0) {
            iconView.show()
            textView.show()
            textView.text = "%.2f".format(item.price)
        } else {
            iconView.remove()
            textView.remove()
        }
    }

    fun bindWeight(textView: TextView, iconView: View, item: FloatingInventory) {
        if (item.weight > 0) {
            // Weight follows the same rule as price: 0.25 shows as 0.25, while 0 hides both the
            // weight icon and the text.
            textView.text = "%.2f".format(item.weight)
            iconView.show()
            textView.show()
        } else {
            iconView.remove()
            textView.remove()
        }
    }

    fun bindDimensions(textView: TextView, iconView: View, item: FloatingInventory) {
        val dimens = item.buildDimensionsString()
        // An empty dimensions string hides both the icon and the text.
        if (dimens.nonEmpty()) {
            textView.text = dimens
            iconView.show()
            textView.show()
        } else {
            iconView.remove()
            textView.remove()
        }
    }

}
