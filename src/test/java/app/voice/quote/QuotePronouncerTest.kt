package app.voice.quote

import android.speech.tts.TextToSpeech
import com.velmerel.model.UserQuote
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class QuotePronouncerTest {
    @Test
    fun pronouncingAQuoteSpeaksItsText() {
        // The app starts the speech engine when it starts; the engine reports it is ready once bound.
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        QuotePronouncer().pronounce(UserQuote(quote = "Octopuses have three hearts.", id = "q7"), "Home")
        val spoken = engine.lastSpokenText
        assertTrue("spoken: $spoken", spoken.orEmpty().contains("Octopuses have three hearts."))
    }
}
