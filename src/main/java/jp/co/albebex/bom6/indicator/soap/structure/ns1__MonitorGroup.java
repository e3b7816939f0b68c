/*
 * One native monitor group: four wide strings, an IconIndex, an Enabled byte and seven 64-bit TT
 * values. ns1__MonitorGroupArray stores these contiguously, and ns1__MonitorGroupResult reaches
 * one through its Cfg pointer.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * JNA computes offsets from this list, not from declaration order, so each name must match a field
 * exactly and follow the native order.
 */
@Structure.FieldOrder({
    "_vfptr", "padding", "soap", "ParentId", "Id", "Name", "Comments", "IconIndex",
    "Enabled", "TTMon", "TTTue", "TTWed", "TTThu", "TTFri", "TTSat", "TTSun"
})
public class ns1__MonitorGroup extends Structure {

    // C++ vtable pointer
    public Pointer _vfptr;
    // alignment padding
    public int padding;
    public Pointer soap;
    public StdWString ParentId = new StdWString();
    public StdWString Id = new StdWString();
    public StdWString Name = new StdWString();
    public StdWString Comments = new StdWString();
    public int IconIndex = 0;
    // A single byte; widening it would change the structure size and the offset of every TT field
    // after it.
    public byte Enabled = 0;
    public long TTMon = 0;
    public long TTTue = 0;
    public long TTWed = 0;
    public long TTThu = 0;
    public long TTFri = 0;
    public long TTSat = 0;
    public long TTSun = 0;

    public ns1__MonitorGroup() {}

    public ns1__MonitorGroup(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }
}
