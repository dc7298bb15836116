/*
 * Abstract base type, empty of members.
 */
package advent;

public abstract class TransitionSpec {
}
