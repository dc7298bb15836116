/*
 * A single mutable static int, preset to the number in its name.
 */
package app.resources;

public abstract class PluralsIds {
    public static int plurals_2131689592 = 2131689592;
}
