/*
 * Three mutable static ints, each preset to the number its name carries.
 */
package app.resources;

public abstract class AnimIds {
    public static int anim_2131951648 = 2131951648;
    public static int anim_2131951941 = 2131951941;
    public static int anim_2131951968 = 2131951968;
}
