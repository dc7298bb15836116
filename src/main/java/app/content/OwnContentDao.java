/*
 * Declares blocking reads, quote-keyed lookup and delete, and bulk insert for OwnContent entries.
 */
package app.content;

import java.util.List;

public interface OwnContentDao {
    List<OwnContent> getAll();

    OwnContent findByQuote(String quote);

    void deleteByQuote(String quote);

    void insertAll(OwnContent... contentEntry);
}
