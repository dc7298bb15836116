/*
 * Holds six immutable int settings for quote recommendations, with value equality, hashing and a
 * readable string over all six. Nothing is checked on construction, so zero or negative counts
 * pass straight through to whoever reads the getters.
 */
package app.content.data;

public final class RecommendationsParams {
    private final int collectionInjectionInterval;
    private final int quoteNumberRequested;
    private final int triggerThreshold;
    private final int userLikesCount;
    private final int userReadCount;
    private final int userSharesCount;

    /**
     * Arguments come in a different order from the field declarations. Because all six are int,
     * swapping two at a call site compiles without error and silently assigns them to the wrong
     * fields.
     */
    public RecommendationsParams(int userReadCount, int userLikesCount, int triggerThreshold, int quoteNumberRequested, int collectionInjectionInterval, int userSharesCount) {
        this.userReadCount = userReadCount;
        this.userLikesCount = userLikesCount;
        this.triggerThreshold = triggerThreshold;
        this.quoteNumberRequested = quoteNumberRequested;
        this.collectionInjectionInterval = collectionInjectionInterval;
        this.userSharesCount = userSharesCount;
    }

    public final int getUserReadCount() {
        return this.userReadCount;
    }

    public final int getCollectionInjectionInterval() {
        return this.collectionInjectionInterval;
    }

    public final int getQuoteNumberRequested() {
        return this.quoteNumberRequested;
    }

    public final int getTriggerThreshold() {
        return this.triggerThreshold;
    }

    public final int getUserLikesCount() {
        return this.userLikesCount;
    }

    public final int getUserSharesCount() {
        return this.userSharesCount;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecommendationsParams)) {
            return false;
        }
        RecommendationsParams recommendationsParams = (RecommendationsParams) obj;
        // Instances are equal only when all six fields match; for example, two params differing
        // solely in userSharesCount, 3 versus 4, are unequal.
        if (this.userReadCount != recommendationsParams.userReadCount || this.userLikesCount != recommendationsParams.userLikesCount || this.triggerThreshold != recommendationsParams.triggerThreshold || this.quoteNumberRequested != recommendationsParams.quoteNumberRequested || this.collectionInjectionInterval != recommendationsParams.collectionInjectionInterval || this.userSharesCount != recommendationsParams.userSharesCount) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the fields in constructor order as h = h*31 + next, starting from userReadCount.
        // Integer.hashCode of an int is the int itself, so (1,2,3,4,5,6) gives 1*31^5 + 2*31^4 +
        // 3*31^3 + 4*31^2 + 5*31 + 6. Large values overflow and wrap, which hashing tolerates.
        return (((((((((Integer.hashCode(this.userReadCount) * 31) + Integer.hashCode(this.userLikesCount)) * 31) + Integer.hashCode(this.triggerThreshold)) * 31) + Integer.hashCode(this.quoteNumberRequested)) * 31) + Integer.hashCode(this.collectionInjectionInterval)) * 31) + Integer.hashCode(this.userSharesCount);
    }

    public String toString() {
        return "RecommendationsParams(userReadCount=" + this.userReadCount + ", userLikesCount=" + this.userLikesCount + ", triggerThreshold=" + this.triggerThreshold + ", quoteNumberRequested=" + this.quoteNumberRequested + ", collectionInjectionInterval=" + this.collectionInjectionInterval + ", userSharesCount=" + this.userSharesCount + ")";
    }
}
