package navigation

import android.content.Context
import android.content.Intent
import com.velmerel.view.onboarding.OnBoardingTagsVocabularyActivity

/** The onboarding step that follows the (vocabulary) purposes question: the level choice. */
object Navigator {

    fun buildIntent(context: Context): Intent = Intent(context, OnBoardingTagsVocabularyActivity::class.java)
}
