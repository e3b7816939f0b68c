/*
 * JNA mapping of a native archive settings record. It holds flags stored as single bytes, an
 * interval, one long value per weekday, and several StdWString text fields laid out in place. The
 * address constructor reads an existing record from native memory and keeps it as the backing
 * store.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import jp.co.albebex.bom6.indicator.soap.StdWString;

public class ns1__Archive extends Structure {
	
	public Pointer _vfptr;
	public int padding; // パディング
	public Pointer soap;
	public StdWString Id = new StdWString();
	public StdWString Host = new StdWString();
	public StdWString Domain = new StdWString();
	/**
	 * Each on/off flag takes one byte in the native layout, so its value must fit in a byte.
	 */
	public byte Enabled = 0;
	public byte HistoryOnOff = 0;
	public byte NotificationOnOff = 0;
	public byte EventLogOnOff = 0;
	public int Interval = 0;
	public long TTMon = 0;
	public long TTTue = 0;
	public long TTWed = 0;
	public long TTThu = 0;
	public long TTFri = 0;
	public long TTSat = 0;
	public long TTSun = 0;
	public StdWString Bind = new StdWString();
	public StdWString ServerName = new StdWString();
	public byte Synchro = 0;
	public StdWString DbName = new StdWString();
	public StdWString UserName = new StdWString();
	public StdWString Password = new StdWString();
	public int DbCacheSize = 0;
	public int DbCommandTimeout = 0;
	public int DbConnectionTimeout = 0;
	public int DbMaxRecords = 0;
	public StdWString NetworkLibrary = new StdWString();
	public StdWString Provider = new StdWString();
	
	public ns1__Archive() {
		super();
	}
	
	public ns1__Archive(Pointer address){
		super();
		
		if(address != null){
			this.useMemory(address);
			this.read();
		}
	}
}
