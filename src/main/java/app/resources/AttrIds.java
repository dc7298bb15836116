/*
 * Holds public static int fields in two groups: literal values set in the declaration, then copies
 * of R.anim entries taken when the class initializes. None is final, so any code may reassign one,
 * and later readers see the new value.
 */
package app.resources;

/**
 * Being abstract keeps it from being created with new, though a subclass could still be declared.
 * Every member is static, so it is used through the class name.
 */
public abstract class AttrIds {
    /**
     * Since these literals are not final, the compiler does not inline them. Each read fetches the
     * field's current value.
     */
    public static int SuperRecyclerView = 2130771999;
    public static int autoSize = 2130772003;
    public static int inset = 2130772025;
    public static int isCircle = 2130772026;
    public static int itemSwipeLayoutByContent = 2130772027;
    public static int itemSwipeLayoutLeftToRight = 2130772028;
    public static int itemSwipeLayoutMinSwipeVelocity = 2130772029;
    public static int itemSwipeLayoutRightToLeft = 2130772030;
    public static int itemSwipeLayoutSwipeMaxAlpha = 2130772031;
    public static int itemSwipeLayoutSwipeMinAlpha = 2130772032;
    public static int itemSwipeLayoutSwipeProportion = 2130772033;
    public static int leftPadding = 2130772034;
    public static int loadingLayoutResId = 2130772036;

    /**
     * Symbolic names the code reads, each the id of the resource of the same name (its type is the
     * one the reading code needs, not always the one this holder is named after).
     */
    public static int activityEnterAnim = R.anim.activityEnterAnim;
    /**
     * Each assignment copies the int at class initialization. A later reassignment of this field
     * does not touch R.anim, and R.anim does not touch this field.
     */
    public static int activityExitAnim = R.anim.activityExitAnim;
    public static int horizontalEnterLtr = R.anim.horizontalEnterLtr;
    public static int horizontalEnterRtl = R.anim.horizontalEnterRtl;
    public static int horizontalExitLtr = R.anim.horizontalExitLtr;
    public static int horizontalExitRtl = R.anim.horizontalExitRtl;
    public static int noAnimationEnter = R.anim.noAnimationEnter;
    public static int noAnimationExit = R.anim.noAnimationExit;
    public static int reverseEnterLtr = R.anim.reverseEnterLtr;
    public static int reverseEnterRtl = R.anim.reverseEnterRtl;
    public static int reverseExitLtr = R.anim.reverseExitLtr;
    public static int reverseExitRtl = R.anim.reverseExitRtl;
    public static int stay = R.anim.stay;
    public static int verticalEnter = R.anim.verticalEnter;
    public static int verticalExit = R.anim.verticalExit;
}
