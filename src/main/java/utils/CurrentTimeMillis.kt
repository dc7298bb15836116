package utils

/** The current time in milliseconds as text, the form the "shown" timestamps are stored in. */
fun currentTimeMillis(): String = System.currentTimeMillis().toString()
