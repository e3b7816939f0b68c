/*
 * Before request values are applied, finds the page component that the request path maps to. If
 * its class carries PermissionWrite, the request needs a logged-in user whose session flag and
 * stored user record both grant write permission. Any failure is logged and thrown as a
 * RuntimeException, which stops the request.
 */
package jp.co.albebex.bom6.indicator.listener;

import java.lang.annotation.Annotation;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.UserDto;
import jp.co.albebex.bom6.indicator.dxo.UserDxo;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;
import org.seasar.framework.convention.NamingConvention;
import org.seasar.framework.convention.impl.NamingConventionImpl;

/**
 * 書込み権限チェックリスナクラス
 *
 *
 */
@SuppressWarnings("unchecked")
public class PermissionWriteListener implements PhaseListener {

	private static final long serialVersionUID = 1L;

	public PhaseId getPhaseId() {
		// JSF runs this phase only for postbacks, so write checks apply to submitted forms, not to
		// first page loads.
		return PhaseId.APPLY_REQUEST_VALUES;
	}

	public void beforePhase(final PhaseEvent event) {

		Class pageClass = null;
		boolean isPermissionWrite = false;

		Logger.getLogger(getClass()).trace("beforePhase");
		try {

			FacesContext ctx = event.getFacesContext();
			S2Container container = SingletonS2ContainerFactory.getContainer();

			Annotation[] annotations = null;

			String path = ctx.getExternalContext().getRequestServletPath();// ファイルのUrl名を取得
			// Unlike the session check listeners, this does not catch a path without a page
			// component, so the lookup exception is logged and rethrown below.
			String className = ((NamingConvention) SingletonS2ContainerFactory.getContainer().getComponent(
					NamingConventionImpl.class)).fromPathToPageName(path);// ファイル名からクラス名に変換
			pageClass = container.getComponent(className).getClass();// クラス名からクラス(アノテーション)取得

			// コンポーネントのアノテーション取得
			annotations = pageClass.getAnnotations();

			for (Annotation annotation : annotations) {
				if (PermissionWrite.class.getName().equals(annotation.annotationType().getName())) {
					isPermissionWrite = true;// 書込み権限チェック
					break;
				}
			}

			if (isPermissionWrite) {

				LoginUserDto loginUser = (LoginUserDto) container.getComponent(LoginUserDto.class);
				// The session flags are checked first: a missing or logged-out user gets the
				// invalid-session message, and a user without the write flag gets the
				// no-permission one.
				if (null == loginUser || !loginUser.isLogined()) {
					String msg = BomMessageUtil.getDetail("error.invalid_session");
					Logger.getLogger(getClass()).warn(msg);

					throw new RuntimeException(msg);
				} else if (!loginUser.isPermissionWrite()) {
					String msg = BomMessageUtil.getDetail("error.no_permit_write");
					Logger.getLogger(getClass()).warn(msg);

					throw new RuntimeException(msg);
				}

				// 永続化層よりユーザーIDを検索
				UserDxo userDxo = (UserDxo) container.getComponent(UserDxo.class);
				// Re-reads the user from storage, so write permission removed after login is
				// enforced even while the session flag still grants it.
				UserDto user = userDxo.findUserId(loginUser.getUserId());
				if (null == user || !user.isPermissionWrite()) {
					String msg = BomMessageUtil.getDetail("error.no_permit_write");
					Logger.getLogger(getClass()).warn(msg);

					throw new RuntimeException(msg);
				}


			}
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(e.toString(), e);
			throw e;
		}
	}

	public void afterPhase(final PhaseEvent event) {
		// do nothing
	}

}
