/*
 * Holds a map from Long keys to String values for login user sessions, declared with application
 * instance scope through Seasar2's @Component.
 */
package jp.co.albebex.bom6.indicator.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.seasar.framework.container.annotation.tiger.Component;
import org.seasar.framework.container.annotation.tiger.InstanceType;

/**
 * セッションを保持するDTOクラス
 *
 */
@Component(instance = InstanceType.APPLICATION)
public class LoginUserListDto implements Serializable {
	/** シリアルバージョンUID */
	private static final long serialVersionUID = 1L;

	/** ログインユーザセッション */
	private Map<Long, String> loginUserMap;

	/**
	 * @return the loginUserMap
	 */
	public Map<Long, String> getLoginUserMap() {
		// When the map is null, either because it was never set or because the setter was given
		// null, an empty HashMap replaces it here, so this getter never returns null.
		if (loginUserMap == null) {
			loginUserMap = new HashMap<Long, String>();
		}
		return loginUserMap;
	}

	/**
	 * @param loginUserMap the loginUserMap to set
	 */
	public void setLoginUserMap(Map<Long, String> loginUserMap) {
		this.loginUserMap = loginUserMap;
	}
}
