/*
 * Keeps public static int view ids in two groups: literal values whose field names repeat the
 * number they hold, then symbolic names copied from R.id when the class initializes. No field is
 * final, so any code may overwrite one for every later reader. No field reads another, so each
 * value stands on its own.
 */
package app.resources;

/**
 * Being abstract only blocks direct creation with new. Everything is static and reached through
 * the class name.
 */
public abstract class IdIds {
    /**
     * The name and the value are tied only by convention. Changing the number without renaming
     * leaves a field whose name no longer matches what it holds.
     */
    public static int id_2131362043 = 2131362043;
    public static int id_2131362051 = 2131362051;
    public static int id_2131362165 = 2131362165;
    public static int id_2131362173 = 2131362173;
    public static int id_2131362179 = 2131362179;
    public static int id_2131362180 = 2131362180;
    public static int id_2131362181 = 2131362181;
    public static int id_2131362183 = 2131362183;
    public static int id_2131362186 = 2131362186;
    public static int id_2131362187 = 2131362187;
    public static int id_2131362189 = 2131362189;
    public static int id_2131362193 = 2131362193;
    public static int id_2131362206 = 2131362206;
    public static int id_2131362207 = 2131362207;
    public static int id_2131362208 = 2131362208;
    public static int id_2131362221 = 2131362221;
    public static int id_2131362224 = 2131362224;
    public static int id_2131362226 = 2131362226;
    public static int id_2131362229 = 2131362229;
    public static int id_2131362231 = 2131362231;
    public static int id_2131362304 = 2131362304;
    public static int id_2131362385 = 2131362385;
    public static int id_2131362388 = 2131362388;
    public static int id_2131362390 = 2131362390;
    public static int id_2131362471 = 2131362471;
    public static int id_2131362510 = 2131362510;
    /**
     * From here the literals alternate between two ranges instead of rising. Declaration order
     * only sets the order of static initialization, which no field here depends on.
     */
    public static int id_2131361864 = 2131361864;
    public static int id_2131362532 = 2131362532;
    public static int id_2131361865 = 2131361865;
    public static int id_2131362536 = 2131362536;
    public static int id_2131361866 = 2131361866;
    public static int id_2131362540 = 2131362540;
    public static int id_2131361867 = 2131361867;
    public static int id_2131362541 = 2131362541;
    public static int id_2131361868 = 2131361868;
    public static int id_2131362543 = 2131362543;
    public static int id_2131361869 = 2131361869;
    public static int id_2131362545 = 2131362545;
    public static int id_2131361870 = 2131361870;
    public static int id_2131362546 = 2131362546;
    public static int id_2131361871 = 2131361871;
    public static int id_2131362547 = 2131362547;
    public static int id_2131361875 = 2131361875;
    public static int id_2131362549 = 2131362549;
    public static int id_2131361923 = 2131361923;
    public static int id_2131362574 = 2131362574;
    public static int id_2131361936 = 2131361936;
    public static int id_2131362584 = 2131362584;
    public static int id_2131361993 = 2131361993;
    public static int id_2131362585 = 2131362585;
    public static int id_2131361994 = 2131361994;
    public static int id_2131362586 = 2131362586;
    public static int id_2131361996 = 2131361996;
    public static int id_2131361997 = 2131361997;
    public static int id_2131361999 = 2131361999;
    public static int id_2131362000 = 2131362000;
    public static int id_2131362002 = 2131362002;
    public static int id_2131362003 = 2131362003;
    public static int id_2131362005 = 2131362005;
    public static int id_2131362006 = 2131362006;
    public static int id_2131362008 = 2131362008;
    public static int id_2131362009 = 2131362009;
    public static int id_2131362011 = 2131362011;
    public static int id_2131362012 = 2131362012;
    /**
     * This last literal is lower than the one before it, so the numbers give no sorted order to
     * rely on when scanning for a value.
     */
    public static int id_2131362042 = 2131362042;

    /**
     * Symbolic names the code reads, each the id of the resource of the same name (its type is the
     * one the reading code needs, not always the one this holder is named after).
     */
    public static int author = R.id.author;
    /**
     * These copies run after all the literals above, in textual order, each taking the R.id value
     * as it stands at that moment.
     */
    public static int background = R.id.background;
    public static int blurIcon = R.id.blurIcon;
    public static int colorFilter = R.id.colorFilter;
    /**
     * The day fields are separate fields, not an array, so nothing here looks them up by index.
     * Going from a day number to its field means naming it: 3 gives dayIcon3 and dayLabel3.
     */
    public static int dayIcon1 = R.id.dayIcon1;
    public static int dayIcon2 = R.id.dayIcon2;
    public static int dayIcon3 = R.id.dayIcon3;
    public static int dayIcon4 = R.id.dayIcon4;
    public static int dayIcon5 = R.id.dayIcon5;
    public static int dayIcon6 = R.id.dayIcon6;
    public static int dayIcon7 = R.id.dayIcon7;
    public static int dayLabel1 = R.id.dayLabel1;
    public static int dayLabel2 = R.id.dayLabel2;
    public static int dayLabel3 = R.id.dayLabel3;
    public static int dayLabel4 = R.id.dayLabel4;
    public static int dayLabel5 = R.id.dayLabel5;
    public static int dayLabel6 = R.id.dayLabel6;
    public static int dayLabel7 = R.id.dayLabel7;
    public static int detailText = R.id.detailText;
    public static int favoriteButton = R.id.favoriteButton;
    public static int hintText = R.id.hintText;
    public static int logo = R.id.logo;
    public static int mainText = R.id.mainText;
    public static int overlayImage = R.id.overlayImage;
    public static int quoteImage = R.id.quoteImage;
    public static int shareButton = R.id.shareButton;
    public static int streakCount = R.id.streakCount;
    /**
     * This last copy runs last in static initialization. A reader that triggers class loading sees
     * every field set once it returns.
     */
    public static int streakRoot = R.id.streakRoot;
}
