package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

/**
 * Header部 C/C++構造に合わせた構造体
 */
@Structure.FieldOrder({"_vfptr", "__ptr", "__size"})
public class ns1__MonitorItemLogRecArray extends Structure {
	/**
	 * Field order must match the native array wrapper: table pointer, element pointer, then count.
	 */
	public Pointer _vfptr;

	/**
	 * type:ns1__MonitorItemLogRec*
	 */
	public Pointer __ptr = null;
	public int __size = 0;
	
	
	

	public ns1__MonitorItemLogRecArray() {
	}
	
	public ns1__MonitorItemLogRecArray(Pointer memory) {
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
	 * Each element is viewed at i times the record size inside one block, so __size must not
	 * exceed what __ptr holds.
	 */
	public List<ns1__MonitorItemLogRec> getMonitorItemLogRecList() {
		int sizeof = new ns1__MonitorItemLogRec().size();
		List<ns1__MonitorItemLogRec> list = new ArrayList<>();

		for(int i=0;i<__size;i++) {
			list.add(new ns1__MonitorItemLogRec(__ptr.share(i*sizeof)));
		}
		return list;
	}

	/**
	 * Frees the previous block after copying; an empty list sets __ptr to null.
	 */
	public void setMonitorItemLogRecList(List<ns1__MonitorItemLogRec> list) {
		int sizeof = new ns1__MonitorItemLogRec().size();
		Pointer old = __ptr;
		__size = list.size();
		if(__size != 0) {
			__ptr = NativeMemoryManager.malloc(__size*sizeof);
			int p = 0;
			for(ns1__MonitorItemLogRec obj : list) {
				obj.write();
				byte[] buf = new byte[sizeof];
				obj.getPointer().read(0, buf, 0, buf.length);
				__ptr.write(p, buf, 0, buf.length);
				// Advances by the record size, since buf.length always equals it.
				p+=buf.length;
			}
		}else {
			__ptr = null;
		}
		write();
		// The old block is freed only after the copy, since the given elements may be views over it.
		NativeMemoryManager.free(old);
	}
	
}
