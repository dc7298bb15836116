/*
 * Abstract base type with no members of its own.
 */
package advent;

public abstract class AnimationSpec {
}
