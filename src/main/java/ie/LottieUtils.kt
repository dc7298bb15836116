package ie

import com.airbnb.lottie.LottieAnimationView

object LottieUtils {

    // Plays the raw animation of that name; a name with no raw resource leaves the view as it is.
    fun playAnimation(view: LottieAnimationView, name: String) {
        val rawId = view.resources.getIdentifier(name, "raw", view.context.packageName)
        if (rawId == 0) return
        view.setAnimation(rawId)
        view.playAnimation()
    }
}
