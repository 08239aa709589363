// Stand-in for AndroidX Lifecycle's ProcessLifecycleOwner: the lifecycle of the app process, created once when first asked for.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {

    private static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();

    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    private ProcessLifecycleOwner() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    public static LifecycleOwner get() {
        return INSTANCE;
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
