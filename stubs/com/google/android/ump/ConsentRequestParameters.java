// Stand-in for Google User Messaging Platform (com.google.android.ump:user-messaging-platform), which the registry
// does not serve. Consent is never required here: the status is NOT_REQUIRED and no form is available.
package com.google.android.ump;

public final class ConsentRequestParameters {
  private final boolean tagForUnderAgeOfConsent;

  private ConsentRequestParameters(Builder builder) {
    this.tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
  }

  public boolean isTagForUnderAgeOfConsent() { return tagForUnderAgeOfConsent; }

  public static final class Builder {
    private boolean tagForUnderAgeOfConsent;

    public Builder setTagForUnderAgeOfConsent(boolean tag) {
      this.tagForUnderAgeOfConsent = tag;
      return this;
    }

    public ConsentRequestParameters build() {
      return new ConsentRequestParameters(this);
    }
  }
}
