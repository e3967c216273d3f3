package unnamed;

import android.os.Parcelable;

/** Base of the parcelables written field by field with ParcelWriter. */
public abstract class AbstractSafeParcelable implements Parcelable {

  @Override
  public final int describeContents() {
    return 0;
  }
}
