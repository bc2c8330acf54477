/*
 * Declares an integer random source with nextInt and nextIntUntil, plus a static instance set once
 * in the static initializer and returned by getInstance. DEFAULT is a serializable delegate with
 * no state that calls getInstance on every call, so it always uses that instance.
 */
package app.random;

import java.io.Serializable;

import z6.e_2;

public abstract class RandomSource {
  private static final RandomSource instance;
  public static final RandomSource.RandomDelegate DEFAULT;

  public abstract int nextInt();

  /**
   * Forwards every call to the shared platform instance.
   */
  public static final class RandomDelegate extends RandomSource implements Serializable {
    private RandomDelegate() {
    }

    public RandomDelegate(e_2 marker) {
      this();
    }

    @Override public int nextInt() {
      return RandomSource.getInstance().nextInt();
    }

    @Override public int nextIntUntil(int until) {
      return RandomSource.getInstance().nextIntUntil(until);
    }
  }

  public abstract int nextIntUntil(int until);

  static {
    DEFAULT = new RandomSource.RandomDelegate(null);
    instance = t6.b_2.a.b();
  }

  public static final RandomSource getInstance() {
    return instance;
  }
}
