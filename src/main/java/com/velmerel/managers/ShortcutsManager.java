/*
 * Holds the shared string constants for app shortcuts: one extra key and two type values, one for
 * reminders and one for widgets.
 */
package com.velmerel.managers;

public class ShortcutsManager {
    
    
    //SHORTCUT
    public static final String SHORTCUT_KEY = "shortcut";
    public static final String SHORTCUT_TYPE_REMINDERS = "shortcut_reminders";
    public static final String SHORTCUT_TYPE_WIDGET = "shortcut_widgets";
    
}
