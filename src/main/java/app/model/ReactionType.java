/*
 * Three reaction levels, None, Like and LikeAndShare, returned in declaration order by getEntries.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReactionType { None, Like, LikeAndShare;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());


  
   public static EnumEntries getEntries() {
    return entries;
 }
}
