/*
 * Reads and writes rows of the user_app table through the Supabase Postgrest client. Each call
 * runs inside LoginPreferences.runFlowSafely, which supplies the client. Lookups and updates match
 * a row by user_id plus app_id, while deletion matches by the row's own id. An insert returns the
 * stored row decoded back into a UserApp.
 */
package app.favorites

import app.auth.LoginPreferences
import app.entities.UserApp
import app.utils.logDebug
import com.velmerel.managers.AnalyticsManager
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Order
import java.time.LocalDate
import java.util.UUID

internal class UserAppRepository {
    private val tableName = "user_app"

    internal suspend fun removeUserApp(appId: Long) {
        LoginPreferences.runFlowSafely { client ->

            val supabase = client.postgrest
                .from(tableName)

            supabase.delete {
                filter {
                    // Filters on the column "id", not "app_id", so the caller must pass the
                    // user_app row id here.
                    eq("id", appId)
                }
            }
        }
    }

    internal suspend fun findUserApp(
        userId: UUID,
        appId: Long
    ): UserApp? = LoginPreferences.runFlowSafely { client ->

        val supabase = client.postgrest
            .from(tableName)

        val all = supabase.select {
            filter {
                eq("user_id", userId.toString())
                eq("app_id", appId)
            }
            // Ascending creation order puts the oldest row first, and that row is the one returned
            // when duplicates exist.
            order("created_at", Order.ASCENDING)
        }.decodeList<UserApp>()

        // More than one row for the same user and app is reported to analytics and logged but not
        // deleted, so later lookups keep hitting the same duplicates.
        if (all.size > 1) {
            val msg = "${all.size} filas user_app duplicadas para app_id=$appId — usando la más antigua"
            AnalyticsManager.trackSupabaseSyncError("UserApp Anomaly: duplicate user_app rows", "count=${all.size}, app_id=$appId")
            logDebug("UserAppRepository", "⚠️ $msg")
        }

        // Rows are ordered by creation date, so the first one is the oldest
        all.firstOrNull()
    }

    internal suspend fun upsertUserApp(
        userApp: UserApp
    ): UserApp = LoginPreferences.runFlowSafely { client ->

        val supabase = client.postgrest
            .from(tableName)

        supabase.insert(listOf(userApp)) {
            // select() asks Postgrest to send back the inserted row, so first() yields it as
            // stored; an empty result would make first() throw.
            select()
        }.decodeList<UserApp>().first()
    }

    internal suspend fun updatePremium(
        userId: UUID,
        appId: Long,
        start: LocalDate?,
        end: LocalDate?,
        trialEnd: LocalDate?
    ) {
        LoginPreferences.runFlowSafely { client ->

            val supabase = client.postgrest
                .from(tableName)

            // Only non-null dates are set, so passing null leaves that column as it is rather than
            // clearing it.
            supabase.update({
                start?.let { set("premium_start", it.toString()) }
                end?.let { set("premium_end", it.toString()) }
                trialEnd?.let { set("premium_trial_end", it.toString()) }
            }) {
                filter {
                    eq("user_id", userId.toString())
                    eq("app_id", appId)
                }
            }
        }
    }

    internal suspend fun updateStreaks(
        userId: UUID,
        appId: Long,
        streaksJson: String
    ) {
        LoginPreferences.runFlowSafely { client ->

            val supabase = client.postgrest
                .from(tableName)

            // Overwrites streaks_json with the given string as-is; nothing here parses or merges
            // it with the stored value.
            supabase.update({
                set("streaks_json", streaksJson)
            }) {
                filter {
                    eq("user_id", userId.toString())
                    eq("app_id", appId)
                }
            }
        }
    }
}
