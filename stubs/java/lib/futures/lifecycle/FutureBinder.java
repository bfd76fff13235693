// Small working replacement for the futures-lifecycle library: binds a future's callback to an
// owner (an activity or fragment), so that the callback runs on the main thread with the
// future's result unless the owner unbinds it first. Guava's Futures.addCallback does the work.
package lib.futures.lifecycle;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

public final class FutureBinder {

    private static final List<Binding> bindings = new ArrayList<Binding>();

    private FutureBinder() {
    }

    public static <V> void bind(Object owner, ListenableFuture<V> future,
            FutureCallback<? super V> callback) {
        Binding<V> binding = new Binding<V>(owner, callback);
        synchronized (bindings) {
            bindings.add(binding);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Futures.addCallback(future, binding, new Executor() {
            @Override
            public void execute(Runnable command) {
                main.post(command);
            }
        });
    }

    /** Drops the owner's bindings to this callback: their results are not delivered. */
    public static void unbind(Object owner, FutureCallback<?> callback) {
        remove(owner, callback);
    }

    /** Drops every binding of the owner. */
    public static void unbindAll(Object owner) {
        remove(owner, null);
    }

    private static void remove(Object owner, FutureCallback<?> callback) {
        synchronized (bindings) {
            for (Iterator<Binding> it = bindings.iterator(); it.hasNext();) {
                Binding binding = it.next();
                if (binding.owner == owner && (callback == null || binding.callback == callback)) {
                    it.remove();
                }
            }
        }
    }

    private static boolean release(Binding binding) {
        synchronized (bindings) {
            return bindings.remove(binding);
        }
    }

    private static final class Binding<V> implements FutureCallback<V> {
        final Object owner;
        final FutureCallback<? super V> callback;

        Binding(Object owner, FutureCallback<? super V> callback) {
            this.owner = owner;
            this.callback = callback;
        }

        @Override
        public void onSuccess(V result) {
            if (release(this)) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onFailure(Throwable t) {
            if (release(this)) {
                callback.onFailure(t);
            }
        }
    }
}
