/*
 * One native monitor item, mostly wide strings plus a 64-bit StartTime and Scale, int Interval and
 * IconIndex, and an Enabled byte. ns1__MonitorItemArray lays these out back to back at a stride of
 * this structure's size, so any change to the field list or types changes that stride.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * JNA takes offsets from this list rather than declaration order; every name must match a field
 * and follow the native layout, including the padding after the vtable pointer.
 */
@Structure.FieldOrder({
    "_vfptr", "padding", "soap", "Type", "ParentId", "Id", "Name", "StartTime", "Interval",
    "IntervalUnit", "CLSID", "ObjectName", "ValueName", "Options", "CmpMethodR", "CmpValueR",
    "CmpMethodY", "CmpValueY", "Comments", "IconIndex", "Enabled", "DisplayUnit", "Scale"
})
public class ns1__MonitorItem extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    // alignment padding
    public int padding;
    public Pointer soap;
    public StdWString Type = new StdWString();
    public StdWString ParentId = new StdWString();
    public StdWString Id = new StdWString();
    public StdWString Name = new StdWString();
    public long StartTime = 0;
    public int Interval = 0;
    public StdWString IntervalUnit = new StdWString();
    public StdWString CLSID = new StdWString();
    public StdWString ObjectName = new StdWString();
    public StdWString ValueName = new StdWString();
    public StdWString Options = new StdWString();
    public StdWString CmpMethodR = new StdWString();
    public StdWString CmpValueR = new StdWString();
    public StdWString CmpMethodY = new StdWString();
    public StdWString CmpValueY = new StdWString();
    public StdWString Comments = new StdWString();
    public int IconIndex = 0;
    // A single byte, so DisplayUnit and Scale after it sit at offsets that depend on this width.
    public byte Enabled = 0;
    public StdWString DisplayUnit = new StdWString();
    public long Scale = 0;

    public ns1__MonitorItem() {}

    public ns1__MonitorItem(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }
}
