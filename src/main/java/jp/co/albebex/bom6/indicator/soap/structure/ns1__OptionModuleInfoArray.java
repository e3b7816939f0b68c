package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

/**
 * Header部 C/C++構造に合わせた構造体
 */
public class ns1__OptionModuleInfoArray extends Structure {
	/**
	 * Field order must match the native array wrapper: table pointer, element pointer, then count.
	 */
	public Pointer _vfptr;

	/**
	 * type:_NSP__xxxxx*　(extern class型＝class型としてPointerで代替)<br>
	 * Default＝ns1__OptionModuleInfo*
	 */
	public Pointer __ptr = null;
	public int __size = 0;
	
	
	

	public ns1__OptionModuleInfoArray() {
	}
	
	public ns1__OptionModuleInfoArray(Pointer memory) {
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
	 * Each element is viewed in place at i times the element size inside one block.
	 */
	public List<ns1__OptionModuleInfo> getOptionModuleInfoList() {
		int sizeof = new ns1__OptionModuleInfo().size();
		List<ns1__OptionModuleInfo> list = new ArrayList<>();

		for(int i=0;i<__size;i++) {
			list.add(new ns1__OptionModuleInfo(__ptr.share(i*sizeof)));
		}
		return list;
	}

	/**
	 * Copies every element into a new block, then frees the old one; an empty list leaves __ptr
	 * null.
	 */
	public void setOptionModuleInfoList(List<ns1__OptionModuleInfo> list) {
		int sizeof = new ns1__OptionModuleInfo().size();
		Pointer old = __ptr;
		__size = list.size();
		if(__size != 0) {
			__ptr = NativeMemoryManager.malloc(__size*sizeof);
			int p = 0;
			for(ns1__OptionModuleInfo obj : list) {
				obj.write();
				byte[] buf = new byte[sizeof];
				obj.getPointer().read(0, buf, 0, buf.length);
				__ptr.write(p, buf, 0, buf.length);
				p+=sizeof;
			}
		}else {
			__ptr = null;
		}
		// Writes the pointer and count to this structure's native memory.
		write();
		// The old block is freed only after the copy, since the given elements may be views over it.
		NativeMemoryManager.free(old);
	}
	
}
