/*
 * Maps a native version record whose layout is fixed by the FieldOrder annotation. It holds two
 * pointers, four int version numbers, five StdWString fields, two one-byte flags and one more
 * StdWString. Constructing it with a non-null Pointer makes it a view over that memory and reads
 * every field.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * ns1__Version
 */
@Structure.FieldOrder({
    "_vfptr", "soap", "ClientVerMajor", "ClientVerMinor", "ServerVerMajor", "ServerVerMinor",
    "ClientType", "ServerType", "Status", "ServerInfo", "ServiceRelease",
    "IsWindowsXPorLater", "IsVER_NT_SERVER", "HelperFullComputerName"
})
public class ns1__Version extends Structure {

  public Pointer _vfptr = null;
  public Pointer soap = null;
  public int ClientVerMajor = 0;
  public int ClientVerMinor = 0;
  public int ServerVerMajor = 0;
  public int ServerVerMinor = 0;
  public StdWString ClientType = new StdWString();
  public StdWString ServerType = new StdWString();
  public StdWString Status = new StdWString();
  public StdWString ServerInfo = new StdWString();
  public StdWString ServiceRelease = new StdWString();
  // Each name in the FieldOrder list must match a public field here, so adding or renaming a field
  // means editing that list too.
  public byte IsWindowsXPorLater = 0;
  public byte IsVER_NT_SERVER = 0;

  public StdWString HelperFullComputerName = new StdWString();

  public ns1__Version() {
  }

  public ns1__Version(Pointer p) {
    this();
    if (p != null) {
      useMemory(p);
      read();
    }
  }
}
