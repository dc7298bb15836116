package app.content

import com.velmerel.facts.R

/** The name of the app's content type: "Facts" when [plural], else "Fact". */
fun contentTypeStringRes(plural: Boolean): Int = if (plural) R.string.facts else R.string.fact
