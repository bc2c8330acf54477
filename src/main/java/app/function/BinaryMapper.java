/*
 * Function type taking two arguments and producing an R, built on the ResultFunction base type.
 */
package app.function;

import app.base.ResultFunction;

public interface BinaryMapper<P1, P2, R> extends ResultFunction<R> {
    R apply(P1 p1, P2 p2);
}
