/*
 * Wraps a native record of archive dates that reaches three lists through holder structures, each
 * made of a pointer to one element block plus a count. Monitor entries go one level deeper, since
 * each owns its own holder and block of action dates. Getters return views over the current
 * blocks. Setters build a new holder and block, copy the given entries in, write the new pointers
 * back, and only then free the old memory. finalize frees from the deepest level outward.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;
import jp.co.albebex.bom6.indicator.soap.StdWString;

public class ns1__ArchiveDate extends Structure {
	
	public Pointer _vfptr;
	public int padding; // パディング
	public Pointer soap = null;
	/**
	 * arrMonDate, arrNtfDate and arrGeneralDate each point to a holder, not directly to elements;
	 * a null pointer reads as an empty list.
	 */
	public Pointer arrMonDate = null;
	public Pointer arrNtfDate = null;
	public long EventLogArchiveDate = 0;
	public long HistoryArchiveDate = 0;
	public Pointer arrGeneralDate = null;
	
	public ns1__ArchiveDate() {
		super();
	}
	
	public ns1__ArchiveDate(Pointer address){
		super();
		
		if(address != null){
			this.useMemory(address);
			this.read();
		}
	}
	
	@Override
	public void finalize() {
		// All three holders are read before anything is freed, so their __ptr values come from
		// memory that is still tracked.
		ns1__MonArchiveDateArray monArrayObj = new ns1__MonArchiveDateArray(arrMonDate);
		ns1__NtfArchiveDateArray ntfArrayObj = new ns1__NtfArchiveDateArray(arrNtfDate);
		ns1__GeneralArchiveDateArray generalArrayObj = new ns1__GeneralArchiveDateArray(arrGeneralDate);
		
		// The monitor entries' action-date holders and blocks are this object's own copies.
		for(ns1__MonArchiveDate date : getMonArchiveDateList()){
			NativeMemoryManager.free(new ns1__ActArchiveDateArray(date.arrActDate).__ptr);
			NativeMemoryManager.free(date.arrActDate);
		}
		
		// Element blocks are freed before their holders, since the holders are needed to find them
		// and the monitor block was needed above to reach each entry's action dates.
		if(monArrayObj.__ptr != null) NativeMemoryManager.free(monArrayObj.__ptr);
		if(ntfArrayObj.__ptr != null) NativeMemoryManager.free(ntfArrayObj.__ptr);
		if(generalArrayObj.__ptr != null) NativeMemoryManager.free(generalArrayObj.__ptr);
		
		NativeMemoryManager.free(arrMonDate);
		NativeMemoryManager.free(arrNtfDate);
		NativeMemoryManager.free(arrGeneralDate);
	}
	
	public List<ns1__MonArchiveDate> getMonArchiveDateList() {
		int size = new ns1__MonArchiveDate().size();
		List<ns1__MonArchiveDate> list = new ArrayList<ns1__MonArchiveDate>();
		ns1__MonArchiveDateArray arrObj = new ns1__MonArchiveDateArray(arrMonDate);
		// A null arrMonDate gives a holder built in its own memory whose count stays 0, so the
		// list comes back empty.
		for(int i=0;i<arrObj.__size;i++){
			// Entry i is read at i entry sizes into the element block; because it is built from an
			// address it is a view and frees nothing when collected.
			list.add(new ns1__MonArchiveDate(
					arrObj.__ptr.share(size*i)
					));
		}
		return list;
	}
	
	public List<ns1__NtfArchiveDate> getNtfArchiveDateList() {
		int size = new ns1__NtfArchiveDate().size();
		List<ns1__NtfArchiveDate> list = new ArrayList<ns1__NtfArchiveDate>();
		ns1__NtfArchiveDateArray arrObj = new ns1__NtfArchiveDateArray(arrNtfDate);
		for(int i=0;i<arrObj.__size;i++){
			list.add(new ns1__NtfArchiveDate(
					arrObj.__ptr.share(size*i)
					));
		}
		return list;
	}
	
	public List<ns1__GeneralArchiveDate> getGeneralArchiveDateList() {
		int size = new ns1__GeneralArchiveDate().size();
		List<ns1__GeneralArchiveDate> list = new ArrayList<ns1__GeneralArchiveDate>();
		ns1__GeneralArchiveDateArray arrObj = new ns1__GeneralArchiveDateArray(arrGeneralDate);
		for(int i=0;i<arrObj.__size;i++){
			list.add(new ns1__GeneralArchiveDate(arrObj.__ptr.share(size*i)));
		}
		return list;
	}
	
	public void setMonArchiveDateList(List<ns1__MonArchiveDate> list){
		int size = new ns1__MonArchiveDate().size();
		
		// The old entries, element block and holder are freed at the end, since the given entries
		// may be views over them.
		List<ns1__MonArchiveDate> oldList = getMonArchiveDateList();
		Pointer old = arrMonDate;
		
		// A new holder is allocated even for an empty list, so arrMonDate is never null after this
		// call.
		this.arrMonDate = NativeMemoryManager.malloc(new ns1__MonArchiveDateArray().size());
		ns1__MonArchiveDateArray arrObj = new ns1__MonArchiveDateArray(arrMonDate);
		arrObj.__size = list.size();
		if(arrObj.__size != 0){
			// With n entries of size S the block holds n*S bytes, and entry i is copied to offset
			// i*S.
			arrObj.__ptr = NativeMemoryManager.malloc(arrObj.__size*size);
			int offset = 0;
			for(ns1__MonArchiveDate date : list){
				date.write();
				byte[] data = new byte[size];
				date.getPointer().read(0, data, 0, data.length);
				arrObj.__ptr.write(offset, data, 0, data.length);
				// The entry gets its own copy of the action dates, so it does not share the source's.
				ns1__MonArchiveDate copy = new ns1__MonArchiveDate(arrObj.__ptr.share(offset));
				// The copied bytes still hold the source entry's action holder address; clearing
				// it first stops setActArchiveDateList from treating that holder as the copy's own
				// and freeing it.
				copy.arrActDate = null;
				// The source's action dates are read as views and copied into a new holder and
				// block, and the call writes that holder's address into this slot through the
				// view.
				if(date.arrActDate != null) copy.setActArchiveDateList(date.getActArchiveDateList());
				offset += size;
			}
		}else{
			arrObj.__ptr = null;
		}

		// Writing the holder stores the count and the block address; writing this record then
		// stores the new holder address.
		arrObj.write();
		this.write();
		// The old entries' action blocks and holders are freed before the old element block,
		// because the entries are read through that block.
		for(ns1__MonArchiveDate date : oldList){
			NativeMemoryManager.free(new ns1__ActArchiveDateArray(date.arrActDate).__ptr);
			NativeMemoryManager.free(date.arrActDate);
		}
		NativeMemoryManager.free(new ns1__MonArchiveDateArray(old).__ptr);
		NativeMemoryManager.free(old);
	}
	
	public void setNtfArchiveDateList(List<ns1__NtfArchiveDate> list){
		int size = new ns1__NtfArchiveDate().size();
		
		// The old holder and element block are freed at the end, since the given entries may be
		// views over them.
		Pointer old = arrNtfDate;
		
		// Same steps as for monitor entries, but these entries have no nested lists, so only their
		// bytes are copied.
		arrNtfDate = NativeMemoryManager.malloc(new ns1__NtfArchiveDateArray().size());
		ns1__NtfArchiveDateArray arrObj = new ns1__NtfArchiveDateArray(arrNtfDate);
		arrObj.__size = list.size();
		if(arrObj.__size != 0){
			arrObj.__ptr = NativeMemoryManager.malloc(arrObj.__size*size);
			int offset = 0;
			for(ns1__NtfArchiveDate date : list){
				date.write();
				byte[] data = new byte[size];
				date.getPointer().read(0, data, 0, data.length);
				arrObj.__ptr.write(offset, data, 0, data.length);
				offset += size;
			}
		}else{
			arrObj.__ptr = null;
		}
		
		arrObj.write();
		this.write();
		// The old holder is read again to find its block; a null old pointer gives an empty
		// wrapper, so the first call frees nothing.
		NativeMemoryManager.free(new ns1__NtfArchiveDateArray(old).__ptr);
		NativeMemoryManager.free(old);
	}
	
	public void setGeneralArchiveDateList(List<ns1__GeneralArchiveDate> list){
		int size = new ns1__GeneralArchiveDate().size();
		
		// The old holder and element block are freed at the end, since the given entries may be
		// views over them.
		Pointer old = arrGeneralDate;
		
		// Same steps as for notification dates, applied to general date entries.
		arrGeneralDate = NativeMemoryManager.malloc(new ns1__GeneralArchiveDateArray().size());
		ns1__GeneralArchiveDateArray arrObj = new ns1__GeneralArchiveDateArray(arrGeneralDate);
		arrObj.__size = list.size();
		if(arrObj.__size != 0){
			arrObj.__ptr = NativeMemoryManager.malloc(arrObj.__size*size);
			int offset = 0;
			for(ns1__GeneralArchiveDate date : list){
				date.write();
				byte[] data = new byte[size];
				date.getPointer().read(0, data, 0, data.length);
				arrObj.__ptr.write(offset, data, 0, data.length);
				offset += size;
			}
		}else{
			arrObj.__ptr = null;
		}
		
		arrObj.write();
		this.write();
		NativeMemoryManager.free(new ns1__GeneralArchiveDateArray(old).__ptr);
		NativeMemoryManager.free(old);
	}
	
	/**
	 * Holder for monitor entries: a leading pointer, the address of the element block and the
	 * element count.
	 */
	public class ns1__MonArchiveDateArray extends Structure{
		public Pointer _vfptr;
		public Pointer __ptr = null;
		public int __size = 0;
		
		public ns1__MonArchiveDateArray(){
			super();
		}
		
		public ns1__MonArchiveDateArray(Pointer address){
			super();
			if(address != null){
				this.useMemory(address);
				this.read();
			}
		}
	}
	
	/**
	 * Monitor entry whose arrActDate points to an action-date holder; an entry that is not a view
	 * frees that holder and its block when collected.
	 */
	public class ns1__MonArchiveDate extends Structure{
		public Pointer _vfptr;
		public int padding;
		public StdWString ParentId = new StdWString();
		public StdWString Id = new StdWString();
		public long MonArchiveDate = 0;
		public Pointer arrActDate = null;
		
		/**
		 * Set for an entry read in place over memory that another structure owns, such as the
		 * parent's element block; a view frees none of the blocks it points to.
		 */
		private boolean view = false;
		
		public ns1__MonArchiveDate(){
			super();
		}
		
		public ns1__MonArchiveDate(Pointer address){
			super();
			if(address != null){
				this.useMemory(address);
				this.read();
				view = true;
			}
		}
		
		@Override
		public void finalize() {
			if(view) return;
			// A null arrActDate gives an empty wrapper with a null block, so an entry with no
			// action dates frees nothing.
			ns1__ActArchiveDateArray arrObj = new ns1__ActArchiveDateArray(arrActDate);
			if(arrObj.__ptr != null) NativeMemoryManager.free(arrObj.__ptr);
			NativeMemoryManager.free(arrActDate);
		}
		
		public List<ns1__ActArchiveDate> getActArchiveDateList(){
			int size = new ns1__ActArchiveDate().size();
			List<ns1__ActArchiveDate> list = new ArrayList<ns1__ActArchiveDate>();
			// Action date i is read as a view at i entry sizes into the block that the arrActDate
			// holder points to.
			ns1__ActArchiveDateArray arrObj = new ns1__ActArchiveDateArray(arrActDate);
			for(int i=0;i<arrObj.__size;i++){
				list.add(new ns1__ActArchiveDate(
						arrObj.__ptr.share(size*i)
						));
			}
			return list;
		}
		
		public void setActArchiveDateList(List<ns1__ActArchiveDate> list){
			int size = new ns1__ActArchiveDate().size();
			
			// The old holder and element block are freed at the end, since the given dates may be
			// views over them.
			Pointer old = arrActDate;
			
			// A new holder is allocated for each call.
			this.arrActDate = NativeMemoryManager.malloc(new ns1__ActArchiveDateArray().size());
			ns1__ActArchiveDateArray arrObj = new ns1__ActArchiveDateArray(arrActDate);
			arrObj.__size = list.size();
			if(arrObj.__size != 0){
				arrObj.__ptr = NativeMemoryManager.malloc(arrObj.__size*size);
				int offset = 0;
				for(ns1__ActArchiveDate date : list){
					date.write();
					byte[] data = new byte[size];
					date.getPointer().read(0, data, 0, data.length);
					arrObj.__ptr.write(offset, data, 0, data.length);
					offset += size;
				}
			}else{
				arrObj.__ptr = null;
			}
			
			arrObj.write();
			// When this entry is a view over a parent's element block, this write stores the new
			// holder address inside that block.
			this.write();
			NativeMemoryManager.free(new ns1__ActArchiveDateArray(old).__ptr);
			NativeMemoryManager.free(old);
		}
	}
	
	/**
	 * Holder for one monitor entry's action dates, laid out like the other holders.
	 */
	public class ns1__ActArchiveDateArray extends Structure{
		public Pointer _vfptr;
		public Pointer __ptr = null;
		public int __size = 0;
		
		public ns1__ActArchiveDateArray(){
			super();
		}
		
		public ns1__ActArchiveDateArray(Pointer address){
			super();
			if(address != null){
				this.useMemory(address);
				this.read();
			}
		}
	}
	
	/**
	 * Action date record: a leading pointer and an int, then an id and a long date value.
	 */
	public class ns1__ActArchiveDate extends Structure{
		public Pointer _vfptr = null;
		public int padding; // パディング
		public StdWString Id = new StdWString();
		public long ActArchiveDate = 0;
		
		public ns1__ActArchiveDate(){
			super();
		}
		
		public ns1__ActArchiveDate(Pointer address){
			super();
			if(address != null){
				this.useMemory(address);
				this.read();
			}
		}
	}
	
	/**
	 * Holder for notification date entries, with the same layout as the other holders.
	 */
	public class ns1__NtfArchiveDateArray extends Structure{
		public Pointer _vfptr;
		public Pointer __ptr = null;
		public int __size = 0;
		
		public ns1__NtfArchiveDateArray(){
			super();
		}
		
		public ns1__NtfArchiveDateArray(Pointer address){
			super();
			if(address != null){
				this.useMemory(address);
				this.read();
			}
		}
	}
	
	public class ns1__NtfArchiveDate extends Structure{
		public Pointer _vfptr;
		public int padding;
		public StdWString Id = new StdWString();
		public long NtfArchiveDate = 0;
		public ns1__NtfArchiveDate(){
			super();
		}
		
		public ns1__NtfArchiveDate(Pointer address){
			super();
			if(address != null){
				this.useMemory(address);
				this.read();
			}
		}
	}
	
	/**
	 * Holder for general date entries, with the same layout as the other holders.
	 */
	public class ns1__GeneralArchiveDateArray extends Structure{
		public Pointer _vfptr;
		public Pointer __ptr = null;
		public int __size = 0;
		public ns1__GeneralArchiveDateArray(){
			super();
		}
		public ns1__GeneralArchiveDateArray(Pointer address){
			super();
			if(address != null){
				this.useMemory(address);
				this.read();
			}
		}
	}
	
	public class ns1__GeneralArchiveDate extends Structure{
		public Pointer _vfptr;
		public int padding;
		public StdWString Id = new StdWString();
		public long ArchiveDate = 0;
		public ns1__GeneralArchiveDate(){
			super();
		}
		public ns1__GeneralArchiveDate(Pointer address){
			super();
			if(address != null){
				this.useMemory(address);
				this.read();
			}
		}
	}
}
