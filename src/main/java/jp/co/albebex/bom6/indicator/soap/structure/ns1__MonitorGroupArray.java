package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

/**
 * Native array header for monitor groups. __ptr owns __size contiguous groups and is freed on
 * finalization.
 */
@Structure.FieldOrder({"_vfptr", "__ptr", "__size"})
public class ns1__MonitorGroupArray extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    public Pointer __ptr = null;
    public int __size = 0;

    public ns1__MonitorGroupArray() {}

    public ns1__MonitorGroupArray(Pointer ptr) {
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
     * Groups are read in place from __ptr, so they share its lifetime.
     */
    public List<ns1__MonitorGroup> getMonitorGroupList() {
        final int size = new ns1__MonitorGroup().size();
        List<ns1__MonitorGroup> result = new ArrayList<ns1__MonitorGroup>();
        // Offsets advance by the group size. For example, index 2 with a 120-byte group is at
        // offset 240.
        for (int i = 0; i < __size; i++) {
            result.add(new ns1__MonitorGroup(__ptr.share(i * size)));
        }
        return result;
    }

    /**
     * Replaces the array with byte copies of the given groups, then frees the old block.
     */
    public void setMonitorGroupList(List<ns1__MonitorGroup> src) {
        final int size = new ns1__MonitorGroup().size();
        Pointer old = __ptr;
        __size = src.size();
        if(__size != 0){
            __ptr = NativeMemoryManager.malloc(__size * size);
            int i = 0;
            for (ns1__MonitorGroup item : src) {
                // Flushes the group's fields before its bytes are copied.
                item.write();
                byte[] buffer = new byte[size];
                item.getPointer().read(0, buffer, 0, buffer.length);
                // i is the destination byte offset.
                __ptr.write(i, buffer, 0, buffer.length);
                i += size;
            }
        } else {
            // An empty list gives a null pointer and a size of 0.
            __ptr = null;
        }
        write();
        // The old block is freed only after the copy, since the given elements may be views over it.
        NativeMemoryManager.free(old);
    }
}
