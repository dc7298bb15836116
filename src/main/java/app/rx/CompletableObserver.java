/*
 * Callbacks that take a Disposable handle, then a completion signal or an error, and never receive
 * values.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public interface CompletableObserver {
    void onSubscribe(Disposable disposable);
    void onComplete();
    void onError(Throwable t);
}
