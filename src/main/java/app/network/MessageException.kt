/*
 * A plain Exception that carries only a message, with no cause.
 */
package app.network

class MessageException(message: String): Exception(message)
