package app.filter;

import com.velmerel.interruptions.model.Interruption;

/**
 * Filter checked against an item in a given context.
 */
public interface ItemFilter {
     /**
      * True if the item passes this filter in the given context.
      */
     boolean matches(Interruption item, InterruptionContext ctx);
}
