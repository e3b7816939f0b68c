/*
 * Supplies the single logon user name for the helper service, returned from toString so the
 * constant can be used wherever text is expected.
 */
package jp.co.albebex.bom6.indicator.util;

/**
 * BOM HelperService へのログオンユーザ
 */
public enum BomLogonUserUtil {

	/** 特別クラス */
	SPECIAL_CLASS("SpecialClass");

	private final String userName;

	private BomLogonUserUtil(String userName) {
		this.userName = userName;
	}

	/**
	 * @return ログオンユーザ名
	 */
	@Override
	public String toString() {
		return userName;
	}
}
