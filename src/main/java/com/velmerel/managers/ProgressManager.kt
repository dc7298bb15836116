package com.velmerel.managers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Download progress in percent of the total size, for flows of bytes copied so far. */
object ProgressManager {

    /** Maps each byte count to its percentage of [total]: 50 of 200 gives 25. */
    fun withPercentProgress(source: Flow<Long>, total: Long): Flow<Long> = source.map { it * 100 / total }
}

/** The background sound download reports its progress under this name. */
typealias DownloadProgressTracker = ProgressManager

/** A download's progress in percent, from 0 to 100. */
typealias ResourceDownloadState = Long
