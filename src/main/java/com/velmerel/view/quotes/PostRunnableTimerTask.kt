package com.velmerel.view.quotes

import android.os.Handler
import java.util.TimerTask

// Posts the runnable to the handler every time the timer fires
class PostRunnableTimerTask(
        private val handler: Handler,
        private val runnable: Runnable
) : TimerTask() {

    /**
     * Called on the Timer's background thread; posting moves the runnable onto the handler's
     * looper.
     */
    override fun run() {
        handler.post(runnable)
    }

}
