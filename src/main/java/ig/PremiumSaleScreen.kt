package ig

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import app.view.components.PrimaryButton
import app.view.components.TextLinkButton
import com.velmerel.facts.R
import com.velmerel.managers.BillingManager
import com.velmerel.managers.LanguageManager
import ie.PurchaseEvent
import java.text.DateFormat
import java.util.Date

/** The last day of the sale: the offer lasts until the end of today, written in the app's language. */
fun getMinimumDate(context: Context): String =
    DateFormat.getDateInstance(DateFormat.LONG, LanguageManager.getLocale()).format(Date())

/**
 * The sale paywall: the sale's per-month price next to the regular annual price struck through,
 * the day the sale ends, and a button that buys the annual sale plan. The purchase result reaches
 * the hosting activity through its purchase listener. [pricePerMonth] is in hundredths of the
 * currency unit.
 */
@Composable
fun PremiumSaleScreen(
    onClose: () -> Unit,
    onRestore: () -> Unit,
    onOthers: () -> Unit,
    pricePerMonth: Int,
    originalPrice: String,
    minDate: String,
) {
    val context = LocalContext.current
    val colors = AppTheme.colorScheme
    Surface(modifier = Modifier.fillMaxSize(), color = colors.background) {
        Column(
            modifier = Modifier.systemBarsPadding().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                IconButton(onClick = onClose) {
                    Icon(painterResource(R.drawable.ic_close), contentDescription = null, tint = colors.primary)
                }
            }
            Text(
                stringResource(R.string.premium_sale_banner_text),
                color = colors.primary,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            if (originalPrice.isNotEmpty()) {
                Text(originalPrice, color = colors.secondary, fontSize = 18.sp, textDecoration = TextDecoration.LineThrough)
            }
            if (pricePerMonth > 0) {
                Text(
                    "%.2f %s".format(pricePerMonth / 100.0, stringResource(R.string.premium_subscription_per_month)),
                    color = colors.primary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Text(minDate, color = colors.secondary, fontSize = 14.sp)
            Spacer(modifier = Modifier.weight(1f))
            PrimaryButton(
                text = stringResource(R.string.continue1),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    (context as? Activity)?.let { activity ->
                        BillingManager.purchase(
                            context.getString(R.string.premium_annual_sale),
                            activity,
                            PurchaseEvent(origin = "Premium Screen - Sale")
                        )
                    }
                },
            )
            Row(horizontalArrangement = Arrangement.Center) {
                TextLinkButton(stringResource(R.string.restore), Modifier.weight(1f), onRestore)
                TextLinkButton(stringResource(R.string.other_options), Modifier.weight(1f), onOthers)
            }
        }
    }
}
