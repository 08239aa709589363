// Stand-in for AndroidX RecyclerView's DefaultItemAnimator: accepted by setItemAnimator; the stand-in RecyclerView
// changes items without animation.
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
