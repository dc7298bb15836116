// Stand-in for Google User Messaging Platform (com.google.android.ump:user-messaging-platform), which the registry
// does not serve. Consent is never required here: the status is NOT_REQUIRED and no form is available.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
  private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation() {
    private boolean updated;

    @Override
    public synchronized int getConsentStatus() {
      return updated ? ConsentInformation.ConsentStatus.NOT_REQUIRED : ConsentInformation.ConsentStatus.UNKNOWN;
    }

    @Override
    public synchronized boolean canRequestAds() {
      return updated;
    }

    // Unlike the UMP library, which asks its server and can report REQUIRED or call onFailure,
    // this stub ignores its arguments except onSuccess, which it always posts to the main thread.
    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
        OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
      synchronized (this) {
        updated = true;
      }
      new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    @Override
    public synchronized void reset() {
      updated = false;
    }
  };

  private UserMessagingPlatform() {}

  public static ConsentInformation getConsentInformation(Context context) {
    return CONSENT_INFORMATION;
  }

  public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
      OnConsentFormLoadFailureListener onFailure) {
    // No form exists when consent is not required.
    new Handler(Looper.getMainLooper()).post(() -> onFailure.onConsentFormLoadFailure(
        new FormError(FormError.ErrorCode.INVALID_OPERATION, "No available form can be built.")));
  }

  public interface OnConsentFormLoadSuccessListener {
    void onConsentFormLoadSuccess(ConsentForm form);
  }

  public interface OnConsentFormLoadFailureListener {
    void onConsentFormLoadFailure(FormError error);
  }
}
