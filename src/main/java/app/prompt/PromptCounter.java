/*
 * Hands out a per-session prompt count that is kept in AppSettings, capped at three and stopped
 * for good by dismissal.
 */
package app.prompt;

import com.velmerel.managers.AppSettings;

public final class PromptCounter {

    public static final PromptCounter INSTANCE = new PromptCounter();

    private PromptCounter() {}

    public final int nextPromptCount() {
        AppSettings settings = AppSettings.INSTANCE;

        if (settings.isShareDragHintDismissed()) {
            return 0;
        }

        int count = settings.getShareDragHintSessions();
        // A stored 2 passes this check, is written back as 3 and returned as 3; a stored 3 returns
        // 0 with no write.
        if (count >= 3) {
            return 0;
        }

        count++;
        settings.setShareDragHintSessions(count);
        return count;
    }

    /**
     * Sets the dismissed flag rather than zeroing the tally, so later nextPromptCount calls return
     * 0.
     */
    public final void resetPromptCount() {
        AppSettings.INSTANCE.setShareDragHintDismissed(true);
    }
}
