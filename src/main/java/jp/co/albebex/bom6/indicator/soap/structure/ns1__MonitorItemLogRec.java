/*
 * Maps one monitor log record onto native memory through JNA; the field order annotation fixes the
 * byte layout, and the Pointer constructor reads an existing record in place, as the record
 * array's getter does for each element.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

/**
 * Header部 C/C++構造に合わせた構造体
 */
@Structure.FieldOrder({
	"_vfptr", "padding", "soap", "RecNo", "RecTime", "RunTime", "RunDuration", "ResultCode",
	"Value", "Status"
})
public class ns1__MonitorItemLogRec extends Structure {
	public Pointer _vfptr;
	
	// Holds no data; it sits between _vfptr and soap in the declared order, so removing it shifts
	// soap and every later offset.
	public int padding;	// hidden field for byte alignment

	/**
	 * type:struct soap*
	 */
	public Pointer soap;
	
	
	
	/** Default:0 */
	public int RecNo = 0;
	
	/** Default:0 */
	public long RecTime = 0;
	
	/** Default:0 */
	public long RunTime = 0;
	
	/** Default:0 */
	public int RunDuration = 0;
	
	/** Default:0 */
	public int ResultCode = 0;
	
	/** Default:0 */
	public long Value = 0;
	
	/** Default:0 */
	public int Status = 0;
	
	
	

	public ns1__MonitorItemLogRec() {
	}
	
	public ns1__MonitorItemLogRec(Pointer memory) {
		this();
		if(memory != null) {
			this.useMemory(memory);
			this.read();
		}
	}
	
}
