package com.velmerel.content.sources

/**
 * The remote quotes source as the feed and widget code look it up: the same class as
 * [QuoteRepository], which AppContextHolder registers.
 */
typealias RemoteContentDatasource = QuoteRepository
