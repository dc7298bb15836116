// Stand-in for Google User Messaging Platform (com.google.android.ump:user-messaging-platform), which the registry
// does not serve. Consent is never required here: the status is NOT_REQUIRED and no form is available.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {
  int getConsentStatus();

  boolean canRequestAds();

  void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
      OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

  void reset();

  interface OnConsentInfoUpdateSuccessListener {
    void onConsentInfoUpdateSuccess();
  }

  interface OnConsentInfoUpdateFailureListener {
    void onConsentInfoUpdateFailure(FormError error);
  }

  final class ConsentStatus {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;

    private ConsentStatus() {}
  }
}
