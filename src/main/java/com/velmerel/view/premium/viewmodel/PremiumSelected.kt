package com.velmerel.view.premium.viewmodel

/** The plan picked on a paywall: the same values as app.premium2.PlanType. */
typealias PremiumSelected = app.premium2.PlanType
