/*
 * Marks the app's model type as a QuoteDao with no added members.
 */
package app.model2;

import app.content.QuoteDao;

public interface Model extends QuoteDao {
}
