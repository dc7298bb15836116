package com.velmerel.view.topics;

import android.os.Bundle;
import bb.Routes;
import e.Navigator;
import app.transition.BaseActivity;

public final class MiniMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs even when savedInstanceState is non-null, so navigation restarts on every
        // recreation.
        Navigator.start$default(this, null, Routes.Main.content(), 1, null);
    }
}
