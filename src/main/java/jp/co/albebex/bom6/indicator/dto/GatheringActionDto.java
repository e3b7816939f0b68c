package jp.co.albebex.bom6.indicator.dto;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

import jp.co.albebex.bom6.indicator.util.BuildInUtil;

/**
 * Form state for gathering computers into a group; every field starts with a usable default, so a
 * fresh instance can be submitted as is.
 */
public class GatheringActionDto implements Serializable {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	// 対象コンピュータ一覧
	private Set<String> computerList = new TreeSet<String>();

	// BOM5対象
	private boolean bom5target = true;
	/**
	 * Default BOM5 port 20050; the BOM6 default is 20060, and the two ranges are kept apart so
	 * both versions can be targeted at once.
	 */
	private int bom5port = 20050;
	/**
	 * Passwords default to an empty string rather than null, so callers can read them without a
	 * null check.
	 */
	private String bom5password = "";
	/**
	 * All OS kind flags start true, so every platform is included unless the user clears one.
	 */
	private boolean bom5windows = true;
	private boolean bom5linux = true;
	private boolean bom5vmware = true;

	// BOM6対象
	private boolean bom6target = true;
	/**
	 * Port is a plain int with no range check; any value set here is passed on unchanged.
	 */
	private int bom6port = 20060;
	private String bom6password = "";
	private boolean bom6windows = true;
	private boolean bom6linux = true;
	private boolean bom6vmware = true;

	// BOM7対象
	private boolean bom7target;
	private int bom7port;
	private String bom7password;
	private boolean bom7windows;
	private boolean bom7linux;
	private boolean bom7vmware;

	// 親グループID
	private long parentGroupId = BuildInUtil.GROUP_ROOT_ID;
	// 実行後のグループ名を保持
	private String groupName = null;

	// 結果を表示する
	private String resultText = "";

	/**
	 * @return the computerList
	 */
	public Set<String> getComputerList() {
		// Returns the live TreeSet, so callers that change it change this DTO; the sorted order
		// means no duplicate names are kept.
		return computerList;
	}

	/**
	 * @param computerList
	 *            the computerList to set
	 */
	public void setComputerList(Set<String> computerList) {
		// Replaces the set as given; passing null leaves the getter returning null.
		this.computerList = computerList;
	}

	/**
	 * @return the bom5target
	 */
	public boolean isBom5target() {
		return bom5target;
	}

	/**
	 * @param bom5target
	 *            the bom5target to set
	 */
	public void setBom5target(boolean bom5target) {
		this.bom5target = bom5target;
	}

	/**
	 * @return the bom5port
	 */
	public int getBom5port() {
		return bom5port;
	}

	/**
	 * @param bom5port
	 *            the bom5port to set
	 */
	public void setBom5port(int bom5port) {
		this.bom5port = bom5port;
	}

	/**
	 * @return the bom5password
	 */
	public String getBom5password() {
		return bom5password;
	}

	/**
	 * @param bom5password
	 *            the bom5password to set
	 */
	public void setBom5password(String bom5password) {
		this.bom5password = bom5password;
	}

	/**
	 * @return the bom5windows
	 */
	public boolean isBom5windows() {
		return bom5windows;
	}

	/**
	 * @param bom5windows
	 *            the bom5windows to set
	 */
	public void setBom5windows(boolean bom5windows) {
		this.bom5windows = bom5windows;
	}

	/**
	 * @return the bom5linux
	 */
	public boolean isBom5linux() {
		return bom5linux;
	}

	/**
	 * @param bom5linux
	 *            the bom5linux to set
	 */
	public void setBom5linux(boolean bom5linux) {
		this.bom5linux = bom5linux;
	}

	/**
	 * @return the bom5vmware
	 */
	public boolean isBom5vmware() {
		return bom5vmware;
	}

	/**
	 * @param bom5vmware
	 *            the bom5vmware to set
	 */
	public void setBom5vmware(boolean bom5vmware) {
		this.bom5vmware = bom5vmware;
	}

	/**
	 * @return the bom6target
	 */
	public boolean isBom6target() {
		return bom6target;
	}

	/**
	 * @param bom6target
	 *            the bom6target to set
	 */
	public void setBom6target(boolean bom6target) {
		this.bom6target = bom6target;
	}

	/**
	 * @return the bom6port
	 */
	public int getBom6port() {
		return bom6port;
	}

	/**
	 * @param bom6port
	 *            the bom6port to set
	 */
	public void setBom6port(int bom6port) {
		this.bom6port = bom6port;
	}

	/**
	 * @return the bom6password
	 */
	public String getBom6password() {
		return bom6password;
	}

	/**
	 * @param bom6password
	 *            the bom6password to set
	 */
	public void setBom6password(String bom6password) {
		this.bom6password = bom6password;
	}

	/**
	 * @return the bom6windows
	 */
	public boolean isBom6windows() {
		return bom6windows;
	}

	/**
	 * @param bom6windows
	 *            the bom6windows to set
	 */
	public void setBom6windows(boolean bom6windows) {
		this.bom6windows = bom6windows;
	}

	/**
	 * @return the bom6linux
	 */
	public boolean isBom6linux() {
		return bom6linux;
	}

	/**
	 * @param bom6linux
	 *            the bom6linux to set
	 */
	public void setBom6linux(boolean bom6linux) {
		this.bom6linux = bom6linux;
	}

	/**
	 * @return the bom6vmware
	 */
	public boolean isBom6vmware() {
		return bom6vmware;
	}

	/**
	 * @param bom6vmware
	 *            the bom6vmware to set
	 */
	public void setBom6vmware(boolean bom6vmware) {
		this.bom6vmware = bom6vmware;
	}

	/**
	 * @return the bom7target
	 */
	public boolean isBom7target() {
		return bom7target;
	}

	/**
	 * @return the bom7port
	 */
	public int getBom7port() {
		return bom7port;
	}

	/**
	 * @return the bom7password
	 */
	public String getBom7password() {
		return bom7password;
	}

	/**
	 * @return the bom7windows
	 */
	public boolean isBom7windows() {
		return bom7windows;
	}

	/**
	 * @return the bom7linux
	 */
	public boolean isBom7linux() {
		return bom7linux;
	}

	/**
	 * @return the bom7vmware
	 */
	public boolean isBom7vmware() {
		return bom7vmware;
	}

	/**
	 * @return the parentGroupId
	 */
	public long getParentGroupId() {
		return parentGroupId;
	}

	/**
	 * @param parentGroupId
	 *            the parentGroupId to set
	 */
	public void setParentGroupId(long parentGroupId) {
		this.parentGroupId = parentGroupId;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param groupName
	 *            the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @return the resultText
	 */
	public String getResultText() {
		return resultText;
	}

	/**
	 * @param resultText
	 *            the resultText to set
	 */
	public void setResultText(String resultText) {
		this.resultText = resultText;
	}

}
