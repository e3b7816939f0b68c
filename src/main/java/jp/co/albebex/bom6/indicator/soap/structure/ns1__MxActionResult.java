/*
 * Mirrors a native action result holding two integer codes and a wide-string output; the Pointer
 * constructor reads an existing result in place, while the default one starts with zeros and a
 * fresh StdWString.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * Header部 C/C++構造に合わせた構造体
 */
public class ns1__MxActionResult extends Structure {
	public Pointer _vfptr;
	
	
	
	/** Default:0 */
	public int ResultCode = 0;
	
	/** Default:0 */
	public int ExitCode = 0;
	
	/**
	 * type:std::wstring
	 */
	public StdWString Output = new StdWString();
	
	

	public ns1__MxActionResult() {
	}
	
	public ns1__MxActionResult(Pointer memory) {
		this();
		if(memory != null) {
			this.useMemory(memory);
			this.read();
		}
	}
	
}
