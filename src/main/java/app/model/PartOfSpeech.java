/*
 * Four parts of speech, each with a short label in brackets from getLabel; for example, Noun gives
 * "(n.)" and Adjective gives "(adj.)". getEntries returns them in declaration order.
 */
package app.model;

import kotlin.NoWhenBranchMatchedException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PartOfSpeech { Verb, Noun, Adjective, Adverb;

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());


  
    public static EnumEntries getEntries() {
    return entries;
 }

  public final String getLabel() {
    switch (this) {
       case Verb:
          return "(v.)";
       case Noun:
          return "(n.)";
       case Adjective:
          return "(adj.)";
       case Adverb:
          return "(adv.)";
       default:
          throw new NoWhenBranchMatchedException();
    }
 }
}
