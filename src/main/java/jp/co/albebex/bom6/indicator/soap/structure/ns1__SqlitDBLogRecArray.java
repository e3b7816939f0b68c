/*
 * Maps a native array of ns1__SqlitDBLogRec. __ptr refers to __size elements laid end to end, each
 * as many bytes as one element's size(). Reading builds views over that block without copying.
 * Writing copies every given element into a new block from NativeMemoryManager, then stores the
 * new pointer and count with write().
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

/**
 * ns1__SqlitDBLogRecArray
 */
public class ns1__SqlitDBLogRecArray extends Structure {

  public Pointer _vfptr;
  public Pointer __ptr = null;
  public int __size = 0;

  public ns1__SqlitDBLogRecArray() {
  }

  public ns1__SqlitDBLogRecArray(Pointer p) {
    this();
    if (p != null) {
      useMemory(p);
      read();
    }
  }

  public void finalize() {
    NativeMemoryManager.free(__ptr);
  }

  public List<ns1__SqlitDBLogRec> getSqlitDBLogRecList() {

    final int size = (new ns1__SqlitDBLogRec()).size();
    final List<ns1__SqlitDBLogRec> list = new ArrayList<ns1__SqlitDBLogRec>();

    int offset = 0;
    // Element i starts at i * size bytes, so with a 40-byte element, index 2 starts at 80. When
    // __size is 0 the loop never touches __ptr, and the list is empty.
    for (int i = 0; i < __size; i++) {
      list.add(new ns1__SqlitDBLogRec(__ptr.share(offset)));
      offset += size;
    }

    return list;
  }

  public void setSqlitDBLogRecList(List<ns1__SqlitDBLogRec> list) {

    final int size = (new ns1__SqlitDBLogRec()).size();

    Pointer old = __ptr;

    // The list must not be null, since its size() is read here.
    __size = list.size();
    if (__size != 0) {

      __ptr = NativeMemoryManager.malloc(size * __size);

      int offset = 0;
      for (ns1__SqlitDBLogRec item : list) {
        // write() first pushes the item's Java fields into its own memory, so the copied bytes
        // match them.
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
