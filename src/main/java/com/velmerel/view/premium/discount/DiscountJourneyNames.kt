package com.velmerel.view.premium.discount

import app.transition.BaseActivity

/** Closes [activity] with the screen transition, the result already set. */
fun BaseActivity.finishScreen(activity: BaseActivity) = closeScreen(activity)
