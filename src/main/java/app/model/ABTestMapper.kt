/*
 * Turns the keyed test map of an ABTestsJson into a list, copying each map key into its test's
 * name.
 */
package app.model

import com.velmerel.model.ABTestRemote
import com.velmerel.model.ABTestsJson

fun ABTestsJson.toTestList(): List<ABTestRemote> {
    return tests.map { (name, test) ->
        test.copy(name = name)
    }
}

/** Callers reach the mapping through this name. */
object ABTestMapper {
    fun toTestList(abtestsJson: ABTestsJson): List<ABTestRemote> = abtestsJson.toTestList()
}
