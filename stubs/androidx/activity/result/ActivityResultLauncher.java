// Stand-in for AndroidX Activity's ActivityResultLauncher: the type only (the tree declares a field and never launches it).
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
}
