package unnamed;

import static org.junit.Assert.*;

import android.os.Parcel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

  @Test
  public void slotReadsBackAndHeaderHoldsLength() {
    Parcel p = Parcel.obtain();
    new ParcelableSlot(7, 3, 9, 123456789012L, 42).writeToParcel(p, 0);
    p.writeInt(99);
    p.setDataPosition(0);
    assertEquals(0xFFFF0000 | 20293, p.readInt());
    assertEquals(5 * 4 + 4 * 4 + 8, p.readInt());
    p.setDataPosition(0);
    ParcelableSlot s = ParcelableSlot.CREATOR.createFromParcel(p);
    assertEquals(Arrays.asList(7, 3, 9, 123456789012L, 42),
        Arrays.asList(s.code, s.level, s.priority, s.timestamp, s.size));
    assertEquals(99, p.readInt());
    p.recycle();
  }

  @Test
  public void unknownFieldsSkippedBySize() {
    Parcel p = Parcel.obtain();
    int at = ParcelWriter.beginObjectHeader(p, 20293);
    ParcelWriter.writeHeader(p, 9, 8);
    p.writeLong(-1L);
    ParcelWriter.writeHeader(p, 3, 4);
    p.writeInt(5);
    ParcelWriter.finishObjectHeader(p, at);
    p.setDataPosition(0);
    ParcelableSlot s = ParcelableSlot.CREATOR.createFromParcel(p);
    assertEquals(5, s.level);
    assertEquals(0, s.code);
    p.recycle();
  }

  @Test
  public void listIteratorBounds() {
    ImmutableList list = new ImmutableList("a", "b");
    try {
      new ListIteratorAdapter(list, 3);
      fail();
    } catch (IndexOutOfBoundsException e) {
      assertEquals("index (3) must be between 0 and 2", e.getMessage());
    }
    ListIterator it = list.listIterator(2);
    assertThrows(NoSuchElementException.class, it::next);
    assertEquals("b", it.previous());
    assertEquals("a", it.previous());
    assertEquals(-1, it.previousIndex());
    assertThrows(NoSuchElementException.class, it::previous);
    assertThrows(UnsupportedOperationException.class, () -> it.add("c"));
    assertThrows(UnsupportedOperationException.class, () -> it.set("c"));
    assertThrows(UnsupportedOperationException.class, it::remove);
  }

  @Test
  public void sealRefusesSealedAndReplacesEmpty() {
    ResponseBuilder full = new ResponseBuilder();
    full.count = 2;
    assertSame(full, CollectionUtils.seal(full));
    assertTrue(full.sealed);
    assertThrows(IllegalStateException.class, () -> CollectionUtils.seal(full));
    ResponseBuilder empty = new ResponseBuilder();
    assertSame(ResponseBuilder.EMPTY, CollectionUtils.seal(empty));
    assertTrue(empty.sealed);
  }

  @Test
  public void batchesEqualBySameRequestsInOrder() {
    LogRequest a = new BatchedLogRequest(new ArrayList<>(Arrays.asList("x", "y")));
    LogRequest b = new BatchedLogRequest(new ArrayList<>(Arrays.asList("x", "y")));
    assertEquals(a, b);
    assertEquals(a.hashCode(), b.hashCode());
    assertNotEquals(a, new BatchedLogRequest(new ArrayList<>(Arrays.asList("y", "x"))));
    assertEquals(1000002, new BatchedLogRequest(new ArrayList<>()).hashCode());
    assertNotEquals(a, new LogRequest() {});
  }
}
