/*
 * Builds a day's key by appending its number to a fixed prefix, so day 3 becomes
 * advent-calendar.day.3.
 */
package advent;

public final class AdventDayKeys {
    public static final AdventDayKeys instance = new AdventDayKeys();

    private AdventDayKeys() {
    }

    public final String dayKey(int day) {
        return "advent-calendar.day." + day;
    }
}
