// Stand-in for com.github.unsplash:unsplash-photopicker-android (JitPack only, vendored in obfuscated
// form): shows one photo full screen; the app starts it through the companion (obfuscated as E.a).
package com.unsplash.pickerandroid.photopicker.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide

class PhotoShowActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener { finish() }
        }
        setContentView(imageView)
        intent.getStringExtra(EXTRA_URL)?.let { Glide.with(this).load(it).into(imageView) }
    }

    companion object {
        private const val EXTRA_URL = "EXTRA_URL"

        fun getStartingIntent(callingContext: Context, url: String): Intent =
            Intent(callingContext, PhotoShowActivity::class.java).putExtra(EXTRA_URL, url)
    }
}
