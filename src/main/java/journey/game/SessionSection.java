/*
 * Public constants naming three session sections: Round, Score and Review.
 */
package journey.game;

public enum SessionSection {
    Round,
    Score,
    Review
}
