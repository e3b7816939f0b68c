/*
 * Wraps a native array holder: a pointer to one block of ActionItem records plus a count. Reading
 * returns views over that block. Writing copies the given records' bytes into a new block, stores
 * the block and the count in the holder, and then frees the old block.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

public class ns1__ActionItemArray extends Structure{
	
	public Pointer _vfptr;
	public Pointer __ptr = null;
	public int __size = 0;
	
	public ns1__ActionItemArray(){
		super();
	}
	
	public ns1__ActionItemArray(Pointer address){
		super();
		
		if(address != null){
			this.useMemory(address);
			this.read();
		}
	}
	
	@Override
	public void finalize() {
		NativeMemoryManager.free(__ptr);
	}
	
	public List<ns1__ActionItem> getActionList(){
		int size = new ns1__ActionItem().size();
		List<ns1__ActionItem> list = new ArrayList<ns1__ActionItem>();
		for(int i=0;i<__size;i++){
			// Element i starts i record sizes in: with a size of S, the third record is read at
			// offset 2*S, and each view stays tied to the __ptr block.
			list.add(new ns1__ActionItem(__ptr.share(size*i)));
		}
		return list;
	}
	
	public void setActionList(List<ns1__ActionItem> list){
		int size = new ns1__ActionItem().size();
		
		Pointer old = __ptr;
		
		this.__size = list.size();
		if(this.__size != 0){
			__ptr = NativeMemoryManager.malloc(__size*size);
			int offset = 0;
			for(ns1__ActionItem item : list){
				item.write();
				byte[] data = new byte[size];
				// The copy is shallow: pointers inside a record, such as long StdWString buffers,
				// are shared, not duplicated.
				item.getPointer().read(0, data, 0, data.length);
				__ptr.write(offset, data, 0, data.length);
				offset += size;
			}
		}else{
			__ptr = null;
		}
		
		this.write();
		// The old block is freed only after the copy, since the given elements may be views over it.
		NativeMemoryManager.free(old);
	}
}
