package app.rx;

import xz.b_2;
import xz.c_2;

/**
 * Redeclares d from b_2, taking a c_2 as the upstream.
 */
public interface SubscriptionObserver extends b_2 {
    @Override
    void d(c_2 upstream);
}
