package annotations

/**
 * Marks a theme member that is kept for the user's own edits (image paths, the resolved text
 * colour); it carries no behaviour of its own.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD)
annotation class MarkerAnnotation
