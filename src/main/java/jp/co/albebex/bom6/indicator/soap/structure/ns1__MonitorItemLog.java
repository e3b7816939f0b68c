package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.NativeMemoryManager;

/**
 * Header部 C/C++構造に合わせた構造体
 */
public class ns1__MonitorItemLog extends Structure {
	/**
	 * Holds the native object's virtual table pointer, so declaring it first keeps every later
	 * field at the offset the C++ layout expects.
	 */
	public Pointer _vfptr;

	public Pointer soap;
	
	

	/**
	 * type:_NSP__xxxxx*　(extern class型＝class型としてPointerで代替)<br>
	 * Default＝ns1__MonitorItem*
	 */
	public Pointer Cfg = null;

	/**
	 * type:_NSP__xxxxx*　(extern class型＝class型としてPointerで代替)<br>
	 * Default＝ns1__MonitorItemLogRec*
	 */
	public Pointer Rec = null;

	/** Default:0 */
	public int ActionCnt = 0;
	
	/**
	 * Set for a log read in place over memory that another structure owns, such as an array
	 * element; a view frees none of the blocks it points to.
	 */
	private boolean view = false;
	
	

	public ns1__MonitorItemLog() {
	}
	
	/**
	 * Maps this structure onto existing native memory and copies its fields into Java; a null
	 * pointer leaves a detached instance with default values.
	 */
	public ns1__MonitorItemLog(Pointer memory) {
		this();
		if(memory != null) {
			this.useMemory(memory);
			this.read();
			view = true;
		}
	}
	
	@Override
	public void finalize() {
		if(view) return;
		NativeMemoryManager.free(Cfg);
		NativeMemoryManager.free(Rec);
	}
	
	

	/**
	 * Wraps the memory Cfg points to; when Cfg is null the wrapper keeps its default values
	 * instead of reading.
	 */
	public ns1__MonitorItem getMonitorItem() {
		return new ns1__MonitorItem(Cfg);
	}

	public ns1__MonitorItemLogRec getMonitorItemLogRec() {
		return new ns1__MonitorItemLogRec(Rec);
	}


	/**
	 * Frees any earlier copy before allocating, so repeated calls do not leak; the new block is
	 * owned by this object and released in finalize; a view writes it into the memory it views,
	 * whose owner then frees it.
	 */
	public void setMonitorItem(ns1__MonitorItem value) {
		int sizeof = new ns1__MonitorItem().size();
		NativeMemoryManager.free(Cfg);
		Cfg = NativeMemoryManager.malloc(sizeof);
		
		// Pushes the Java field values to the source's native memory first, otherwise the byte
		// copy below would take stale contents.
		value.write();
		byte[] buf = new byte[sizeof];
		value.getPointer().read(0, buf, 0, buf.length);
		Cfg.write(0, buf, 0, buf.length);
		write();
	}
	

	public void setMonitorItemLogRec(ns1__MonitorItemLogRec value) {
		int sizeof = new ns1__MonitorItemLogRec().size();
		NativeMemoryManager.free(Rec);
		Rec = NativeMemoryManager.malloc(sizeof);
		
		value.write();
		byte[] buf = new byte[sizeof];
		value.getPointer().read(0, buf, 0, buf.length);
		Rec.write(0, buf, 0, buf.length);
		write();
	}
	
}
