/*
 * Holds a user's quote text together with its placeholders, id, timestamp, origin, source and
 * media, and turns it into comparison, render, legacy and share strings. Each placeholder key in
 * the text is replaced, in list order, before formatting. The render and legacy formats prefix the
 * formatted date and a "%%" separator. The author and share output come from QuoteHelper building
 * a quote from the render format. Instances travel as Parcelables, written and read field by field
 * in one fixed order.
 */
package com.velmerel.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.model.toPlaceholder
import app.quotes2.hasPlaceholder
import app.utils.DateUtils
import app.utils.afterSeparator
import com.velmerel.managers.QuoteHelper
import recommendations.EventSource

@Keep
class UserQuote(
    val quote: String = "",
    val placeholder: List<Placeholder> = emptyList(),
    val id: String = "",
    val date: Long = System.currentTimeMillis(),
    @Deprecated("Deprecated to use #Server origin")
    val origin: String = "feed",
    val source: String? = EventSource.DEFAULT.toString(),
    /** The media (image or video) the content service sends with a quote; null when none. */
    val media: String? = null,
) : Parcelable {

    /**
     * Equality looks only at the quote text, so quotes that differ only in id, date or
     * placeholders count as duplicates in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as UserQuote
        return quote == other.quote
    }

    /**
     * The hash uses the text alone, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return quote.hashCode()
    }

    override fun toString(): String {
        return "UserQuote(quote='$quote', placeholder=$placeholder, id='$id', date=$date)"
    }

    /**
     * This is a hand-written copy because the class is not a data class; each parameter defaults
     * to the current value.
     */
    fun copy(
        id: String = this.id,
        quote: String = this.quote,
        date: Long = this.date,
        placeholder: List<Placeholder> = this.placeholder,
        origin: String = this.origin,
        source: String? = this.source,
        media: String? = this.media,
    ): UserQuote = UserQuote(
        quote = quote,
        placeholder = placeholder,
        id = id,
        date = date,
        origin = origin,
        source = source,
        media = media,
    )

    /**
     * Wraps a single placeholder in a list; id, origin, source and media keep their defaults.
     */
    constructor(quote: String, placeholder: Placeholder, date: Long) : this(
        quote, listOf(placeholder), date = date
    )

    fun withNewDate(date: Long = System.currentTimeMillis()): UserQuote {
        return this.copy(date = date)
    }

    /**
     * func is called only when the text contains a placeholder and none is stored yet. If
     * toPlaceholder returns null, the list stays empty; in every other case this same instance is
     * returned.
     */
    fun withNewPlaceholder(func: () -> String): UserQuote {
        return if (quote.hasPlaceholder() && placeholder.isEmpty()) {
            this.copy(placeholder = listOfNotNull(toPlaceholder(func())))
        } else this
    }

    /**
     * Keeps the part after the last underscore, so "feed_42" gives "42"; an id with no underscore
     * is returned whole.
     */
    fun idQuote(): String = id.substringAfterLast("_")

    fun toComparableString(): String {
        var quoteCopy = quote
        placeholder.forEach { ph ->
            quoteCopy = quoteCopy.replace(ph.key, ph.value)
        }
        // The substituted text is passed through afterSeparator, so comparisons ignore whatever
        // that call drops.
        return quoteCopy.afterSeparator()
    }

    fun date(): String {
        return DateUtils.formatDefault(DateUtils.fromMillis(date))
    }

    fun author(): String? {
        return QuoteHelper.buildQuote(1, toRenderQuoteFormat(), true).author
    }

    /**
     * The author goes on a second line only when it is non-null and non-empty.
     */
    fun toShareFormat(): String {
        val mQuote = QuoteHelper.buildQuote(1, toRenderQuoteFormat(), true)
        return buildString {
            append(mQuote.text)
            mQuote.author?.let { author ->
                if (author.isNotEmpty()) {
                    appendLine()
                    append(mQuote.author)
                }
            }
        }
    }

    fun toRenderQuoteFormat(): String {
        var quoteCopy = quote
        placeholder.forEach { ph ->
            quoteCopy = quoteCopy.replace(ph.key, ph.value)
        }
        return "${DateUtils.formatDate(DateUtils.fromMillis(date), "EEE, d MMMM yyyy")} %% $quoteCopy"
    }

    fun toLegacyFormat(): String {
        var quoteCopy = quote
        placeholder.forEach { ph ->
            quoteCopy = quoteCopy.replace(ph.key, "*[${ph.value}]*")
        }
        return "${DateUtils.formatDate(DateUtils.fromMillis(date), "EEE, d MMMM yyyy")} %% $quoteCopy"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(quote)
        // Placeholders are written as a count followed by each item, without null markers
        dest.writeInt(placeholder.size)
        // Each placeholder writes its own fields, and CREATOR reads them back by count in this
        // same order.
        placeholder.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(id)
        dest.writeLong(date)
        dest.writeString(origin)
        dest.writeString(source)
        dest.writeString(media)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserQuote> = object : Parcelable.Creator<UserQuote> {
            override fun createFromParcel(parcel: Parcel): UserQuote {
                // Fields are read in the exact order writeToParcel wrote them. The !! reads throw
                // if quote, id or origin arrive null.
                val quote = parcel.readString()!!
                val size = parcel.readInt()
                val placeholder = ArrayList<Placeholder>(size)
                repeat(size) {
                    placeholder.add(Placeholder.CREATOR.createFromParcel(parcel))
                }
                return UserQuote(
                    quote = quote,
                    placeholder = placeholder,
                    id = parcel.readString()!!,
                    date = parcel.readLong(),
                    origin = parcel.readString()!!,
                    source = parcel.readString(),
                    media = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<UserQuote?> {
                return arrayOfNulls(size)
            }
        }
    }
}
