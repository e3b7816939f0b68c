/*
 * Before the response is rendered, maps the request path to its page component. Unless the page
 * class is annotated AllowNoLogin, it demands a logged-in LoginUserDto whose user ID is found in
 * storage; failures are logged and rethrown as RuntimeException. Paths with no page component skip
 * the check.
 */
package jp.co.albebex.bom6.indicator.listener;

import java.lang.annotation.Annotation;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import jp.co.albebex.bom6.indicator.annotation.AllowNoLogin;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.UserDto;
import jp.co.albebex.bom6.indicator.dxo.UserDxo;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.ComponentNotFoundRuntimeException;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;
import org.seasar.framework.convention.NamingConvention;
import org.seasar.framework.convention.impl.NamingConventionImpl;

/**
 * GETリクエストでのセッションチェックを行う。
 *
 * 
 */
@SuppressWarnings("unchecked")
public class SessionCheckGetListener implements PhaseListener {
	/**
	 * シリアルバージョン
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * フェーズID
	 */
	public PhaseId getPhaseId() {
		// Render response runs on first loads as well as postbacks, so every rendered page passes
		// through this check; the POST subclass moves it earlier.
		return PhaseId.RENDER_RESPONSE;
	}

	public void beforePhase(final PhaseEvent event) {

		Class pageClass = null;
		boolean isAllowNoLogin = false;

		Logger.getLogger(getClass()).trace("beforePhase");
		try {
			FacesContext ctx = event.getFacesContext();
			S2Container container = SingletonS2ContainerFactory.getContainer();

			try {
				String path = ctx.getExternalContext().getRequestServletPath(); // ファイルのUrl名を取得
				String className = ((NamingConvention) SingletonS2ContainerFactory.getContainer().getComponent(
						NamingConventionImpl.class)).fromPathToPageName(path); // ファイル名からクラス名に変換
				pageClass = container.getComponent(className).getClass();
			} catch (ComponentNotFoundRuntimeException e) {
				// アノテーション対象以外のURLへアクセスされるとここにくる場合あり
				Logger.getLogger(getClass()).warn(e, e);
				// The request continues unchecked; the exception is only logged as a warning.
				return;
			}

			// コンポーネントのアノテーション取得
			Annotation[] annotations = pageClass.getAnnotations();

			for (Annotation annotation : annotations) {
				if (AllowNoLogin.class.getName().equals(
						annotation.annotationType().getName())) {
					isAllowNoLogin = true; // ログイン不要であるか
					break;
				}
			}

			if (!isAllowNoLogin) {
				Object obj = container.getComponent(LoginUserDto.class);
				LoginUserDto loginUser = null;
				// A component of another type leaves loginUser null instead of causing a
				// ClassCastException.
				if (obj instanceof LoginUserDto) {
					loginUser = (LoginUserDto) obj;
				}

				// 永続化層よりユーザーIDを検索
				UserDxo userDxo = (UserDxo) container.getComponent(UserDxo.class);
				UserDto user = userDxo.findUserId(loginUser.getUserId());

				// A user ID with no stored record is treated the same as a lost session.
				if (null == user || loginUser == null || !loginUser.isLogined()) {
					String msg = BomMessageUtil.getDetail("error.invalid_session");
					Logger.getLogger(getClass()).warn(msg);

					throw new RuntimeException(msg);
				}
			}
		} catch (Exception e) {
			// Failures from the page lookup other than component-not-found, and the check failures
			// above, are logged at error level and rethrown unchanged. The rethrow compiles
			// without a throws clause because only unchecked exceptions can reach it.
			Logger.getLogger(getClass()).error(e.toString(), e);
			throw e;
		}
	}

	/**
	 * 何もしない
	 */
	public void afterPhase(final PhaseEvent event) {
		// do nothing
	}
}
