package app.topics

/**
 * Closed layout hierarchy: two abstract subclass kinds plus a singleton sectioned grid.
 */
sealed class TopicsLayout {

    abstract class SectionLayout : TopicsLayout() {
    }

    abstract class FlatLayout : TopicsLayout() {
    }

    data object SectionedGrid : TopicsLayout()
}
