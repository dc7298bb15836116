/*
 * Groups stateless static helpers: display-unit conversion, UTC date parsing, device and support
 * info, loading dialog and keyboard handling, saving a bitmap to the shared image collection,
 * network and package checks, launching other apps or web pages, and two comparators that order
 * quote ids. No state is kept between calls; each helper works only on the Context, Activity or
 * ContentResolver the caller passes in. The comparators look each id up through QuotesManager on
 * every comparison, so sorting costs two lookups per compare.
 */
package com.velmerel.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.velmerel.facts.R;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Quote;
import com.revenuecat.purchases.Purchases;

import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class GeneralUtils {

  /**
   * Returns "" for null or empty input, never null. A string whose first char is already uppercase
   * comes back unchanged; otherwise only the first char is uppercased, so "vendor x" becomes
   * "Vendor x".
   */
  private static String capitalize(String string) {
    String capString = "";
    if (string != null && string.length() != 0) {
      char first = string.charAt(0);

      if (Character.isUpperCase(first)) return string;

      capString = Character.toUpperCase(first) + string.substring(1);
    }
    return capString;
  }

  /**
   * Scales by densityDpi / 160, the baseline density; at 480 dpi, 10 dp gives 10 * 3 = 30 px. The
   * int cast truncates, so 1.5 dp at 240 dpi gives 2.25, then 2.
   */
  public static int convertDpToPixel(float dp, Context context) {
    Resources resources = context.getResources();
    float density = resources.getDisplayMetrics().densityDpi;
    float px = dp * (density / 160f);
    return (int) px;
  }

  /**
   * Inverse of convertDpToPixel and also truncating: 45 px at 480 dpi gives 15 dp, but 10 px gives
   * 3.33, then 3.
   */
  public static int convertPixelsToDp(float px, Context context) {
    Resources resources = context.getResources();
    float density = resources.getDisplayMetrics().densityDpi;
    float dp = px / (density / 160f);
    return (int) dp;
  }

  /**
   * A new formatter is built per call because SimpleDateFormat is not thread-safe. The string is
   * read as a UTC calendar day in the form yyyyMMdd; text that does not parse prints a stack trace
   * and yields null, so callers must check for null.
   */
  public static Date formatDate(String dateStr) {
    Date dateStart = null;

    try {
      SimpleDateFormat formatApi = new SimpleDateFormat("yyyyMMdd");
      formatApi.setTimeZone(TimeZone.getTimeZone("UTC"));
      dateStart = formatApi.parse(dateStr);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    return dateStart;
  }

  /**
   * Same as formatDate, but the pattern also needs a 24-hour time after a space, and a parse
   * failure likewise returns null.
   */
  public static Date formatDateAndTime(String str) {
    Date dateStart = null;

    try {
      SimpleDateFormat formatApi = new SimpleDateFormat("yyyyMMdd HH:mm");
      formatApi.setTimeZone(TimeZone.getTimeZone("UTC"));
      dateStart = formatApi.parse(str);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    return dateStart;
  }

  /**
   * 32 random bytes encoded as Base64 with no padding or line breaks: 256 bits / 6 bits per char
   * rounds up to a 43-char id.
   */
  public static String generateDistinctId() {
    Random random = new Random();
    byte bytes[] = new byte[32];
    random.nextBytes(bytes);
    return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.NO_PADDING);
  }

  /**
   * Builds a support footer: four line breaks, a "*" when the user is premium, a fixed VC number,
   * the Android release, the device name and codename, then the purchase SDK's app user id. Any
   * exception stops the appending, and the text built so far is returned.
   */
  public static String getDeviceInfo() {
    String deviceInfo = "";

    try {
      deviceInfo += "\n\n\n\n";
      if (SettingsManager.isPremium()) deviceInfo += "*";
      deviceInfo += "VC: " + 10045 + "  ";
      deviceInfo += "AV: " + Build.VERSION.RELEASE + "  ";
      deviceInfo += "D: " + getDeviceName() + " (" + Build.DEVICE + ") ";
      deviceInfo += Purchases.getSharedInstance().getAppUserID();
    } catch (Exception e) {
    }

    return deviceInfo;
  }

  /**
   * Avoids repeating the brand when the model already starts with it (case-insensitive): maker
   * "vendor" with model "Vendor A1" gives "Vendor A1", while model "A1" gives "Vendor A1".
   */
  public static String getDeviceName() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
      return capitalize(model);
    } else {
      return capitalize(manufacturer) + " " + model;
    }
  }

  /**
   * show() runs before setContentView so the custom layout replaces the view ProgressDialog sets
   * up on first show; the text view is then looked up in that layout. The dialog is already
   * visible when returned, and the caller must dismiss it.
   */
  public static ProgressDialog getLoadingDialog(Context context, String message, boolean cancelable) {
    ProgressDialog dialog = new ProgressDialog(context, R.style.ProgressDialog);
    dialog.show();
    dialog.setContentView(R.layout.dialog_loading);
    dialog.setCancelable(cancelable);
    TextView text = dialog.findViewById(R.id.progressdialog_text);
    text.setText(message);

    return dialog;
  }

  /**
   * Reads the platform's status_bar_height dimension in pixels; if the identifier is not found
   * (0), the fixed 105 px fallback is returned.
   */
  public static int getStatusBarHeight(Context context) {
    int result = 105;
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  /**
   * Type 1 gives "(" + the noun_short string + ")"; any type outside 0 to 3 gives "".
   */
  public static String getWordNameByType(int type, Context context) {
    String wordName = "";

    switch (type) {
      case 0:
        wordName = "(" + context.getString(R.string.verb_short) + ")";
        break;
      case 1:
        wordName = "(" + context.getString(R.string.noun_short) + ")";
        break;
      case 2:
        wordName = "(" + context.getString(R.string.adjective_short) + ")";
        break;
      case 3:
        wordName = "(" + context.getString(R.string.adverb_short) + ")";
        break;
    }

    return wordName;
  }

  public static void hideKeyboardFrom(Context context, View view) {
    // Hiding goes through the given view's window token, so the view must belong to the window
    // whose keyboard is showing.
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Inserts the MediaStore row first to obtain a content URI, then writes the bitmap into it as
   * JPEG at quality 50. DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, following
   * MediaStore's columns. A null bitmap or any exception deletes the row just created, so no empty
   * entry is left behind, and null is returned; on success the URI string is returned.
   */
  public static final String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.TITLE, title);
    values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
    values.put(MediaStore.Images.Media.DESCRIPTION, description);
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
    values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

    Uri url = null;
    String stringUrl = null;    /* value to be returned */

    try {
      url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

      if (source != null) {
        OutputStream imageOut = cr.openOutputStream(url);
        try {
          source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut);
        } finally {
          imageOut.close();
        }
      } else {
        cr.delete(url, null, null);
        url = null;
      }
    } catch (Exception e) {
      // A failure is only logged as an analytics event; the caller learns of it through the null
      // return.
      MixpanelManager.registerAction("Save image error", null, null);
      if (url != null) {
        cr.delete(url, null, null);
        url = null;
      }
    }

    if (url != null) {
      stringUrl = url.toString();
    }

    return stringUrl;
  }

  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    // No active network gives null, which counts as offline before isConnected is asked.
    return cm.getActiveNetworkInfo() != null &&
        cm.getActiveNetworkInfo().isConnected();
  }

  /**
   * Only NameNotFoundException is taken to mean not installed; flags 0 ask for basic package info.
   */
  public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
    try {
      packageManager.getPackageInfo(packagename, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Logs the tap first, then launches the installed app. If no launch intent exists, it opens the
   * store listing through the market scheme, and only if no activity handles that does it open the
   * web listing.
   */
  public static void openApp(String packageApp, Activity activity) {
    MixpanelManager.registerAction("Custom App Ad Touched", "App", packageApp);

    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageApp);
    if (launchIntent != null) {
      activity.startActivity(launchIntent);
    } else {
      try {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageApp)));
      } catch (android.content.ActivityNotFoundException anfe) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageApp)));
      }
    }
  }

  /**
   * Parses the string as given and lets the system pick an app for ACTION_VIEW; no check is made
   * that a handler exists.
   */
  public static void showWebsite(String urlPage, Context context) {
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(urlPage));
    context.startActivity(i);
  }

  /**
   * Orders quote ids newest first, with undated quotes last: for an undated id a and a dated id b,
   * compare(a, b) is 1, so a sorts after b, and two undated ids compare equal.
   */
  public static class QuoteDateComparator implements Comparator<String> {
    @Override
    public int compare(String fId1, String fId2) {
      Quote f1 = QuotesManager.getQuote(0, fId1, false);
      Quote f2 = QuotesManager.getQuote(0, fId2, false);

      if (f1.getDateObject() == null) {
        if (f2.getDateObject() == null) {
          return 0;
        }

        return 1;
      } else if (f2.getDateObject() == null) {
        return -1;
      }

      return f2.getDateObject().compareTo(f1.getDateObject());
    }
  }

  /**
   * Orders ids by quote text using String.compareTo, which compares UTF-16 code units and so is
   * case-sensitive: "Zoo" sorts before "apple".
   */
  public static class QuoteTextComparator implements Comparator<String> {
    @Override
    public int compare(String fId1, String fId2) {
      Quote f1 = QuotesManager.getQuote(0, fId1, false);
      Quote f2 = QuotesManager.getQuote(0, fId2, false);

      return f1.getText().compareTo(f2.getText());
    }
  }
}
