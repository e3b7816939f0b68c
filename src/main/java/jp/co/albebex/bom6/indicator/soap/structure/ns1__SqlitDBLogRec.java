/*
 * Mirrors one native log record whose every value, numbers and times included, is held as a wide
 * string. The default constructor gives the record its own memory with a fresh StdWString per
 * field; the Pointer constructor instead attaches to existing native memory and reads it into the
 * fields, so later writes land in that memory. The soap field is carried only as an address.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * Header部 C/C++構造に合わせた構造体
 */
public class ns1__SqlitDBLogRec extends Structure {
	public Pointer _vfptr;
	
	/**
	 * type:struct soap*
	 */
	public Pointer soap;
	
	
	
	/**
	 * type:std::wstring
	 */
	public StdWString EventLogRecNo = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString Time = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString RecTime = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString EventId = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString EventType = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString Category = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString Level = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString Keyword = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString EventSource = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString Computer = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString UserName = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString Message = new StdWString();
	
	/**
	 * type:std::wstring
	 */
	public StdWString ServerName = new StdWString();

	/**
	 * type:std::wstring
	 */
	public StdWString LogName = new StdWString();

	
	

	public ns1__SqlitDBLogRec() {
	}
	
	/**
	 * A null pointer falls back to a record on its own memory with fresh fields instead of
	 * failing.
	 */
	public ns1__SqlitDBLogRec(Pointer memory) {
		this();
		if(memory != null) {
			this.useMemory(memory);
			this.read();
		}
	}


}
