/*
 * Supplies a Random by taking the object held in its RandomHolder field and casting it on each
 * call.
 */
package app.random;

import java.util.Random;

import z6.i_2;

public final class PerThreadRandom extends RandomProvider {
  private final RandomHolder storage = new RandomHolder();

  @Override public Random getRandom() {
    Object obj = storage.get();
    i_2.d(obj, "implStorage.get()");
    return (Random) obj;
  }
}
