/*
 * Holds one precomputed row of the inventory table. It carries the display strings and
 * StaticLayouts to draw, the x and y position of each, the row's vertical span and the model it
 * came from. InventoryListView.onDraw only reads these values and computes none of them.
 */
package com.galvoria.client.ui.fragments.waypoint.inventory

import android.text.StaticLayout

/**
 * Coordinates use two frames. The quantity and price coordinates are relative to top, because the
 * view translates to row.top before drawing them. The name, note and rejected coordinates are
 * relative to the top of the row area below the header, because the view undoes that translation
 * before drawing those layouts. A priceX of zero or less hides the price, and a null note or
 * rejected layout is skipped.
 */
class InventoryListRow(
   internal val remainingQtyX: Float,
   internal val remainingQtyY: Float,
   internal val nameX: Float,
   internal val nameY: Float,
   internal val noteX: Float,
   internal val noteY: Float,
   internal val originalQtyX: Float,
   internal val originalQtyY: Float,
   internal val rejectedX: Float,
   internal val rejectedY: Float,
   internal val priceX: Float,
   internal val priceY: Float,
   internal val remainingQty: String,
   internal val originalQuantity: String,
   internal val price: String,
   internal val nameLayout: StaticLayout,
   internal val noteLayout: StaticLayout?,
   internal val rejectedLayout: StaticLayout?,
   internal val top: Float,
   internal val bottom: Float,
   internal val height: Float,
   internal val data: InventoryRowModel
) {
   /**
    * Lists every coordinate, string, span value and the model, but leaves out the three
    * StaticLayouts.
    */
   override fun toString(): String {
      return buildString {
         append("InventoryListRow(")
         append("remainingX=").append(remainingQtyX)
         append(", nameX=").append(nameX)
         append(", noteX=").append(noteX)
         append(", origQtyX=").append(originalQtyX)
         append(", rejectX=").append(rejectedX)
         append(", priceX=").append(priceX)
         append(", remainingY=").append(remainingQtyY)
         append(", nameY=").append(nameY)
         append(", noteY=").append(noteY)
         append(", origQtyY=").append(originalQtyY)
         append(", rejectY=").append(rejectedY)
         append(", priceY=").append(priceY)
         append(", remainingQty='").append(remainingQty).append('\'')
         append(", originalQuantity='").append(originalQuantity).append('\'')
         append(", price='").append(price).append('\'')
         append(", top=").append(top)
         append(", bottom=").append(bottom)
         append(", rowHeight=").append(height)
         append(", data=").append(data)
         append(")")
      }
   }
}
