/*
 * Callbacks that take a Disposable, then one success value, completion without a value, or an
 * error.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public interface MaybeObserver {
    void onSubscribe(Disposable disposable);
    void onSuccess(Object value);
    void onError(Throwable t);
    void onComplete();
}
