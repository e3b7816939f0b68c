/*
 * Wraps a native array header, a pointer to a contiguous block of monitor items plus a count. The
 * getter returns views over the block; the setter replaces it with byte copies of the given items
 * and frees the old block after rewriting the header. finalize frees the current block on
 * collection.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

@Structure.FieldOrder({"_vfptr", "__ptr", "__size"})
public class ns1__MonitorItemArray extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    public Pointer __ptr = null;
    public int __size = 0;

    public ns1__MonitorItemArray() {}

    public ns1__MonitorItemArray(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }

    @Override
    public void finalize() {
        // The block belongs to this header, so it is released when the wrapper is collected.
        NativeMemoryManager.free(__ptr);
    }

    public List<ns1__MonitorItem> getMonitorItemList() {
        final int size = new ns1__MonitorItem().size();
        List<ns1__MonitorItem> result = new ArrayList<ns1__MonitorItem>();
        for (int i = 0; i < __size; i++) {
            // Element i is a view at byte i * size, valid only while the block is not freed by the
            // setter or finalize.
            result.add(new ns1__MonitorItem(__ptr.share(i * size)));
        }
        return result;
    }

    /**
     * Byte-copies each given item into a new contiguous block, then frees the old one.
     */
    public void setMonitorItemList(List<ns1__MonitorItem> src) {
        final int size = new ns1__MonitorItem().size();
        Pointer old = __ptr;
        __size = src.size();
        if (__size != 0) {
            __ptr = NativeMemoryManager.malloc(__size * size);
            int i = 0;
            for (ns1__MonitorItem item : src) {
                // Flushes the item's Java fields into its own memory before its bytes are copied.
                item.write();
                byte[] buffer = new byte[size];
                item.getPointer().read(0, buffer, 0, buffer.length);
                // Any native pointers inside the record, such as those in string members, are
                // copied as addresses, not duplicated.
                __ptr.write(i, buffer, 0, buffer.length);
                i += size;
            }
        } else {
            __ptr = null;
        }
        // Pushes the new __ptr and __size into native memory before the old block is released.
        write();
        // The old block is freed only after the copy, since the given elements may be views over it.
        NativeMemoryManager.free(old);
    }
}
