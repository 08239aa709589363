// Stand-in for AndroidX Lifecycle's LiveData: holds a value; postValue hands it to the main thread.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

public abstract class LiveData<T> {

    private volatile T value;

    public T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
    }

    protected void postValue(T value) {
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }
}
