/*
 * Native pair of a Cfg pointer to a monitor instance and a Status string, with a getter that wraps
 * the pointer.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

@Structure.FieldOrder({"_vfptr", "soap", "Cfg", "Status"})
public class ns1__MonitorInstanceStatus extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    public Pointer soap;
    public Pointer Cfg = null;
    public StdWString Status = new StdWString();

    public ns1__MonitorInstanceStatus() {}

    public ns1__MonitorInstanceStatus(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }

    // Builds a new view on each call, so changes made through it write to whatever memory Cfg
    // points at.
    public ns1__MonitorInstance getMonitorInstance() {
        return new ns1__MonitorInstance(Cfg);
    }
}
