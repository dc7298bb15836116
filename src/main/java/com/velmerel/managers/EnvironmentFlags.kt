/*
 * Keeps one on/off switch per StagingFlag entry, which chooses between staging and production
 * server addresses, and refreshes that flag's remote data on demand. Switch values are read once
 * from a private SharedPreferences file into Compose MutableState objects. UI that reads isEnabled
 * therefore recomposes when setEnabled changes a value, and setEnabled also writes the value back
 * so it survives restarts. Both the preferences and the state map are built lazily on first use,
 * which needs AppContextHolder to already hold an application context.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import app.abtest.AbTestsRepository as RemoteABTestDatasource
import app.abtest.cache.AbTestRemoteCache
import app.content.data.ServerUrls
import app.onboarding2.OnboardingRepository

object EnvironmentFlags
{

	private val prefsLazy: Lazy<SharedPreferences> = lazy { createPrefs() }

	private val prefs: SharedPreferences
		get() = prefsLazy.value

	// Built from StagingFlag.entries, so getValue below finds every flag; a flag that was never
	// saved starts as false, meaning production.
	private val flagsLazy: Lazy<Map<StagingFlag, MutableState<Boolean>>> = lazy { createFlags() }

	private val flags: Map<StagingFlag, MutableState<Boolean>>
		get() = flagsLazy.value

	private fun createPrefs() =
		AppContextHolder.getAppContext().getSharedPreferences("dormero_environments", Context.MODE_PRIVATE)

	private fun createFlags(): Map<StagingFlag, MutableState<Boolean>> =
		StagingFlag.entries.associateWith { preference ->
			mutableStateOf(prefs.getBoolean(preference.key, false))
		}

	fun getLabel(config: StagingFlag): String =
		when (isEnabled(config)) {
			true -> ServerUrls.getStagingPrefix()
			false -> ServerUrls.getProductionPrefix()
		}

	fun getDescription(config: StagingFlag): String =
		when (isEnabled(config)) {
			true -> ServerUrls.getStagingUrl()
			false -> ServerUrls.getProductionUrl()
		}

	fun isEnabled(config: StagingFlag): Boolean =
		flags.getValue(config).value

	fun setEnabled(
		config: StagingFlag,
		enabled: Boolean,
	)
	{
		flags.getValue(config).value = enabled
		// apply() writes asynchronously, but the in-memory state above is already updated, so
		// readers see the change at once.
		prefs.edit().putBoolean(config.key, enabled).apply()
	}

	suspend fun fetchParameters(config: StagingFlag): Result<Unit>
	{
		return when (config) {
			StagingFlag.Onboarding -> {
				val onboardingRepository: OnboardingRepository = AppContextHolder.getDependencies()[OnboardingRepository::class]?.value as OnboardingRepository
				onboardingRepository.fetchOnboarding()
			}

			StagingFlag.AbTests -> {

				// If getting the repository or fetching tests fails, fetchParameters returns that
				// failure right away and no tests are applied.
				val remoteAbTests = try {
					val repository: RemoteABTestDatasource = AppContextHolder.getDependencies()[RemoteABTestDatasource::class]?.value as RemoteABTestDatasource
					repository.fetchAbTests()
				} catch (error: Throwable) {
					return Result.failure(error)
				}

				try {
					ABTestManager.applyTermsTests(remoteAbTests)
					ABTestManager.applyParameterTests(remoteAbTests)
					Result.success(Unit)
				} catch (error: Throwable) {
					Result.failure(error)
				}
			}

			StagingFlag.Parameters -> when (val downloaded = AbTestRemoteCache.shouldFetchNow()) {
				true -> Result.success(Unit)
				else -> Result.failure(Exception("Remote parameters download failed"))
			}

		}
	}
}
