/*
 * Tracks the current persona and theme mode in Compose state and records theme changes as frames
 * in a LayerStack seeded with the starting frame. Each update method returns false and changes
 * nothing when given the current value. Otherwise it snapshots the current frame, writes the new
 * value, and may push a new frame with that snapshot as its predecessor. isDark is read from the
 * stack's current value and is not recomputed.
 */
package app.view.components

import androidx.compose.runtime.mutableStateOf
import app.theme2.Persona
import app.theme2.ThemeMode

/**
 * 角色 + 外观状态管理器。
 *
 * 持有 [personaState] / [appearanceState]，并用 [LayerStack] 记录主题切换。
 */
class PersonaAppearanceState(
    persona: Persona,
    appearance: ThemeMode,
    private val systemDarkProvider: () -> Boolean
) {
    private val personaState = mutableStateOf(persona)
    private val appearanceState = mutableStateOf(appearance)
    val themeState = LayerStack(
        SkinPickerFrame(
            persona = persona,
            themeMode = appearance,
            isDark = appearance.resolveDarkMode(systemDarkProvider())
        )
    )

    val appearance: ThemeMode
        get() = appearanceState.value

    val isDark: Boolean
        get() = themeState.currentValue.isDark

    val persona: Persona
        get() = personaState.value

    fun updateAppearance(next: ThemeMode): Boolean {
        if (next == appearance) {
            return false
        }
        val currentFrame = SkinPickerFrame(
            persona = persona,
            themeMode = appearance,
            isDark = isDark
        )
        setAppearance(next)
        // systemDarkProvider is queried again here, so a system theme change since construction is
        // taken into account. Switching between two modes that both resolve to dark updates
        // appearance but pushes no layer.
        val nextDark = next.resolveDarkMode(systemDarkProvider())
        // 仅在明暗实际变化时压入新层
        if (nextDark != currentFrame.isDark) {
            themeState.pushLayer(
                SkinPickerFrame(
                    persona = persona,
                    themeMode = next,
                    isDark = nextDark
                ),
                next,
                currentFrame
            )
        }
        return true
    }

    fun updatePersona(next: Persona): Boolean {
        if (next == persona) {
            return false
        }
        val currentFrame = SkinPickerFrame(
            persona = persona,
            themeMode = appearance,
            isDark = isDark
        )
        setPersona(next)
        // A persona change always pushes a layer and keeps the current darkness.
        themeState.pushLayer(
            SkinPickerFrame(
                persona = next,
                themeMode = appearance,
                isDark = currentFrame.isDark
            ),
            next,
            currentFrame
        )
        return true
    }

    private fun setAppearance(next: ThemeMode) {
        appearanceState.value = next
    }

    private fun setPersona(next: Persona) {
        personaState.value = next
    }
}
