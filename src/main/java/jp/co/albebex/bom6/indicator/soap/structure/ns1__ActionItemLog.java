/*
 * Wraps a native log entry holding two pointers: Cfg points to one ActionItem record and Rec to
 * one ActionItemLogRec. The getters return views over those blocks. Each setter frees the current
 * block, allocates a new one sized to the record, and copies the record's bytes into it.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

/**
 * Maps to native type ns1__ActionItemLog.
 */
public class ns1__ActionItemLog extends Structure {

	public Pointer _vfptr;
	public Pointer soap;
	public Pointer Cfg = null;
	public Pointer Rec = null;
	
	public ns1__ActionItemLog() {
		super();
	}
	
	public ns1__ActionItemLog(Pointer address){
		super();
		if(address != null){
			this.useMemory(address);
			this.read();
		}
	}
	
	@Override
	public void finalize() {
		NativeMemoryManager.free(Cfg);
		NativeMemoryManager.free(Rec);
	}
	
	public ns1__ActionItem getActionItem() {
		return new ns1__ActionItem(Cfg);
	}
	
	public ns1__ActionItemLogRec getActionItemLogRec() {
		return new ns1__ActionItemLogRec(Rec);
	}
	
	public void setActionItem(ns1__ActionItem item) {
		int size = new ns1__ActionItem().size();
		
		NativeMemoryManager.free(Cfg);
		// Only the Java field changes here; the structure's own memory receives the new address on
		// its next write().
		this.Cfg = NativeMemoryManager.malloc(size);
		
		item.write();
		byte[] data = new byte[size];
		item.getPointer().read(0, data, 0, data.length);
		Cfg.write(0, data, 0, data.length);
	}
	
	public void setActionItemLogRec(ns1__ActionItemLogRec rec) {
		int size = new ns1__ActionItemLogRec().size();
		
		NativeMemoryManager.free(Rec);
		this.Rec = NativeMemoryManager.malloc(size);
		
		rec.write();
		byte[] data = new byte[size];
		rec.getPointer().read(0, data, 0, data.length);
		Rec.write(0, data, 0, data.length);
	}
}
