package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

/**
 * Header部 C/C++構造に合わせた構造体
 */
public class ns1__NtEventLogRecArray extends Structure {
	/**
	 * Field order must match the native array wrapper: table pointer, element pointer, then count.
	 */
	public Pointer _vfptr;

	/**
	 * type:_NSP__xxxxx*　(extern class型＝class型としてPointerで代替)<br>
	 * Default＝ns1__NtEventLogRec*
	 */
	public Pointer __ptr = null;
	public int __size = 0;
	
	
	

	public ns1__NtEventLogRecArray() {
	}
	
	public ns1__NtEventLogRecArray(Pointer memory) {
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
	
	

	/**
	 * Reads each record in place at i times the record size inside one contiguous block.
	 */
	public List<ns1__NtEventLogRec> getEventLogRecList() {
		int sizeof = new ns1__NtEventLogRec().size();
		List<ns1__NtEventLogRec> list = new ArrayList<>();

		for(int i=0;i<__size;i++) {
			list.add(new ns1__NtEventLogRec(__ptr.share(i*sizeof)));
		}
		return list;
	}

	/**
	 * Copies every record into a new block, then frees the old one; an empty list leaves __ptr null.
	 */
	public void setEventLogRecList(List<ns1__NtEventLogRec> list) {
		int sizeof = new ns1__NtEventLogRec().size();
		Pointer old = __ptr;
		__size = list.size();
		if(__size != 0) {
			__ptr = NativeMemoryManager.malloc(__size*sizeof);
			int p = 0;
			for(ns1__NtEventLogRec obj : list) {
				obj.write();
				byte[] buf = new byte[sizeof];
				obj.getPointer().read(0, buf, 0, buf.length);
				__ptr.write(p, buf, 0, buf.length);
				p+=sizeof;
			}
		}else {
			__ptr = null;
		}
		// Stores the new pointer and count in this structure's native memory.
		write();
		// The old block is freed only after the copy, since the given elements may be views over it.
		NativeMemoryManager.free(old);
	}
	
}
