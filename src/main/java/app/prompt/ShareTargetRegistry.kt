/*
 * Chooses which share targets to offer, and in what order, from the app flavor and the user's
 * region. Country codes map to one of five regions, each with its own ranking of the same ten
 * actions. Flavor variants are derived once from those lists by dropping actions. getPlatforms
 * then either regroups the Facebook formats or drops FacebookReels.
 */
package app.prompt

import app.model.ItemAction

object ShareTargetRegistry {

    /**
     * Two-letter country codes, matched after regionForCountry trims and uppercases the input.
     */
    private val europeCountryCodes = setOf(
        "AL", "AD", "AM", "AT", "AZ", "BY", "BE", "BA", "BG", "CH", "CY", "CZ",
        "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GE", "GI", "GG", "GR", "HR",
        "HU", "IE", "IS", "IT", "JE", "LI", "LT", "LU", "LV", "MC", "MD", "ME",
        "MT", "MK", "NL", "NO", "PL", "PT", "RO", "RU", "RS", "SK", "SI", "SE",
        "SM", "TR", "UA", "VA", "XK", "IM", "KZ", "FO", "AX", "SJ"
    )

    private val southAmericaCountryCodes = setOf(
        "AR", "BO", "BR", "CL", "CO", "EC", "FK", "GF", "GY", "PY", "PE", "SR",
        "UY", "VE"
    )

    private val africaCountryCodes = setOf(
        "DZ", "AO", "BJ", "BW", "BF", "BI", "CM", "CV", "CF", "TD", "KM", "CG",
        "CD", "DJ", "EG", "GQ", "ER", "SZ", "ET", "GA", "GM", "GH", "GN", "GW",
        "CI", "KE", "LS", "LR", "LY", "MG", "MW", "ML", "MR", "MU", "YT", "MA",
        "MZ", "NA", "NE", "NG", "RE", "RW", "ST", "SN", "SC", "SL", "SO", "ZA",
        "SS", "SH", "SD", "TZ", "TG", "TN", "UG", "EH", "ZM", "ZW"
    )

    /**
     * List order is the order returned to callers; each region lists the same ten actions, ranked
     * differently.
     */
    private val regionPlatforms: Map<Region, List<ItemAction>> = mapOf(
        Region.UsCa to listOf(
            ItemAction.Messages,
            ItemAction.InstagramStories,
            ItemAction.InstagramReels,
            ItemAction.Tiktok,
            ItemAction.Facebook,
            ItemAction.Instagram,
            ItemAction.FacebookStories,
            ItemAction.FacebookReels,
            ItemAction.FacebookMessenger,
            ItemAction.Whatsapp
        ),
        Region.Europe to listOf(
            ItemAction.InstagramStories,
            ItemAction.InstagramReels,
            ItemAction.Messages,
            ItemAction.Instagram,
            ItemAction.Whatsapp,
            ItemAction.Tiktok,
            ItemAction.Facebook,
            ItemAction.FacebookStories,
            ItemAction.FacebookReels,
            ItemAction.FacebookMessenger
        ),
        Region.SouthAmerica to listOf(
            ItemAction.InstagramStories,
            ItemAction.InstagramReels,
            ItemAction.Instagram,
            ItemAction.Whatsapp,
            ItemAction.Tiktok,
            ItemAction.Messages,
            ItemAction.FacebookStories,
            ItemAction.FacebookReels,
            ItemAction.FacebookMessenger,
            ItemAction.Facebook
        ),
        Region.Africa to listOf(
            ItemAction.Whatsapp,
            ItemAction.Messages,
            ItemAction.InstagramStories,
            ItemAction.InstagramReels,
            ItemAction.Instagram,
            ItemAction.Tiktok,
            ItemAction.FacebookStories,
            ItemAction.FacebookReels,
            ItemAction.FacebookMessenger,
            ItemAction.Facebook
        ),
        Region.Default to listOf(
            ItemAction.Instagram,
            ItemAction.InstagramStories,
            ItemAction.InstagramReels,
            ItemAction.Facebook,
            ItemAction.Tiktok,
            ItemAction.FacebookStories,
            ItemAction.FacebookReels,
            ItemAction.FacebookMessenger,
            ItemAction.Whatsapp,
            ItemAction.Messages
        )
    )

    /**
     * Used for the vocabulary and silbo flavors: the same per-region order with Tiktok removed,
     * leaving nine entries.
     */
    private val silboPlatforms = regionPlatforms.mapValues {
        it.value.filterNot { action -> action == ItemAction.Tiktok }
    }

    /**
     * Built from the silbo lists, so facts loses both Tiktok and FacebookMessenger, leaving eight
     * entries.
     */
    private val factsPlatforms = silboPlatforms.mapValues {
        it.value.filterNot { action -> action == ItemAction.FacebookMessenger }
    }

    // Moves the Facebook story and reel formats right before the Facebook entry
    private fun reorderFacebookFormats(list: List<ItemAction>): List<ItemAction> {
        // This early return is needed because indexOf would give -1 and take(-1) throws.
        if (ItemAction.Facebook !in list) {
            return list
        }
        val formats = list.filter { it == ItemAction.FacebookStories || it == ItemAction.FacebookReels }
        val basePlatforms = list - formats.toSet()
        val index = basePlatforms.indexOf(ItemAction.Facebook)
        // Trace for Default: the base list is Instagram, InstagramStories, InstagramReels,
        // Facebook, Tiktok, FacebookMessenger, Whatsapp, Messages. Facebook is at index 3, so
        // FacebookStories and FacebookReels are placed between InstagramReels and Facebook.
        return basePlatforms.take(index) + formats + basePlatforms.drop(index)
    }


    /**
     * getValue throws NoSuchElementException for a region without a list. Unknown flavors get the
     * full regional list.
     */
    fun getPlatforms(flavor: String, region: Region, reorderFacebook: Boolean): List<ItemAction> {
        return when (flavor) {
            "vocabulary" -> silboPlatforms.getValue(region)
            "silbo" -> silboPlatforms.getValue(region)
            "facts" -> factsPlatforms.getValue(region)
            else -> regionPlatforms.getValue(region)
        }.run {
            if (reorderFacebook) {
                reorderFacebookFormats(this)
            } else {
                // Without reordering, FacebookReels is removed while FacebookStories stays in
                // place; e.g. facts with UsCa gives Messages, InstagramStories, InstagramReels,
                // Facebook, Instagram, FacebookStories, Whatsapp.
                this - ItemAction.FacebookReels
            }
        }
    }

    fun regionForCountry(countryCode: String?): Region {
        // Null, empty or blank input falls back to "US" and thus UsCa; " de " becomes "DE" and
        // maps to Europe.
        val normalized = countryCode?.trim()?.uppercase()?.takeIf { it.isNotEmpty() } ?: "US"
        // Checks run in order and the first match wins; a code in no set, such as "JP", gets
        // Default.
        return when {
            normalized == "US" || normalized == "CA" -> Region.UsCa
            normalized in europeCountryCodes -> Region.Europe
            normalized in southAmericaCountryCodes -> Region.SouthAmerica
            normalized in africaCountryCodes -> Region.Africa
            else -> Region.Default
        }
    }
}
