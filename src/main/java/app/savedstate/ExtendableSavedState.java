/*
 * Parcels a view's super state, then a count, an array of keys and an array of Bundles of the same
 * length, and rebuilds a key-to-Bundle map from them in the same order. CREATOR passes any class
 * loader through so the super state can be read back with it.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import android.util.ArrayMap;

/**
 * Saved state that carries any number of named bundles next to its super state.
 */
public class ExtendableSavedState extends android.view.AbsSavedState {
  public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
    @Override public ExtendableSavedState createFromParcel(Parcel source) {
      return new ExtendableSavedState(source, null);
    }

    @Override public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
      return new ExtendableSavedState(source, loader);
    }

    @Override public ExtendableSavedState[] newArray(int size) {
      return new ExtendableSavedState[size];
    }
  };
  public final ArrayMap<String, Bundle> states;

  /**
   * Reads exactly what writeToParcel wrote, in the same order. Key i pairs with Bundle i, and a
   * count of zero gives an empty map.
   */
  private ExtendableSavedState(Parcel source, ClassLoader loader) {
    super(source, loader);
    final int count = source.readInt();
    final String[] keys = new String[count];
    source.readStringArray(keys);
    final Bundle[] states = new Bundle[count];
    source.readTypedArray(states, Bundle.CREATOR);
    this.states = new ArrayMap<>(count);
    for (int i = 0; i < count; ++i) {
      this.states.put(keys[i], states[i]);
    }
  }

  public ExtendableSavedState(Parcelable superState) {
    super(superState);
    this.states = new ArrayMap<>();
  }

  @Override public String toString() {
    return "ExtendableSavedState{" +
        Integer.toHexString(System.identityHashCode(this)) +
        " states=" + states +
        "}";
  }

  /**
   * keyAt and valueAt walk the map by index, so both arrays line up entry for entry.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    final int count = states.size();
    dest.writeInt(count);
    final String[] keys = new String[count];
    final Bundle[] values = new Bundle[count];
    for (int i = 0; i < count; ++i) {
      keys[i] = states.keyAt(i);
      values[i] = states.valueAt(i);
    }
    dest.writeStringArray(keys);
    dest.writeTypedArray(values, 0);
  }
}
