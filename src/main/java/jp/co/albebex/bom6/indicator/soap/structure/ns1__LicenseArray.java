package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

/**
 * Native array header for license entries. __ptr owns __size contiguous entries and is freed on
 * finalization.
 */
@Structure.FieldOrder({"_vfptr", "__ptr", "__size"})
public class ns1__LicenseArray extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    public Pointer __ptr = null;
    public int __size = 0;

    public ns1__LicenseArray() {}

    public ns1__LicenseArray(Pointer ptr) {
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
     * The returned entries read native memory in place, so they must not outlive this array's
     * block.
     */
    public List<ns1__License> getLicenseInfoList() {
        final int size = new ns1__License().size();
        List<ns1__License> result = new ArrayList<ns1__License>();
        // Entry i is at i * size bytes. For example, with a 64-byte entry, index 3 is at offset
        // 192.
        for (int i = 0; i < __size; i++) {
            result.add(new ns1__License(__ptr.share(i * size)));
        }
        return result;
    }

    /**
     * Copies each entry's bytes into a new contiguous block, then frees the current one.
     */
    public void setLicenseList(List<ns1__License> src) {
        final int size = new ns1__License().size();
        Pointer old = __ptr;
        __size = src.size();
        if (__size != 0) {
            __ptr = NativeMemoryManager.malloc(__size * size);
            int i = 0;
            for (ns1__License item : src) {
                // The item must be written first, otherwise its backing memory may hold stale
                // values.
                item.write();
                byte[] buffer = new byte[size];
                item.getPointer().read(0, buffer, 0, buffer.length);
                // i is the running byte offset of the next slot.
                __ptr.write(i, buffer, 0, buffer.length);
                i += size;
            }
        } else {
            // An empty list leaves a null pointer and a size of 0.
            __ptr = null;
        }
        write();
        // The old block is freed only after the copy, since the given elements may be views over it.
        NativeMemoryManager.free(old);
    }
}
