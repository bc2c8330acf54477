package androidx.recyclerview.widget;

/** Stand-in for AndroidX RecyclerView's DefaultItemAnimator: the stand-in RecyclerView does not animate. */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
