package ui

/**
 * The JSON name of a property of a kotlinx-serialization class.
 */
typealias JsonFieldName = kotlinx.serialization.SerialName
