/*
 * Moves a reads goal from legacy preference keys into GoalsManager and then deletes those keys.
 * Later runs find no key and do nothing.
 */
package migration

import android.content.Context
import androidx.core.content.edit
import app.utils.getAppPreferences
import goals.GoalType
import goals.GoalsManager

class GoalMigration : Migration {
    override fun name(): String = "GamificationManager Goal to GoalManager Migration"

    override fun onSetup() {
        super.onSetup()
    }

    override fun migrate(context: Context) {
        super.migrate(context)
        val preferences = context.getAppPreferences()
        if (preferences.contains("progress_goalcom.hrd.facts")) {
            // The stored value is divided by 100 before it is restored, so 500 becomes a goal of
            // 5. Integer division drops the remainder, so 150 gives 1.
            val goal = preferences.getInt("progress_goalcom.hrd.facts",0)
            // A missing date is passed through to restoreGoal as null.
            val lastSetted = preferences.getString("progress_goal_datecom.hrd.facts",null)
            GoalsManager.restoreGoal(GoalType.Reads, goal / 100,lastSetted)
            preferences.edit{
                remove("progress_goalcom.hrd.facts")
                remove("progress_goal_datecom.hrd.facts")
            }
        }
    }
}
