/*
 * A RunnableFuture that holds its task in the volatile D. run executes the task and then clears D.
 * k also clears D, and when y() is true it first calls c() on the task. A and z are factories; z
 * adapts a Runnable into a callable that returns the given result. The inner a_2 wraps the
 * callable and sends its result to w and its throwable to x.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.RunnableFuture;

class w_2 extends d_2.a_2 implements RunnableFuture {

    /**
     * Set to null after run or k, so a later run call finds no task and does nothing, and t falls
     * back to super.t().
     */
    private volatile l_2 D;

    w_2(Callable callable) {
        this.D = new a_2(callable);
    }

    static w_2 A(Callable callable) {
        return new w_2(callable);
    }

    static w_2 z(Runnable runnable, Object result) {
        // Executors.callable runs the runnable and then returns the supplied result, which may be
        // null.
        return new w_2(Executors.callable(runnable, result));
    }

    @Override
    protected void k() {
        super.k();
        if (this.y()) {
            l_2 localTask = this.D;
            if (localTask != null) {
                localTask.c();
            }
        }

        this.D = null;
    }

    @Override
    public void run() {
        l_2 localTask = this.D;
        if (localTask != null) {
            localTask.run();
        }

        this.D = null;
    }

    @Override
    protected String t() {
        l_2 localTask = this.D;
        return localTask != null ? "task=[" + localTask + "]" : super.t();
    }

    /**
     * e calls the wrapped callable, b sends its value to w, a sends a throwable to x, and d
     * reports the outer future's isDone.
     */
    private final class a_2 extends l_2 {
        private final Callable c;

        a_2(Callable callable) {
            this.c = (Callable)cg.o_2.o(callable);
        }

        @Override
        void a(Throwable t) {
            w_2.this.x(t);
        }

        @Override
        void b(Object result) {
            w_2.this.w(result);
        }

        @Override
        final boolean d() {
            return w_2.this.isDone();
        }

        @Override
        Object e() throws Exception {
            return this.c.call();
        }

        @Override
        String f() {
            return this.c.toString();
        }
    }

}
