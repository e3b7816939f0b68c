/*
 * Java view of one native history record, laid out in the order FieldOrder lists. The null-pointer
 * constructor keeps its own storage with the declared defaults, while a non-null pointer maps it
 * onto an existing record and reads the fields from there.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

@Structure.FieldOrder({
    "_vfptr", "padding", "soap", "RecNo", "RecTime", "Time", "Type", "Category", "Summary",
    "Message"
})
public class ns1__HistoryRec extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    // alignment padding
    public int padding;
    public Pointer soap;
    public int RecNo = 0;
    public long RecTime = 0;
    public long Time = 0;
    public int Type = 0;
    public StdWString Category = new StdWString();
    public StdWString Summary = new StdWString();
    public StdWString Message = new StdWString();

    public ns1__HistoryRec() {}

    public ns1__HistoryRec(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }
}
