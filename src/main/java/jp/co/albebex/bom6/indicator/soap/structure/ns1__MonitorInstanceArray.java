/*
 * Wraps a native array header, a pointer to a contiguous block of monitor instances plus a count.
 * The getter returns views over that block, and the setter builds a replacement block from byte
 * copies of the given instances, rewrites the header and then frees the previous block. finalize
 * frees whatever block the header points at when the object is collected.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

@Structure.FieldOrder({"_vfptr", "__ptr", "__size"})
public class ns1__MonitorInstanceArray extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    public Pointer __ptr = null;
    public int __size = 0;

    public ns1__MonitorInstanceArray() {}

    public ns1__MonitorInstanceArray(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }

    @Override
    public void finalize() {
        if(__ptr != null) {
            NativeMemoryManager.free(__ptr);
        }
    }

    public List<ns1__MonitorInstance> getMonitorInstanceList() {
        final int size = new ns1__MonitorInstance().size();
        List<ns1__MonitorInstance> result = new ArrayList<ns1__MonitorInstance>();
        for (int i = 0; i < __size; i++) {
            // Each element is a view into the block, not a copy, so it is valid only until the
            // setter or finalize frees that block.
            result.add(new ns1__MonitorInstance(__ptr.share(i * size)));
        }
        return result;
    }

    /**
     * Builds a new contiguous copy of the given instances, then frees the previous block.
     */
    public void setMonitorInstanceList(List<ns1__MonitorInstance> src) {
        final int size = new ns1__MonitorInstance().size();
        Pointer old = __ptr;
        __size = src.size();
        if( __size != 0){
            __ptr = NativeMemoryManager.malloc(__size * size);
            int i = 0;
            for (ns1__MonitorInstance item : src) {
                // Flushes the item's Java fields into its own memory so the bytes copied next are
                // current.
                item.write();
                byte[] buffer = new byte[size];
                item.getPointer().read(0, buffer, 0, buffer.length);
                __ptr.write(i, buffer, 0, buffer.length);
                // Three instances of size S fill a block of 3 * S bytes at offsets 0, S and 2 * S.
                i += size;
            }
        } else {
            __ptr = null;
        }

        write();
        // The old block is freed only after the copy, since the given elements may be views over it.
        NativeMemoryManager.free(old);
    }
}
