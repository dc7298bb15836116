/*
 * Abstract base type that has no members.
 */
package advent;

public abstract class ShapeSpec {
}
