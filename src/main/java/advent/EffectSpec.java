/*
 * Abstract base type with no members.
 */
package advent;

public abstract class EffectSpec {
}
