package com.velmerel.managers

/**
 * No separator is inserted: slug "quote" with gender "_f" gives "quote_f".
 */
class GenderSuffixer(private val gender: String) : (String) -> String {

    /**
     * Appends the gender to the provided slug.
     * @param slug The input text to which the gender will be appended.
     * @return A string with the gender appended to the original slug.
     */
    fun withGenderSuffix(slug: String): String = "$slug$gender"

    override fun invoke(slug: String): String = withGenderSuffix(slug)
}
