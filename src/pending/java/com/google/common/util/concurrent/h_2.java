/*
 * Static future helpers. a attaches a callback that runs on the given executor once the future
 * completes. b reads the value of a future that has already finished, after checking isDone
 * through cg.o_2.y. c wraps a Throwable in a k_2. The nested a_2 is the listener that a registers;
 * it sends each outcome to exactly one of onFailure or onSuccess.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class h_2 extends j_2 {

    public static void a(ListenableFuture future, FutureCallback callback, Executor exec) {
        cg.o_2.o(callback);
        future.addListener(new a_2(future, callback), exec);
    }

    public static Object b(Future future) throws ExecutionException {
        cg.o_2.y(future.isDone(), "Future was expected to be done: %s", future);
        return x_2.a(future);
    }

    public static ListenableFuture c(Throwable throwable) {
        cg.o_2.o(throwable);
        return new k_2(throwable);
    }

    private static final class a_2 implements Runnable {
        final Future a;
        final FutureCallback b;

        a_2(Future future, FutureCallback callback) {
            this.a = future;
            this.b = callback;
        }

        @Override
        public void run() {
            // For an fg.a_2 future, fg.b_2.a is asked for a throwable first; a non-null one goes
            // straight to onFailure without reading any value.
            Future f = this.a;
            if (f instanceof fg.a_2) {
                Throwable throwable = fg.b_2.a((fg.a_2)f);
                if (throwable != null) {
                    this.b.onFailure(throwable);
                    return;
                }
            }

            Object result;
            try {
                result = h_2.b(this.a);
            } catch (ExecutionException e) {
                this.b.onFailure(e.getCause());
                return;
            } catch (Throwable e) {
                this.b.onFailure(e);
                return;
            }

            // onSuccess runs outside the try, so an exception thrown from it is never sent to
            // onFailure.
            this.b.onSuccess(result);
        }

        @Override
        public String toString() {
            return cg.i_2.c(this).k(this.b).toString();
        }
    }

}
