/*
 * A title plus a row of seven single-letter weekday toggles. At construction, XML attributes set
 * the title, choose between a stacked and a side-by-side arrangement, and wire the click
 * listeners. The labels follow the week start of calendarLocale and are rebuilt whenever it
 * changes. Clicks report the tapped position through onDaySelected, and values reads or writes the
 * selected state of all seven day views in row order.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import com.velmerel.facts.R
import databinding.TitleWeekdaysRowBinding
import dateformat.DateFormatter
import java.util.Calendar
import java.util.Locale

class TitleWeekdaysRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding =
        TitleWeekdaysRowBinding.inflate(LayoutInflater.from(context), this)

    private var firstDay = 0

    var calendarLocale: Locale = Locale.getDefault()
        set(value) {
            field = value
            updateDayLabels()
        }

    /**
     * Receives the position 0 to 6 in the row, not a Calendar day constant. The listeners call
     * through this property on each click, so replacing it after construction takes effect.
     */
    var onDaySelected: (Int) -> Unit = {}

    private val dayViews: List<TextView> by lazy {
        listOf(
            binding.txtDay1,
            binding.txtDay2,
            binding.txtDay3,
            binding.txtDay4,
            binding.txtDay5,
            binding.txtDay6,
            binding.txtDay7
        )
    }

    init {
        applyAttributes(attrs, defStyleAttr, defStyleRes)
    }

    // Stacks the title above the day row instead of placing them side by side
    private fun applyConstraints() {
        ConstraintSet().apply {
            clone(this@TitleWeekdaysRowView)
            clear(R.id.title, ConstraintSet.END)
            clear(R.id.title, ConstraintSet.BOTTOM)
            clear(R.id.txtDay1, ConstraintSet.START)
            clear(R.id.txtDay1, ConstraintSet.TOP)
            connect(
                R.id.title,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
            connect(R.id.title, ConstraintSet.BOTTOM, R.id.txtDay1, ConstraintSet.TOP)
            setVerticalBias(R.id.title, 0f)
            connect(R.id.txtDay1, ConstraintSet.TOP, R.id.title, ConstraintSet.BOTTOM)
            connect(
                R.id.txtDay1,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )
        }.applyTo(this@TitleWeekdaysRowView)
        with(binding.txtDay1) {
            context.resources.getDimensionPixelOffset(R.dimen.default_padding)
                .also { margin ->
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams)
                        .apply {
                            setMargins(leftMargin, margin, rightMargin, bottomMargin)
                        }
                }
        }
        // Doubles the left and right margins of every child except the title. Running this twice
        // would quadruple them, and it runs once, from construction, when the layout attribute is
        // 1.
        children
            .filterNot { it == binding.title }
            .forEach { child ->
                child.layoutParams = (child.layoutParams as ConstraintLayout.LayoutParams)
                    .apply {
                        rightMargin *= 2
                        leftMargin *= 2
                    }
            }
    }

    private fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Without attrs nothing here runs, so the days get neither click listeners nor labels
        // until calendarLocale is assigned.
        attrs?.let {
            val a = context.obtainStyledAttributes(
                it, R.styleable.TitleWeekdaysRowView, defStyleAttr, defStyleRes
            )
            firstDay = a.getInt(5, 1)
            binding.title.text = a.getString(3)
            val layout = a.getInt(0, 0)
            setDayClickListeners()
            updateDayLabels()
            // The layout value was read before recycling, because the TypedArray must not be used
            // afterwards.
            a.recycle()
            if (layout == 1) {
                applyConstraints()
            }
        }
    }

    private fun setDayClickListeners() {
        dayViews.forEachIndexed { i, dayView ->
            dayView.setOnClickListener { onDaySelected(i) }
        }
    }

    private fun updateDayLabels() {
        Calendar.getInstance(calendarLocale).apply {
            dayViews.forEachIndexed { i, dayView ->
                set(Calendar.DAY_OF_WEEK, firstDayOfWeek + i)
                // Only the first character of the formatted short name is kept, uppercased, so two
                // days may show the same letter.
                dayView.text = DateFormatter.dateFormat(time, "EE")
                    .firstOrNull()?.toString()?.uppercase()
            }
        }
    }

    var values: List<Boolean>
        get() = dayViews.map { it.isSelected }.toList()
        set(value) {
            // Lists of any other size are ignored silently, leaving the current selection
            // unchanged.
            if (value.size != 7) return
            dayViews.forEachIndexed { i, view ->
                view.isSelected = value[i]
            }
        }

}
