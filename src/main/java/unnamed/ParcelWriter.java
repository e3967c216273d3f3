package unnamed;

import android.os.Parcel;

/**
 * Field-tagged parcel layout. Each field has a header int: the field id in the low 16 bits and the
 * size in bytes in the high 16; a size of 0xFFFF or more is written as 0xFFFF and followed by an
 * int with the size. An object is a header of that long form whose size is the length written
 * between beginObjectHeader and finishObjectHeader.
 */
public abstract class ParcelWriter {

  /** Writes the object header; returns the position to give to finishObjectHeader. */
  public static int beginObjectHeader(Parcel parcel, int headerId) {
    // Long form, so the length can be filled in at the end.
    writeHeader(parcel, headerId, 0xFFFF);
    return parcel.dataPosition();
  }

  public static void writeHeader(Parcel parcel, int fieldId, int size) {
    if (size >= 0xFFFF) {
      parcel.writeInt(0xFFFF0000 | fieldId);
      parcel.writeInt(size);
    } else {
      parcel.writeInt((size << 16) | fieldId);
    }
  }

  /** Records in the object header the length written since {@code position}. */
  public static void finishObjectHeader(Parcel parcel, int position) {
    int end = parcel.dataPosition();
    parcel.setDataPosition(position - 4);
    parcel.writeInt(end - position);
    parcel.setDataPosition(end);
  }
}
