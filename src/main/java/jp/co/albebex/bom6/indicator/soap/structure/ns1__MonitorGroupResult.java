/*
 * Native result that refers to a group and its item log by pointer, with getters that wrap each
 * pointer in its Java structure.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

public class ns1__MonitorGroupResult extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    public Pointer soap;
    public Pointer Cfg = null;
    public Pointer MonItemLog = null;

    public ns1__MonitorGroupResult() {}

    public ns1__MonitorGroupResult(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }

    /**
     * Builds a new view over Cfg on each call; with a null Cfg the result has its own storage and
     * default fields.
     */
    public ns1__MonitorGroup getMonitorGroup() {
        return new ns1__MonitorGroup(Cfg);
    }

    public ns1__MonitorItemLogArray getMonitorItemLogArray() {
        return new ns1__MonitorItemLogArray(MonItemLog);
    }
}
