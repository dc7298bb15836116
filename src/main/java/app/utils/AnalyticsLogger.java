/*
 * Contract for reporting exceptions with string key-value context and logging named events.
 */
package app.utils;

import java.util.Map;

public interface AnalyticsLogger {
    void logException(Throwable throwable, Map<String, String> customKeys);
    void logEvent(String event, Object params);
}
