package app.rx;

import ku.b_2;

/**
 * Completion-only callbacks with no value delivery: either onComplete or onError.
 */
public interface CompletableObserver {
    void onSubscribe(b_2 disposable);
    void onComplete();
    void onError(Throwable t);
}
