package app.quotes3

import app.data.UserQuoteDao

/**
 * Only keeps the given UserQuoteDao; it defines no operations.
 */
class UserQuoteStore(private val userQuoteDao: UserQuoteDao) {
    
}
