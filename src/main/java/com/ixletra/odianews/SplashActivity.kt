/*
 * Shows the splash layout, then after SPLASH_DELAY opens MainActivity and finishes itself. The
 * delayed callback is removed in onDestroy, so leaving early does not launch the next screen.
 */
package com.ixletra.odianews

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {
    private var mDelayHandler: Handler? = null
    private val SPLASH_DELAY: Long = 3000 //3 seconds

    internal val mRunnable: Runnable = Runnable {
        // Skips the launch if the activity is already closing.
        if (!isFinishing) {

            val intent = Intent(applicationContext, MainActivity::class.java)
            startActivity(intent)
            finish()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)


        // Created in onCreate on the main thread, so the runnable is posted to the main looper.
        mDelayHandler = Handler()
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
    }

    public override fun onDestroy() {


        mDelayHandler?.removeCallbacks(mRunnable)

        super.onDestroy()
    }
}
