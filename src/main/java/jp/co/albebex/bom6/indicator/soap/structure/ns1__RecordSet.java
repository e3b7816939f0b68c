/*
 * Holds a native table as a counted array of row headers, each pointing to its own counted block
 * of StdWString cells. getTableData views every header and cell in place. setTableData frees each
 * old cell block and then the outer block, allocates a new outer block and one cell block per row,
 * and writes each header before filling its cells. finalize walks the same two levels in the same
 * order.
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
public class ns1__RecordSet extends Structure {
	public Pointer _vfptr;

	/**
	 * type:ns1__RecordItems※__ptr自体サイズ8byteで、ns1__RecordItems*として使用
	 */
	public Pointer __ptr = null;
	public int __size = 0;
	
	
	

	public ns1__RecordSet() {
	}
	
	public ns1__RecordSet(Pointer memory) {
		this();
		if(memory != null) {
			this.useMemory(memory);
			this.read();
		}
	}
	
	@Override
	public void finalize() {
		// Each row's cell block is freed before the outer block that holds its address.
		int size2 = (new ns1__RecordItems()).size();
		for(int y=0;y<__size;y++) {
			NativeMemoryManager.free(new ns1__RecordItems(__ptr.share(y * size2)).__ptr);
		}
		NativeMemoryManager.free(__ptr);
	}
	
	

	public List<List<String>> getTableData() {
		List<List<String>> table = new ArrayList<>();

		int size1 = (new StdWString()).size();
		int size2 = (new ns1__RecordItems()).size();

		// Headers lie size2 bytes apart and cells size1 bytes apart; for example, if size2 were
		// 24, row 2's header would start 48 bytes into __ptr.
		for(int y=0;y<__size;y++) {
			List<String> list = new ArrayList<>();
			
			ns1__RecordItems records = new ns1__RecordItems(__ptr.share(y * size2));
			for(int x=0;x<records.__size;x++) {
				list.add(new StdWString(records.__ptr.share(x * size1)).toString());
			}
			table.add(list);
		}
		return table;
	}

	/*
	 * _NSP__BSTR※__ptr自体サイズ8byteで、StdWString*としての使用
	 */
	public void setTableData(List<List<StdWString>> table) {
		
		int size1 = (new StdWString()).size();
		int size2 = (new ns1__RecordItems()).size();

		// The old rows' cell blocks are freed before the outer block that holds their addresses.
		for(int y=0;y<__size;y++) {
			NativeMemoryManager.free(new ns1__RecordItems(__ptr.share(y * size2)).__ptr);
		}
		NativeMemoryManager.free(__ptr);
		__size = table.size();

		if(__size != 0) {
			__ptr = NativeMemoryManager.malloc(__size*size2);
			
			int p = 0;
			for(List<StdWString> list : table) {
				// p counts rows, so the header offset is p * size2, whereas the cell offset v
				// below already counts bytes.
				ns1__RecordItems record = new ns1__RecordItems(__ptr.share(p * size2));
				record.__size = list.size();
				record.__ptr = NativeMemoryManager.malloc(record.__size*size1);
				// Writing the header stores the cell block's address and count in the outer block;
				// the cells are then written straight through record.__ptr, so no second header
				// write is needed.
				record.write();
				p++;
	
				int v = 0;
				for(StdWString obj : list) {
					obj.write();
					byte[] buf = new byte[size1];
					obj.getPointer().read(0, buf, 0, buf.length);
					record.__ptr.write(v, buf, 0, buf.length);
					v+=size1;
				}
			}
		}else{
			__ptr = null;
		}
		// Stores the new outer pointer and row count into this structure's own memory; each row
		// header was already written in the loop.
		write();
	}
	

	/**
	 * Describes the row header the outer block holds, a cell pointer and a count; it is used only
	 * to view headers and to measure their size.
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
		
	}
	
}
