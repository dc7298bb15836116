/*
 * An empty abstract base class with no fields or methods.
 */
package app.utils;

public abstract class AbstractBase {


}
