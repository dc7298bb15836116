/*
 * Returns the vendor's resolved account id afresh on every invocation, possibly null.
 */
package billing

private class BackendMixpanelIdFunction(private val vendor: PlayStoreVendor) : () -> String? {
    override fun invoke(): String? = vendor.resolveAccountId()
}
