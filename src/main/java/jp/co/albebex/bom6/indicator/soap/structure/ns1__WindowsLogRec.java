/*
 * Maps one native Windows log record: pointer slots, int and long numbers, and ten StdWString text
 * fields, read from existing memory when built with a non-null Pointer.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * ns1__WindowsLogRec
 */
public class ns1__WindowsLogRec extends Structure {

  public Pointer _vfptr;
  /**
   * padding is an explicit int slot between _vfptr and soap. Removing or moving it shifts soap and
   * every later field to other offsets.
   */
  public int padding;
  public Pointer soap;
  public int RecNo = 0;
  public int EventLogRecNo = 0;
  public long Time = 0;
  public long RecTime = 0;
  public int EventId = 0;
  public StdWString EventType = new StdWString();
  public StdWString Category = new StdWString();
  public StdWString Level = new StdWString();
  public StdWString Keyword = new StdWString();
  public StdWString EventSource = new StdWString();
  public StdWString Computer = new StdWString();
  public StdWString UserName = new StdWString();
  public StdWString Message = new StdWString();
  public StdWString ServerName = new StdWString();
  public StdWString LogName = new StdWString();

  public ns1__WindowsLogRec() {
  }

  public ns1__WindowsLogRec(Pointer p) {
    this();
    if (p != null) {
      useMemory(p);
      read();
    }
  }
}
