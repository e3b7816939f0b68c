/*
 * Loads the native library once, in a static initializer that points jna.library.path at the bin
 * folder under the container's BOM_HOME component, and exposes it as INSTANCE. CreateSoap and
 * GetFatalMessage add Java-side steps around two of its calls.
 */
package jp.co.albebex.bom6.indicator.soap;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

public class BomHelperWraper {
	public static final BomHelperWrap INSTANCE;
	static {
		// bin/配下のJNIライブラリの参照先を指定
		S2Container container = SingletonS2ContainerFactory.getContainer();
		System.setProperty("jna.library.path", container.getComponent("BOM_HOME")+"\\bin");
    	Logger.getLogger(BomHelperWraper.class).info(String.format("jna.library.path=%s", System.getProperties().get("jna.library.path").toString()));
    	INSTANCE = Native.loadLibrary("BomHelperWrap", BomHelperWrap.class);	
	}
	
	public static Pointer CreateSoap(String bgmAddress, int port, boolean address_to_ipv4) {
		// When requested, the first IPv4 address found by resolution replaces the name; if none is
		// IPv4 or the lookup fails, the original string is passed on unchanged.
		if (address_to_ipv4) {
			//ipv4に変換
			try {
				InetAddress[] ia = InetAddress.getAllByName(bgmAddress);
				for(InetAddress i : ia) {
	                if(i instanceof Inet4Address) {           
	                	bgmAddress = i.getHostAddress();
	                	break;
	                }           
	            }
			} catch (UnknownHostException e) {
				//何もしない
			}
		}
		return INSTANCE.fnCreateSoap(bgmAddress, port);
	}
	
	public static String GetFatalMessage(Pointer pHandle) {
		int size = 1024;
        Memory p = NativeMemoryManager.malloc(size);
        INSTANCE.fnSoapGetFatalMessageBuffer(pHandle, p, size);
        // This reads a NUL-terminated wide string from offset 0, so the native call must terminate
        // it within the 1024-byte block.
        String result = p.getWideString(0);
        NativeMemoryManager.free(p);
		return result;
	}
}
