/*
 * Reconciles the streak stored on the device with the copy kept in the user's Supabase row,
 * advances it for the current day, and writes it back. syncStreaks drives the whole flow: it
 * checks the login state, calls StreaksManager.tryRestore, loads the remote JSON, picks one copy
 * with resolveStreakConflict, applies the day-gap rules with applyDailyStreak, saves the result
 * locally, may raise the celebration flag, and pushes only when the serialized result differs from
 * what was read. The shared state it writes is StreaksManager's streak, streakPrevious and
 * isShowBottomSheet.
 */
package streaks

import app.auth.LoginPreferences
import app.auth.SupabaseProvider
import app.auth.UuidUtils
import app.favorites.UserAppRepository
import app.utils.DateUtils
import app.utils.logDebug
import app.utils.logError
import java.util.UUID

object StreakSyncManager {
    /**
     * Keeps whichever copy has the higher currentStreak, so a lower count never overwrites a
     * higher one. A missing remote copy returns local unchanged.
     */
    private fun resolveStreakConflict(
        local: StreakSupabaseJson,
        remote: StreakSupabaseJson?
    ): StreakSupabaseJson {
        return when {
            // Si no hay datos en Supabase (primer login o usuario nuevo), usar local
            remote == null -> {
                logDebug("StreakSyncManager", "🔄 Primer login o usuario nuevo, usando streak local")
                local
            }
            // Si local tiene más streak, usar local
            local.currentStreak > remote.currentStreak -> {
                logDebug(
                    "StreakSyncManager",
                    "🔄 Local tiene más streak (${local.currentStreak} > ${remote.currentStreak}), usando local"
                )
                local
            }
            // Si Supabase tiene más streak, usar Supabase
            remote.currentStreak > local.currentStreak -> {
                logDebug(
                    "StreakSyncManager",
                    "🔄 Supabase tiene más streak (${remote.currentStreak} > ${local.currentStreak}), usando supabase"
                )
                remote
            }
            // Si son iguales, usar la fecha más reciente
            else -> {
                // Null dates are skipped and an empty list counts as 0L, so a copy with dated
                // entries beats one without. On an exact tie local wins, for example when both sit
                // at 5 with the same newest date.
                val localLatest = local.streakDays.mapNotNull { it.date }.maxOrNull() ?: 0L
                val remoteLatest = remote.streakDays.mapNotNull { it.date }.maxOrNull() ?: 0L
                if (localLatest >= remoteLatest) {
                    logDebug("StreakSyncManager", "🔄 Empate en streak, usando local (fecha más reciente)")
                    local
                } else {
                    logDebug("StreakSyncManager", "🔄 Empate en streak, usando supabase (fecha más reciente)")
                    remote
                }
            }
        }
    }

    /**
     * The gap is the number of whole days from streak.date to now, as computed by
     * DateUtils.daysBetween. A gap of 0 keeps the streak as it is. A negative gap falls through to
     * the else branch and also leaves it unchanged.
     */
    private fun applyDailyStreak(streak: Streak): Streak {
        val now = DateUtils.now()
        val daysSinceLastCheck = DateUtils.daysBetween(now, streak.date)
        logDebug(
            "StreakSyncManager",
            "🔄 Aplicando lógica de streak: días transcurridos=$daysSinceLastCheck"
        )
        return when {
            // Mismo día, no hay cambios
            daysSinceLastCheck == 0 -> {
                logDebug("StreakSyncManager", "ℹ️ Mismo día, no hay cambios")
                streak
            }
            // Día siguiente, incrementar streak
            daysSinceLastCheck == 1 -> {
                logDebug("StreakSyncManager", "✅ Día siguiente, incrementando streak")
                // The counter runs from 1 to 30. Stepping past 30 wraps it back to 1 and raises
                // round by one, so a streak of 30 becomes 1 in the next round.
                val nextStreak = if (streak.streak + 1 > 30) 1 else streak.streak + 1
                val nextRound = if (streak.streak + 1 > 30) streak.round + 1 else streak.round
                val nextStreaks = streak.streaks + StreakStatus.Completed
                // Cada 10 días se reinician los freezes usados
                val nextUsedFreezes = if (nextStreak % 10 != 0) streak.usedFreezes else 0
                streak.copy(
                    streak = nextStreak,
                    streaks = nextStreaks,
                    usedFreezes = nextUsedFreezes,
                    round = nextRound,
                    date = now
                )
            }
            // Más de 1 día, verificar freezes
            daysSinceLastCheck > 1 -> {
                // The current day counts as completed, so only the days in between need a freeze.
                // With a gap of 3, maxFreezes 3 and usedFreezes 1, there are 2 freezes left for 2
                // missed days. Two Freezed entries and one Completed entry are appended, and
                // usedFreezes becomes 3.
                val daysToFreeze = daysSinceLastCheck - 1
                if (streak.maxFreezes - streak.usedFreezes >= daysToFreeze) {
                    // Puede usar freeze
                    logDebug("StreakSyncManager", "🔄 Aplicando $daysToFreeze freezes")
                    val freezeStatuses = List(daysToFreeze) { StreakStatus.Freezed }
                    val nextStreaks = streak.streaks + freezeStatuses + StreakStatus.Completed
                    val nextStreak = if (streak.streak + 1 > 30) 1 else streak.streak + 1
                    val nextRound = if (streak.streak + 1 > 30) streak.round + 1 else streak.round
                    streak.copy(
                        streak = nextStreak,
                        streaks = nextStreaks,
                        usedFreezes = streak.usedFreezes + daysToFreeze,
                        round = nextRound,
                        date = now
                    )
                } else {
                    // No puede usar freeze, resetear
                    logDebug("StreakSyncManager", "❌ No puede usar freeze, reseteando streak")
                    // Not enough freezes starts a fresh streak at 1, keeping the old totalDays()
                    // as previousStreak. Fields not passed here take the constructor's defaults.
                    Streak(
                        streak = 1,
                        streaks = listOf(StreakStatus.Completed),
                        usedFreezes = 0,
                        date = now,
                        previousStreak = streak.totalDays()
                    )
                }
            }
            else -> {
                streak
            }
        }
    }

    /**
     * Failures are logged and swallowed here, so a failed write does not stop syncStreaks from
     * finishing.
     */
    private suspend fun pushStreaks(uuid: UUID, timestamp: Long, json: String) {
        try {
            logDebug("StreakSyncManager", "🔄 Actualizando streaks en Supabase: $json")
            UserAppRepository().updateStreaks(uuid, timestamp, json)
            UserAppRepository().updateStreaks(uuid, timestamp, json)
            logDebug("StreakSyncManager", "✅ Streaks actualizados en Supabase y local")
        } catch (e: Exception) {
            logError(e)
            logDebug("StreakSyncManager", "❌ Error actualizando streaks en Supabase: ${e.message}")
        }
    }

    /**
     * Returns quietly when Supabase is off, no user id is stored, or no user row exists. Any
     * exception is logged and swallowed, so callers get no failure signal.
     */
    suspend fun syncStreaks() {
        try {
            logDebug("StreakSyncManager", "🔄 Iniciando sincronización de streaks...")
            val loginPrefs = LoginPreferences
            if (!loginPrefs.isUsingSupabase) {
                logDebug("StreakSyncManager", "ℹ️ Supabase no está activo, saltando sincronización de streaks")
                return
            }
            val userId = loginPrefs.getSupabaseUserId() ?: run {
                logDebug("StreakSyncManager", "❌ No se encontró userId")
                return
            }
            // The same value is passed to both the lookup and the later update.
            val timestamp = UuidUtils.getConstantTwo()
            // This runs before StreaksManager.streak is read below, so the local side of the
            // comparison is taken after the restore step.
            StreaksManager.tryRestore()
            val dao = UserAppRepository()
            val userApp = dao.findUserApp(userId, timestamp) ?: run {
                logDebug("StreakSyncManager", "❌ No se encontró userApp para sincronizar streaks")
                return
            }

            val remoteStreakJson = userApp.streaks
            // A null column means there is no remote copy, and resolution then keeps the local
            // one.
            val remoteStreak = remoteStreakJson?.let { fromJson(it) }

            val local = StreaksManager.streak.toSupabase(StreaksManager.streakPrevious)
            logDebug("StreakSyncManager", "📊 Local streak: current=${local.currentStreak}, previous=${local.previousStreak}")
            logDebug("StreakSyncManager", "📊 Supabase streak: current=${remoteStreak?.currentStreak ?: "null"}, previous=${remoteStreak?.previousStreak ?: "null"}")

            val resolved = resolveStreakConflict(local, remoteStreak)
            logDebug("StreakSyncManager", "✅ Streak resuelto: current=${resolved.currentStreak}, previous=${resolved.previousStreak}")

            val resolvedStreak = resolved.toStreakModel()
            // The daily rules apply only to the chosen copy, so the day gap is measured from that
            // copy's date.
            val finalStreak = applyDailyStreak(resolvedStreak)

            // Guardar localmente
            StreaksManager.saveStreak(finalStreak)
            // Keeps StreaksManager.streakPrevious in step with the streak that was just saved.
            StreaksManager.streakPrevious = finalStreak.previousStreak

            // Mostrar banner si hubo celebración
            showCelebrationBanner(finalStreak, resolvedStreak)

            val merged = finalStreak.toSupabase(finalStreak.previousStreak)
            val finalJson = merged.toJson()
            // Evitar escrituras redundantes: si el JSON no cambió, omitir update
            if (finalJson == remoteStreakJson) {
                logDebug("StreakSyncManager", "ℹ️ Streaks sin cambios, saltando escritura en Supabase")
            } else {
                pushStreaks(userId, timestamp, finalJson)
            }
            logDebug("StreakSyncManager", "✅ Sincronización de streaks completada")
        } catch (e: Exception) {
            logError(e)
            logDebug("StreakSyncManager", "❌ Error en sincronización de streaks: ${e.message}")
        }
    }

    /**
     * Measures against the resolved streak from before the daily rules, so only changes made in
     * this run count. A streak that wraps from 30 to 1 also meets the reset condition and raises
     * the flag.
     */
    private fun showCelebrationBanner(finalStreak: Streak, resolvedStreak: Streak) {
        val shouldShowBanner = finalStreak.streak > resolvedStreak.streak ||
            (finalStreak.streak == 1 && resolvedStreak.streak > 1) ||
            (finalStreak.usedFreezes > resolvedStreak.usedFreezes)
        if (!shouldShowBanner) {
            logDebug("StreakSyncManager", "ℹ️ No se necesita mostrar banner de celebración")
            return
        }
        logDebug(
            "StreakSyncManager",
            "🎉 Configurando banner de celebración: " +
                "streakIncreased=${finalStreak.streak > resolvedStreak.streak}, " +
                "streakReset=${finalStreak.streak == 1 && resolvedStreak.streak > 1}, " +
                "freezeApplied=${finalStreak.usedFreezes > resolvedStreak.usedFreezes}"
        )
        StreaksManager.isShowBottomSheet = true
    }
}
