package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

/**
 * Native array header for history records. __ptr owns a contiguous block of __size records and is
 * freed on finalization.
 */
@Structure.FieldOrder({"_vfptr", "__ptr", "__size"})
public class ns1__HistoryRecArray extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    public Pointer __ptr = null;
    public int __size = 0;

    public ns1__HistoryRecArray() {}

    public ns1__HistoryRecArray(Pointer ptr) {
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
     * Records are views into __ptr, so they stay valid only while this header keeps that block.
     */
    public List<ns1__HistoryRec> getHistoryRecList() {
        final int size = new ns1__HistoryRec().size();
        List<ns1__HistoryRec> result = new ArrayList<ns1__HistoryRec>();
        // Offsets step by the record size. For example, index 2 with a 96-byte record reads at
        // offset 192.
        for (int i = 0; i < __size; i++) {
            result.add(new ns1__HistoryRec(__ptr.share(i * size)));
        }
        return result;
    }

    /**
     * Replaces the contents with byte copies of the given records. The old block is freed last.
     */
    public void setHistoryRecList(List<ns1__HistoryRec> src) {
        final int size = new ns1__HistoryRec().size();
        Pointer old = __ptr;
        __size = src.size();
        if (__size != 0) {
            __ptr = NativeMemoryManager.malloc(__size * size);
            int i = 0;
            for (ns1__HistoryRec item : src) {
                // Each item is flushed to its own memory before its bytes are copied into the
                // array.
                item.write();
                byte[] buffer = new byte[size];
                item.getPointer().read(0, buffer, 0, buffer.length);
                // Here i is a byte offset that advances by size, not an element index.
                __ptr.write(i, buffer, 0, buffer.length);
                i += size;
            }
        } else {
            // An empty list stores null with size 0.
            __ptr = null;
        }
        // Writes the new pointer and count to native memory.
        write();
        // The old block is freed only after the copy, since the given elements may be views over it.
        NativeMemoryManager.free(old);
    }
}
