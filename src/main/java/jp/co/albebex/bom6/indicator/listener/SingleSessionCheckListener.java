/*
 * Enforces one active session per logged-in user who has the single-session flag. Before
 * rendering, the current session ID is compared with the one recorded for the user in the
 * LoginUserListDto map. Pages annotated WriteSessionId record the current session as the owner.
 * Pages annotated AllowNoLogin, unknown pages and users not logged in are skipped, and a mismatch
 * is logged and thrown as a RuntimeException.
 */
package jp.co.albebex.bom6.indicator.listener;

import java.lang.annotation.Annotation;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.http.HttpSession;

import jp.co.albebex.bom6.indicator.annotation.AllowNoLogin;
import jp.co.albebex.bom6.indicator.annotation.WriteSessionId;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.LoginUserListDto;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.ComponentNotFoundRuntimeException;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;
import org.seasar.framework.convention.NamingConvention;
import org.seasar.framework.convention.impl.NamingConventionImpl;

/**
 * シングルセッションをチェックする。
 * 
 *
 * 
 */
@SuppressWarnings("unchecked")
public class SingleSessionCheckListener implements PhaseListener {

	private static final long serialVersionUID = 1L;

	/**
	 * レンダリング前に処理するフェーズID
	 */
	public PhaseId getPhaseId() {

		return PhaseId.RENDER_RESPONSE;
	}

	/**
	 * レンダリング前にシングルセッションチェックを行う。
	 */
	public void beforePhase(final PhaseEvent event) {

		boolean isAllowNoLogin = false;
		boolean isWriteSessionId = false;
		Class pageClass = null;

		Logger.getLogger(getClass()).trace("beforePhase");

		try {
			S2Container container = SingletonS2ContainerFactory.getContainer();
			LoginUserDto loginUser = (LoginUserDto) container.getComponent(LoginUserDto.class);

			if (null == loginUser || !loginUser.isLogined()) {
				// ログインしていなければ何もしない
				return;
			}

			// シングルセッションチェックがOFFなら終わる
			if (!loginUser.isSingleSession()) {
				return;
			}

			FacesContext ctx = event.getFacesContext();

			try {
				String path = ctx.getExternalContext().getRequestServletPath(); // ファイルのUrl名を取得
				String className = ((NamingConvention) SingletonS2ContainerFactory.getContainer().getComponent(
						NamingConventionImpl.class)).fromPathToPageName(path);// ファイル名からクラス名に変換
				pageClass = container.getComponent(className).getClass();
			} catch (ComponentNotFoundRuntimeException e) {
				// A URL with no page component is let through, as the GET session check does.
				Logger.getLogger(getClass()).warn(e, e);
				return;
			}

			// コンポーネントのアノテーション取得
			Annotation[] annotations = pageClass.getAnnotations();

			// There is no break here, so both annotations are looked for on every page class.
			for (Annotation annotation : annotations) {
				if (AllowNoLogin.class.getName().equals(annotation.annotationType().getName())) {
					isAllowNoLogin = true; // ログイン不要であるか
				}
				if (WriteSessionId.class.getName().equals(annotation.annotationType().getName())) {
					isWriteSessionId = true; // セッションIDは上書きされるべきか
				}
			}

			if (isAllowNoLogin) {
				return;
			}

			// ログインユーザーリストDTOを取得
			LoginUserListDto loginUserList = (LoginUserListDto) container.getComponent(LoginUserListDto.class);

			// セッションIDを取得する。クッキーのないセッションも同じく扱う。
			String sessionId = ((HttpSession) ctx.getExternalContext().getSession(false)).getId();

			// The first checked page after login records its session, and a WriteSessionId page
			// always takes ownership. Example: user u is recorded with session S1, then signs in
			// on S2 and opens a WriteSessionId page, so the map holds u to S2; the next page from
			// S1 finds S2 and fails.
			if (!loginUserList.getLoginUserMap().containsKey(loginUser.getUserId()) || isWriteSessionId) {
				// ログインユーザーリストにセッションIDがなければ保存する or セッションIDを強制的に上書き
				loginUserList.getLoginUserMap().put(loginUser.getUserId(), sessionId);
			}

			// Any session other than the recorded owner is rejected, including one that owned the
			// user before being overwritten.
			if (!loginUserList.getLoginUserMap().get(loginUser.getUserId()).equals(sessionId)) {
				// セッションIDが同じでない場合

				String msg = BomMessageUtil.getDetail("error.single_login");
				Logger.getLogger(getClass()).warn(msg);

				throw new RuntimeException(msg);
			}
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(e.toString(), e);
			// Failures are logged at error level and rethrown unchanged; only unchecked exceptions
			// reach here, so no throws clause is needed.
			throw e;
		}
	}

	public void afterPhase(final PhaseEvent event) {
		// do nothing
	}

}
