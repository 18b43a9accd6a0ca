package view.state;

import app.parcel.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

/** Base class for saved view state that keeps the state of the superclass. */
public abstract class BaseViewState implements Parcelable {

  public static final Parcelable.Creator<BaseViewState> CREATOR = new ParcelableCreator(1);

  /**
   * Sentinel for "no superclass state". The public constructor stores it as null; the Parcel
   * constructor turns a null back into it.
   */
  public static final EmptyViewState EMPTY_STATE = new EmptyViewState();
  public final Parcelable superState;

  /** Constructs {@link BaseViewState} without a superclass state. */
  public BaseViewState() {
    this.superState = null;
  }

  /**
   * Constructs {@link BaseViewState} with the provided {@link Parcelable superState}.
   *
   * @param superState The state of the superclass of this state.
   */
  public BaseViewState(Parcelable superState) {
    // Callers with no superclass state pass EMPTY_STATE rather than null.
    if (superState == null) {
      throw new IllegalArgumentException("superState must not be null");
    }
    this.superState = superState != EMPTY_STATE ? superState : null;
  }

  /** Your state class must call through to this constructor from the constructor in your class. */
  public BaseViewState(Parcel source, ClassLoader loader) {
    Parcelable superState = source.readParcelable(loader);
    // After unparceling, superState is never null. A constructed instance may hold null, which is
    // written as a null parcelable.
    this.superState = superState != null ? superState : EMPTY_STATE;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  /**
   * Writes this {@code BaseViewState} instance to the specified {@code Parcel}.
   *
   * @param dest The Parcel to write to.
   * @param flags Additional flags for how to write this instance. Must be a combination of 0,
   *     {@link #PARCELABLE_WRITE_RETURN_VALUE}.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(superState, flags);
  }
}
