package ui

/** The default shape of the tooltip overlay. */
object OverlayShapes : StaticHolder()
