package app.model;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class FeatureTypes {

   /**
    * Read-only list; its order is the order callers get from getDefaults. AdFormat has no
    * moodlight format, so that entry of the original list is left out.
    */
   private static final List defaults = CollectionsKt.listOf(AdFormat.random, AdFormat.motivation, AdFormat.facts, AdFormat.iam, AdFormat.vocabulary);

    public static List getDefaults() {
        return defaults;
    }

}
