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
public class ns1__OptionInfoArray extends Structure {
	/**
	 * Field order must match the native array wrapper: table pointer, element pointer, then count.
	 */
	public Pointer _vfptr;

	/**
	 * type:ns1__OptionInfo*
	 */
	public Pointer __ptr = null;
	public int __size = 0;
	
	
	

	public ns1__OptionInfoArray() {
	}
	
	public ns1__OptionInfoArray(Pointer memory) {
		this();
		if(memory != null) {
			this.useMemory(memory);
			this.read();
		}
	}
	
	@Override
	public void finalize() {
		if(__ptr != null)
			NativeMemoryManager.free(__ptr);
	}
	
	

	/**
	 * Uses the inner ns1__OptionInfo size as the stride, so element 3 with a 64-byte size starts
	 * at byte 192.
	 */
	public List<ns1__OptionInfo> getOptionInfoList() {
		int sizeof = new ns1__OptionInfo().size();
		List<ns1__OptionInfo> list = new ArrayList<>();

		for(int i=0;i<__size;i++) {
			list.add(new ns1__OptionInfo(__ptr.share(i*sizeof)));
		}
		return list;
	}

	/**
	 * Copies each option into a freshly allocated block, freeing the old one after; an empty list
	 * sets __ptr to null.
	 */
	public void setOptionInfoList(List<ns1__OptionInfo> list) {
		int sizeof = new ns1__OptionInfo().size();
		Pointer old = __ptr;
		__size = list.size();
		if(__size != 0) {
			__ptr = NativeMemoryManager.malloc(__size*sizeof);
			
			int p = 0;
			for(ns1__OptionInfo obj : list) {
				// Syncs the element's fields to its own memory before copying the bytes.
				obj.write();
				byte[] buf = new byte[sizeof];
				obj.getPointer().read(0, buf, 0, buf.length);
				__ptr.write(p, buf, 0, buf.length);
				p+=sizeof;
			}
		}else {
			__ptr = null;
		}
		write();
		// The old block is freed only after the copy, since the given elements may be views over it.
		NativeMemoryManager.free(old);
	}
	
	
	/**
	 * Inner class, so an instance of ns1__OptionInfoArray is needed to create one.
	 */
	public class ns1__OptionInfo extends Structure {
		public Pointer _vfptr;
		
		/**
		 * type:struct soap*
		 */
		public Pointer soap;
		
		
		
		/**
		 * type:std::wstring
		 */
		public StdWString Type = new StdWString();
		
		/**
		 * type:std::wstring
		 */
		public StdWString Label = new StdWString();
		
		/** Default:0 */
		public int RegularCode = 0;
		
		/** Default:0 */
		public int LimitedCode = 0;
		
		/** Default:0 */
		public int EvaluationCode = 0;
		
		
		
		public ns1__OptionInfo() {
		}
		
		public ns1__OptionInfo(Pointer memory) {
			this();
			if(memory != null) {
				this.useMemory(memory);
				this.read();
			}
		}
		
	}
}
