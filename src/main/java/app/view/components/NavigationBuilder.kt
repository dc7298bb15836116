package app.view.components

/**
 * Receiver of [buildNavigation]'s configuration block.
 */
class NavigationBuilder
