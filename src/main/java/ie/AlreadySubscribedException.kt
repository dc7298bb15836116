package ie

/** A purchase the store refused because the user already owns that subscription. */
class AlreadySubscribedException(message: String? = null) : Exception(message)
