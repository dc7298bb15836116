package com.velmerel.model.themes

/** A theme's cover media (kind and source), under the name the onboarding code uses. */
typealias ThemeMedia = CoverPreview
