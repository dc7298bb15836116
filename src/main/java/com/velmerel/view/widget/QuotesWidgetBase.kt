package com.velmerel.view.widget

abstract class QuotesWidgetBase : QuotesWidget() {
    companion object {
        fun supportsFacts(): Boolean {
            // With this fixed list the result is always false.
            return listOf("vocabulary", "silbo").contains("facts")
        }

        /** The word-of-day widget is offered only where supportsFacts holds. */
        fun isEnabled(): Boolean = supportsFacts()

        fun isWordOfDayEnabled(): Boolean = supportsFacts()
    }

}
