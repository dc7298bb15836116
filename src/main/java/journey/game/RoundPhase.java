/*
 * Lists five round stages, whose declaration order fixes each constant's ordinal and compareTo
 * ordering.
 */
package journey.game;

enum RoundPhase {
    WaitingForQuestions,
    Dealing,
    Active,
    Exiting,
    Finishing
}
