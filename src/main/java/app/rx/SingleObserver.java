/*
 * Callbacks for an untyped success value, an error or completion, with no subscription handle.
 */
package app.rx;

public interface SingleObserver {
    void onSuccess(Object value);
    void onError(Throwable t);
    void onComplete();

}
