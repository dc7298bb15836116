/*
 * Shows an activity whose whole screen is the Compose content from MiniMainComposables, installed
 * once the base activity has finished creating.
 */
package com.velmerel.view.topics;

import android.os.Bundle;
import androidx.activity.compose.ComponentActivityKt;
import app.feed3.MiniMainComposables;
import app.transition.BaseActivity;

public final class MiniMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing null gives no parent composition context, so this content is composed as a fresh
        // root.
        ComponentActivityKt.setContent(this, null, MiniMainComposables.INSTANCE.getSwitchContent());
    }
}
