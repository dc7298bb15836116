package app.resources;

/**
 * Layout ids lie between 2130903042 and 2130903056. A value copied in from another id class here
 * will never fall in this range.
 */
public abstract class LayoutIds {
    public static int base_magic_view = 2130903042;
    public static int circle_height_animation_button = 2130903043;
    public static int empty_view = 2130903047;
    public static int main_activity = 2130903050;
    public static int main_adapter_view = 2130903051;
    public static int multi_tag_flow_view = 2130903052;
    public static int progresswheel = 2130903053;
    public static int sga_activity_list_item = 2130903055;
    public static int sga_activity_main = 2130903056;

    /**
     * Symbolic names the code reads, each the id of the resource of the same name (its type is the
     * one the reading code needs, not always the one this holder is named after).
     */
    public static int inAppProducts = R.array.inAppProducts;
    public static int modeNames = R.array.modeNames;
    public static int ringtone_keys = R.array.ringtone_keys;
    public static int ringtone_values = R.array.ringtone_values;
    public static int subscriptionProducts = R.array.subscriptionProducts;
}
