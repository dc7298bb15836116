package app.audience

/**
 * Default audience provider for A/B testing.
 *
 * Builds a composite validator with standard audience criteria:
 * - Population targeting
 * - Language matching
 * - Recurring user tracking
 * - Engagement metrics
 * - Gender targeting
 * - Onboarding status
 * - Subscription status
 *
 * All criteria must pass (AND logic) for user to be eligible.
 */
internal object DefaultAudienceProvider {

    /**
     * Build the default audience validator with standard criteria.
     *
     * @return Composite validator with all default criteria
     */
    fun buildValidator(): AudienceValidator = create {
        addAudiences(it)
    }

    /**
     * Add all default audience validators to the list.
     *
     * @param validators Mutable list to add validators to
     */
    private fun addAudiences(validators: MutableList<AudienceValidator>) {
        // Order only changes the debug log, since the composite evaluates every validator before
        // combining results. Each validator is built with its default managers and clock.
        validators.add(PopulationAudienceValidator())
        validators.add(LanguageAudienceValidator())
        validators.add(RecurringUserAudienceValidator())
        validators.add(EngagementUserAudienceValidator())
        validators.add(GenderAudienceValidator())
        validators.add(OnboardingAudienceValidator())
        validators.add(SubscriptionStatusAudienceValidator())
    }
}
