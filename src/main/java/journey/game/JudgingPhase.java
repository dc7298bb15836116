/*
 * Lists three judging stages as constants, declared in the order Dealing, Building, Judged.
 */
package journey.game;

enum JudgingPhase {
    Dealing,
    Building,
    Judged
}
