package com.velmerel.model

import app.model.VerticalAlign

/** A theme's vertical text position: the same enum as VerticalAlign. */
typealias VerticalAlignment = VerticalAlign
