// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads-api), whose API artifact the
// registry does not serve. No ads: nothing is ever loaded, every load reports "no fill".
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdChoicesView extends FrameLayout {
  public AdChoicesView(Context context) {
    super(context);
  }

  public AdChoicesView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
