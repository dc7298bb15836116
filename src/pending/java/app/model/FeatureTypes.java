package app.model;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class FeatureTypes {

   /**
    * Read-only list; its order is the order callers get from getDefaults.
    */
   private static final List defaults = CollectionsKt.listOf(Mechanic.random, Mechanic.moodlight, Mechanic.motivation, Mechanic.facts, Mechanic.iam, Mechanic.vocabulary);

    public static List getDefaults() {
        return defaults;
    }

}
