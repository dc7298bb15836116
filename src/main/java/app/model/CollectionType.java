/*
 * Collection kinds, each tied to a fixed lowercase id; for example, Own has "my-own" and Default
 * has "quotes". getId returns that id, and getEntries returns the constants in declaration order.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CollectionType { Favorites("favorites"), Own("my-own"), Default("quotes"), Collections("my-collections"), Mood("mood-based"), PastQuotes("past-quotes"), ReframeThougts("reframe-thoughts"), Search("search-topic");

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

  CollectionType(String id) {
    this.id = id;
  }

  private final String id;

  public static EnumEntries getEntries() {
    return entries;
  }

  public final String getId() {
    return id;
  }

}
