/*
 * Shows the onboarding step that offers reminders, with a title, subtitle, illustration and two
 * buttons that enter in a staggered animation. The primary button makes sure notifications can be
 * posted before reminders are set up. On Android 13 and later it asks for the notification
 * permission if it is missing. Each exit through the primary button calls
 * RemindersManager.rescheduleAll before onContinue. The secondary button moves on without touching
 * reminders.
 */
package com.velmerel.view.onboarding.screens

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.onboarding.OnboardingAnimations
import app.onboarding.paddedModifier
import app.onboarding.verticalAlignment
import app.resources.StringIds
import app.resources.StringRes
import app.utils.hasPermissions
import app.view.components.onboardingSubtitle
import app.view.components.onboardingTitle
import app.view.components.PrimaryButton
import app.view.components.SecondaryButton
import com.velmerel.managers.RemindersManager
import kotlinx.coroutines.launch

@Composable
fun OnboardingRemindersAlertScreen(onContinue: () -> Unit) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // This callback runs once the user answers the system permission dialog. The granted flag it
    // receives is never read, so reminders are rescheduled and onboarding continues whether
    // permission was granted or denied.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        RemindersManager.rescheduleAll(context)
        onContinue()
    }

    // The single appeared flag drives every entrance animation. The index and count pairs set the
    // stagger: the title is 0 of 3, the subtitle is 1 of 3, and both buttons are 2 of 3, so the
    // buttons enter together.
    val appeared = OnboardingAnimations.rememberOnboardingAppeared()
    Column(
        modifier = paddedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = verticalAlignment,
    ) {
        Box(modifier = OnboardingAnimations.onboardingCascadeIn(Modifier, appeared, 0, 3), contentAlignment = Alignment.TopStart) {
            onboardingTitle(stringResource(StringRes.de))
        }
        Spacer(Modifier.height(8.dp))
        Box(modifier = OnboardingAnimations.onboardingCascadeIn(Modifier, appeared, 1, 3), contentAlignment = Alignment.TopStart) {
            onboardingSubtitle(stringResource(StringRes.ce))
        }
        Spacer(Modifier.height(24.dp))
        // This weighted spacer and the one after the image split the leftover height equally. That
        // centres the illustration vertically between the subtitle and the buttons.
        Spacer(Modifier.weight(1f))
        Image(
            painter = painterResource(StringIds.v5),
            contentDescription = "",
            modifier = OnboardingAnimations.onboardingIllustrationReveal(Modifier.align(Alignment.CenterHorizontally).size(200.dp), appeared),
        )
        Spacer(Modifier.weight(1f))
        PrimaryButton(
            text = stringResource(StringRes.yc),
            modifier = OnboardingAnimations.onboardingCtaEntrance(Modifier.fillMaxWidth(), appeared, 2, 3),
            onClick = {
                scope.launch {
                    // Notification permission is only requested at runtime from Android 13 on
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // If permission was already granted, the dialog is skipped. Otherwise the
                        // rescheduling and onContinue happen in the launcher callback, not here.
                        if (context.hasPermissions(Manifest.permission.POST_NOTIFICATIONS)) {
                            RemindersManager.rescheduleAll(context)
                            onContinue()
                        } else {
                            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        }
                    } else {
                        // Below Android 13 there is no runtime grant to ask for, so rescheduling
                        // happens straight away.
                        RemindersManager.rescheduleAll(context)
                        onContinue()
                    }
                }
            }
        )
        // Skip path: onContinue is passed directly, so no permission request and no rescheduling
        // happen.
        SecondaryButton(
            text = stringResource(StringRes.zc),
            modifier = OnboardingAnimations.onboardingCascadeIn(Modifier.fillMaxWidth(), appeared, 2, 3),
            onClick = onContinue
        )
    }
}
