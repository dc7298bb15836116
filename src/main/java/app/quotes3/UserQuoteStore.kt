/*
 * Holds a UserQuoteDao reference and declares no other members.
 */
package app.quotes3

import dao.UserQuoteDao

class UserQuoteStore(private val userQuoteDao: UserQuoteDao) {
    
}
