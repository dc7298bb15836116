package app.content.data;

import java.util.List;
import java.util.Map;

public interface QuoteDataSource {
    void saveQuotes(List list);

    Map fetchQuotesByKey(String str);
}
