package app.onboarding3

import app.resources.StringRes

/**
 * Why the user wants to learn; id is reported to analytics. The first three are the options of
 * the "facts" variant, the others those of the vocabulary apps.
 */
enum class Purpose(val id: String, private val labelRes: Int) {
    KnowingMore("knowing_more", StringRes.onboarding_purpose_option_knowing_more),
    BreakingBubble("breaking_bubble", StringRes.onboarding_purpose_option_breaking_bubble),
    LifelongLearner("lifelong_learner", StringRes.onboarding_purpose_option_lifelong_learner),
    Enhance("enhance", StringRes.onboarding_purpose_option_enhance),
    Test("test", StringRes.onboarding_purpose_option_test),
    Job("job", StringRes.onboarding_purpose_option_job),
    Enjoy("enjoy", StringRes.onboarding_purpose_option_enjoy),
    Other("other", StringRes.onboarding_purpose_option_other);

    fun displayName(): Int = labelRes
}
