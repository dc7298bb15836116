package com.velmerel.content.sources

import app.content.data.QuoteDataSource

/** The per-quote metadata store as analytics looks it up: the same interface as QuoteDataSource. */
typealias ContentMetadataStore = QuoteDataSource
