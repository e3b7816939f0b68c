/*
 * Mirrors a native configuration object whose Items field points to a separately allocated array
 * header, which in turn points to a contiguous block of key/value records. getMap walks that block
 * and copies each pair into a Java map. setMap frees both old allocations and builds a new header
 * and block from a Java map. finalize frees them when the object is collected.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.HashMap;
import java.util.Map;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;
import jp.co.albebex.bom6.indicator.soap.StdWString;

public class ns1__Config extends Structure {

    public class ns1__KeyValue extends Structure {
        // C++ vtable pointer
        public Pointer _vfptr;
        public StdWString Key = new StdWString();
        public StdWString Value = new StdWString();

        public ns1__KeyValue() {}

        public ns1__KeyValue(Pointer ptr) {
            if (ptr != null) {
                useMemory(ptr);
                read();
            }
        }
    }

    /**
     * Header holding the element block's address and record count; with a null pointer it keeps
     * its defaults, null and 0, so getMap returns an empty map when Items is null.
     */
    public class ns1__KeyValueArray extends Structure {
        // C++ vtable pointer
        public Pointer _vfptr;
        public Pointer __ptr = null;
        public int __size = 0;

        public ns1__KeyValueArray() {}

        public ns1__KeyValueArray(Pointer ptr) {
            if (ptr != null) {
                useMemory(ptr);
                read();
            }
        }
    }

    // C++ vtable pointer
    public Pointer _vfptr;
    public Pointer soap = null;
    public Pointer Items = null;

    public ns1__Config() {}

    public ns1__Config(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }

    @Override
    public void finalize() {
        // The header is read before either allocation is freed because it is where the element
        // block's address is kept.
        ns1__KeyValueArray array = new ns1__KeyValueArray(Items);
        if (array.__ptr != null)
            NativeMemoryManager.free(array.__ptr);
        NativeMemoryManager.free(Items);
    }

    public Map<String, String> getMap() {
        // Stride between records: with a record size of S, record i starts at byte i * S, so the
        // third record is at 2 * S.
        final int size = new ns1__KeyValue().size();
        Map<String, String> result = new HashMap<String, String>();
        ns1__KeyValueArray array = new ns1__KeyValueArray(Items);
        for (int i = 0; i < array.__size; i++) {
            ns1__KeyValue keyValue = new ns1__KeyValue(array.__ptr.share(i * size));
            // Records sharing a key collapse to one map entry, the later one winning, so the map
            // can hold fewer entries than __size.
            result.put(keyValue.Key.toString(), keyValue.Value.toString());
        }
        return result;
    }

    public void setMap(Map<String, String> src) {
        final int size = new ns1__KeyValue().size();
        // The old element block is released before its header, which holds its address.
        NativeMemoryManager.free(new ns1__KeyValueArray(Items).__ptr);
        NativeMemoryManager.free(Items);
        Items = NativeMemoryManager.malloc(new ns1__KeyValueArray().size());
        ns1__KeyValueArray array = new ns1__KeyValueArray(Items);
        array.__size = src.size();
        if (array.__size != 0) {
            // One block of count times record size; an empty map stores a null pointer instead of
            // allocating.
            array.__ptr = NativeMemoryManager.malloc(array.__size * size);
            int i = 0;
            for (Map.Entry<String, String> entry : src.entrySet()) {
                ns1__KeyValue keyValue = new ns1__KeyValue(array.__ptr.share(i++ * size));
                keyValue.Key = new StdWString(entry.getKey());
                keyValue.Value = new StdWString(entry.getValue());
                keyValue.write();
            }
        } else {
            array.__ptr = null;
        }
        array.write();
        // Stores the new Items address in this object's native memory; without it the native copy
        // keeps the header address freed above.
        write();
    }
}
