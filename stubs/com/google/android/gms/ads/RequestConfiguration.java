// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads-api), whose API artifact the
// registry does not serve. No ads: nothing is ever loaded, every load reports "no fill".
package com.google.android.gms.ads;

public final class RequestConfiguration {
  public static final String MAX_AD_CONTENT_RATING_UNSPECIFIED = "";
  public static final String MAX_AD_CONTENT_RATING_G = "G";
  public static final String MAX_AD_CONTENT_RATING_PG = "PG";
  public static final String MAX_AD_CONTENT_RATING_T = "T";
  public static final String MAX_AD_CONTENT_RATING_MA = "MA";
  public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED = -1;
  public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0;
  public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;
  public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
  public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
  public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

  private final String maxAdContentRating;
  private final int tagForUnderAgeOfConsent;
  private final int tagForChildDirectedTreatment;

  private RequestConfiguration(String maxAdContentRating, int tagForUnderAgeOfConsent, int tagForChildDirectedTreatment) {
    this.maxAdContentRating = maxAdContentRating;
    this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
  }

  public String getMaxAdContentRating() { return maxAdContentRating; }

  public int getTagForUnderAgeOfConsent() { return tagForUnderAgeOfConsent; }

  public int getTagForChildDirectedTreatment() { return tagForChildDirectedTreatment; }

  /**
   * Only the rating and the two tags are copied here, because this stub keeps no test device ids,
   * which the SDK's class holds and carries across toBuilder.
   */
  public Builder toBuilder() {
    return new Builder()
        .setMaxAdContentRating(maxAdContentRating)
        .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)
        .setTagForChildDirectedTreatment(tagForChildDirectedTreatment);
  }

  public static final class Builder {
    private String maxAdContentRating = MAX_AD_CONTENT_RATING_UNSPECIFIED;
    private int tagForUnderAgeOfConsent = TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED;
    private int tagForChildDirectedTreatment = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;

    public Builder setMaxAdContentRating(String rating) {
      this.maxAdContentRating = rating == null ? MAX_AD_CONTENT_RATING_UNSPECIFIED : rating;
      return this;
    }

    public Builder setTagForUnderAgeOfConsent(int tag) {
      this.tagForUnderAgeOfConsent = tag;
      return this;
    }

    public Builder setTagForChildDirectedTreatment(int tag) {
      this.tagForChildDirectedTreatment = tag;
      return this;
    }

    public RequestConfiguration build() {
      return new RequestConfiguration(maxAdContentRating, tagForUnderAgeOfConsent, tagForChildDirectedTreatment);
    }
  }
}
