/*
 * One native monitor instance of six wide strings and two ints, with no padding between the vtable
 * pointer and soap. ns1__MonitorInstanceArray, ns1__MonitorInstanceResult and
 * ns1__MonitorInstanceStatus read it from native memory through the pointer constructor.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

@Structure.FieldOrder({
    "_vfptr", "soap", "Id", "Name", "Host", "Domain", "User", "Password", "ConType",
    "DonType"
})
public class ns1__MonitorInstance extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    public Pointer soap;
    public StdWString Id = new StdWString();
    public StdWString Name = new StdWString();
    public StdWString Host = new StdWString();
    public StdWString Domain = new StdWString();
    public StdWString User = new StdWString();
    public StdWString Password = new StdWString();
    public int ConType = 0;
    public int DonType = 0;

    public ns1__MonitorInstance() {}

    public ns1__MonitorInstance(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }
}
