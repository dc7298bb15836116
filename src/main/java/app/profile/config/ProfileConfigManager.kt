/*
 * Builds the profile screen's menu rows from a section layout that is read once from the remote
 * config cache. The first access to profileResponse, profileHash or configSource parses the stored
 * JSON into a CachedProfile held in cachedProfile, and later accesses reuse it. getCustomizeItems
 * and getUserContentItems pick one section, filter and order its items, and turn each into a
 * ScreenAnalytics through the binding registry and Android resource lookups. Any item whose id has
 * no binding, or whose image or title name does not resolve to a resource, is logged and left out.
 */
package app.profile.config

import android.content.Context
import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import app.json.getDefaultJsonFormat
import app.model.ScreenAnalytics
import app.profile.source.ConfigSource
import app.utils.AppLogger
import com.velmerel.managers.SettingsManager
import com.velmerel.profile.model.ProfileConfigResponse
import com.velmerel.profile.model.ProfileItem
import com.velmerel.profile.model.ProfileSection
import kotlinx.serialization.builtins.ListSerializer

object ProfileConfigManager {

    /**
     * Set on the first call to getCachedProfile and never cleared, so a parse failure stays cached
     * as the empty Default layout.
     */
    private var cachedProfile: CachedProfile? = null

    /**
     * Returns null, dropping the item, when the id has no binding or a resource name cannot be
     * resolved; drawable and title are resource lookups by name in this app's package.
     */
    private fun buildItem(context: Context, item: ProfileItem, sectionId: String, position: Int): ScreenAnalytics? {
        val binding = ProfileItemBindingRegistry.findBinding(item.id) ?: return null
        // getIdentifier returns 0 for an unknown name, so 0 is mapped to null, and a missing
        // imageFallback falls into the same drop branch.
        val drawable = item.imageFallback?.let { context.resources.getIdentifier(it, "drawable", context.packageName).takeIf { id -> id != 0 } } ?: run {
            for (logger in AppLogger.loggers) {
                logger.logEvent("ProfileConfigManager", "Item '${item.id}' dropped: image_fallback='${item.imageFallback}' did not resolve to a drawable")
            }
            return null
        }
        val title = item.title?.let { context.resources.getIdentifier(it, "string", context.packageName).takeIf { id -> id != 0 } }?.let(context::getString) ?: run {
            for (logger in AppLogger.loggers) {
                logger.logEvent("ProfileConfigManager", "Item '${item.id}' dropped: title='${item.title}' did not resolve to a string")
            }
            return null
        }
        // The drawable id goes into position and the resolved title text into section, as this
        // type's fields are named.
        return ScreenAnalytics(
            type = binding.sectionType,
            position = drawable,
            section = title,
            analyticsEvent = binding.analyticsEvent,
            analyticsParams = getAnalyticsParams(sectionId, position),
            subtitle = item.imageUrl,
        )
    }

    /**
     * An unknown or hidden section yields an empty list rather than an error.
     */
    private fun getSectionItems(context: Context, sectionId: String): List<ScreenAnalytics> {
        val section = profileResponse.sections.firstOrNull { it.id == sectionId && it.visible } ?: return emptyList()
        // Positions are indexes after the visibility filters but before buildItem drops items: for
        // sorted items A, B, C with B dropped, A gets 0 and C gets 2.
        return section.items.filter { it.visible }
            .sortedBy { it.sortOrder }
            .filter { isVisibleItem(it) }
            .mapIndexedNotNull { index, item -> buildItem(context, item, sectionId, index) }
    }

    fun getCustomizeItems(context: Context): List<ScreenAnalytics> = getSectionItems(context, "customize")

    fun getUserContentItems(context: Context): List<ScreenAnalytics> = getSectionItems(context, "userContent")

    /**
     * Parses the stored profile layout once and keeps the result; a value that
     * cannot be parsed falls back to an empty layout.
     */
    private fun getCachedProfile(): CachedProfile {
        cachedProfile?.let { return it }
        // With no stored value the key returns an empty string, which cannot be decoded as a list
        // and so takes the failure branch.
        val json = AbTestRemoteCache.getStringForKey(RemoteConfigKey.ProfileConfig, "")
        // The payload is a bare JSON array of sections, wrapped into a ProfileConfigResponse here.
        return runCatching {
            CachedProfile(
                response = ProfileConfigResponse(
                    getDefaultJsonFormat().decodeFromString(ListSerializer(ProfileSection.serializer()), json)
                ),
                source = ConfigSource.Remote
            )
        }.getOrElse { error ->
            for (logger in AppLogger.loggers) {
                logger.logEvent("ProfileConfigManager", "Profile config could not be parsed; returning empty layout: ${error.message}")
            }
            // An empty section list makes both item getters return empty lists.
            CachedProfile(response = ProfileConfigResponse(sections = emptyList()), source = ConfigSource.Default)
        }.also { cachedProfile = it }
    }

    /**
     * Reading this property triggers the one-time load.
     */
    val profileResponse: ProfileConfigResponse
        get() = getCachedProfile().response

    /** Hash of the resolved layout. */
    val profileHash: String
        get() = getCachedProfile().response.hashCode().toString()

    /**
     * Reports Default only when parsing failed; otherwise Remote.
     */
    val configSource: ConfigSource
        get() = getCachedProfile().source

    private fun isVisibleItem(item: ProfileItem): Boolean {
        // The voices row appears only when the app language is "en"; every other item passes.
        if (item.id == "voices") return SettingsManager.getLanguage() == "en"
        return true
    }

    /**
     * Reads configSource, so calling this before any item getter also loads the layout.
     */
    fun getAnalyticsParams(sectionId: String, position: Int): Map<String, Any> = mapOf(
        "Section" to sectionId,
        "Position" to position,
        "Config Source" to configSource.name,
        "Premium" to if (SettingsManager.isPremium()) "Yes" else "No"
    )
}
