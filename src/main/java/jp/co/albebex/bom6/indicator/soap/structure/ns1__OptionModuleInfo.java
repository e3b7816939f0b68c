/*
 * Mirrors one native option module description with type, name and data strings plus parent and
 * command ids; the Pointer constructor reads an element in place, as the option module array's
 * getter does, stepping size() bytes per element.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * Header部 C/C++構造に合わせた構造体
 */
public class ns1__OptionModuleInfo extends Structure {
	public Pointer _vfptr;
	
	/**
	 * type:struct soap*
	 */
	public Pointer soap;
	
	
	
	/**
	 * type:std::wstring
	 */
	public StdWString OptionType = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString Type = new StdWString();
	
	/** Default:0 */
	public int ParentId = 0;
	
	/** Default:0 */
	public int CommandId = 0;

	/**
	 * type:std::wstring
	 */
	public StdWString Name = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString Data = new StdWString();
	
	

	public ns1__OptionModuleInfo() {
	}
	
	public ns1__OptionModuleInfo(Pointer memory) {
		this();
		if(memory != null) {
			this.useMemory(memory);
			this.read();
		}
	}
	
}
