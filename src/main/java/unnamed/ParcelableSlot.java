package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableSlot extends AbstractSafeParcelable {

  public static final Parcelable.Creator<ParcelableSlot> CREATOR = new IndexedParcelableCreator(2);

  /**
   * Only code is mutable, so the value written is whatever it holds when writeToParcel runs.
   */
  public int code;

  public final int level;

  public final int priority;

  public final long timestamp;

  public final int size;

  public ParcelableSlot(int code, int level, int priority, long timestamp, int size) {
    this.code = code;
    this.level = level;
    this.priority = priority;
    this.timestamp = timestamp;
    this.size = size;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // The returned position must be passed to finishObjectHeader, and every field must be written
    // between the two calls.
    int start = ParcelWriter.beginObjectHeader(dest, 20293);
    // Field #2 (code)
    // The last argument matches the bytes written next: 4 for each int and 8 for the long
    // timestamp.
    ParcelWriter.writeHeader(dest, 2, 4);
    dest.writeInt(this.code);
    // Field #3 (level)
    ParcelWriter.writeHeader(dest, 3, 4);
    dest.writeInt(this.level);
    // Field #4 (priority)
    ParcelWriter.writeHeader(dest, 4, 4);
    dest.writeInt(this.priority);
    // Field #5 (timestamp)
    ParcelWriter.writeHeader(dest, 5, 8);
    dest.writeLong(this.timestamp);
    // Field #6 (size)
    ParcelWriter.writeHeader(dest, 6, 4);
    dest.writeInt(this.size);
    // Object header
    ParcelWriter.finishObjectHeader(dest, start);
  }
}
