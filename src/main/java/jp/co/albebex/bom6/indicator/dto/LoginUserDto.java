/*
 * Keeps the logged-in user's data and the client IP for the whole session, as a session-scoped
 * Seasar component, and joins the two for log output.
 */
package jp.co.albebex.bom6.indicator.dto;

import org.seasar.framework.container.annotation.tiger.Component;
import org.seasar.framework.container.annotation.tiger.InstanceType;

/**
 * ログインユーザ情報を保持するセッションDTOクラス
 */
@Component(instance = InstanceType.SESSION)
public class LoginUserDto extends UserDto {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	/** 接続元IPアドレス */
	private String clientIp;

	/**
	 * コンストラクタ
	 */
	public LoginUserDto() {
		super();
	}

	/**
	 * @param clientIp
	 *            the clientIp to set
	 */
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	/**
	 * ログ出力用のユーザ名 (ユーザ名[IPアドレス])
	 * @return ユーザ名[IPアドレス]
	 */
	public String getUserNameIp() {
		// With the user name admin and no IP set, this returns admin[null], because string
		// concatenation renders null as the text null.
		return getUserName() + "[" + clientIp + "]";
	}
}
