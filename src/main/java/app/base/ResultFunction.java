package app.base;

/**
 * Marker for the function types whose result is of type R.
 */
public interface ResultFunction<R> {
}
