package com.velmerel.model

import app.model.CollectionType

/** The built-in category kinds (favorites, own quotes, search, ...): the same enum as CollectionType. */
typealias CategoryType = CollectionType
