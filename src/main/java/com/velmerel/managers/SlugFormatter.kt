/*
 * Replaces every underscore in a slug with a hyphen, so daily_quote becomes daily-quote.
 */
package com.velmerel.managers

class SlugFormatter : (String) -> String {
    override fun invoke(slug: String): String = slug.replace("_", "-")
}
