/*
 * Holds one app icon's resource name and whether it is currently selected.
 */
package com.velmerel.model

class AppIcon(val name: String) {
    var iconName: String? = name
    var iconSelected: Boolean = false
}
