/*
 * Pairs a HomeTab action with display text, an optional icon and a description.
 */
package app.model

class ActionMenuItem(val action: HomeTab, val text: String, val iconRes: Int = 0, val description: String? = null)
