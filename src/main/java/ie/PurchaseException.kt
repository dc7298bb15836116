package ie

/** A failed purchase, with the store's error code (a RevenueCat PurchasesErrorCode code). */
class PurchaseException(val errorCode: Int, message: String? = null) : Exception(message)
