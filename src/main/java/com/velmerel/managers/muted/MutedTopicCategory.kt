/*
 * Lists the topic categories that can be muted. Each has a stable id used in "topic:" tags, a
 * display label and a keyword list. Keywords are written in the form the filter parses: a trailing
 * "*" matches any word that starts with the rest, an entry containing a space matches a whole run
 * of words, and any other entry must equal one word.
 */
package com.velmerel.managers.muted

/**
 * The set of topic categories a user can mute as a block.
 */
enum class MutedTopicCategory(val id: String, val label: String) {
    Explicit("explicit", "Explicit Content"),
    Religion("religion", "Religion"),
    Politics("politics", "Politics"),
    ContemporaryPreachers("contemporaryPreachers", "Contemporary Preachers");

    /**
     * A new list is built on every read, so callers that check many words should keep the result;
     * entries are lowercase to match the lowercased words they are compared with.
     */
    val keywords: List<String>
        get() = when (this) {
            Explicit -> listOf(
                "fuck*", "motherfuck*", "shit*", "bitch*",
                "asshole*", "dick", "dicks", "dickhead*", "dickish", "cunt*", "bastard*",
                "sex", "sexy", "sexual*", "porn*", "nude*", "naked",
                "orgasm*", "penis*", "vagina*", "erection*", "horny", "masturbat*", "nsfw"
            )
            // A stem such as "pray*" matches "prays", "prayer" and "praying", while entries
            // without "*" match only that exact word.
            Religion -> listOf(
                "god", "gods", "jesus", "christ", "christian*", "lord",
                "bible*", "biblical", "scripture*", "psalm*", "gospel*", "amen",
                "pray*", "church", "churches", "holy", "heaven*", "religion*",
                "religious", "faith", "allah", "islam*", "muslim*", "quran",
                "buddha*", "hindu*", "jewish", "torah"
            )
            Politics -> listOf(
                "republican*", "democrat*", "election*", "president*", "congress*",
                "senate", "senator*", "politic*", "partisan*", "bipartisan*", "impeach*",
                "filibuster*", "gerrymander*", "legislat*", "voter*", "ballot*", "socialism",
                "socialist*", "maga", "gop", "trump", "biden", "kamala", "donald trump",
                "joe biden", "kamala harris", "barack obama", "michelle obama", "bernie sanders",
                "kristi noem", "charlie kirk", "matt gaetz", "dan crenshaw", "elizabeth warren",
                "alexandria ocasio cortez", "stacey abrams", "chuck schumer", "pete buttigieg",
                "ron desantis", "john cornyn", "ted cruz", "nikki haley", "nancy pelosi",
                "tim scott", "mitch mcconnell", "marco rubio",
                "kevin mccarthy", "sarah huckabee sanders", "cory booker", "jim jordan",
                "marjorie taylor greene", "gavin newsom", "tim walz", "vivek ramaswamy",
                "chris christie", "hillary clinton", "bill clinton", "mike pence", "mitt romney",
                "doug burgum", "asa hutchinson"
            )
            // Spellings with and without spaced initials are listed separately because phrases
            // match word runs literally.
            ContemporaryPreachers -> listOf(
                "rick warren", "steven furtick", "craig groeschel",
                "joyce meyer", "christine caine", "max lucado", "joel osteen",
                "sarah young", "greg laurie", "tony evans", "jentezen franklin",
                "lysa terkeurst", "andy stanley", "priscilla shirer", "t d jakes",
                "td jakes", "levi lusko", "charlie kirk", "charles stanley",
                "ann voskamp", "kirk franklin", "john hagee", "michael youssef",
                "robert schuller", "robert h schuller", "jimmy swaggart", "norman vincent peale", "kay arthur",
                "judah smith", "beth moore", "robert madu", "jerry falwell"
            )
        }

    /**
     * True for every category except Religion.
     */
    val isNonReligious: Boolean get() = this != Religion

    companion object {
        /**
         * Compares ids exactly and case-sensitively; an unknown id returns null.
         */
        fun findById(id: String): MutedTopicCategory? = entries.firstOrNull { it.id == id }
    }
}
