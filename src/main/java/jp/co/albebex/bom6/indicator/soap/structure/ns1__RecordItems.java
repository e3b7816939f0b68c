/*
 * Holds one row of wide strings as a native counted array: __ptr addresses __size StdWString slots
 * laid end to end. The getter views each slot in place and converts it to Java text; the setter
 * copies each given string's bytes into a new block held by this object, which finalize releases.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;
import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * Header部 C/C++構造に合わせた構造体
 */
public class ns1__RecordItems extends Structure {
	public Pointer _vfptr;

	/**
	 * type:_NSP__BSTR※__ptr自体サイズ8byteで、StdWString*として使用
	 */
	public Pointer __ptr = null;
	public int __size = 0;
	
	

	public ns1__RecordItems() {
	}
	
	public ns1__RecordItems(Pointer memory) {
		this();
		if(memory != null) {
			this.useMemory(memory);
			this.read();
		}
	}
	
	@Override
	public void finalize() {
		NativeMemoryManager.free(__ptr);
	}
	
	

	public List<String> getRecordItemList() {
		int sizeof = (new StdWString()).size();
		List<String> list = new ArrayList<>();

		for(int i=0;i<__size;i++) {
			list.add(new StdWString(__ptr.share(i * sizeof)).toString());
		}
		return list;
	}

	/*
	 * _NSP__BSTR※__ptr自体サイズ8byteで、StdWString*としての使用
	 */
	public void setRecordItemList(List<StdWString> list) {
		int sizeof = (new StdWString()).size();
		// Releases the previous block first; an empty list then leaves __ptr null and __size 0.
		NativeMemoryManager.free(__ptr);
		__size = list.size();
		if(__size != 0) {
			__ptr = NativeMemoryManager.malloc(__size*sizeof);
			int p = 0;
			for(StdWString obj : list) {
				// write() pushes the string's Java fields into its own memory so the bytes read
				// next are current; three strings fill offsets 0, sizeof and 2*sizeof.
				obj.write();
				byte[] buf = new byte[sizeof];
				obj.getPointer().read(0, buf, 0, buf.length);
				__ptr.write(p, buf, 0, buf.length);
				p+=sizeof;
			}
		}else {
			__ptr = null;
		}
		// Stores the new __ptr and __size into this structure's own native memory.
		write();
	}
	
}
