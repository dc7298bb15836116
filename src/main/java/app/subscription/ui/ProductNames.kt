package app.subscription.ui

import app.billing.AppProduct

/** The name a plan is shown under: the store carries no other name than its product id here. */
internal val AppProduct.name: String
    get() = sku
