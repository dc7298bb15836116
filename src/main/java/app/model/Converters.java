/*
 * Turns a stored string or a list of integer ids back into TestVariant values. A null string gives
 * A, and a null id list gives an empty list.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class Converters {

    public static final TestVariant fromString(String value) {
    TestVariant variant;
    if (value != null) {
       // valueOf accepts only an exact constant name and throws IllegalArgumentException for any
       // other non-null string.
       variant = TestVariant.valueOf(value);
    } else {
       variant = null;
    }

    if (variant == null) {
       variant = TestVariant.A;
    }

    return variant;
 }

    public static final List<TestVariant> fromIds(List<Integer> ids) {
    if (ids != null) {
       List<TestVariant> variants = new ArrayList<>();
       for (Integer id : ids) {
          // ids are 1-based positions in the enum; unknown ones are skipped
          TestVariant variant = CollectionsKt.getOrNull(TestVariant.getEntries(), id - 1);
          // An id of 0 maps to index -1, which getOrNull also turns into null, so that id is
          // skipped.
          if (variant != null) {
             variants.add(variant);
          }
       }
       return variants;
    }
    return CollectionsKt.emptyList();
 }
}
