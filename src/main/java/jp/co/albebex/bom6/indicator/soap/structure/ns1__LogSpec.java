/*
 * Native log description of a Type string followed by five int fields. The pointer constructor
 * maps it onto existing memory and reads it; a null pointer leaves every field at its default.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

public class ns1__LogSpec extends Structure {
    // C++ vtable pointer
    public Pointer _vfptr;
    public Pointer soap;
    public StdWString Type = new StdWString();
    public int HeaderLen = 0;
    public int RecLen = 0;
    public int RecMax = 0;
    public int RecCount = 0;
    public int LastRecNo = 0;

    public ns1__LogSpec() {}

    public ns1__LogSpec(Pointer ptr) {
        if (ptr != null) {
            useMemory(ptr);
            read();
        }
    }
}
