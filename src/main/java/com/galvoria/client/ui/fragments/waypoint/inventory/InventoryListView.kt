/*
 * Draws an inventory table as a custom View: a header band with item, quantity and price titles,
 * then rows whose geometry comes from InventoryListLayoutData. Every constructor reads styled
 * attributes into paints, colors and paddings and passes the sizing values to layoutData.
 * setInventory gives layoutData the task and waypoint, onLayout gives it the content width, and
 * onMeasure fixes the height to layoutData.height plus the header. onDraw paints the header, then
 * each row, alternating backgrounds when the odd and even colors differ.
 */
package com.galvoria.client.ui.fragments.waypoint.inventory

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.util.ui.ColorUtils
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import kotlin.math.roundToInt

class InventoryListView : View {

   constructor(context: Context) : super(context) {
      applyStyleAttributes(null, 0)
   }

   constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
      applyStyleAttributes(attrs, 0)
   }

   constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
      applyStyleAttributes(attrs, defStyle)
   }

   private val itemHeaderText = BringgResources.getString(R.string.inventory_pricing_table_header_item)
   private val priceHeaderText = BringgResources.getString(R.string.inventory_pricing_table_header_price)
   /**
    * Right alignment makes the quantity and price x coordinates mark the right edge of their text.
    */
   private val textPaint = TextPaint().apply { flags = Paint.ANTI_ALIAS_FLAG; textAlign = Paint.Align.RIGHT }
   /**
    * onDraw sets this alignment before drawing each title and leaves it at LEFT afterwards.
    */
   private val headerPaint = TextPaint().apply { flags = Paint.ANTI_ALIAS_FLAG; textAlign = Paint.Align.RIGHT }
   /**
    * Both objects are reused by every onDraw call instead of being allocated during drawing.
    */
   private val bg = Paint()
   private val bounds = RectF()
   private var rowColorEven: Int = Color.BLACK
   private var rowColorOdd: Int = Color.BLACK
   private var noteColor: Int = Color.BLACK
   private var headerBackgroundColor: Int = Color.GRAY
   /**
    * True only when the odd and even row colors differ. Otherwise every row uses rowColorEven.
    */
   private var alternateRows: Boolean = false

   /**
    * Owns all row and header geometry. This view feeds it the text size, typeface, paddings, width
    * and inventory.
    */
   private val layoutData = InventoryListLayoutData()

   /**
    * Header height is four text lines tall; titles are drawn one line above its bottom edge. Both are
    * set from the styled header paint in applyStyleAttributes, which every constructor calls.
    */
   private var textLineHeight = 0f
   private var headerHeight = 0f

   /**
    * Every attribute falls back to a resource value. textPaint is set first because headerPaint
    * copies its size and uses its color as a fallback.
    */
   private fun applyStyleAttributes(attrs: AttributeSet?, defStyle: Int) {
      // Load attributes
      val a = context.obtainStyledAttributes(
         attrs, R.styleable.InventoryListView, defStyle, 0
      )

      textPaint.run {
         color = a.getColor(
            R.styleable.InventoryListView_tableItemTextColor, ColorUtils.getColor(context, R.color.pricing_summary_table_text_color)
         )
         textSize = a.getDimension(R.styleable.InventoryListView_tableItemTextSize, resources.getDimension(R.dimen.inventory_list_text_size))
         typeface = ResourcesCompat.getFont(context, R.font.rubik_regular)
      }

      headerPaint.run {
         textSize = textPaint.textSize
         typeface = ResourcesCompat.getFont(context, R.font.rubik_medium)
         // fallback to main text color.
         color = a.getColor(R.styleable.InventoryListView_tableHeaderTextColor, textPaint.color)
      }
      // Read after the header size and typeface are set. For example, top -20, bottom 6 and
      // leading 0 give a textLineHeight of 26 and a headerHeight of 104.
      val fontMetrics = headerPaint.fontMetrics
      textLineHeight = fontMetrics.bottom - fontMetrics.top + fontMetrics.leading
      headerHeight = 4 * textLineHeight

      rowColorEven = a.getColor(
         R.styleable.InventoryListView_tableRowEvenColor, ColorUtils.getColor(context, R.color.pricing_summary_table_cell_background_2)
      )
      rowColorOdd = a.getColor(
         R.styleable.InventoryListView_tableCellOddColor, ColorUtils.getColor(context, R.color.pricing_summary_table_cell_background_1)
      )
      noteColor = a.getColor(
         R.styleable.InventoryListView_tableNoteColor, ColorUtils.getColor(context, R.color.inventory_grey_comment_text_color)
      )
      alternateRows = rowColorOdd != rowColorEven
      headerBackgroundColor = a.getColor(
         R.styleable.InventoryListView_tableHeaderBackground, ColorUtils.getColor(context, R.color.pricing_summary_table_header_background)
      )

      layoutData.run {
         rowVerticalPadding = a.getDimension(
            R.styleable.InventoryListView_tableRowVerticalPadding, resources.getDimension(R.dimen.inventory_list_item_padding)
         )
         columnPadding = a.getDimension(
            R.styleable.InventoryListView_tableColumnPadding, resources.getDimension(R.dimen.inventory_list_item_padding)
         )
         subItemPadding = a.getDimension(
            R.styleable.InventoryListView_tableSubItemPadding, resources.getDimension(R.dimen.sub_inventory_pricing_padding)
         )
         // The price title's width plus padding on both sides. For example, a 60px title with 8px
         // padding gives 76.
         pricingTitleWidth = headerPaint.measureText(priceHeaderText) + 2 * columnPadding
         // Keeps layoutData's text measurements in step with the textPaint that onDraw draws rows
         // with.
         setTextSize(textPaint.textSize)
         setTypeface(textPaint.typeface)
      }

      // The TypedArray is released only after every value has been read from it.
      a.recycle()
   }

   override fun onDraw(canvas: Canvas) {
      super.onDraw(canvas)

      // With no data the method returns before clearing the canvas, so nothing is drawn.
      if (layoutData.isEmpty()) return

      canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

      // draw header
      bg.color = headerBackgroundColor
      // The header spans x from 0 to viewWidth, which is the width without horizontal padding.
      bounds.set(0f, 0f, viewWidth, headerHeight)
      canvas.drawRect(bounds, bg)

      // Titles use y = -textLineHeight after this translation. With a headerHeight of 104 and a
      // line height of 26, the baseline sits at 78.
      canvas.translate(0f, headerHeight)
      // draw header titles
      headerPaint.textAlign = Paint.Align.CENTER
      // Drawn only when layoutData has placed a pricing column at a positive x.
      if (layoutData.pricingHeaderX > 0f) {
         canvas.drawText(priceHeaderText, layoutData.pricingHeaderX, -textLineHeight, headerPaint)
      }
      headerPaint.textAlign = Paint.Align.RIGHT
      canvas.drawText(layoutData.qtyHeaderTxt, layoutData.qtyHeaderX, -textLineHeight, headerPaint)
      headerPaint.textAlign = Paint.Align.LEFT
      canvas.drawText(itemHeaderText, layoutData.nameHeaderX, -textLineHeight, headerPaint)

      // Undoes the header translation so that each row iteration starts from the view origin.
      canvas.translate(0f, -headerHeight)
      var needColor2 = false
      // bg color for 1st row
      bg.color = rowColorEven

      // Each translate in this loop is paired with its inverse, so the canvas is back at the
      // origin when the next row starts.
      layoutData.rowItems.forEach { row ->
         // Move over the header.
         canvas.translate(0f, headerHeight)
         // draw the row bg rectangle
         bounds.set(0f, row.top, viewWidth, row.bottom)
         canvas.drawRect(bounds, bg)
         // draw all the row items.
         canvas.translate(0f, row.top)
         // draw the remaining quantity.
         canvas.drawText(row.remainingQty, row.remainingQtyX, row.remainingQtyY, textPaint)
         // draw the original quantity.
         canvas.drawText(row.originalQuantity, row.originalQtyX, row.originalQtyY, textPaint)
         if (row.priceX > 0f) {
            // draw the pricing.
            canvas.drawText(
               row.price, row.priceX, row.priceY, textPaint
            )
         }
         // The name, note and rejected coordinates are relative to the row area below the header,
         // not to the row.
         canvas.translate(0f, -row.top)
         // draw the name
         canvas.translate(row.nameX, row.nameY)
         // A StaticLayout draws from its own top-left corner at the current canvas origin.
         row.nameLayout.draw(canvas)
         // clear the translation.
         canvas.translate(-row.nameX, -row.nameY)
         // draw the note
         row.noteLayout?.let {
            // The layout paint's color is swapped to noteColor only for this draw and restored
            // afterwards.
            val prevColor = it.paint.color
            it.paint.color = noteColor
            canvas.translate(row.noteX, row.noteY)
            it.draw(canvas)
            // clear the translation.
            canvas.translate(-row.noteX, -row.noteY)
            // reset the color.
            it.paint.color = prevColor
         }
         row.rejectedLayout?.let {
            val prevColor = it.paint.color
            // The rejected text is drawn right-aligned in red. Afterwards the color is restored,
            // but the alignment is set to LEFT rather than to its earlier value.
            it.paint.textAlign = Paint.Align.RIGHT
            it.paint.color = Color.RED
            canvas.translate(row.rejectedX, row.rejectedY)
            it.draw(canvas)
            // clear the translation.
            canvas.translate(-row.rejectedX, -row.rejectedY)
            // reset the color.
            it.paint.color = prevColor
            // set text align to left
            it.paint.textAlign = Paint.Align.LEFT
         }

         canvas.translate(0f, -headerHeight)
         // The toggle after each row gives even, odd, even colors for rows 0, 1 and 2.
         if (alternateRows) {
            needColor2 = !needColor2
            bg.color = if (needColor2) rowColorOdd else rowColorEven
         }
      }

   }

   /**
    * Updated only in onLayout when the bounds change, and used as the right edge of every
    * background rectangle.
    */
   private var viewWidth: Float = 0f

   override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
      super.onLayout(changed, left, top, right, bottom)
      if (changed) {
         // For example, a width of 1080 with 16px padding on each side passes 1048 to layoutData.
         val viewWidth = width - paddingLeft - paddingRight
         viewWidth.let {
            this.viewWidth = viewWidth.toFloat()
            layoutData.onViewWidthChanged(it)
         }
      }
   }

   /**
    * The width follows the parent's spec. The height is exact, for example a layoutData height of
    * 500 plus a header of 104.4 rounds to 604. With empty data the parent's height spec is kept.
    */
   override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
      val heightSpec = if (layoutData.isEmpty()) {
         heightMeasureSpec
      } else {
         val layoutHeight = layoutData.height
         MeasureSpec.makeMeasureSpec(layoutHeight + headerHeight.roundToInt(), MeasureSpec.EXACTLY)
      }
      super.onMeasure(widthMeasureSpec, heightSpec)
   }

   /**
    * layoutData is rebuilt first. If the view has no width yet, the layout request is posted to
    * the handler, and nothing is posted when the handler is null.
    */
   fun setInventory(task: Task, waypoint: Waypoint) {
      layoutData.setInventory(task, waypoint)
      if (width <= 0) {
         handler?.post(object : Runnable {
            override fun run() {
               requestLayout()
            }
         })
      } else {
         requestLayout()
      }
   }

   /**
    * This method only sets the flag and itself requests no layout or redraw.
    */
   fun setPricingEnabled(enabled: Boolean) {
      this.layoutData.pricingEnabled = enabled
   }
}
