/*
 * True only when the first state with this ad unit id is still loading.
 */
package ads

fun Set<AdState>.isLoadingAd(adUnitId: String): Boolean {
    return firstOrNull { it.adUnitId == adUnitId }?.isLoading == true
}
