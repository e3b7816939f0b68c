/*
 * One native detail log record; ns1__MonitorDetailLogRecArray reads these back to back at a stride
 * of this structure's size. The padding int after the vtable pointer is part of the layout, so
 * removing it would shift every later field.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

public class ns1__MonitorDetailLogRec extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    // alignment padding
    public int padding;
    public Pointer soap;
    public int RecNo = 0;
    public StdWString GrpID = new StdWString();
    public StdWString MonID = new StdWString();
    public long RecTime = 0;
    public StdWString CategoryName = new StdWString();
    public StdWString DetailInfo = new StdWString();

    public ns1__MonitorDetailLogRec() {}

    public ns1__MonitorDetailLogRec(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }
}
