// Stand-in for the task type of Huawei's SDK (HMS), kept under the short name that the SDK's
// callers import. A task here is born with its outcome: a result or a failure.
package a.e.d.a;

import android.os.Handler;
import android.os.Looper;

public class f<T> {
    private final T result;
    private final Exception failure;

    public f(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Adds a success listener; it is told on the main thread, even when added late. */
    public f<T> a(e<T> listener) {
        if (failure == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }

    /** Adds a failure listener; it is told on the main thread, even when added late. */
    public f<T> a(d listener) {
        if (failure != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(failure));
        }
        return this;
    }
}
