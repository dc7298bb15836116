/*
 * Compound view that inflates a title, a counter text and two buttons into this ConstraintLayout,
 * styled through reminderCounterStyle. The title and textCounter setters push text into the bound
 * views, and button clicks are forwarded to callbacks supplied by the caller.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.velmerel.facts.R
import databinding.ViewReminderCounterBinding

class ReminderCounterView(context: Context, attrs: AttributeSet?) :
        ConstraintLayout(context, attrs,
                R.attr.reminderCounterStyle) {
    private val binding = ViewReminderCounterBinding.inflate(LayoutInflater.from(context), this)
    var title: String? = null
        set(value) {
            binding.txtTitle.text = value
            field = value
        }
    var textCounter: String? = null
        set(value) {
            binding.txtCounter.text = value
            field = value
        }

    init {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.ReminderCounterView)
                    .apply {
                        // Writes the XML title straight to the view, so the title property stays
                        // null until it is assigned; a missing rcTitle gives null text.
                        binding.txtTitle.text = getString(R.styleable.ReminderCounterView_rcTitle)
                    }.recycle()
        }
    }

    fun setFirstButtonCallback(callback: () -> Unit) {
        // Each call replaces the listener set by the earlier call.
        binding.firstButton.setOnClickListener { callback() }
    }

    fun setSecondButtonCallback(callback: () -> Unit) {
        binding.secondButton.setOnClickListener { callback() }

    }
}
