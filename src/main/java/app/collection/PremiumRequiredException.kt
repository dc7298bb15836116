package app.collection

/** A premium-only action was attempted without premium. */
class PremiumRequiredException : Exception("Premium required")
