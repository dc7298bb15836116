/*
 * Decides which variant letter each named A/B test resolves to on this install, and keeps that
 * letter in a preferences-backed store. Tests passed to applyTest, applyParameterTests and
 * applyTermsTests are first checked by the audience validator, then handled by rollout status: a
 * running test gets a variant once through startExperiment, a rolled-back one is stored as A and a
 * rolled-out one as its winning letter. Response headers take a separate path through
 * startTestWithIndex. Reads go through getVariant and resolveVariant, where an in-memory override
 * beats the stored value and a stored letter listed as closed yields A. Non-null results are sent
 * to analytics and recorded in changedTests, and override edits bump a Compose counter.
 */
package com.velmerel.managers

import app.abtest.AbTestValuesStore
import app.abtest.AbTestsRepository
import android.util.Log
import app.audience.DefaultAudienceProvider
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.velmerel.model.ABTestRemote
import app.model.Converters
import app.model.RolloutState
import app.model.HelpTopic
import app.model.VariantSelection
import experiments.fromIndex
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Headers
import androidx.compose.runtime.mutableStateOf
import app.utils.AppLogger
import app.utils.filterNonNullValues
import app.utils.getAppPreferences2
import app.utils.logDebug
import app.utils.todayDate

object ABTestManager {

    /**
     * Resolved from AppContextHolder on every access rather than captured once, so it reflects
     * whatever context the holder has at that moment.
     */
    private val context get() = AppContextHolder.getContext()

    private val defaultVariants = mapOf(
        "AB_Skins_Onb_Mot_AND" to "B",
    )

    /**
     * Per-test variants set by setOverride. getCurrentVariant and resolveVariant check this map
     * before the store, so an entry here hides the stored variant without changing it. Held only
     * in memory.
     */
    private val overrides: MutableMap<String, String?> = ConcurrentHashMap()
    /**
     * Compose state bumped on each override edit. getVersion reads it, so a composable that reads
     * it recomposes after setOverride or removeOverride. It is created on first use.
     */
    private val counter =
        lazy { mutableStateOf(0) }

    /**
     * Names passed through saveOverrides with a non-null variant during this process.
     * isChangedTest answers from this set.
     */
    private val changedTests: MutableSet <String> = ConcurrentHashMap.newKeySet()

    /**
     * Built on the first getStorage call from the preferences of the current context, so
     * AppContextHolder must already hold a context by then.
     */
    private val storage = lazy { AbTestValuesStore(getAppPreferences2(context)) }

    /**
     * Logs the test and, when it is eligible, applies its status to the stored variant.
     * The resulting variant is then saved as a changed test.
     */
    private fun applyTest(test: ABTestRemote) {
        AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Name ->  ${test.name}") }
        AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Status ->  ${test.status}") }
        AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Variants ->  ${test.variants}") }
        AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "WinningVariant ->  ${test.winningVariant}") }
        AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Language ->  ${test.language}") }
        AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "ClosedVariants ->  ${test.closedVariants}") }
        // Ineligible tests skip the status handling but still reach saveOverrides below, so a
        // variant that was overridden or stored earlier is still broadcast.
        if (DefaultAudienceProvider.buildValidator().isEligible(test)) {
            // Planned and paused tests store nothing and keep whatever override or stored value
            // already exists. The other three statuses write through startExperiment or
            // putCopyIfAbsent.
            when (test.status) {
                RolloutState.running -> {
                    val experiment = test.toExperiment()
                    startExperiment(experiment)
                    AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Running ABTest ->  ${test.name} --> ${getCurrentVariant(test.name)}") }
                }
                // Set variant A for this test
                RolloutState.rolled_back -> {
                    getStorage().putCopyIfAbsent(test.name, "A")
                    AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Rolled Back ABTest ->  ${test.name} --> A") }
                }
                RolloutState.planned -> {
                    AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Planned ABTest ->  ${test.name}") }
                }
                RolloutState.paused -> {
                    AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Paused ABTest ->  ${test.name}") }
                }
                // Retrieve WinningVariant for this test
                RolloutState.rolled_out -> {
                    getStorage().putCopyIfAbsent(test.name, test.winningVariantLetter)
                    AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Rolled Out WinningVariant ->  ${test.name} - ${test.winningVariantLetter}") }
                }
            }
        }
        // getLocalTestVariants is empty, so this broadcasts only this test's current variant, and
        // nothing when that variant is null.
        saveOverrides(getLocalTestVariants() + mapOf(test.name to getCurrentVariant(test.name)))
        Log.v(tag, "------------------")
    }

    /**
     * Sort key for getAllTests. For example, a paused "alpha" (1) comes after a running "Zeta"
     * (0), and running tests "beta" and "Alpha" come out as Alpha, beta because names are compared
     * in lowercase.
     */
    private fun statusToCode(status: RolloutState) = when (status) {
        RolloutState.running -> 0
        RolloutState.paused -> 1
        RolloutState.planned -> 2
        RolloutState.rolled_out -> 3
        RolloutState.rolled_back -> 4
    }

    private fun ABTestRemote.toExperiment() =
        VariantSelection(name, variants, closedVariants ?: emptyList())

    /**
     * Todos os testes remotos + nomes locais sem linha remota (como `running`), sem nomes repetidos.
     */
    fun getAllTests(): List<ABTestRemote> {
        // Taken from the dependency map. If no AbTestsRepository is registered, casting null to
        // the non-null type throws.
        val abtestsRepository =
            AppContextHolder.getDependencies()[AbTestsRepository::class]?.value as AbTestsRepository
        val remoteList = abtestsRepository.getAllAbTests()

        // The set makes the membership test below constant-time. distinctBy later keeps the first
        // row for each name, so a duplicated remote name keeps its first entry.
        val remoteNames = remoteList.map { it.name }.toHashSet()

        // Names from the local variant map that have no remote row. Each one is listed as a
        // placeholder running test with zero variants.
        val localOnlyNames = getOverrideNames().filter { it !in remoteNames }

        val localOnlyAsRemote = localOnlyNames.map { name ->
            ABTestRemote(
                name = name,
                status = RolloutState.running,
                variants = 0,
            )
        }

        // Baixa → alta: Running, Paused, Planned, Rolled Out, Rolled Back. Empate → nome crescente.
        return (remoteList + localOnlyAsRemote)
            .distinctBy { it.name }
            .sortedWith(
                compareBy(
                    { statusToCode(it.status) },
                    { it.name.lowercase() },
                )
            )
    }

    /**
     * Each header whose name begins with x-ab_ carries a JSON object such as
     * {"id":"T1","variant":1}. That value leads to startTestWithIndex("T1", 1), which assigns a
     * variant only if T1 has none yet.
     */
    fun applyHeaderOverrides(headers: Headers) {
        headers.filter { it.first.startsWith("x-ab_") }.forEach { header ->
            val jsonString = header.second
            // Malformed JSON, a value that is not an object, or a field of the wrong type all end
            // in a (null, null) pair and a debug log. A missing key yields null through the safe
            // call.
            val (variantNumber, testName) = try {
                val jsonObject = JsonParser.parseString(jsonString).asJsonObject

                val variant = jsonObject.get("variant")?.asInt
                val id = jsonObject.get("id")?.asString

                Pair(variant, id)
            } catch (e: JsonSyntaxException) {
                logDebug(tag, "Error parsing JSON for header ${header.first}: $jsonString")
                Pair(null, null)
            } catch (e: Exception) {
                logDebug(tag, "Unexpected error processing header ${header.first}: $jsonString")
                Pair(null, null)
            }

            // Both fields are required, so a header carrying only one of them is ignored.
            if (variantNumber != null && testName != null) {
                logDebug(tag, "Test = $testName - Variant = $variantNumber")
                startTestWithIndex(testName, variantNumber)
            }
        }
    }

    fun setOverride(testName: String, variant: String) {
        overrides[testName] = variant
        // Bumped after the map write, so a recomposition triggered by this change reads the new
        // override.
        counter.value.value += 1
    }

    fun removeOverride(testName: String) {
        overrides.remove(testName)
        counter.value.value += 1
    }

    /**
     * Returns only the in-memory override, not the stored variant. getCurrentVariant combines the
     * two.
     */
    fun getOverride(testName: String) = overrides[testName]

    /** Local overrides are not supported; always returns null. */
    fun getLocalOverride(@Suppress("UNUSED_PARAMETER") abTestName: String): String? =
        null

    /**
     * Keys of getLocalTestVariants. getAllTests uses them to add tests that have no remote row.
     */
    fun getOverrideNames() = getLocalTestVariants().keys.toList()

    /**
     * Names from the VariantSelection built from the test's name, variant count and closed
     * variants, with an empty list when closed variants are null.
     */
    fun getVariantNames(test: ABTestRemote) = test.toExperiment().variants.map { it.name }

    fun getVersion() = counter.value.value

    /** The overrides counter, under the name the debug screen reads it by. */
    fun getOverridesVersion() = getVersion()

    /** Override for the test if set, otherwise the stored variant. */
    fun getCurrentVariant(abTestName: String): String? {
        val override = overrides[abTestName]
        return if (override != null) {
            override
        } else {
            getStorage().getCopy(abTestName)
        }
    }

    /**
     * Assigns a variant only when getCurrentVariant is null, meaning there is no override and
     * nothing stored. An existing override therefore also stops a random pick from being stored.
     */
    private fun startExperiment(test: VariantSelection) {
        val instanceCurrentVariant = getCurrentVariant(test.testName)
        if (instanceCurrentVariant == null) {
            // Test hasn't been accessed before: pick a random variant
            val randomVariant = test.variants.shuffled().first().name
            AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Start ABTest ->  ${test.testName} --> $randomVariant") }
            getStorage().putCopyIfAbsent(test.testName, randomVariant)
            // Tracking and the Start test analytics event fire only on this first assignment, not
            // on later calls for the same test.
            AbTestTracker.recordTestStart(test.testName)
            AnalyticsManager.registerAction(
                "Start test", mapOf(
                    test.testName to randomVariant,
                    "Experiment name" to test.testName,
                    "Experiment value" to randomVariant,
                    "Date" to todayDate()
                )
            )
        } else {
            // Test already started
            getStorage().putCopyIfAbsent(test.testName, null)
        }
    }

    /**
     * Resolve the variant letter for a test by name.
     *
     * Applies the remote test on first access and returns A
     * when the stored variant is one of the closed variants.
     */
    fun resolveVariant(abTestName: String): String? {
        // 1. Check for per-test override
        overrides[abTestName]?.let { return it }

        // 2. Apply the remote test if no variant is stored yet.
        val storedVariant = getStorage().getCopy(abTestName)
        // The repository is queried even when a variant is already stored, because the
        // closed-variant check below needs the remote row.
        val abtestsRepository =
            AppContextHolder.getDependencies()[AbTestsRepository::class]?.value as AbTestsRepository
        val abtestRemote = abtestsRepository.findAbTest(abTestName)
        // The remote row is applied only on a lookup that finds nothing stored. After that the
        // stored variant is reused, and a name with no remote row is never applied.
        if(storedVariant == null && abtestRemote != null) {
            applyTest(abtestRemote)
        }

        // Compares the variant read before applyTest, so a variant assigned during this same call
        // is not checked against closedVariants. When the stored letter is closed, A is returned
        // and storage is left unchanged.
        if (Converters.fromIds(abtestRemote?.closedVariants).contains(Converters.fromString(storedVariant))) {
            logDebug(tag, "${Converters.fromString(storedVariant).name} Closed -> Returning A for $abTestName")
            return "A"
        }

        // Read again because applyTest may have just stored a variant. The result is null when
        // nothing was stored, which getVariant turns into A.
        val localVariant = getStorage().getCopy(abTestName)
        logDebug(tag, "Returning $localVariant for $abTestName")
        return localVariant
    }

    private val tag = "ABTestManager"

    /**
     * Applies only tests of type parameters that pass the audience validator. Planned and paused
     * tests store nothing. Unlike applyTest, the variants are broadcast once for the whole
     * filtered batch at the end.
     */
    fun applyParameterTests(abTests: List<ABTestRemote>) {
        val parameterList = ArrayList<ABTestRemote>()
        abTests.forEach {
            if (it.type == HelpTopic.parameters) {
                parameterList.add(it)
            }
        }

        val filteredList = ArrayList<ABTestRemote>()
        parameterList.forEach {
            if (DefaultAudienceProvider.buildValidator().isEligible(it)) {
                filteredList.add(it)
            }
        }

        filteredList.forEach {
            AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Name ->  ${it.name}") }
            AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Status ->  ${it.status}") }
            AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Variants ->  ${it.variants}") }
            AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "WinningVariant ->  ${it.winningVariant}") }
            AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Language ->  ${it.language}") }
            AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "ClosedVariants ->  ${it.closedVariants}") }
            when (it.status) {
                RolloutState.running -> {
                    val parameter = it.toExperiment()
                    startExperiment(parameter)
                    logDebug(tag, "Running Parameter ABTest ->  ${it.name} --> ${getCurrentVariant(it.name)}")
                }

                RolloutState.rolled_back -> {
                    getStorage().putCopyIfAbsent(it.name, "A")
                    logDebug(tag, "Rolled Back Parameter ABTest ->  ${it.name} --> A")
                }

                RolloutState.rolled_out -> {
                    getStorage().putCopyIfAbsent(it.name, it.winningVariantLetter)
                    logDebug(tag, "Rolled Out WinningVariant Parameter ABTest ->  ${it.name} - ${it.winningVariantLetter}")
                }

                else -> {}
            }
        }
        // Every filtered test gets a key here, but saveOverrides drops those whose current variant
        // is null, such as a planned test that was never assigned.
        val activeTests = mutableMapOf<String, String?>()
        filteredList.forEach {
            activeTests[it.name] = getCurrentVariant(it.name)
        }
        saveOverrides(activeTests)
    }

    /**
     * Handles tests of type terms. Besides the variant, each running or rolled-out test saves the
     * text of each of its terms for the chosen letter, keyed by the term's id.
     */
    fun applyTermsTests(abtests: List<ABTestRemote>) {
        // Runs before any test is applied, so whatever clearCopies removes is rebuilt only from
        // this batch.
        getStorage().clearCopies()
        val termsList = ArrayList<ABTestRemote>()
        abtests.forEach {
            if (it.type == HelpTopic.terms) {
                termsList.add(it)
            }
        }

        val filteredList = ArrayList<ABTestRemote>()
        termsList.forEach {
            if (DefaultAudienceProvider.buildValidator().isEligible(it)) {
                filteredList.add(it)
            }
        }

        filteredList.forEach {
            AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Name ->  ${it.name}") }
            AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Status ->  ${it.status}") }
            AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Variants ->  ${it.variants}") }
            AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "WinningVariant ->  ${it.winningVariant}") }
            AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Language ->  ${it.language}") }
            AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "ClosedVariants ->  ${it.closedVariants}") }
            when (it.status) {
                RolloutState.running -> {
                    val termTest = it.toExperiment()
                    startExperiment(termTest)
                    // Uses the variant just settled by startExperiment, or the override if one is
                    // set.
                    it.testTerms?.forEach { testTerm ->
                        val term = testTerm.findValueByVariant(getCurrentVariant(it.name) ?: "")
                        // Empty results are skipped rather than saved.
                        if (term.isNotEmpty()) {
                            getStorage().saveCopy(testTerm.id, term )
                        }
                    }
                    logDebug(tag, "Running Copy ABTest ->  ${it.name} --> ${getCurrentVariant(it.name)}")
                }

                // Rolled-back tests store A but save no term text.
                RolloutState.rolled_back -> {
                    getStorage().putCopyIfAbsent(it.name, "A")
                    logDebug(tag, "Rolled Back Copy ABTest ->  ${it.name} --> A")
                }

                RolloutState.rolled_out -> {
                    getStorage().putCopyIfAbsent(it.name, it.winningVariantLetter)
                    // Looks up the winning letter directly, even if an override or an earlier
                    // stored variant differs.
                    it.testTerms?.forEach { testTerm ->
                        val term = testTerm.findValueByVariant(it.winningVariantLetter)
                        if (term.isNotEmpty()) {
                            getStorage().saveCopy(testTerm.id, term )
                        }
                    }
                    logDebug(tag, "Rolled Out WinningVariant Copy ABTest ->  ${it.name} - ${it.winningVariantLetter}")
                }

                else -> {}
            }
            // Broadcasts once per test inside the loop, unlike applyParameterTests, which
            // broadcasts after the loop.
            saveOverrides(mapOf(it.name to getCurrentVariant(it.name)))
        }
    }

    /**
     * Header-driven counterpart of startExperiment. The index is converted by fromIndex instead of
     * being drawn at random, and the test is not checked against the audience validator. A test
     * that already has a variant keeps it.
     */
    fun startTestWithIndex(testName: String, testVariant: Int) {
        val instanceCurrentVariant = getCurrentVariant(testName)
        if (instanceCurrentVariant == null) {
            val currentVariant = fromIndex(testVariant)
            AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Start ABTest ->  ${testName} --> $currentVariant") }
            getStorage().putCopyIfAbsent(testName, currentVariant)
            AbTestTracker.recordTestStart(testName)
            AnalyticsManager.registerAction(
                "Start test", mapOf(
                    testName to currentVariant,
                    "Experiment name" to testName,
                    "Experiment value" to currentVariant,
                    "Date" to todayDate()
                )
            )
        }
        AppLogger.loggers.forEach { logger -> logger.logEvent(tag, "Running ABTest ->  $testName --> ${getCurrentVariant(testName)}") }
        // Broadcasts the current variant, which is the earlier one if the header arrived after the
        // test was already assigned.
        saveOverrides(getLocalTestVariants() + mapOf(testName to getCurrentVariant(testName)))
        Log.v(tag, "------------------")
    }

    /**
     * Both operands are empty, so the result is an empty map.
     */
    private fun getLocalTestVariants(): Map<String, String?> =
        emptyMap<String, String?>() + emptyMap()

    /**
     * Leaves the overrides map untouched. Non-null entries are recorded in changedTests and
     * broadcast as pairs, so {T1=B, T2=null} marks and sends only T1=B.
     */
    private fun saveOverrides(map: Map<String, String?>) {
        val mapNonNull = map.filterNonNullValues()
        changedTests.addAll(mapNonNull.keys)
        AnalyticsManager.broadcastEventPairs(*mapNonNull.toList().toTypedArray())
    }

    /**
     * Never returns null. getLocalOverride yields null, so the result comes from resolveVariant,
     * with A as the default.
     */
    fun getVariant(abTestName: String): String {
        return getLocalOverride(abTestName)
            ?: (resolveVariant(abTestName) ?: "A")
    }

    /**
     * True only for names recorded by saveOverrides since the process started, because the set
     * lives only in memory.
     */
    fun isChangedTest(key: String) = changedTests.contains(key)

    /**
     * The first call creates the store from the current context's preferences.
     */
    private fun getStorage() = storage.value
}
