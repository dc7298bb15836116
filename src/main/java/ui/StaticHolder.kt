/*
 * Declares an empty sealed base; its subclasses must share its package and module.
 */
package ui

sealed class StaticHolder
