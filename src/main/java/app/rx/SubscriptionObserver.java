package app.rx;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Redeclares onSubscribe from Subscriber, taking a Subscription as the upstream.
 */
public interface SubscriptionObserver extends Subscriber {
    @Override
    void onSubscribe(Subscription upstream);
}
