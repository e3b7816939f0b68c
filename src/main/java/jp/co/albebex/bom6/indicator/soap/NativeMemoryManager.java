/*
 * Records every native block it allocates in one static set. The set holds a strong reference, so
 * JNA does not reclaim a Memory while its address is still in use. Freeing removes the block from
 * the set and zeroes it, and JNA releases it once the object is unreachable. Every method is
 * synchronized on the class.
 */
package jp.co.albebex.bom6.indicator.soap;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import java.util.HashSet;
import java.util.Set;

/**
 * プロセスのネイティブメモリ管理を行うクラス
 */
public class NativeMemoryManager {

	private static Set<Memory> memorySet = new HashSet<Memory>();
	
	/**
	 * プロセス管理の共用メモリにメモリ領域を確保します
	 * マルチスレッドの排他ロックをかけているため、注意してください
	 * @param size
	 * @return
	 */
	synchronized public static Memory malloc(long size) {
		Memory memory = new Memory(size);
		memorySet.add(memory);
		return memory;
	}
	
	/**
	 * プロセス管理の共用メモリに確保されたメモリ領域を解放します
	 * マルチスレッドの排他ロックをかけているため、注意してください
	 * @param buffer
	 * @return
	 */
	synchronized public static boolean free(Memory buffer) {
		boolean ret = false;
		if (buffer != null) {
			// Only a tracked block is cleared, so a second free of the same buffer, or a buffer
			// not from malloc, returns false and changes nothing.
			if (memorySet.remove(buffer)) {
				buffer.clear();
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * プロセス管理の共用メモリに確保されたメモリ領域を解放します
	 * マルチスレッドの排他ロックをかけているため、注意してください
	 * @param pointer
	 * @return
	 */
	synchronized public static boolean free(Pointer pointer) {
		boolean ret = false;
		if (pointer != null) {
			for (Memory memory : memorySet) {
				// Pointer.equals compares addresses, so a plain Pointer rebuilt from a native
				// field still matches its Memory; the loop breaks right after the removal, before
				// the iterator moves again.
				if (pointer.equals(memory)) {
					memory.clear();
					memorySet.remove(memory);
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * プロセス管理の共用メモリに確保された全てのメモリ領域を開放します
	 * マルチスレッドの排他ロックをかけているため、注意してください
	 */
	synchronized public static void freeAll() {
		for (Memory memory : memorySet) {
			memory.clear();
		}
		memorySet.clear();
	}
}
