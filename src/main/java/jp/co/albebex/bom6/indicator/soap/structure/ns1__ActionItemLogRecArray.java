/*
 * Holder for a native array of ActionItemLogRec records, made of a block pointer and a count. Its
 * elements are read as views and replaced by copying, the same way as in the action item array.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

public class ns1__ActionItemLogRecArray extends Structure{
	
	public Pointer _vfptr;
	public Pointer __ptr = null;
	public int __size = 0;
	
	public ns1__ActionItemLogRecArray(){
		super();
	}
	
	public ns1__ActionItemLogRecArray(Pointer address){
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
	
	public List<ns1__ActionItemLogRec> getActionItemLogRecList() {
		int size = new ns1__ActionItemLogRec().size();
		List<ns1__ActionItemLogRec> list = new ArrayList<ns1__ActionItemLogRec>();
		for(int i=0;i<__size;i++){
			// Each view starts at size*i within __ptr, so it stays tied to that block, which a
			// later set call or finalize frees.
			list.add(new ns1__ActionItemLogRec(__ptr.share(size*i)));
		}
		return list;
	}
	
	public void setActionItemLogRecList(List<ns1__ActionItemLogRec> list){
		int size = new ns1__ActionItemLogRec().size();
		
		Pointer old = __ptr;
		
		this.__size = list.size();
		if(this.__size != 0){
			__ptr = NativeMemoryManager.malloc(__size*size);
			int offset = 0;
			for(ns1__ActionItemLogRec item : list){
				item.write();
				byte[] data = new byte[size];
				item.getPointer().read(0, data, 0, data.length);
				__ptr.write(offset, data, 0, data.length);
				offset += size;
			}
		}else{
			// An empty list stores a null pointer with a count of 0, so the read loop returns an
			// empty list.
			__ptr = null;
		}
		
		this.write();
		// The old block is freed only after the copy, since the given elements may be views over it.
		NativeMemoryManager.free(old);
	}
}
