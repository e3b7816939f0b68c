/*
 * Mirrors a native package option made of three wide strings. The Pointer constructor attaches to
 * existing native memory and reads it; the default one gives the structure its own memory with a
 * fresh StdWString per field.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * Header部 C/C++構造に合わせた構造体
 */
public class ns1__PackageOpt extends Structure {
	public Pointer _vfptr;
	

	/**
	 * type:std::wstring
	 */
	public StdWString Action = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString Object = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString Option = new StdWString();
	
	

	public ns1__PackageOpt() {
	}
	
	public ns1__PackageOpt(Pointer memory) {
		this();
		if(memory != null) {
			this.useMemory(memory);
			this.read();
		}
	}
	
}
