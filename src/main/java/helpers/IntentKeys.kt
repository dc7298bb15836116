package helpers

/** The same extra keys as cf.IntentKeys, under the name some paywalls import. */
typealias IntentKeys = cf.IntentKeys
