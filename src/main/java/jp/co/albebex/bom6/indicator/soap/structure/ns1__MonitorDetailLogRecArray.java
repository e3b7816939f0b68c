package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

/**
 * Native array header for detail log records. __ptr owns __size contiguous records and is released
 * on finalization.
 */
public class ns1__MonitorDetailLogRecArray extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    public Pointer __ptr = null;
    public int __size = 0;

    public ns1__MonitorDetailLogRecArray() {}

    public ns1__MonitorDetailLogRecArray(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }

    @Override
    public void finalize() {
        NativeMemoryManager.free(__ptr);
    }

    /**
     * The list elements are views over __ptr and become invalid once this array frees its block.
     */
    public List<ns1__MonitorDetailLogRec> getMonitorDetailLogRecList() {
        final int size = new ns1__MonitorDetailLogRec().size();
        List<ns1__MonitorDetailLogRec> result = new ArrayList<ns1__MonitorDetailLogRec>();
        // Element offset is i * size. With an 80-byte record, index 4 is at offset 320.
        for (int i = 0; i < __size; i++) {
            result.add(new ns1__MonitorDetailLogRec(__ptr.share(i * size)));
        }
        return result;
    }

    /**
     * Lays the given records out contiguously, byte-copied from each record's own memory, then
     * releases the old block.
     */
    public void setMonitorDetailLogRecList(List<ns1__MonitorDetailLogRec> src) {
        final int size = new ns1__MonitorDetailLogRec().size();
        Pointer old = __ptr;
        __size = src.size();
        if (__size != 0) {
            __ptr = NativeMemoryManager.malloc(__size * size);
            int i = 0;
            for (ns1__MonitorDetailLogRec item : src) {
                // The record is flushed to its memory before copying, so the latest field values
                // are what get copied.
                item.write();
                byte[] buffer = new byte[size];
                item.getPointer().read(0, buffer, 0, buffer.length);
                // i counts bytes, not elements.
                __ptr.write(i, buffer, 0, buffer.length);
                i += size;
            }
        } else {
            // An empty list stores a null pointer and a size of 0.
            __ptr = null;
        }
        write();
        // The old block is freed only after the copy, since the given elements may be views over it.
        NativeMemoryManager.free(old);
    }
}
