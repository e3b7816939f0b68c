/*
 * Mirrors a native wide-string layout: an inline area of eight chars, a length, a capacity
 * (maxSize) and a trailing int. Strings of up to seven chars are stored inline with capacity 7.
 * Longer strings are copied into a native buffer from NativeMemoryManager, and that buffer's
 * address is stored in c0 and c1. toString tells the two forms apart by whether maxSize is still
 * 7.
 */
package jp.co.albebex.bom6.indicator.soap;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.WString;

/**
 * The listed order fixes the native layout, so the fields and these names must stay in step.
 */
@Structure.FieldOrder({
	"c0", "c1", "c2", "c3", "c4", "c5", "c6", "c7", "length", "maxSize", "dummy"
})
public class StdWString extends Structure {

	public char c0;
	public char c1;
	public char c2;
	public char c3;
	public char c4;
	public char c5;
	public char c6;
	public char c7 = 0;
	public int length;
	public int maxSize;
	public int dummy;
	
	private static final int BASE = 7;
	
	public StdWString() {
		super();
		c0 = c1 = c2 = c3 = c4 = c5 = c6 = 0;
		length = 0;
		maxSize = BASE;
	}
	
	public StdWString(Pointer address){
		super();
		
		c0 = c1 = c2 = c3 = c4 = c5 = c6 = c7 = 0;
		length = 0;
		maxSize = BASE;
		
		if(address != null){
			this.useMemory(address);
			this.read();
		}
	}
	
	public StdWString(String s){
		super();
		
		c0 = c1 = c2 = c3 = c4 = c5 = c6 = c7 = 0;
		length = 0;
		maxSize = BASE;
		
		length = s.length();
		maxSize = BASE;
		
		if(length <= maxSize){
			for(int i=0;i<length;i++){
				switch(i){
				case 0: c0 = s.charAt(i); break;
				case 1: c1 = s.charAt(i); break;
				case 2: c2 = s.charAt(i); break;
				case 3: c3 = s.charAt(i); break;
				case 4: c4 = s.charAt(i); break;
				case 5: c5 = s.charAt(i); break;
				case 6: c6 = s.charAt(i); break;
				case 7: c7 = s.charAt(i); break;
				}
			}
		}else{
			while(length > maxSize){
				// Capacity grows as 2*(n+1)-1: for a 20-char string, 7 becomes 15 and then 31, and
				// the buffer holds (31+1)*2 = 64 bytes.
				maxSize = 2*(maxSize+1) - 1;
			}
			
			Memory buff = NativeMemoryManager.malloc((maxSize+1)*2);
			buff.write(0, s.toCharArray(), 0, s.length());
			
			long addr = Pointer.nativeValue(buff);
			
			// 長い文字列はバッファのアドレスを c0/c1 に格納する
			c0 = (char)(0xFFFFL & addr);
			// c1 takes address bits 16 to 31; toString and finalize rebuild the address as c1<<16
			// | c0.
			c1 = (char)((0xFFFF0000L & addr) >> 16);
		}
	}
	
	
	@Override
	public void finalize() {
		// Passes the rebuilt address to free, which releases only a block it tracks.
		NativeMemoryManager.free(new Pointer(c1<<16 | c0));
	}
	
	public String toString() {
		String s = "";
		
		if ( this.maxSize == BASE ) {
			s = new String( new char[]{c0,c1,c2,c3,c4,c5,c6,c7} );
		}else{
			Pointer p = new Pointer( c1<<16 | c0 );
			s = p.getWideString(0);
		}
		
		// Cuts the decoded text to length, dropping chars past it: inline text "abc" with length 3
		// turns the eight chars into "abc".
		if ( s.length() >= length ) {
			s = s.substring(0, length);
		}
		
		return s;
	}

	public WString toWString() {
		return new WString(this.toString());
	}
	
	public boolean equals(String s){
		return this.toString().equals(s);
	}
	
	public boolean equals(StdWString s){
		return this.toString().equals(s.toString());
	}
	
	public boolean equals(WString s){
		return this.toString().equals(s.toString());
	}	
}
