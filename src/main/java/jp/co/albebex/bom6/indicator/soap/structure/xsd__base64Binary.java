/*
 * Holds a native byte buffer as __ptr plus __size. getBinary copies the bytes out into a new Java
 * array, and setBinary copies a Java array into a new block from NativeMemoryManager.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

/**
 * xsd__base64Binary
 */
public class xsd__base64Binary extends Structure {

  public Pointer _vfptr;
  public Pointer __ptr = null;
  public int __size = 0;

  public xsd__base64Binary() {
  }

  public xsd__base64Binary(Pointer p) {
    this();
    if (p != null) {
      useMemory(p);
      read();
    }
  }

  public void finalize() {
    NativeMemoryManager.free(__ptr);
  }

  /**
   * When __size is 0, __ptr is null, so nothing is read and the array is empty.
   */
  public byte[] getBinary() {

    final byte[] w = new byte[__size];
    if (__size != 0) {
      __ptr.read(0, w, 0, w.length);
    }

    return w;
  }

  public void setBinary(byte[] binary) {

    // Unlike the array setters, this method changes only the Java fields. The structure's own
    // memory gets the new __ptr and __size on its next write(). The argument must not be null.
    NativeMemoryManager.free(__ptr);

    __size = binary.length;
    if (__size == 0) {
      __ptr = null;
    } else {
      __ptr = NativeMemoryManager.malloc(__size);
      __ptr.write(0, binary, 0, __size);
    }
  }
}
