package app.categories

/** Reported instead of a fetch while the cached categories are still within their update time. */
class CategoriesCacheValidException : Exception("Categories cache is still valid")
