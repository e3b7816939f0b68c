package jp.co.albebex.bom6.indicator.util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * インスタンスの種類
 * <p>
 * getName() の値が instance.instance_kind に格納される。
 * versionArray は HelperService の ServiceRelease、connectionTypeArray は MonitorInstance.ConType、
 * productSeries はライセンスの製品コードの上位桁 (製品コード / 1000)。
 * 配列は Arrays.binarySearch で検索されるため昇順に並べる。
 * ConType: 0,1 = Windows (ローカル、リモート), 2 = Linux, 3 = VMware。
 */
public enum InstanceTypeUtil {

	/** グループ */
	GROUP("GROUP", "グループ", 0, new int[] {}, new int[] {}, -1),
	/** アクション */
	ACTION("ACTION", "アクション", 0, new int[] {}, new int[] {}, -1),
	/** システム */
	SYSTEM("SYSTEM", "システム", 0, new int[] {}, new int[] {}, -1),

	/** BOM 5.0 Windows */
	BOM5_WINDOWS("BOM5_WINDOWS", "BOM 5.0 Windows", 5, new int[] { 500 }, new int[] { 0, 1 }, 50),
	/** BOM 5.0 Linux */
	BOM5_LINUX("BOM5_LINUX", "BOM 5.0 Linux", 5, new int[] { 500 }, new int[] { 2 }, 51),
	/** BOM 5.0 VMware */
	BOM5_VMWARE("BOM5_VMWARE", "BOM 5.0 VMware", 5, new int[] { 500 }, new int[] { 3 }, 52),

	/** BOM 6.0 Windows */
	BOM6_WINDOWS("BOM6_WINDOWS", "BOM 6.0 Windows", 6, new int[] { 600 }, new int[] { 0, 1 }, 60),
	/** BOM 6.0 Linux */
	BOM6_LINUX("BOM6_LINUX", "BOM 6.0 Linux", 6, new int[] { 600 }, new int[] { 2 }, 61),
	/** BOM 6.0 VMware */
	BOM6_VMWARE("BOM6_VMWARE", "BOM 6.0 VMware", 6, new int[] { 600 }, new int[] { 3 }, 62),

	/** BOM 7.0 Windows */
	BOM7_WINDOWS("BOM7_WINDOWS", "BOM 7.0 Windows", 7, new int[] { 700 }, new int[] { 0, 1 }, 70),
	/** BOM 7.0 Linux */
	BOM7_LINUX("BOM7_LINUX", "BOM 7.0 Linux", 7, new int[] { 700 }, new int[] { 2 }, 71),
	/** BOM 7.0 VMware */
	BOM7_VMWARE("BOM7_VMWARE", "BOM 7.0 VMware", 7, new int[] { 700 }, new int[] { 3 }, 72);

	private final String name;
	private final String displayName;
	/** BOM のメジャーバージョン (インスタンス以外は 0) */
	private final int bomVersion;
	private final int[] versionArray;
	private final int[] connectionTypeArray;
	/** 製品コード / 1000 (インスタンス以外は -1) */
	private final int productSeries;

	private InstanceTypeUtil(String name, String displayName, int bomVersion, int[] versionArray,
			int[] connectionTypeArray, int productSeries) {
		this.name = name;
		this.displayName = displayName;
		this.bomVersion = bomVersion;
		this.versionArray = versionArray;
		this.connectionTypeArray = connectionTypeArray;
		this.productSeries = productSeries;
	}

	/**
	 * 名前 (定数名) から種類を取得する。
	 * @param name 名前
	 * @return 種類
	 * @throws ParseException 該当する種類が無い場合
	 */
	public static InstanceTypeUtil parse(String name) throws ParseException {
		// The match is on getName, exact and case-sensitive.
		for (InstanceTypeUtil ty : InstanceTypeUtil.values()) {
			if (ty.getName().equals(name)) {
				return ty;
			}
		}
		// The exception message is the name that was not found, with an error offset of 0.
		throw new ParseException(name, 0);
	}

	/**
	 * ライセンスの製品コードからインスタンスの種類を取得する。
	 * @param productCode 製品コード
	 * @return 種類
	 * @throws ParseException 対応する種類が無い場合 (BOM4 等)
	 */
	public static InstanceTypeUtil parseProductCode(int productCode) throws ParseException {
		// Integer division drops the last three digits, so 60123 gives series 60 and BOM6_WINDOWS.
		// A code such as 4999 gives 4, which matches nothing and throws.
		final int series = productCode / 1000;
		// The first match in declaration order wins, so series values must stay unique.
		for (InstanceTypeUtil ty : getInstanceTypeList()) {
			if (ty.productSeries == series) {
				return ty;
			}
		}
		throw new ParseException(String.valueOf(productCode), 0);
	}

	/**
	 * HelperService の Release バージョンと接続種別からインスタンスの種類を取得する。
	 * @param helperRelease HelperService の ServiceRelease
	 * @param connectionType MonitorInstance.ConType
	 * @return 種類
	 * @throws ParseException 対応する種類が無い場合
	 */
	public static InstanceTypeUtil parseVersionConnectionType(int helperRelease, Integer connectionType)
			throws ParseException {
		// A null connection type never matches and always throws.
		if (connectionType != null) {
			for (InstanceTypeUtil ty : getInstanceTypeList()) {
				// A release of 600 with ConType 2 gives BOM6_LINUX.
				if (contains(ty.versionArray, helperRelease)
						&& contains(ty.connectionTypeArray, connectionType.intValue())) {
					return ty;
				}
			}
		}
		// The message is the release and the connection type joined by a comma, for example
		// "600,null".
		throw new ParseException(helperRelease + "," + connectionType, 0);
	}

	/**
	 * インスタンスの種類の一覧 (GROUP, ACTION, SYSTEM を除く)
	 * @return 種類のリスト
	 */
	public static List<InstanceTypeUtil> getInstanceTypeList() {
		List<InstanceTypeUtil> list = new ArrayList<InstanceTypeUtil>();
		for (InstanceTypeUtil ty : InstanceTypeUtil.values()) {
			// A bomVersion of 0 is what leaves out GROUP, ACTION and SYSTEM.
			if (ty.bomVersion > 0) {
				list.add(ty);
			}
		}
		return list;
	}

	/**
	 * This is a linear scan, so it does not rely on the arrays being sorted.
	 */
	private static boolean contains(int[] array, int value) {
		for (int v : array) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isBom5() {
		return bomVersion == 5;
	}

	public boolean isBom6() {
		return bomVersion == 6;
	}

	public boolean isBom7() {
		return bomVersion == 7;
	}

	/**
	 * @return HelperService の ServiceRelease の一覧 (昇順)
	 */
	public int[] getVersionArray() {
		// A copy is returned so callers cannot change the shared array.
		return versionArray.clone();
	}

	/**
	 * @return MonitorInstance.ConType の一覧 (昇順)
	 */
	public int[] getConnectionTypeArray() {
		return connectionTypeArray.clone();
	}
}
