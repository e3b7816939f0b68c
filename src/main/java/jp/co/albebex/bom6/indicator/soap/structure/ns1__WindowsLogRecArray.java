/*
 * Maps a native array of ns1__WindowsLogRec, with __ptr pointing at __size elements of equal size
 * stored end to end. The getter wraps each element as a view over that block. The setter copies
 * each element into a new block from NativeMemoryManager and writes the new pointer and count
 * back.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

/**
 * ns1__WindowsLogRecArray
 */
public class ns1__WindowsLogRecArray extends Structure {

  public Pointer _vfptr;
  public Pointer __ptr = null;
  public int __size = 0;

  public ns1__WindowsLogRecArray() {
  }

  public ns1__WindowsLogRecArray(Pointer p) {
    this();
    if (p != null) {
      useMemory(p);
      read();
    }
  }

  public void finalize() {
    NativeMemoryManager.free(__ptr);
  }

  public List<ns1__WindowsLogRec> getWindowsLogRecList() {

    final int size = (new ns1__WindowsLogRec()).size();
    final List<ns1__WindowsLogRec> list = new ArrayList<ns1__WindowsLogRec>();

    int offset = 0;
    for (int i = 0; i < __size; i++) {
      // With a 200-byte element, index 3 is read at offset 600. For __size 0 the list is empty and
      // __ptr is not read.
      list.add(new ns1__WindowsLogRec(__ptr.share(offset)));
      offset += size;
    }

    return list;
  }

  public void setWindowsLogRecList(List<ns1__WindowsLogRec> list) {

    final int size = (new ns1__WindowsLogRec()).size();

    Pointer old = __ptr;

    __size = list.size();
    if (__size != 0) {

      __ptr = NativeMemoryManager.malloc(size * __size);

      int offset = 0;
      for (ns1__WindowsLogRec item : list) {
        // The item is written first so its memory holds its current field values before the bytes
        // are copied.
        item.write();
        final byte[] w = new byte[size];
        item.getPointer().read(0, w, 0, w.length);
        __ptr.write(offset, w, 0, w.length);
        offset += size;
      }

    } else {
      __ptr = null;
    }
    
    write();
    // The old block is freed only after the copy, since the given elements may be views over it.
    NativeMemoryManager.free(old);
  }
}
