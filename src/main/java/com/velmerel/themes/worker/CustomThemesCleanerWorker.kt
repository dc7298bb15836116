/*
 * Runs as a synchronous WorkManager job that collects the custom-image themes still in use and
 * hands their files to ThemeFileCleaner. It starts from the app's current theme and adds every
 * widget theme that converts to a theme. It keeps only the custom-image themes and resolves each
 * to its file. Those files go to cleanFolder along with the custom themes folder.
 */
package com.velmerel.themes.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.velmerel.managers.ThemeFileCleaner
import com.velmerel.managers.ThemeFileCleaner.ThemeFileCleanerProvider
import com.velmerel.managers.ThemeFileResolver
import com.velmerel.managers.WidgetRepository
import app.themes2.ThemeRepository
import app.widgets.toTheme

class CustomThemesCleanerWorker(
    context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        val currentThemes = listOf(ThemeRepository.currentTheme())
        // Widgets with no theme, or whose theme converts to null, are dropped by mapNotNull.
        val widgetsThemes = WidgetRepository.allWidgets().mapNotNull { it.theme?.toTheme() }
        // Custom image themes still in use by the app or by a widget
        val usedCustomThemes = currentThemes
            .plus(widgetsThemes)
            .filter { it.isCustomImage }
        val themeFiles = usedCustomThemes.map { ThemeFileResolver.themeFile(it, customThemesFolder = true) }
        val customThemesFolder = ThemeFileCleanerProvider.customThemesFolder(applicationContext)
        ThemeFileCleaner.cleanFolder(customThemesFolder, *themeFiles.toTypedArray())
        // Reports success on every normal return; no retry or failure result is produced here.
        return Result.success()
    }

}
