/*
 * Declares saving quote maps as keyed pairs and fetching one map by its string key.
 */
package app.content.data;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

public interface QuoteDataSource {
    void saveQuotes(List<Pair<String, Map<?, Object>>> list);

    Map<String, Object> fetchQuotesByKey(String str);
}
