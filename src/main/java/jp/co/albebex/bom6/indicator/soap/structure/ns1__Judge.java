/*
 * Native structure holding a vtable pointer and one Judge byte, read from native memory when built
 * over a non-null pointer.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

public class ns1__Judge extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    public byte Judge = 0;

    public ns1__Judge() {}

    public ns1__Judge(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }
}
