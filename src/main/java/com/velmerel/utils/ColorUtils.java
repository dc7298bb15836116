package com.velmerel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

public class ColorUtils {

  public static Palette extractImageColors(Context context, Bitmap bitmap) {
    return new Palette.Builder(bitmap).generate();
  }

  public static String formatColor(String colorStr) {
    String colorFormated = null;

    if (colorStr != null) {
      if (colorStr.length() == 9) {
        // Moves the last two hex digits to the front, e.g. "#11223344" becomes "#44112233".
        colorFormated = colorStr.substring(0, 1) + colorStr.substring(7, 9) + colorStr.substring(1, 7);
      } else if (colorStr.length() == 7) {
        colorFormated = colorStr.substring(0, 1) + colorStr.substring(1, 7);
      }
    }

    // Returns null for null input or any length other than 7 or 9.
    return colorFormated;
  }

  public static boolean isDarkColor(int color) {
    // Weighted luminance, giving 0 for white and 1 for black. Mid-grey at 128 gives about 0.498,
    // so it counts as light.
    double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    return darkness >= 0.5;
  }

}
