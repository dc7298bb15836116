package app.collection;

/**
 * An exception that does not capture a stack trace when it is created.
 */
public final class NoStackTraceException extends Exception
{
    /**
     * Constructs a new exception with {@code null} as its detail message.
     * The cause is not initialized, and may subsequently be
     * initialized by a call to {@link #initCause}.
     */
    public NoStackTraceException() {
        super();
    }

    /**
     * Returning this without calling super skips the stack walk, so creation stays cheap and the
     * trace is empty.
     */
    @Override
    public Throwable fillInStackTrace() {
        return this;
    }
}
