/*
 * Function type taking one argument and producing an R, built on the ResultFunction base type.
 */
package app.function;

import app.base.ResultFunction;

public interface UnaryMapper<P1, R> extends ResultFunction<R> {
    R apply(P1 p1);
}
