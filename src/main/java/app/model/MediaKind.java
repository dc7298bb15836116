/*
 * Six media kinds, from image and video to color, transparent and file, listed in entries.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MediaKind {
    image, video, lottie, color, transparent, file;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
