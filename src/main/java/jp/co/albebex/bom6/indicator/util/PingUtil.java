/*
 * Measures ICMP echo by running the Windows ping command, one echo per attempt, through cmd.exe
 * and parsing its text output. getIcmpEchoReplyTime makes count attempts spaced by sleepInterval
 * ms, drains both output pipes until ping exits and records each attempt as a ReplyItem of exit
 * code, reply time and combined output. The two isReachable methods make a single 32-byte attempt
 * and report success only when its exit code is 0. Host and option strings containing cmd.exe
 * special characters are rejected before they reach the command line.
 */
package jp.co.albebex.bom6.indicator.util;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Ping関連Util
 *
 */
public class PingUtil {
	
	/**
	 * ホストへのping可否判定
	 * @param host
	 * @param timeout
	 * @return ping可否
	 */
	public static boolean isReachableHost(final String host, final int timeout) {
		
		// A zero exit code here means ping exited with 0, the parsed time was within timeout and
		// no "unreachable" text appeared.
		List<ReplyItem> replyItemList = getIcmpEchoReplyTime(host, 32, timeout, 1, 0, "");
		if (replyItemList == null || replyItemList.size() <= 0) {
			return false;
		}
		if (replyItemList.get(0).getExitCode() != 0) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * IPアドレスへのping可否判定
	 * @param inetAddress
	 * @param timeout
	 * @return ping可否
	 */
	public static boolean isReachableAddress(final InetAddress inetAddress, final int timeout) {
		
		// getHostAddress gives the literal IP text, so ping receives an address rather than a
		// name.
		List<ReplyItem> replyItemList = getIcmpEchoReplyTime(inetAddress.getHostAddress(), 32, timeout, 1, 0, "");
		if (replyItemList == null || replyItemList.size() <= 0) {
			return false;
		}
		if (replyItemList.get(0).getExitCode() != 0) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * ICMP ECHO 応答時間(ms)取得
	 * 
	 * @param host
	 * @param packetSize
	 * @param timeout
	 * @param count
	 * @param sleepInterval
	 * @param option
	 * @return
	 */
	public static List<ReplyItem> getIcmpEchoReplyTime(final String host, final int packetSize, final int timeout, final int count, final int sleepInterval, final String option) {
		
		List<ReplyItem> replyItemList = new ArrayList<ReplyItem>();
		// Matches e.g. "time=12ms" or "time<1ms" (or the Japanese-labelled form); group 1 is the
		// comparator and group 2 the milliseconds.
		Pattern replyTimePattern = Pattern.compile("(?:(?:time)|(?:時間 ))([<=])([0-9]+)ms");
		
		// count of zero or less yields an empty list, which the isReachable methods treat as
		// unreachable; the sleep happens only between attempts.
		for (int countIndex = 0; countIndex < count; countIndex++) {
			
			if (countIndex > 0) {
				try {
					Thread.sleep(sleepInterval);
				} catch (InterruptedException e) {
					;
				}
			}
			
			try {
				//ECHO要求
				checkCommandArgument(option);
				checkCommandArgument(host);
				List<String> commandList = new ArrayList<String>();
				commandList.add("cmd.exe");
				commandList.add("/c");
				commandList.add(String.format("chcp 437 & ping -l %d -w %d -n 1 %s %s", packetSize, timeout, option, host));
				Process process = Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
				
				//プロセス終了まで標準出力・標準エラーを読み込む
				List<Byte> stdoutByte = new ArrayList<Byte>();
				List<Byte> stderrByte = new ArrayList<Byte>();
				boolean exitFlag = false;
				
				// Both pipes are drained while the process runs so that a full output buffer
				// cannot stall ping before it exits. The loop polls every 100 ms, and after the
				// exit it drains once more what was written before it.
				while (!exitFlag || process.getInputStream().available() > 0 || process.getErrorStream().available() > 0) {
					
					while (process.getInputStream().available() > 0) {
						int result = process.getInputStream().read();
						if (result < 0) {
							break;
						}
						stdoutByte.add((byte) result);
					}
					while (process.getErrorStream().available() > 0) {
						int result = process.getErrorStream().read();
						if (result < 0) {
							break;
						}
						stderrByte.add((byte) result);
					}

					// exitValue acts as a non-blocking test: it throws IllegalThreadStateException
					// while ping still runs, which leads to the 100 ms sleep.
					try {
						process.exitValue();
						exitFlag = true;
						continue;
					} catch (IllegalThreadStateException e) {
						try {
							Thread.sleep(100L);
						} catch (InterruptedException ex1) {
							;
						}
					}
				}
				
				// Both streams are decoded as Shift_JIS and joined with a newline so the time
				// pattern and the "unreachable" check scan all output.
				String stdoutStr = new String(toArray(stdoutByte), 0, stdoutByte.size(), "Shift_JIS");
				String stderrStr = new String(toArray(stderrByte), 0, stderrByte.size(), "Shift_JIS");
				stdoutByte.clear();
				stderrByte.clear();
				String outputMsg = stdoutStr + "\n" + stderrStr;
				
				process.waitFor();
				int replyCode = process.exitValue();
				process.destroy();
				
				int replyTime = 0;
				Matcher matcher = replyTimePattern.matcher(outputMsg);
				if(matcher.find()) {
					replyTime = Integer.valueOf(matcher.group(2));
					// "<" lowers the value by one only when it exceeds 1, so "time<1ms" stays 1; a
					// time above timeout, e.g. 150 with timeout 100, forces failure even when ping
					// exited with 0.
					if(matcher.group(1).equals("<") && replyTime > 1) {
						replyTime = replyTime - 1;
					}
					if (replyTime > timeout) {
						replyCode = 1;
					}
				}
				// Any lowercase "unreachable" in the output forces failure whatever ping's exit
				// code was; with no time match replyTime stays 0.
				if(-1 != outputMsg.indexOf("unreachable")){
					replyCode = 1;
				}
				
				ReplyItem replyItem = new ReplyItem();
				replyItem.setExitCode(replyCode);
				replyItem.setReplyTime(replyTime);
				replyItem.setOutputMessage(outputMsg);
				replyItemList.add(replyItem);
				
				Logger.getLogger(PollingSettingUtil.class).debug(replyItem.toString());
				
			} catch (Exception e) {
				Logger.getLogger(PollingSettingUtil.class).error(e.toString());
				ReplyItem replyItem = new ReplyItem();
				replyItem.setExitCode(2);
				replyItem.setReplyTime(0);
				replyItem.setOutputMessage(e.getMessage());
				replyItemList.add(replyItem);
				continue;
			}
		}
		
		return replyItemList;
	}
	
	/**
	 * cmd.exeのコマンドラインに埋め込む文字列に制御文字が含まれていないか確認
	 * @param value
	 */
	private static void checkCommandArgument(final String value) {
		// null is let through; any of & | < > ^ double quote, CR or LF throws
		// IllegalArgumentException carrying the value.
		if (value == null) {
			return;
		}
		for (int i = 0; i < value.length(); i++) {
			if ("&|<>^\"\r\n".indexOf(value.charAt(i)) >= 0) {
				throw new IllegalArgumentException(value);
			}
		}
	}
	
	protected static byte[] toArray(List<Byte> byteList) {
		byte[] bytes = new byte[byteList.size()];
		for (int i = 0; i < byteList.size(); i++)
			bytes[i] = byteList.get(i).byteValue();
		return bytes;
	}
	
	/**
	 * ping実行結果
	 *
	 */
	public static class ReplyItem {
		/**
		 * -1 until set; this class sets ping's own exit code, 1 for a slow or unreachable reply,
		 * or 2 when the attempt threw.
		 */
		private int exitCode = -1;
		private int replyTime = 0;
		private String outputMessage = "";
		
		public int getExitCode() {
			return exitCode;
		}
		public void setExitCode(int exitCode) {
			this.exitCode = exitCode;
		}
		public int getReplyTime() {
			return replyTime;
		}
		public void setReplyTime(int replyTime) {
			this.replyTime = replyTime;
		}
		public String getOutputMessage() {
			return outputMessage;
		}
		public void setOutputMessage(String outputMessage) {
			this.outputMessage = outputMessage;
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("exitCode=");
			sb.append(this.exitCode);
			sb.append(",replyTime=");
			sb.append(this.replyTime);
			sb.append(",outputMessage=");
			sb.append(this.outputMessage);
			return sb.toString();
		}
	}
}
