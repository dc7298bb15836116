/*
 * Records and lists past quotes, storing them in SharedPreferences while the Past migration
 * version is 0 and in the Room past-quote table otherwise. The version is read on every call, so a
 * change switches where later quotes are saved and loaded. init must run before the first access
 * to the local store, because the context delegate throws until it is set.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences

import app.auth.SupabaseProvider
import app.migration.MigrationType
import app.migration.MigrationVersionStore
import app.model.QuoteUtils
import app.quotes3.PastQuotesDataSource
import app.quotes3.PastQuotesPrefs
import app.quotes3.UserQuoteStore
import app.utils.getAppPreferences2
import app.utils.logDebug

import com.velmerel.RoomProvider
import com.velmerel.model.UserQuote

import kotlin.properties.Delegates

object PastQuotesManager
{

	private var context: Context by Delegates.notNull()

	private val timeRange: Int
		get() = MigrationVersionStore.getVersion(MigrationType.Past)


	private fun getPrefs(): SharedPreferences = context.getAppPreferences2()

	// Created once on first use, so it stays bound to the preferences of whatever context init had
	// been given at that moment.
	private val localStoreLazy: Lazy<PastQuotesPrefs> = lazy { createLocalStore() }

	private val localStore: PastQuotesPrefs
		get() = localStoreLazy.value

	private val remoteStoreLazy: Lazy<PastQuotesDataSource> = lazy { createRemoteStore() }

	private val remoteStore: PastQuotesDataSource
		get() = remoteStoreLazy.value


	private val quoteRepositoryLazy: Lazy<UserQuoteStore> = lazy { createQuoteRepository() }


	private fun createLocalStore() = PastQuotesPrefs(getPrefs())

	private fun createRemoteStore() = PastQuotesDataSource(dao = RoomProvider.getUserDatabase().getPastQuoteDao())

	fun init(context: Context)
	{
		this.context = context
	}

	private fun createQuoteRepository() = UserQuoteStore(SupabaseProvider.userQuoteDao())

	@JvmStatic
	fun addPastQuote(quote: UserQuote)
	{
		logDebug("PastQuotesManager", "addPastQuote: $quote")
		val newQuote = quote.withNewDate()
		if (timeRange == 0) {
			localStore.save(newQuote)
		} else {
			remoteStore.insert(newQuote)
		}
	}

	/** The quote given as its text. */
	@JvmStatic
	fun addPastQuote(quote: String) = addPastQuote(UserQuote(quote = quote))

	// Both branches pass through QuoteUtils.toList, so callers get the same list type from either
	// store.
	fun getPastQuotes(): List<UserQuote>
	{
		return QuoteUtils.toList(if (timeRange == 0) {
			localStore.load()
		} else {
			remoteStore.getAll().toList()
		})
	}

	fun pastQuotes(): List<UserQuote> = getPastQuotes()
}
