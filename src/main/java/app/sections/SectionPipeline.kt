/*
 * Folds the decorators in list order, each one receiving the previous output.
 */
package app.sections

import app.model.Section

fun List<Section>.applyDecorators(decorator: List<SectionDecorator>): List<Section> {
    return decorator.fold(this) { acc, sectionDecorator -> sectionDecorator.decorate(acc) }
}
