/*
 * Defines three timer modes, each fixed at compile time with a numeric code, a minute count and a
 * duration in milliseconds, and exposes code, minutes and an entries list.
 */
package practice;

public enum TimerMode {
    Quick(1, 6, 60000L),
    Regular(2, 30, 300000L),
    Expert(3, 90, 900000L);

    private final int code;
    private final int minutes;
    private final long durationMillis;

    public static kotlin.enums.EnumEntries<TimerMode> getEntries() {
        return entries;
    }

    /**
     * Built from values() during class initialization, after the three constants exist, so
     * getEntries returns all three in declaration order.
     */
    private static final kotlin.enums.EnumEntries<TimerMode> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    TimerMode(int code, int minutes, long durationMillis) {
        this.code = code;
        this.minutes = minutes;
        this.durationMillis = durationMillis;
    }

    public final int getCode() {
        return this.code;
    }

    public final int getMinutes() {
        return this.minutes;
    }
}
