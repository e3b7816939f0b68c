/*
 * Maps a native status record: after _vfptr come two StdWString fields, Status and Detail, read
 * from existing memory by the Pointer constructor.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * ns1__Status
 */
public class ns1__Status extends Structure {

  public Pointer _vfptr;
  public StdWString Status = new StdWString();
  public StdWString Detail = new StdWString();

  public ns1__Status() {
  }

  public ns1__Status(Pointer p) {
    this();
    if (p != null) {
      useMemory(p);
      read();
    }
  }
}
