package com.velmerel.model

import app.model.MediaKind

/** The kind of a theme background (image, video, lottie, ...): the same enum as MediaKind. */
typealias BackgroundType = MediaKind
