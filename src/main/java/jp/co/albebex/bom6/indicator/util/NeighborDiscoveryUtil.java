/*
 * Reads the Windows neighbor caches by running arp -a for IPv4 and netsh interface ipv6 show
 * neighbors for IPv6 through cmd.exe, first switching the console to code page 437, and turns each
 * table row into an IpMacEntry of address, physical address and type. Both methods take the same
 * path: read the command's standard output line by line, keep lines that match a row pattern, then
 * wait for the process to exit. A non-zero exit code, an IOException or an interruption is logged
 * and makes the method return null instead of a list, so callers must tell null (failure) apart
 * from an empty list (no matching rows).
 */
package jp.co.albebex.bom6.indicator.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * 隣接探索(ネイバリー探索)プロトコルUtil
 *
 */
public class NeighborDiscoveryUtil {

	/**
	 * arp -a実行時のエンコーディング
	 */
	public static final String ENCODING = "Shift_JIS";
	
	/**
	 * arp -aのキャッシュテーブルを取得
	 * @return List<IpMacEntry> ipMacEntryList
	 */
	public static List<IpMacEntry> getArpCacheTable() {
		
		List<IpMacEntry> ipMacEntryList = new ArrayList<IpMacEntry>();
		
		try {
			List<String> commandList = new ArrayList<String>();
			commandList.add("cmd.exe");
			commandList.add("/c");
			commandList.add("chcp 437 & arp.exe -a");
			// The whole "chcp 437 & arp.exe -a" string is a single argument to cmd /c, where &
			// runs the two commands one after the other.
			Process process = Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
			
			//  Internet Address      Physical Address      Type
			//  192.168.1.1           00-00-00-00-00-00     dynamic 
			Pattern pattern = Pattern.compile("^ *([0-9.]+) +([0-9a-fA-F-]+) +([^ ]+) *$");
		
			// Standard output is decoded with the platform default charset, while the error stream
			// below uses ENCODING.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String data;
			
			while(true) {
				data = bufferedReader.readLine();
				if(data == null) {
					break;
				}
				
				Matcher matcher = pattern.matcher(data);
				if(matcher.find()) {
					IpMacEntry ipMacEntry = new IpMacEntry(matcher.group(1), matcher.group(2), matcher.group(3));
					ipMacEntryList.add(ipMacEntry);
				}
			}
			
			//エラー処理
			process.waitFor();
			// Standard error is read only after exit and only on failure; its lines are joined
			// without separators into a single log entry.
			if (process.exitValue() != 0) {
				StringBuilder stringBuilder = new StringBuilder();
				BufferedReader errReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), ENCODING));
				String errorMessage;
				while ((errorMessage = errReader.readLine()) != null) {
					stringBuilder.append(errorMessage);
				}
				Logger.getLogger(SystemLogUtil.class).error(stringBuilder);
				process.destroy();
				return null;
			}
			
			process.destroy();
		} catch (IOException | InterruptedException e) {
			Logger.getLogger(SystemLogUtil.class).error(e, e);
			return null;
		}
		
		// May be empty when no output line matched.
		return ipMacEntryList;
	}
	
	/**
	 * netsh interface ipv6 show neighborsのキャッシュテーブルを取得
	 * @return List<IpMacEntry> ipMacEntryList
	 */
	public static List<IpMacEntry> getIPv6NeighborCacheTable() {
		
		List<IpMacEntry> ipMacEntryList = new ArrayList<IpMacEntry>();
		
		try {
			List<String> commandList = new ArrayList<String>();
			commandList.add("cmd.exe");
			commandList.add("/c");
			commandList.add("chcp 437 & netsh interface ipv6 show neighbors");
			Process process = Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
			
			//   Interface 12: Local Area Connection* 12
			//  Internet Address                          Physical Address      Type
			//  ----------------------------------------  --------------------  -----------
			//  fe80::8813:641f:72f:7b46                  00-00-00-00-00-00     Stale 
			Pattern pattern = Pattern.compile("^ *([0-9a-fA-F:]+) +([0-9a-fA-F-]+) +([^\r\n\t\f]+?) *$");
			
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String data;
			
			while(true) {
				data = bufferedReader.readLine();
				if(data == null) {
					break;
				}
				
				// The address group accepts only hex digits and colons, so the "Interface 12:" and
				// dashed separator lines are skipped; the type group may contain spaces and its
				// lazy match drops trailing blanks, so "fe80::8813:641f:72f:7b46
				// 00-00-00-00-00-00   Stale " yields type "Stale".
				Matcher matcher = pattern.matcher(data);
				if(matcher.find()) {
					IpMacEntry ipMacEntry = new IpMacEntry(matcher.group(1), matcher.group(2), matcher.group(3));
					ipMacEntryList.add(ipMacEntry);
				}
			}
			
			//エラー処理
			process.waitFor();
			if (process.exitValue() != 0) {
				StringBuilder stringBuilder = new StringBuilder();
				BufferedReader errReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), ENCODING));
				String errorMessage;
				while ((errorMessage = errReader.readLine()) != null) {
					stringBuilder.append(errorMessage);
				}
				Logger.getLogger(SystemLogUtil.class).error(stringBuilder);
				process.destroy();
				return null;
			}
			
			process.destroy();
		} catch (IOException | InterruptedException e) {
			Logger.getLogger(SystemLogUtil.class).error(e, e);
			return null;
		}
		
		return ipMacEntryList;
	}
	
	/**
	 * Ip,Macエントリ
	 *
	 */
	public static class IpMacEntry {
		/**
		 * Each value is the raw text captured from one row, e.g. the physical address in the
		 * dash-separated form the command prints.
		 */
		private String internetAddress;
		private String physicalAddress;
		private String type;
		
		public IpMacEntry(String internetAddress, String physicalAddress, String type) {
			this.internetAddress = internetAddress;
			this.physicalAddress = physicalAddress;
			this.type = type;
		}
		
		public String getInternetAddress() {
			return internetAddress;
		}
		public void setInternetAddress(String internetAddress) {
			this.internetAddress = internetAddress;
		}
		public String getPhysicalAddress() {
			return physicalAddress;
		}
		public void setPhysicalAddress(String physicalAddress) {
			this.physicalAddress = physicalAddress;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
	}
}
