/*
 * Shared base for the app's screens: it wraps every context in LocaleContextWrapper, runs enter
 * and exit transitions through ScreenAnimation, styles the system bars and, after onCreate, adds
 * two Compose overlays to the content FrameLayout. The update flow links resultLauncher,
 * updateType and resumedFlow: UpdateGateHost gets the launcher and the resumed state, onResume
 * drives the InUpdateActions checks, and a returned result may close the whole task depending on
 * updateType. Many public methods are aliases forwarding to setupWindow, hideSystemBars,
 * closeScreen or the pending-transition helpers. Subclasses overriding onCreate or
 * applyDefaultSystemBars must call super, as @CallSuper marks.
 */
package app.transition

import ads.AdsManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.inappupdate.InUpdateActions
import app.resources.R
import app.zendafen.qa.ZendafenQaManager
import app.theme.AppTheme
import app.update.UpdateGateHost
import app.utils.SwipeDirection
import app.utils.logDebug
import app.view.components.DormeroFloatingButton
import com.velmerel.managers.AppSettings
import com.velmerel.managers.EnvironmentManager
import com.velmerel.view.dormero.ToolkitActivity
import com.velmerel.view.onboarding.OnboardingSplashActivity
import pelrania.LocaleContextWrapper

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Set up by initHost during onCreate and reused by closeScreen and getHostSession.
     */
    private val hostDelegate = ScreenAnimation()
    /**
     * Compose state handed to UpdateGateHost; true only between onResume and onPause.
     */
    private val resumedFlow = mutableStateOf(false)
    /**
     * Stays 0 until setUpdateType is called; read only when the launched update flow returns.
     */
    private var updateType: Int = 0
    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED; the callback asks InUpdateActions whether the result code together
     * with updateType means closing the task.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (InUpdateActions.shouldFinishAfterResult(result.resultCode, updateType)) {
                finishAffinity()
            }
        }
    /** Closes [activity] with the exit animation matching the way it was opened. */
    open fun closeScreen(activity: BaseActivity = this) {
        hostDelegate.finishWithTransition(activity)
    }

    /** --- Ciclo de vida --- */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // Gives the AppCompat delegate a locale-wrapped context before super.onCreate, matching
        // the wrapper attachBaseContext installs.
        delegate.attachBaseContext2(LocaleContextWrapper(this))
        super.onCreate(savedInstanceState)
        // Receives savedInstanceState, so a subclass overriding initHost can change how the screen
        // enters.
        initHost(this, savedInstanceState)
        InUpdateActions.onActivityCreated()
        // The onboarding splash gets dark bar icons; every other screen gets transparent
        // auto-styled bars.
        if (this is OnboardingSplashActivity) {
            applyOnboardingStyle()
        } else {
            applyDefaultSystemBars()
        }
        AdsManager.onActivityCreated(this)
        // Sets the lifecycle and saved-state owners on the decor view, which the ComposeView
        // overlays need to compose.
        initializeViewTreeOwners()

        // Adjunta los overlays en el siguiente frame
        window.decorView.post { attachDormeroOverlay() }
        window.decorView.post { attachUpdateGateOverlay() }
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        resumedFlow.value = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumedFlow.value = true
        // On every resume the state is marked resumed first, then InUpdateActions is notified,
        // refreshed and asked to check.
        InUpdateActions.onActivityResumed()
        InUpdateActions.refreshState()
        InUpdateActions.checkForUpdate()
    }

    protected open fun isOnboarding(): Boolean = this is OnboardingSplashActivity
    protected open fun isNotOnboarding(): Boolean = this !is OnboardingSplashActivity
    override fun attachBaseContext(newBase: Context) {
        logDebug("RESOURCES", "newBase is ${newBase.javaClass.simpleName}")
        logDebug("RESOURCES", "attachBaseContext on ${this.javaClass.simpleName}")
        logDebug("RESOURCES", "Is baseContext a ContextWrapper? ${baseContext is ContextWrapper}")
        logDebug("RESOURCES", "Is baseContext a ContextThemeWrapper? ${baseContext is ContextThemeWrapper}")
        super.attachBaseContext(LocaleContextWrapper(newBase))
    }

    // ---------------------- Dormero overlay (con guardas) ----------------------

    fun attachDormeroOverlay() {
        // 1) Gate
        if (!EnvironmentManager.isAllowlisted(this)) return

        // 2) Evita con ZendafenQAManager (automatizado)
        if (ZendafenQaManager.isAutomationEnabled()) return

        // Returns quietly if the content root is missing; the earlier guards keep the overlay off
        // non-allowlisted environments and automated runs.
        val root = findViewById<FrameLayout>(android.R.id.content) ?: return

        // Evita duplicados
        if (root.findViewWithTag<View>("dormero_overlay") != null) return

        // Posición inicial por defecto si aún no se guardó ninguna
        if (EnvironmentManager.dormeroOffset == Offset.Unspecified) {
            // Default is 20 dp from the left and 120 dp from the top in pixels, e.g. density 2.0
            // gives (40, 240).
            val density = resources.displayMetrics.density
            EnvironmentManager.dormeroOffset = Offset(20f * density, density * 120f)
        }

        // 4) Adjuntar ComposeView
        val v = ComposeView(this).apply {
            // The duplicate check searches for this tag, so repeated calls add only one overlay.
            tag = "dormero_overlay"
            // The composition lives until the view tree's lifecycle is destroyed, not merely until
            // the view detaches.
            setViewCompositionStrategy(
                androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.START
            )
            // The offset is kept in EnvironmentManager, not the activity, so each screen that
            // attaches the overlay places it where it was last dropped.
            translationX = EnvironmentManager.dormeroOffset.x
            translationY = EnvironmentManager.dormeroOffset.y
            setContent {
                // The first lambda opens ToolkitActivity on tap; the second gets drag deltas in
                // pixels.
                DormeroFloatingButton(
                    { startActivity(Intent(context, ToolkitActivity::class.java)) },
                    { dx: Float, dy: Float ->
                        // Mueve el overlay y guarda su nueva posición
                        translationX += dx
                        translationY += dy
                        // E.g. at (40, 240) a drag of (10, -5) moves it to (50, 235), which later
                        // overlays start from.
                        EnvironmentManager.dormeroOffset = Offset(translationX, translationY)
                    }
                )
            }
        }
        root.addView(v)
    }

    /**
     * Same tag-guarded pattern as the other overlay, but without the allowlist or automation
     * guards, so every screen gets it.
     */
    private fun attachUpdateGateOverlay() {
        val root = findViewById<FrameLayout>(android.R.id.content) ?: return
        if (root.findViewWithTag<View>("update_gate_overlay") != null) return

        val view = ComposeView(this).apply {
            tag = "update_gate_overlay"
            setViewCompositionStrategy(
                androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.START
            )
            setContent {
                // On the onboarding splash isNotOnboarding() is false, so UpdateGateHost gets
                // softUpdatesEnabled = false.
                AppTheme(isOnboarding()) {
                    UpdateGateHost(
                        activity = this@BaseActivity,
                        isResumed = resumedFlow,
                        updateLauncher = resultLauncher,
                        softUpdatesEnabled = isNotOnboarding(),
                    )
                }
            }
        }
        root.addView(view)
    }

    @CallSuper
    open fun applyDefaultSystemBars() {
        // Transparent scrims in both modes; auto lets the system pick icon colours from the
        // current theme.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                lightScrim = Color.Transparent.toArgb(),
                darkScrim = Color.Transparent.toArgb()
            ),
            navigationBarStyle = SystemBarStyle.auto(
                lightScrim = Color.Transparent.toArgb(),
                darkScrim = Color.Transparent.toArgb()
            )
        )
    }

    open fun applyOnboardingStyle() {
        // Modo edge-to-edge
        enableEdgeToEdge()
        WindowInsetsControllerCompat(window, window.decorView).apply {
            // true => iconos/texto OSCUROS.
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
            // Bars hidden later come back briefly on a swipe rather than staying shown.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

            // Muestra las barras por si estaban ocultas
            show(WindowInsetsCompat.Type.systemBars())
        }
    }

    /**
     * Chooses light or dark bar styles from AppSettings.isDarkMode() rather than the system theme,
     * using the same colour as scrim either way.
     */
    fun setSystemBarsColor(color: Color) {

        if (!AppSettings.isDarkMode()){
            enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.light(
                    scrim = color.toArgb(),
                    darkScrim = color.toArgb()
                ),
                navigationBarStyle = SystemBarStyle.light(
                    scrim = color.toArgb(),
                    darkScrim = color.toArgb()
                )
            )
        }else{
            enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.dark(
                    scrim = color.toArgb(),
                ),
                navigationBarStyle = SystemBarStyle.dark(
                    scrim = color.toArgb(),
                )
            )
        }
    }

    /**
     * Only touches that no view in the hierarchy handled reach this method.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // ⚠️ CONSUMIR SIEMPRE TODOS LOS TOUCHES
        return true
    }

    open fun initHost(activity: BaseActivity, bundle: Bundle?) {
        hostDelegate.setupEnterTransition(activity, bundle)
    }

    /**
     * Reflects the transition hostDelegate recorded in initHost.
     */
    open fun getHostSession() : SwipeDirection = hostDelegate.transitionType

    /**
     * Call before the update flow is launched through resultLauncher; the value stays until
     * replaced.
     */
    fun setUpdateType(type : Int) {
        updateType = type
    }

    fun closeActivity(activity: BaseActivity) = closeScreen(activity)

    /** The onboarding steps slide in from the right when the next step starts. */
    @Suppress("DEPRECATION")
    fun applyTransition() = overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left)

    fun applyForwardTransition() = applyTransition()

    /** Closes the screen with no exit animation. */
    @Suppress("DEPRECATION")
    fun finishNoAnimation() {
        // overridePendingTransition must follow finish directly to replace the exit animation with
        // none.
        finish()
        overridePendingTransition(0, 0)
    }

    fun finishWithoutTransition() = finishNoAnimation()

    /** The screen just started opens with no animation. */
    @Suppress("DEPRECATION")
    fun openWithoutTransition() = overridePendingTransition(0, 0)

    /** Lays the content out behind the system bars. */
    fun setupWindow() = WindowCompat.setDecorFitsSystemWindows(window, false)

    /**
     * setupFullscreen, setupScreen, setFullScreen and setupEdgeToEdge all do exactly what
     * setupWindow does.
     */
    fun setupFullscreen() = setupWindow()

    fun setupScreen() = setupWindow()

    /** Sets the window up for the screen's content; screens add their own setup on top. */
    open fun configureScreen() = setupWindow()

    fun setFullScreen() = setupWindow()

    /** Hides the system bars; a swipe shows them for a moment. */
    fun hideSystemBars() {
        WindowInsetsControllerCompat(window, window.decorView).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    fun hideSystemUi() = hideSystemBars()

    fun hideSystemUI() = hideSystemBars()

    /**
     * Hides the bars on interaction rather than showing them.
     */
    fun handleUserInteraction() = hideSystemBars()

    /**
     * A single Runnable instance is kept so removeCallbacks can find the pending post.
     */
    private val hideBarsWhenIdle = Runnable { hideSystemBars() }

    /** Restarts the idle count: the system bars are hidden again after 3 s without input. */
    fun resetIdleTimer() {
        // Removing before posting keeps one timer pending, e.g. calls at 0 s and 2 s hide the bars
        // at 5 s.
        window.decorView.removeCallbacks(hideBarsWhenIdle)
        window.decorView.postDelayed(hideBarsWhenIdle, 3_000L)
    }

    fun setupEdgeToEdge() = setupWindow()

    /**
     * Same as resetIdleTimer.
     */
    fun resetInactivityTimer() = resetIdleTimer()

    /** Keeps the update type of the launched update flow for its result. */
    fun onUpdateStarted(updateType: Int) = setUpdateType(updateType)
}
