package app.util

/** A seed for a fresh random sequence: each call gives another one. */
fun randomSeed(): Long = System.nanoTime()
