/*
 * Fixed set of eight goals, each pairing a lowercase string id, returned by getId, with a
 * ResourceIds value, returned by getCode.
 */
package app.onboarding;

import app.resources.ResourceIds;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OnboardingGoal {
    Enhance("enhance", ResourceIds.goal_enhance),
    Test("test", ResourceIds.goal_test),
    Job("job", ResourceIds.goal_job),
    Enjoy("enjoy", ResourceIds.goal_enjoy),
    Other("other", ResourceIds.goal_other),
    KnowingMore("knowing_more", ResourceIds.goal_knowing_more),
    BreakingBubble("breaking_bubble", ResourceIds.goal_breaking_bubble),
    LifelongLearner("lifelong_learner", ResourceIds.goal_lifelong_learner);

    // entries of this enum
    private static final EnumEntries<?> lookup = EnumEntriesKt.enumEntries(values());
    private final int code;
    private final String goalId;

    /**
     * Takes the string id first and the resource value second, the reverse of the field order, so
     * new entries must keep this argument order.
     */
    OnboardingGoal(String str, int i) {
        this.goalId = str;
        this.code = i;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getId() {
        return this.goalId;
    }
}
