/*
 * Maps a native array of the inner ns1__VmPerfLogRec records. __ptr refers to __size elements
 * placed end to end, each one element's size() long. The getter returns views over that block
 * without copying. The setter copies each given element into a new block from NativeMemoryManager,
 * then writes the new pointer and count into this structure's memory.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;
import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * ns1__VmPerfLogRecArray
 */
public class ns1__VmPerfLogRecArray extends Structure {

  public Pointer _vfptr;
  public Pointer __ptr = null;
  public int __size = 0;

  public ns1__VmPerfLogRecArray() {
  }

  public ns1__VmPerfLogRecArray(Pointer p) {
    this();
    if (p != null) {
      useMemory(p);
      read();
    }
  }

  public void finalize() {
    NativeMemoryManager.free(__ptr);
  }

  public List<ns1__VmPerfLogRec> getVmPerfLogRecList() {

    final int size = (new ns1__VmPerfLogRec()).size();
    final List<ns1__VmPerfLogRec> list = new ArrayList<ns1__VmPerfLogRec>();

    int offset = 0;
    // Element i is a view at offset i * size, so a change to the native block shows up when a view
    // is read again. A __size of 0 yields an empty list without touching __ptr.
    for (int i = 0; i < __size; i++) {
      list.add(new ns1__VmPerfLogRec(__ptr.share(offset)));
      offset += size;
    }

    return list;
  }

  public void setVmPerfLogRecList(List<ns1__VmPerfLogRec> list) {

    // This stride is the same one the getter uses, so a list written here reads back element for
    // element.
    final int size = (new ns1__VmPerfLogRec()).size();

    Pointer old = __ptr;

    __size = list.size();
    if (__size != 0) {

      __ptr = NativeMemoryManager.malloc(size * __size);

      int offset = 0;
      for (ns1__VmPerfLogRec item : list) {
        // write() copies the item's Java fields into its own memory first; otherwise stale bytes
        // would be copied.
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

  /**
   * ns1__VmPerfLogRec
   */
  public class ns1__VmPerfLogRec extends Structure {

    /**
     * After _vfptr come eleven StdWString fields. size() covers all of them, so adding a field
     * changes the stride used by both list methods.
     */
    public Pointer _vfptr;
    public StdWString Target = new StdWString();
    public StdWString CounterID = new StdWString();
    public StdWString CounterName = new StdWString();
    public StdWString GroupString = new StdWString();
    public StdWString UnitsString = new StdWString();
    public StdWString Summary = new StdWString();
    public StdWString Instance = new StdWString();
    public StdWString DateTime = new StdWString();
    public StdWString Value = new StdWString();
    public StdWString ValueString = new StdWString();
    public StdWString RecNo = new StdWString();

    /**
     * Being an inner class, each instance belongs to an enclosing ns1__VmPerfLogRecArray. The
     * array's own methods create elements through it, while outside code needs an array instance
     * to make one.
     */
    public ns1__VmPerfLogRec() {
    }

    public ns1__VmPerfLogRec(Pointer p) {
      this();
      if (p != null) {
        useMemory(p);
        read();
      }
    }
  }
}
