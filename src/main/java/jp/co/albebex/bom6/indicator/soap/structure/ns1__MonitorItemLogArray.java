package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

/**
 * Header部 C/C++構造に合わせた構造体
 */
public class ns1__MonitorItemLogArray extends Structure {
	/**
	 * Field order must match the native array wrapper: table pointer, element pointer, then count.
	 */
	public Pointer _vfptr;

	/**
	 * type:_NSP__xxxxx*　(extern class型＝class型としてPointerで代替)<br>
	 * Default＝ns1__MonitorItemLog*
	 */
	public Pointer __ptr = null;
	public int __size = 0;
	
	
	

	public ns1__MonitorItemLogArray() {
	}
	
	public ns1__MonitorItemLogArray(Pointer memory) {
		this();
		if(memory != null) {
			this.useMemory(memory);
			this.read();
		}
	}
	
	@Override
	public void finalize() {
		// The elements' Cfg and Rec blocks are this array's own copies.
		for(ns1__MonitorItemLog obj : getMonitorItemLogList()) {
			NativeMemoryManager.free(obj.Cfg);
			NativeMemoryManager.free(obj.Rec);
		}
		NativeMemoryManager.free(__ptr);
	}
	
	

	/**
	 * Elements are read in place from one contiguous block; with 3 elements of size 40 they sit at
	 * offsets 0, 40 and 80.
	 */
	public List<ns1__MonitorItemLog> getMonitorItemLogList() {
		int sizeof = new ns1__MonitorItemLog().size();
		List<ns1__MonitorItemLog> list = new ArrayList<>();

		for(int i=0;i<__size;i++) {
			list.add(new ns1__MonitorItemLog(__ptr.share(i*sizeof)));
		}
		return list;
	}

	/**
	 * Replaces the whole block; an empty list leaves __ptr null and __size 0.
	 */
	public void setMonitorItemLogList(List<ns1__MonitorItemLog> list) {
		int sizeof = new ns1__MonitorItemLog().size();
		List<ns1__MonitorItemLog> oldList = getMonitorItemLogList();
		Pointer old = __ptr;
		__size = list.size();
		if(__size != 0) {
			__ptr = NativeMemoryManager.malloc(__size*sizeof);
			int p = 0;
			for(ns1__MonitorItemLog obj : list) {
				obj.write();
				byte[] buf = new byte[sizeof];
				obj.getPointer().read(0, buf, 0, buf.length);
				__ptr.write(p, buf, 0, buf.length);
				// The element gets its own copies of Cfg and Rec, so it does not share the source's.
				ns1__MonitorItemLog item = new ns1__MonitorItemLog(__ptr.share(p));
				item.Cfg = null;
				item.Rec = null;
				if(obj.Cfg != null) item.setMonitorItem(obj.getMonitorItem());
				if(obj.Rec != null) item.setMonitorItemLogRec(obj.getMonitorItemLogRec());
				p+=sizeof;
			}
		}else {
			__ptr = null;
		}
		// Writes the new pointer and count to this structure's own native memory so the native
		// side sees them.
		write();
		// The old block is freed only after the copy, since the given elements may be views over it.
		for(ns1__MonitorItemLog obj : oldList) {
			NativeMemoryManager.free(obj.Cfg);
			NativeMemoryManager.free(obj.Rec);
		}
		NativeMemoryManager.free(old);
	}
	
}
