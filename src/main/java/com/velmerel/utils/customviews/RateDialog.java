/*
 * Builds and immediately shows a themed yes/no dialog asking whether the user enjoys the app, so
 * constructing a RateDialog is enough to display it. The positive button starts the in-app review
 * flow through the Play Core ReviewManager, while the negative button only closes the dialog. If
 * starting the review throws ActivityNotFoundException, the code falls back to opening the app's
 * store listing, first through a market URI and then through a web URI. In every path the
 * rate-done flag in SettingsManager is set before the review or store screen is launched.
 */
package com.velmerel.utils.customviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.velmerel.facts.R;
import com.velmerel.managers.SettingsManager;

public class RateDialog {

    private Activity mActivity;
    private Context mContext;
    /**
     * Light style is the default; loadDarkMode replaces it before the builder reads it.
     */
    private int dialogStyleSmall = R.style.DialogStyleSmallLight;

    /**
     * The constructor shows the dialog itself; loadDarkMode must run before showRateDialog because
     * the builder takes dialogStyleSmall when it is created.
     */
    public RateDialog(Activity mActivity) {
        this.mActivity = mActivity;
        // The application context is used only for string lookups, while the dialog and the review
        // flow are given the activity itself.
        this.mContext = mActivity.getApplicationContext();
        loadDarkMode();
        showRateDialog();
    }

    private void loadDarkMode(){
        if(SettingsManager.isDarkMode()){
            dialogStyleSmall = R.style.DialogStyleSmallDark;
        } else {
            dialogStyleSmall = R.style.DialogStyleSmallLight;
        }
    }

    /**
     * Character.toChars returns a surrogate pair for code points above 0xFFFF, such as 0x1F60A, so
     * the emoji survives as a two-char String where a plain char cast would truncate it.
     */
    public String getEmijoByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }

    public void showRateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,dialogStyleSmall);
        // The message is the enjoying text, the app name and a question mark, then the rate
        // prompt, joined with spaces.
        builder.setMessage(mContext.getString(R.string.enjoying_title) + " " + mContext.getString(R.string.app_name) + "? " + mContext.getString(R.string.rate_title_2))
                .setPositiveButton(mContext.getString(R.string.yes_love_it) + " " + getEmijoByUnicode(0x1F60A), (dialog, id) -> {
                    showValorationApp();
                })
                .setNegativeButton(mContext.getString(R.string.its_ok)+ getEmijoByUnicode(0x1F605), (dialog, id) -> {
                    //Do nothing
                });
        
        builder.create().show();
    }

    /**
     * Requests a ReviewInfo asynchronously and launches the review flow from the completion
     * listener; the outcome of the launched flow is ignored.
     */
    public void showValorationApp(){
        try {
            ReviewManager manager = ReviewManagerFactory.create(mContext);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                // When the request fails nothing is shown and the rate-done flag stays unset.
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    SettingsManager.setRateDone();
                    ReviewInfo reviewInfo = task.getResult();
                    // The review flow needs the activity rather than the application context.
                    Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                    flow.addOnCompleteListener(flowTask -> {
                    });
                }
            });
        } catch (ActivityNotFoundException anfe) {
            // Fallback: the flag is recorded before the store intent starts; NEW_TASK lets the
            // store open in its own task.
            try {
                SettingsManager.setRateDone();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velmerel.facts"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                // Used when no app handles the market scheme; this last attempt has no further
                // catch.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.velmerel.facts")));
            }
        }
    }

}
