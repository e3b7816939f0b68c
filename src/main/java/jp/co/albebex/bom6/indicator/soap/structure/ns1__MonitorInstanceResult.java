/*
 * Native result for one monitor instance, pairing a Cfg pointer with a Status string, a 64-bit
 * Time and five int counts. Building it over a non-null pointer reads all of these from native
 * memory.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

public class ns1__MonitorInstanceResult extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    // alignment padding
    public int padding;
    public Pointer soap;
    public Pointer Cfg = null;
    public StdWString Status = new StdWString();
    public long Time = 0;
    public int FailureCount = 0;
    public int RedCount = 0;
    public int YellowCount = 0;
    public int GreenCount = 0;
    public int NeverCount = 0;

    public ns1__MonitorInstanceResult() {}

    public ns1__MonitorInstanceResult(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }

    /**
     * Returns a fresh view over Cfg; a null Cfg gives an instance with its own storage and default
     * fields.
     */
    public ns1__MonitorInstance getMonitorInstance() {
        return new ns1__MonitorInstance(Cfg);
    }
}
