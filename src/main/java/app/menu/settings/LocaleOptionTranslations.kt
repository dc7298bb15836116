package app.menu.settings

import android.app.Application
import android.content.Context
import app.model.LocaleOption

// The language-change steps in the receiver form LanguageMigration calls them.

fun LocaleOption.translateCategories(context: Context) = translateCategories(this, context)

fun LocaleOption.translateRoutines(context: Context) = translateRoutines(this, context)

fun LocaleOption.translateWidgets(context: Context) = translateWidgets(this, context)

fun Application.refreshWidgets() = refreshWidgets(this)
