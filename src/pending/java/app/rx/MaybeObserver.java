package app.rx;

import ku.b_2;

/**
 * Declares onSubscribe plus separate success, error and completion callbacks.
 */
public interface MaybeObserver {
    void onSubscribe(b_2 disposable);
    void onSuccess(Object value);
    void onError(Throwable t);
    void onComplete();
}
