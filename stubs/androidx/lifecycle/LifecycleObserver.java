// Stand-in for AndroidX Lifecycle's LifecycleObserver: marks a class whose @OnLifecycleEvent methods get called.
package androidx.lifecycle;

public interface LifecycleObserver {
}
