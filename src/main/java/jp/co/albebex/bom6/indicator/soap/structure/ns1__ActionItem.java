/*
 * JNA mapping of a native action record whose text fields are StdWString values laid out in place.
 * The no-argument constructor builds a blank record in new memory. The address constructor reads
 * from existing native memory and keeps using it, so a later write() changes that memory.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * Maps to native type ns1__ActionItem.
 */
public class ns1__ActionItem extends Structure {

	public Pointer _vfptr;
	public Pointer soap;
	public StdWString Type = new StdWString();
	public StdWString ParentId = new StdWString();
	public StdWString Id = new StdWString();
	public StdWString Name = new StdWString();
	public StdWString ProgramName = new StdWString();
	public StdWString Options = new StdWString();
	public int Criteria = 0;
	public byte RunOnce = 0; // パッキングされ、1バイトとなる。
	public StdWString Comments = new StdWString();
	public int IconIndex = 0;
	public byte Enabled = 0;
	public StdWString Bind;
	public StdWString ErrCmpMethod = new StdWString();
	public StdWString ErrCmpValue = new StdWString();
	
	public ns1__ActionItem() {
		super();
	}
	
	public ns1__ActionItem(Pointer address){
		super();
		if(address != null){
			this.useMemory(address);
			this.read();
		}
	}
}
