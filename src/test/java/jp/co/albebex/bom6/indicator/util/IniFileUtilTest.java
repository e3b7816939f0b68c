/*
 * Checks IniFileUtil.getProfileString on .ini text held in memory, fed through a UTF-8 reader with
 * "none" as the default. The cases cover key lookup by section, the first of duplicate keys, '#'
 * comment lines and CRLF-only line splitting.
 */
package jp.co.albebex.bom6.indicator.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The BOM5 .ini import reads its dump through getProfileString. */
public class IniFileUtilTest {

	/**
	 * Wraps the text as a UTF-8 reader; "none" comes back whenever the key is not found.
	 */
	private static String get(String ini, String section, String key) throws Exception {
		return IniFileUtil.getProfileString(new InputStreamReader(
				new ByteArrayInputStream(ini.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8),
				section, key, "none");
	}

	@Test
	public void readsKeyOfItsOwnSectionOnly() throws Exception {
		String ini = "[Group]\r\nCount=2\r\n[Instance]\r\nCount=5\r\n";
		assertEquals("5", get(ini, "Instance", "Count"));
		assertEquals("2", get(ini, "Group", "Count"));
		assertEquals("none", get(ini, "Action", "Count"));
	}

	@Test
	public void firstKeyWinsAndCommentsAreSkipped() throws Exception {
		String ini = "[Main]\r\n#Version=1\r\nVersion=500\r\nVersion=600\r\n";
		assertEquals("500", get(ini, "Main", "Version"));
	}

	@Test
	public void linesAreSplitOnCrlfOnly() throws Exception {
		// With LF-only endings the expected answer is the default, so a bare "\n" does not end a
		// line here.
		assertEquals("none", get("[Main]\nVersion=500\n", "Main", "Version"));
	}
}
