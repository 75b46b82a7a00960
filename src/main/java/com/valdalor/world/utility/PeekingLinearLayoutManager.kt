/*
 * Makes a LinearLayoutManager size each child along the scroll axis to a share of the
 * RecyclerView's padded inner space. All three layout-params factories pass super's result through
 * scaledLayoutParams, which overwrites height when vertical or width when horizontal. The size is
 * read from the manager's width and height when params are created, so it reflects the list size
 * at that moment.
 */
package com.valdalor.world.utility

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PeekingLinearLayoutManager : LinearLayoutManager {
    /**
     * Share of the inner space per item; at 1.0 each item fills the visible area, so 0.8 on a 1000
     * px inner height would give 800 px items.
     */
    private val ratio: Float = 1.0f

    @JvmOverloads
    constructor(
        context: Context?, orientation: Int = VERTICAL, reverseLayout: Boolean = false
    ) : super(context, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    override fun generateDefaultLayoutParams() =
        scaledLayoutParams(super.generateDefaultLayoutParams())

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?) =
        scaledLayoutParams(super.generateLayoutParams(lp))

    override fun generateLayoutParams(c: Context?, attrs: AttributeSet?) =
        scaledLayoutParams(super.generateLayoutParams(c, attrs))

    private fun scaledLayoutParams(layoutParams: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        // Only the scroll-axis dimension changes; the other keeps what super produced.
        when (orientation) {
            VERTICAL -> layoutParams.height = (verticalSpace * ratio).toInt()
            HORIZONTAL -> layoutParams.width = (horizontalSpace * ratio).toInt()
        }
        return layoutParams
    }

    private val horizontalSpace: Int
        get() = width - paddingStart - paddingEnd

    private val verticalSpace: Int
        get() = height - paddingTop - paddingBottom
}
