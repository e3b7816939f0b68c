/*
 * JNA mapping of a native log record of timing and result values; the address constructor reads an
 * existing record in place instead of allocating one.
 */
package jp.co.albebex.bom6.indicator.soap.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

/**
 * Maps to native type ns1__ActionItemLogRec.
 */
public class ns1__ActionItemLogRec extends Structure {

	public Pointer _vfptr;
	public int padding; // パディング
	public Pointer soap;
	public int RecNo = 0;
	public long RecTime = 0;
	public long RunTime = 0;
	public int RunDuration = 0;
	public int ResultCode = 0;
	public int ExitCode = 0;
	public int Result = 0;
	
	public ns1__ActionItemLogRec() {
		super();
	}
	
	public ns1__ActionItemLogRec(Pointer address){
		super();
		if(address != null){
			this.useMemory(address);
			this.read();
		}
	}
}
