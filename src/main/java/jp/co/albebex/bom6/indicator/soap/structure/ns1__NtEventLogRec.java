/*
 * Mirrors one native event log record, with numbers, times and wide-string texts, for JNA. The
 * Pointer constructor reads an existing record in place, as the event log record array's getter
 * does for each element, stepping size() bytes at a time. Field changes reach native memory only
 * after write(), which the array's setter calls before copying.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

/**
 * Header部 C/C++構造に合わせた構造体
 */
public class ns1__NtEventLogRec extends Structure {
	public Pointer _vfptr;
	
	/**
	 * Holds no data; it only takes up space in the native layout.
	 */
	public int padding; // hidden field for byte alignment
	
	/**
	 * type:struct soap*
	 */
	public Pointer soap;
	
	
	
	/** Default:0 */
	public int RecNo = 0;


	/** Default:0 */
	public int EventLogRecNo = 0;
	
	/** Default:0 */
	public long Time = 0;
	
	/** Default:0 */
	public long RecTime = 0;
	
	/** Default:0 */
	public int EventId = 0;
	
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

	

	public ns1__NtEventLogRec() {
	}
	
	/**
	 * A null pointer leaves the record on its own memory with the field defaults; otherwise it
	 * becomes a view, and read() loads the native bytes into the fields.
	 */
	public ns1__NtEventLogRec(Pointer memory) {
		this();
		if(memory != null) {
			this.useMemory(memory);
			this.read();
		}
	}
	
}
