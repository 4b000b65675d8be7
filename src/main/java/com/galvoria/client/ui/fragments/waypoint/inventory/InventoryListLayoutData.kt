/*
 * Turns a task's inventory into measured rows for a table. Each row carries its texts, its
 * StaticLayouts, and the x and y positions for the name, note, quantity and cost columns.
 * setInventory compares items by id against a cache and lays out again only when something changed
 * and a width is known. onViewWidthChanged lays out again when the width changes. layoutRows
 * measures the widest text of each column, places the columns from the right edge leftwards, gives
 * the name column the remaining width and stacks the rows from top to bottom. Layouts read the
 * current typeface, text size and padding fields, but changing those fields does not trigger a new
 * layout.
 */
package com.galvoria.client.ui.fragments.waypoint.inventory

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.util.ext.numberFormat
import evlaria.models.Inventory
import evlaria.models.InventoryItem
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.util.ext.ifEmpty
import evlaria.util.ext.nonEmpty
import java.math.BigDecimal
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedList

internal class InventoryListLayoutData {

    /**
     * Rebuilt from scratch on every layoutRows call. rowItems exposes this same list read-only, so
     * a held reference sees the next layout's rows.
     */
    private val rowList = LinkedList<InventoryListRow>()
    internal val rowItems: List<InventoryListRow> get() = rowList
    /**
     * Row models keyed by inventory id. Reassigning an existing key keeps its place in the
     * LinkedHashMap, so rows keep the order in which ids were first seen, and new ids go to the
     * end.
     */
    private val items = LinkedHashMap<Long, InventoryRowModel>()
    private var totalHeight = 0f
    private var viewWidth = 0f
    /** Drawing the size of the text boundaries  */
    private val textBounds = Rect()
    internal var pricingHeaderX = 0f
    internal var qtyHeaderX = 0f
    internal var nameHeaderX = 0f
    /**
     * Set from outside. When pricing is visible, the cost column is never narrower than this
     * width.
     */
    internal var pricingTitleWidth = 0f
    /**
     * Caches formatted cost strings by BigDecimal across layouts. BigDecimal equality counts
     * scale, so 1.0 and 1.00 get separate entries.
     */
    private val formattedPrices = HashMap<BigDecimal, String>()
    /** Drawing text Paint  */
    private val textPaint: TextPaint
    private val sampleDigits = "0123456789"
    private var taskTitle: String? = null
    private var pricingVisible = false
    internal var rowVerticalPadding = 0f
    internal var columnPadding = 0f
    internal var subItemPadding = 0f
    /**
     * Assigned only in layoutRows, so reading it before the first layout throws.
     */
    internal lateinit var qtyHeaderTxt: String

    fun setTypeface(typeface: Typeface) {
        textPaint.setTypeface(typeface)
    }

    fun setTextSize(textSize: Float) {
        textPaint.textSize = textSize
    }

    internal var pricingEnabled = false
    /**
     * Sum of target quantities from the latest setInventory call, shown in the quantity header
     * text.
     */
    internal var totalTargetQty: Int = 0

    /**
     * Truncated toward zero, so 84.7 gives 84.
     */
    internal val height: Int get() = totalHeight.toInt()

    fun isEmpty() = items.isEmpty()

    /**
     * Calls [.layoutRows] with the current [.items] if needed.
     *
     * @param newViewWidth the new view width
     */
    fun onViewWidthChanged(newViewWidth: Int) {
        // An equal width is ignored. Any other width lays out the cached rows again, even when the
        // inventory is unchanged.
        val newWidth = newViewWidth.toFloat()
        if (viewWidth != newWidth) {
            viewWidth = newWidth
            layoutRows(items.values)
        }
    }

    fun setInventory(task: Task, waypoint: Waypoint) {
        // Cluster tasks take the task's whole flattened hierarchy unfiltered. Other tasks count
        // only waypoint items with an original quantity above zero that are not rejected drop-off
        // items.
        val inventory = if(task.isCluster)
            task.flattenedInventoryHierarchy
        else {
            waypoint.flattenedInventoryList.filter { it.originalQuantity > 0 && !it.isDropOffInventoryRejectedByPickupItem()}
        }

        // Pricing shows only when pricingEnabled is set and the waypoint has pricing, so
        // pricingEnabled must be set before this call.
        pricingVisible = pricingEnabled && waypoint.hasInventoryPricing()
        taskTitle = task.titleWithFallback

        // Figure out what has changed
        val oldKeys = items.keys
        val newKeys = inventory.map(InventoryItem::getId)

        // Ids that are no longer present are dropped, so their rows disappear at the next layout.
        val removedItems = oldKeys.minus(newKeys)
        for (id in removedItems) {
            items.remove(id)
        }

        // Figure out what has changed
        var changed = removedItems.isNotEmpty()
        totalTargetQty = 0
        for (item in inventory) {

            val newRow =
                InventoryRowModel(
                    item.remainingQuantity,
                    item.level,
                    item.nameOrFallback(taskTitle) ,
                    item.getOriginalQuantity(),
                    item.getRejectedQuantity(),
                    item.getCost(),
                    item.getNote(),
                    item.getTargetQuantity()
                )

            val cached = items[item.getId()]

            // Force re-layout if the new row is different
            changed = changed || newRow != cached

            items[item.getId()] = newRow
            // Summed even when nothing changed, but the header text built from it is refreshed
            // only when a layout runs.
            totalTargetQty += item.getTargetQuantity()
        }

        // With no width yet, layout is deferred until onViewWidthChanged supplies one. Removing
        // rows also sets changed, so it triggers a re-layout here.
        if (changed && viewWidth > 0) {
            layoutRows(items.values)
        }


    }

    @Suppress("SameParameterValue")
    private fun layoutRows(changedItems: Iterable<InventoryRowModel>) {
        qtyHeaderTxt = BringgResources.getStringFormat(R.string.inventory_pricing_table_header_total)
            .with("items_count", totalTargetQty.numberFormat())
            .format()

        totalHeight = 0f
        rowList.clear()

        // calculate bounds for 10 digit numbers and assume it's the same
        // for other numbers (which is usually ok)
        textPaint.getTextBounds(sampleDigits, 0, sampleDigits.length, textBounds)

        // The StaticLayouts built below keep this copy, so later changes to textPaint affect only
        // the next layout.
        val boundsPaint = TextPaint(textPaint)

        // Starting from the header width keeps the cost column at least as wide as its title.
        var costsWidth = if (pricingVisible) pricingTitleWidth else 0f



        var originalQtySize = 0f
        var rejectedQtySize = 0f
        var remainingQtySize = 0f

        for (row in changedItems) {
            val remainingQty = boundsPaint.measureText(row.remainingQuantityText)
            if (remainingQtySize < remainingQty) {
                remainingQtySize = remainingQty
            }

            val originalQty = boundsPaint.measureText(row.originalQuantityText)
            if (originalQtySize < originalQty) {
                originalQtySize = originalQty
            }

            // Rejected counts are measured only when above zero, so rejectedQtySize stays 0 when
            // no row has a rejection, and that selects the branches below.
            if (row.rejectedQuantity > 0) {
                val rejectedQty = boundsPaint.measureText(row.rejectedQuantityText)
                if (rejectedQtySize < rejectedQty) {
                    rejectedQtySize = rejectedQty
                }
            }


            if (pricingVisible) {
                var costText = formattedPrices[row.cost]
                // A null formatted cost is not cached and is measured as an empty string.
                if (costText == null) {
                    costText = row.costText
                    if (costText != null) {
                        formattedPrices[row.cost] = costText
                    } else {
                        costText = ""
                    }
                }
                val costSize = boundsPaint.measureText(costText)
                if (costsWidth < costSize) {
                    costsWidth = costSize
                }
            }
        }


        val qtySpacing = columnPadding.times(2.0f)

        //layout params
        val remainingQtyLayoutParamsRight: Float
        val originalQtyLayoutParamsRight: Float
        var rejectedQtyLayoutParamsRight = 0f

        // right to left layout start

        val totalRightPadding = columnPadding.div(2.0f)
        val rowStartX = remainingQtySize + totalRightPadding


        // Example: width 400, padding 10, costs 60, rejected 20. The remaining column's right edge
        // is 395, and the rejected and original columns share 395 - 60 - 20 = 315. With no cost
        // column, the remaining column gets 0 and the original column's right edge sits at 395.
        if (costsWidth > 0) {
            remainingQtyLayoutParamsRight = viewWidth - totalRightPadding
            if (rejectedQtySize > 0)
            {
                rejectedQtyLayoutParamsRight = remainingQtyLayoutParamsRight - costsWidth - qtySpacing
                originalQtyLayoutParamsRight = rejectedQtyLayoutParamsRight
            }
            else
            {
                rejectedQtyLayoutParamsRight = 0f
                originalQtyLayoutParamsRight = remainingQtyLayoutParamsRight - costsWidth - qtySpacing
            }
        } else {
            if (rejectedQtySize > 0)
            {
                originalQtyLayoutParamsRight = viewWidth - totalRightPadding
                rejectedQtyLayoutParamsRight = originalQtyLayoutParamsRight
            }
            else
            {
                originalQtyLayoutParamsRight = viewWidth - totalRightPadding
                rejectedQtyLayoutParamsRight = 0f
            }
            remainingQtyLayoutParamsRight = 0f
        }

        // Continuing the example with an original width of 30: 30 + 60 = 90 is taken on the right,
        // and four paddings take 40, leaving 400 - 90 - 40 = 270 for names.
        val totalRightSize = Math.max(rejectedQtySize, originalQtySize) + costsWidth

        val columnCount = if (costsWidth > 0) 4 else 3
        val totalPadding = columnCount.times(columnPadding)

        // space left for the name column before the sub item indentation
        val nameLayoutWidth = viewWidth.minus(totalRightSize).minus(totalPadding)

        var top = 0f

        changedItems.forEach { item ->

            // indentation of sub items, truncated to whole pixels
            val level = item.level.times(subItemPadding).toInt().toFloat()
            // Level 2 with a subItemPadding of 12.5 indents 25, so the name wraps at 270 - 25 - 1
            // = 244.
            val nameWidth = nameLayoutWidth.minus(level).minus(1).toInt()

            val nameLayout = TextLayout(item.name, boundsPaint, nameWidth)

            var noteLayout: StaticLayout? = null
            if (item.note.nonEmpty()) {
                // The note wraps at two paddings narrower than the name.
                noteLayout = TextLayout(
                    item.note,
                    boundsPaint,
                    (nameWidth - columnPadding * 2).toInt()
                )
            }

            var rejectedQtyLayout: StaticLayout? = null
            if (item.rejectedQuantity > 0)
            {
                rejectedQtyLayout = TextLayout(item.rejectedQuantityText, boundsPaint, rejectedQtySize.toInt())
            }

            val fontMetrics = textPaint.fontMetrics
            val lineHeight = fontMetrics.bottom - fontMetrics.top + fontMetrics.leading
            val titleBottom = lineHeight + rowVerticalPadding
            val nameBottom = rowVerticalPadding + nameLayout.height
            // The taller of the note and rejected layouts is added below the name, plus padding.
            // For example, padding 8, name 40 and note 20 give 20 + 48 + 16 = 84.
            val h = Math.max(noteLayout?.height ?: 0, rejectedQtyLayout?.height ?: 0) +
                    nameBottom + rowVerticalPadding + rowVerticalPadding

            val descent = textPaint.descent()
            val rowY = top + rowVerticalPadding + descent - 1
            val nameX = rowStartX + level
            val row = InventoryListRow(
                rowStartX,
                titleBottom,
                nameX + columnPadding,
                rowY,
                columnPadding * 2 + nameX,
                top + nameBottom + rowVerticalPadding,
                originalQtyLayoutParamsRight,
                titleBottom,
                rejectedQtyLayoutParamsRight,
                top + titleBottom + rowVerticalPadding,
                remainingQtyLayoutParamsRight,
                titleBottom,
                item.remainingQuantityText,
                item.originalQuantityText,
                formattedPrices[item.cost] ?: "",
                nameLayout,
                noteLayout,
                rejectedQtyLayout,
                top,
                top + h,
                h,
                item
            )

            this.rowList.add(row)
            // Rows stack with no gap, each one starting where the previous one ended.
            top += row.height
        }

        this.pricingHeaderX =
            if (costsWidth > 0)
                // Centers the header over a cost column of width costsWidth that ends at the right
                // edge; 0 when there is no cost column.
                viewWidth - costsWidth / 2.0f
            else
                0f

        // Never left of the header text's own measured width.
        this.qtyHeaderX = Math.max(textPaint.measureText(qtyHeaderTxt),originalQtyLayoutParamsRight);
        this.nameHeaderX = remainingQtySize + columnPadding

        // totalHeight was reset to 0 above, so it ends as the sum of the row heights.
        this.totalHeight += top
    }

    /**
     * Left aligned, with single spacing, no extra spacing and includePad false, so lines are not
     * padded beyond the font metrics.
     */
    class TextLayout(text: String, paint: TextPaint, width: Int) :
        StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false)



    /**
     * Anti-aliased, left-aligned paint; the typeface and size come later from setTypeface and
     * setTextSize.
     */
    init {
        val paint = TextPaint()
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.textAlign = Paint.Align.LEFT
        this.textPaint = paint
    }
}

/**
 * When the name counts as empty by ifEmpty, the fallback is used instead, or an empty string when
 * the fallback is null.
 */
private fun Inventory.nameOrFallback(fallback: String?) = name.ifEmpty { fallback ?: "" }
