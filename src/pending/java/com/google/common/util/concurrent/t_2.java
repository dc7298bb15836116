/*
 * Passes the error to cg.o_2.o, then sets the current thread's interrupt flag again when the error
 * is an InterruptedException.
 */
package com.google.common.util.concurrent;

abstract class t_2 {
    static void a(Throwable error) {
        cg.o_2.o(error);
        if (error instanceof InterruptedException) {
            Thread.currentThread().interrupt();
        }
    }
}
