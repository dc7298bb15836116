/*
 * Row of segments drawn as rounded rectangles that fill one after another, driven by a Handler
 * timer and optionally kept in step with a ViewPager. The view posts itself as a Runnable: each
 * tick in run redraws the running segment, and once its percent reaches 100 it moves on.
 * moveSegment is the one place that changes segment states. It marks earlier segments ANIMATED,
 * later ones IDLE and the target ANIMATING, then tells the listener and the pager. Page changes
 * come back through onPageSelected, and touches on the pager pause the timer on down and resume it
 * on up.
 */
package com.velmerel.utils.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.velmerel.facts.R
import vm.Segment
import vm.SegmentListener
import vm.ThemeColors

class SegmentedProgressBar(context: Context, attrs: AttributeSet) :
    View(context, attrs), Runnable,
    ViewPager.OnPageChangeListener,
    View.OnTouchListener {

    private val handler = Handler()
    private var segments = mutableListOf<Segment>()

    /**
     * Any assignment detaches listeners from the previous pager; assigning a new pager
     * then attaches to it.
     */
    var viewPager: ViewPager? = null
        set(value) {
            val previous = field
            field = value
            when (value) {
                null -> {
                    previous?.removeOnPageChangeListener(this)
                    previous?.setOnTouchListener(null)
                }
                else -> {
                    previous?.removeOnPageChangeListener(this)
                    previous?.setOnTouchListener(null)
                    value?.addOnPageChangeListener(this)
                    field?.setOnTouchListener(this)
                }
            }
        }

    var listener: SegmentListener? = null

    var segmentCount = resources.getInteger(R.integer.default_segments_count)
        set(value) {
            field = value
            resetSegments()
        }

    var margin = resources.getDimensionPixelSize(R.dimen.default_segment_margin)
        private set

    var radius = resources.getDimensionPixelSize(R.dimen.default_corner_radius)
        private set

    var segmentStrokeWidth =
        resources.getDimensionPixelSize(R.dimen.default_segment_stroke_width)
        private set

    var segmentBackgroundColor = Color.WHITE
        private set

    var segmentSelectedBackgroundColor =
        ThemeColors.resolveColorAttr(context, android.R.attr.colorAccent)
        private set

    var segmentStrokeColor = Color.BLACK
        private set

    var segmentSelectedStrokeColor = Color.BLACK
        private set

    var timePerSegmentMs = resources.getInteger(R.integer.default_time_per_segment_ms).toLong()
        private set

    init {
        context.theme.obtainStyledAttributes(attrs,
            R.styleable.SegmentedProgressBar,
            0,
            0).apply {
            // Assigning through the setter here first builds the segments list; the property
            // initializer only fills the backing field, which leaves the list empty until this
            // line.
            segmentCount = getInt(R.styleable.SegmentedProgressBar_segmentCount, segmentCount)

            margin = getDimensionPixelSize(R.styleable.SegmentedProgressBar_segmentMargin,
                margin)
            radius = getDimensionPixelSize(R.styleable.SegmentedProgressBar_segmentCornerRadius,
                radius)

            segmentStrokeWidth = getDimensionPixelSize(R.styleable.SegmentedProgressBar_segmentStrokeWidth,
                segmentStrokeWidth)

            segmentBackgroundColor = getColor(R.styleable.SegmentedProgressBar_segmentBackgroundColor,
                segmentBackgroundColor)
            segmentSelectedBackgroundColor = getColor(R.styleable.SegmentedProgressBar_segmentSelectedBackgroundColor,
                segmentSelectedBackgroundColor)

            segmentStrokeColor = getColor(R.styleable.SegmentedProgressBar_segmentStrokeColor,
                segmentStrokeColor)
            segmentSelectedStrokeColor = getColor(R.styleable.SegmentedProgressBar_segmentSelectedStrokeColor,
                segmentSelectedStrokeColor)

            timePerSegmentMs = getInt(R.styleable.SegmentedProgressBar_segmentTimeMs,
                timePerSegmentMs.toInt()).toLong()

            recycle()
        }
    }

    private fun resetSegments() {
        segments.clear()
        segments.addAll(List(segmentCount) { Segment() })
        invalidate()
        resetSegmentStates()
    }

    /**
     * The tick interval is a hundredth of the segment time: 5000 ms gives a 50 ms tick.
     */
    private val animationUpdateTime get() = timePerSegmentMs / 100

    private fun moveSegment(indexMovement: Int, checkBounds: Boolean) {
        segments.apply {
            // With no ANIMATING segment, indexOf returns -1, so moveNext starts at index 0 and
            // setPosition(p) becomes a move of p + 1 that lands on p.
            val previousIndex = indexOf(getSelectedSegment())
            val newCurrentIndex = previousIndex + indexMovement
            // Only run passes checkBounds false, which lets a move step past the last segment so
            // the else branch below reports the end.
            if (!checkBounds || newCurrentIndex in 0 until segmentCount) {
                // Example with 5 segments and index 2 running: +1 marks 0..2 ANIMATED; -1 marks
                // 1..4 IDLE and leaves 0 as it was; 0 resets only index 2. The target is then set
                // to ANIMATING.
                forEachIndexed { index, segment ->
                    when {
                        indexMovement > 0 && index < newCurrentIndex -> segment.state =
                            Segment.State.ANIMATED
                        indexMovement < 0 && index > newCurrentIndex - 1 -> segment.state =
                            Segment.State.IDLE
                        indexMovement == 0 && index == newCurrentIndex -> segment.state =
                            Segment.State.IDLE
                    }
                }

                // This is null only past the end, which the bounds check rules out except when
                // called from run; then the timer stops and the listener gets onSegmentsFinished.
                val current = getOrNull(newCurrentIndex)
                if (current != null) {
                    stopAnimation()
                    current.state = Segment.State.ANIMATING
                    handler.postDelayed(this@SegmentedProgressBar, animationUpdateTime)
                    listener?.onSegmentChanged(previousIndex, getSelectedSegmentIndex())
                    // For a page different from the current one, this fires onPageSelected, which
                    // calls setPosition and re-enters moveSegment with a move of 0, calling the
                    // listener a second time.
                    viewPager?.currentItem = getSelectedSegmentIndex()
                } else {
                    handler.removeCallbacks(this@SegmentedProgressBar)
                    listener?.onSegmentsFinished()
                }
            }
        }
    }

    fun restartCurrent() {
        moveSegment(0, true)
    }

    fun movePrevious() {
        moveSegment(-1, true)
    }

    fun moveNext() {
        moveSegment(1, true)
    }

    private fun getSelectedSegment() =
        segments.find { it.state == Segment.State.ANIMATING }

    /**
     * The outline is drawn only when four stroke widths fit in the measured height: a 2 px stroke
     * needs at least 8 px.
     */
    val strokeApplicable get() = segmentStrokeWidth * 4 <= measuredHeight

    /**
     * Margins sit only between segments: width 400, margin 8 and 5 segments give (400 - 32) / 5 =
     * 73.6 px each.
     */
    fun getSegmentWidth() =
        (measuredWidth - margin * (segmentCount - 1)) / segmentCount.toFloat()

    private fun getSelectedSegmentIndex(): Int =
        segments.indexOf(getSelectedSegment())

    fun resetSegmentStates() {
        segments.forEach { it.state = Segment.State.IDLE }
        invalidate()
    }

    fun resumeAnimation() {
        // Removing first keeps a single tick in the queue; with no segment running, moveNext
        // starts index 0.
        stopAnimation()
        if (getSelectedSegment() == null) moveNext()
        else handler.postDelayed(this, animationUpdateTime)
    }

    fun stopAnimation() {
        handler.removeCallbacks(this)
    }

    /**
     * Returns parallel lists drawn in order, each paint with the rectangle at its index. First
     * comes a full background, in the selected colour once ANIMATED. The running segment then gets
     * a fill out to its progress fraction, and the outline goes on top when a stroke applies.
     */
    fun createSegmentDrawing(segment: Segment, index: Int): Pair<List<RectF>, List<Paint>> {
        val listRectF = mutableListOf<RectF>()
        val listPaint = mutableListOf<Paint>()
        val segmentWidth = getSegmentWidth()
        // Continuing the width example, index 2 starts at 2 * 73.6 + 2 * 8 = 163.2 px.
        val left = index * segmentWidth + index * margin
        val right = left + segmentWidth
        val strokeWidth = if (!strokeApplicable) 0f else segmentStrokeWidth.toFloat()

        val segmentBackgroundPaint = Paint().apply {
            style = Paint.Style.FILL
            color = segmentBackgroundColor
        }
        val segmentSelectedPaint = Paint().apply {
            style = Paint.Style.FILL
            color = segmentSelectedBackgroundColor
        }
        val segmentStrokePaint = Paint().apply {
            color = if (segment.state == Segment.State.IDLE) segmentStrokeColor
            else segmentSelectedStrokeColor
            style = Paint.Style.STROKE
            this.strokeWidth = strokeWidth
        }

        if (segment.state == Segment.State.ANIMATED) {
            listRectF.add(RectF(left + strokeWidth,
                height - strokeWidth,
                right - strokeWidth,
                0f + strokeWidth))
            listPaint.add(segmentSelectedPaint)
        } else {
            listRectF.add(RectF(left + strokeWidth,
                height - strokeWidth,
                right - strokeWidth,
                0f + strokeWidth))
            listPaint.add(segmentBackgroundPaint)
        }
        if (segment.state == Segment.State.ANIMATING) {
            // The progress edge is not inset by the stroke: a fraction of 0.5 on the 73.6 px
            // segment at 163.2 ends at 200 px.
            val currentRight = (segment.progressFraction * segmentWidth + left)
            listRectF.add(RectF(left + strokeWidth,
                height - strokeWidth,
                currentRight,
                0f + strokeWidth))
            listPaint.add(segmentSelectedPaint)
        }
        if (strokeWidth > 0f) {
            listRectF.add(RectF(left + strokeWidth,
                height - strokeWidth,
                right - strokeWidth,
                0f + strokeWidth))
            listPaint.add(segmentStrokePaint)
        }
        return listRectF to listPaint
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        segments.forEachIndexed { index, segment ->
            val (listRectF, listPaint) = createSegmentDrawing(segment, index)
            listRectF.forEachIndexed { rIndex, rectF ->
                canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), listPaint[rIndex])
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
        setPosition(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun run() {
        // A missing running segment counts as 0 percent, so the tick keeps redrawing and
        // reposting. At 100 or more the bar advances without a bounds check, which after the last
        // segment ends the run.
        when ((getSelectedSegment()?.percent ?: 0) >= 100) {
            true -> moveSegment(1, false)
            else -> {
                invalidate()
                handler.postDelayed(this, animationUpdateTime)
            }
        }
    }

    fun setBarColors(barColor: Int) {
        // Unselected segments use the bar color with a low alpha
        segmentBackgroundColor = barColor and 0x00FFFFFF or (0x30000000)
        segmentSelectedBackgroundColor = barColor
    }

    fun setPosition(position: Int) {
        // Turns an absolute index into a move relative to the running segment: going from 1 to 4
        // is a move of +3.
        moveSegment(position - getSelectedSegmentIndex(), true)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?) =
        when (event?.action) {
            MotionEvent.ACTION_UP -> {
                resumeAnimation()
                false
            }
            MotionEvent.ACTION_DOWN -> {
                stopAnimation()
                false
            }
            else -> false
        }
}
