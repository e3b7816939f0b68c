/*
 * Reads a native three-level enumeration result into a table of strings. getEnumInfoTable follows
 * Rec to a record array, steps through its records by the record struct size, and through each
 * record's fields by the field struct size, turning each field's wide string into Java text. The
 * inner structures describe the native layout and are used here only to measure sizes and to view
 * native memory, never to allocate or free it.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * Header部 C/C++構造に合わせた構造体
 */
public class ns1__MxEnumInfoResult extends Structure {
	public Pointer _vfptr;
	
	
	
	/** Default:0 */
	public int ResultCode;

	/**
	 * type:_NSP__xxxxx*　(extern class型＝class型としてPointerで代替)<br>
	 * Default＝ns1__MxEnumInfoRecordArray*
	 */
	public Pointer Rec = null;
	
	

	public ns1__MxEnumInfoResult() {
	}
	
	public ns1__MxEnumInfoResult(Pointer memory) {
		this();
		if(memory != null) {
			this.useMemory(memory);
			this.read();
		}
	}




	public List<List<String>> getEnumInfoTable() {
		List<List<String>> table = new ArrayList<>();
		
		// A null Rec yields an empty table rather than an exception.
		if(Rec != null) {	// valid check.

			// These sizes are the strides between consecutive elements; for example, if the field
			// size were 40, column 2 would begin 80 bytes past record.__ptr.
			int size1 = (new ns1__MxEnumInfoRecord()).size();
			int size2 = (new ns1__MxEnumInfoField()).size();
	
			ns1__MxEnumInfoRecordArray hrecord = new ns1__MxEnumInfoRecordArray(Rec);
	
			// Row and column counts come from the __size values read from native memory, so a
			// record whose __size is 0 adds an empty row.
			for(int row=0;row<hrecord.__size;row++) {
				List<String> list = new ArrayList<>();
			
				// Each record is read in place from the native array; nothing is copied or freed,
				// so that memory must stay valid for the whole call.
				ns1__MxEnumInfoRecord record = new ns1__MxEnumInfoRecord(hrecord.__ptr.share(row*size1));
				for(int col=0;col<record.__size;col++) {
					ns1__MxEnumInfoField data = new ns1__MxEnumInfoField(record.__ptr.share(col*size2));
					list.add(data.Value.toString());
				}
				table.add(list);
			}
		}
		return table;
	}
	

	public class ns1__MxEnumInfoRecord extends Structure {
		public Pointer _vfptr;
		
		/**
		 * type:_NSP__MxEnumInfoField*　(extern class型＝class型としてPointerで代替)<br>
		 * Default＝ns1__MxEnumInfoField*
		 */
		public Pointer __ptr = null;
		public int __size = 0;
		
		
		

		public ns1__MxEnumInfoRecord() {
		}
		
		public ns1__MxEnumInfoRecord(Pointer memory) {
			this();
			if(memory != null) {
				this.useMemory(memory);
				this.read();
			}
		}
	}
	
	public class ns1__MxEnumInfoField extends Structure {
		public Pointer _vfptr;
		
		/**
		 * type:std::wstring
		 */
		public StdWString Value = new StdWString();
		
		
		

		public ns1__MxEnumInfoField() {
		}
		
		public ns1__MxEnumInfoField(Pointer memory) {
			this();
			if(memory != null) {
				this.useMemory(memory);
				this.read();
			}
		}
	}
	
	public class ns1__MxEnumInfoRecordArray extends Structure {
		public Pointer _vfptr;
		
		/**
		 * type:_NSP__MxEnumInfoRecord*　(extern class型＝class型としてPointerで代替)<br>
		 * Default＝ns1__MxEnumInfoRecord*
		 */
		public Pointer __ptr = null;
		public int __size = 0;
		
		
		

		public ns1__MxEnumInfoRecordArray() {
		}
		
		public ns1__MxEnumInfoRecordArray(Pointer memory) {
			this();
			if(memory != null) {
				this.useMemory(memory);
				this.read();
			}
		}
	}
	
}
