package app.category.decorator

import com.velmerel.model.Category

/**
 * Applies decorators to a category in order.
 */
fun applyDecorators(category: Category?, decorators: List<CategoryDecorator>): Category? {
    // A null category skips every decorator, so none of them has to handle null.
    if (category == null) return null

    var result: Category = category
    // This uses per-item decorate, whose default returns the category unchanged. Decorators that
    // only override decorateAll have no effect here.
    decorators.forEach { decorator ->
        result = decorator.decorate(result)
    }
    return result
}

/**
 * Extension function to apply decorators to a list of categories.
 */
fun List<Category>.applyListDecorators(decorator: List<CategoryDecorator>): List<Category> {
    var result = this
    // An empty decorator list returns the receiver as is.
    decorator.forEach { item ->
        result = item.decorateAll(result)
    }
    return result
}
