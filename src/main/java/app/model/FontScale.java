/*
 * Eight font size steps from XXXS to XXL. Each has an integer value from -2 to 5, and a scale
 * method that multiplies a size by that step's factor.
 */
package app.model;

import kotlin.NoWhenBranchMatchedException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FontScale { XXXS(-2), XXS(-1), XS(0), S(1), M(2), L(3), XL(4), XXL(5);

  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

  FontScale(int value) {
    this.value = value;
  }

  private final int value;

  public static EnumEntries getEntries() {
    return entries;
  }

  public final int getValue() {
    return value;
  }

  // Multiplies the given size by this step's factor (0.7 for XXXS up to 1.4 for XXL).
  public final float scale(float size) {
    double factor;
    switch (this) {
      case XXXS:
        factor = 0.7;
        break;
      case XXS:
        factor = 0.8;
        break;
      case XS:
        factor = 0.9;
        break;
      case S:
        factor = 1.0;
        break;
      case M:
        factor = 1.1;
        break;
      case L:
        factor = 1.2;
        break;
      case XL:
        factor = 1.3;
        break;
      case XXL:
        factor = 1.4;
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }
    // The factor equals 1 + 0.1 × (value − 1), so L (value 3) turns a size of 20f into about 24f;
    // the double factor is narrowed to float before the multiplication.
    return size * (float) factor;
  }

}
