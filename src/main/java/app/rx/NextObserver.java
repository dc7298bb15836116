/*
 * A single callback that receives each next value as an untyped Object.
 */
package app.rx;

public interface NextObserver {
    void onNext(Object value);
}
