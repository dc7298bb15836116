/*
 * Eighteen word levels, six each of beginner, intermediate and advanced, each holding one
 * ResourceIds value exposed through getCode.
 */
package app.onboarding;

import app.resources.ResourceIds;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Declaration order sets ordinal and compareTo order, running from beginner 1 to advanced 6, so
 * inserting or moving an entry shifts every later ordinal and any comparison built on it.
 */
public enum WordLevel {
    WordBeginner1(ResourceIds.word_beginner_1),
    WordBeginner2(ResourceIds.word_beginner_2),
    WordBeginner3(ResourceIds.word_beginner_3),
    WordBeginner4(ResourceIds.word_beginner_4),
    WordBeginner5(ResourceIds.word_beginner_5),
    WordBeginner6(ResourceIds.word_beginner_6),
    WordIntermediate1(ResourceIds.word_intermediate_1),
    WordIntermediate2(ResourceIds.word_intermediate_2),
    WordIntermediate3(ResourceIds.word_intermediate_3),
    WordIntermediate4(ResourceIds.word_intermediate_4),
    WordIntermediate5(ResourceIds.word_intermediate_5),
    WordIntermediate6(ResourceIds.word_intermediate_6),
    WordAdvanced1(ResourceIds.word_advanced_1),
    WordAdvanced2(ResourceIds.word_advanced_2),
    WordAdvanced3(ResourceIds.word_advanced_3),
    WordAdvanced4(ResourceIds.word_advanced_4),
    WordAdvanced5(ResourceIds.word_advanced_5),
    WordAdvanced6(ResourceIds.word_advanced_6);

    // entries of this enum
    private static final EnumEntries<?> lookup = EnumEntriesKt.enumEntries(values());
    /**
     * Holds the ResourceIds value given to the constructor; unlike OnboardingGoal, no string id is
     * stored.
     */
    private final int code;

    WordLevel(int i) {
        this.code = i;
    }

    public final int getCode() {
        return this.code;
    }
}
