/*
 * Native structure of four int counters after the vtable and soap pointers, filled from native
 * memory when built over a non-null pointer.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

public class ns1__MonitorInstanceCount extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    public Pointer soap;
    public int GrpCnt = 0;
    public int MonCnt = 0;
    public int ActCnt = 0;
    public int NtfCnt = 0;

    public ns1__MonitorInstanceCount() {}

    public ns1__MonitorInstanceCount(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }
}
