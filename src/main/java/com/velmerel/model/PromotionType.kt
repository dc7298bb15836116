package com.velmerel.model

/** What a promotion slot shows: the same values as AdType. */
typealias PromotionType = AdType
