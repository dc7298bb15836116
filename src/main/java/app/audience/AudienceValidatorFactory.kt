/*
 * Collects the validators a caller's lambda adds, then combines them so all must pass.
 */
package app.audience

fun create(decorator: (MutableList<AudienceValidator>) -> Unit): AudienceValidator {
    val validators = mutableListOf<AudienceValidator>()
    decorator(validators)
    return CompositeAudienceValidator(validators.toList())
}
