/*
 * Pairs a locale's display name with its code.
 */
package app.model

class LocaleOption(val name: String, val code: String)
