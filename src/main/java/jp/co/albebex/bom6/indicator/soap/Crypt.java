/*
 * Converts strings through four native routines reached via BomHelperWraper.INSTANCE, two in the
 * current form and two in the older form, and every method takes the same steps. It allocates a
 * fixed native output buffer from NativeMemoryManager and passes the input as a wide string
 * together with the buffer and its length. It reads the buffer back as a wide string only when the
 * call returns nonzero, then frees the buffer. A zero return gives null, so callers must handle
 * null.
 */
package jp.co.albebex.bom6.indicator.soap;

import com.sun.jna.Memory;
import com.sun.jna.WString;

public class Crypt {

	/**
	 * 固定長さのバッファサイズ
	 */
	private static final int BUFFER_SIZE = 1024;
	
	/**
	 * 暗号化
	 * @param source
	 * @return
	 */
	static public String encrypt(String source) {
		int bufferLength = BUFFER_SIZE;
		Memory buffer = NativeMemoryManager.malloc(bufferLength);
		String dest = null;
		int cc = 0;
		
		cc = BomHelperWraper.INSTANCE.fnEncrypt(new WString(source), buffer, bufferLength);
		// A nonzero code counts as success; the result is read from offset 0 up to the first wide
		// null.
		if (cc != 0) {
			dest = buffer.getWideString(0);
		}
		NativeMemoryManager.free(buffer);
		return dest;
	}
	
	/**
	 * 復号
	 * @param source
	 * @return
	 */
	static public String decrypt(String source) {
		int bufferLength = BUFFER_SIZE;
		Memory buffer = NativeMemoryManager.malloc(bufferLength);
		String dest = null;
		int cc = 0;
		
		cc = BomHelperWraper.INSTANCE.fnDecrypt(new WString(source), buffer, bufferLength);
		if (cc != 0) {
			dest = buffer.getWideString(0);
		}
		NativeMemoryManager.free(buffer);
		return dest;
	}
	
	/**
	 * 暗号化（旧方式）
	 * @param source
	 * @return
	 */
	static public String encryptObsolete(String source) {
		int bufferLength = BUFFER_SIZE;
		Memory buffer = NativeMemoryManager.malloc(bufferLength);
		String dest = null;
		int cc = 0;
		
		cc = BomHelperWraper.INSTANCE.fnEncryptPf(new WString(source), buffer, bufferLength);
		if (cc != 0) {
			dest = buffer.getWideString(0);
		}
		NativeMemoryManager.free(buffer);
		return dest;
	}
	
	/**
	 * 復号（旧方式）
	 * @param source
	 * @return
	 */
	static public String decryptObsolete(String source) {
		int bufferLength = BUFFER_SIZE;
		Memory buffer = NativeMemoryManager.malloc(bufferLength);
		String dest = null;
		int cc = 0;
		
		cc = BomHelperWraper.INSTANCE.fnDecryptPf(new WString(source), buffer, bufferLength);
		if (cc != 0) {
			dest = buffer.getWideString(0);
		}
		NativeMemoryManager.free(buffer);
		return dest;
	}
}
