/*
 * Native status structure of a Valid byte, several ints, a 64-bit ExpDate and a ConflictDetail
 * string. Building it over a non-null pointer copies the native values into these fields; a null
 * pointer leaves the defaults.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

public class ns1__LicenseStatus extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    // alignment padding
    public int padding;
    public byte Valid = 0;
    public int Count = 0;
    public long ExpDate = 0;
    public int ExpDays = 0;
    public int AddInfo = 0;
    public int Conflict = 0;
    public StdWString ConflictDetail = new StdWString();

    public ns1__LicenseStatus() {}

    public ns1__LicenseStatus(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }
}
