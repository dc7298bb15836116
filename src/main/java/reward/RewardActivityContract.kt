/*
 * Launches the ads gateway activity with the reward params under the params extra and turns its
 * result code into a boolean.
 */
package reward

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.velmerel.ads.AdsGatewayActivity

class RewardActivityContract : ActivityResultContract<RewardParams, Boolean>() {

    override fun createIntent(context: Context, input: RewardParams): Intent {
        return Intent(context, AdsGatewayActivity::class.java).apply {
            putExtra("params", input)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // Any result other than RESULT_OK, including cancellation, gives false, and the returned
        // intent is ignored.
        return resultCode == Activity.RESULT_OK
    }
}
