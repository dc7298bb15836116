/*
 * Abstract base type that declares no members of its own.
 */
package advent;

public abstract class ColorSpec {
}
