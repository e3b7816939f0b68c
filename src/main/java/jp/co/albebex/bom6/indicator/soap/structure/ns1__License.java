/*
 * One native license entry of three wide strings and an int, ordered by FieldOrder;
 * ns1__LicenseArray lays these out back to back and reads them through the pointer constructor.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

@Structure.FieldOrder({"_vfptr", "BindId", "Key", "Data", "Mark"})
public class ns1__License extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    public StdWString BindId = new StdWString();
    public StdWString Key = new StdWString();
    public StdWString Data = new StdWString();
    public int Mark = 0;

    public ns1__License() {}

    public ns1__License(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }
}
