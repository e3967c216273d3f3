package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a ParcelableSlot back from the ParcelWriter layout; unknown fields are skipped. */
public final class IndexedParcelableCreator implements Parcelable.Creator<ParcelableSlot> {

  /** The selector is kept from merged classes; there is one behaviour here. */
  public IndexedParcelableCreator(int selector) {
  }

  /** Reads the size that follows a header (see ParcelWriter). */
  public static int readSize(Parcel parcel, int header) {
    return (header >>> 16) == 0xFFFF ? parcel.readInt() : header >>> 16;
  }

  @Override
  public final ParcelableSlot createFromParcel(Parcel parcel) {
    int length = readSize(parcel, parcel.readInt());
    int end = parcel.dataPosition() + length;
    int code = 0;
    int level = 0;
    int priority = 0;
    long timestamp = 0;
    int size = 0;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      int fieldSize = readSize(parcel, header);
      int start = parcel.dataPosition();
      switch (header & 0xFFFF) {
        case 2:
          code = parcel.readInt();
          break;
        case 3:
          level = parcel.readInt();
          break;
        case 4:
          priority = parcel.readInt();
          break;
        case 5:
          timestamp = parcel.readLong();
          break;
        case 6:
          size = parcel.readInt();
          break;
        default:
          break;
      }
      // The size decides where the next field starts, so unknown fields are passed over.
      parcel.setDataPosition(start + fieldSize);
    }
    parcel.setDataPosition(end);
    return new ParcelableSlot(code, level, priority, timestamp, size);
  }

  @Override
  public final ParcelableSlot[] newArray(int size) {
    return new ParcelableSlot[size];
  }
}
