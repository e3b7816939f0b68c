/*
 * Mirrors a native monitor result with a result code, a numeric value and its string form; the
 * Pointer constructor reads an existing result in place instead of allocating.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * Header部 C/C++構造に合わせた構造体
 */
public class ns1__MxMonitorResult extends Structure {
	public Pointer _vfptr;
	
	/**
	 * Carries no data; it only takes up space in the native layout.
	 */
	public int padding; // hidden field for byte alignment
	

	/** Default:0 */
	public int ResultCode = 0;
	
	/** Default:0 */
	public long Value = 0;
	
	/**
	 * type:std::wstring
	 */
	public StdWString ValueString = new StdWString();
	
	

	public ns1__MxMonitorResult() {
	}
	
	public ns1__MxMonitorResult(Pointer memory) {
		this();
		if(memory != null) {
			this.useMemory(memory);
			this.read();
		}
	}
	
}
