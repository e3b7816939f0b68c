/*
 * Drives the confirmation screen for inserting, updating or deleting an action. It fills the
 * display fields of the bound ActionConfirmPage and, on commit, applies the change through
 * GroupInstanceLogic. initialize copies the display name of the pending user action. prerender
 * copies each field of the ActionDto held in the page's ActionActionDto into page strings and, for
 * mail actions, unpacks the mail settings from the parameter string. doCommit re-checks, under a
 * lock shared by every instance, that the group and action are still in the expected state, then
 * applies the change and writes a system log line; doPrevious picks the page the back step leads
 * to.
 */
package jp.co.albebex.bom6.indicator.web.action;

import java.text.ParseException;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dto.ActionDto;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.util.ActionTypeUtil;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.MailActionParameterUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class ActionConfirmAction {
	@Binding
	private ActionConfirmPage actionConfirmPage;
	@Binding
	private LoginUserDto loginUserDto;
	@Binding
	private GroupInstanceLogic groupInstanceLogic;
	/**
	 * Static, so one lock serves all instances: only one commit at a time runs the existence
	 * checks and the change, and two requests cannot both pass the duplicate-name check for the
	 * same name.
	 */
	static Object lockAction = new Object();

	/**
	 * Only the display name of the insert, update or delete is stored here; the detailed fields
	 * are filled in prerender.
	 */
	public Class<?> initialize() {
		actionConfirmPage.setUserAction(actionConfirmPage.getActionActionDto()
				.getUserAction().getDisplayName());
		return null;
	}

	public Class<?> prerender() {
		MailActionParameterUtil mailParameterUtil = new MailActionParameterUtil();
		ActionDto actionDto = actionConfirmPage.getActionActionDto()
				.getActionDto();
		// With no ActionDto there is nothing to show, so every display field keeps whatever value
		// it already had.
		if (actionDto == null) {
			return null;
		}

		actionConfirmPage.setGroupPath(groupInstanceLogic
				.getGroupPath(actionDto.getGroupId()));
		actionConfirmPage.setActionName(actionDto.getActionName());
		// Boolean flags are shown as fixed enabled or disabled labels rather than true or false;
		// singleRun below is handled the same way.
		actionConfirmPage.setEnabled(actionDto.isEnabled() ? "有効" : "無効");

		ActionTypeUtil actionTypeUtil = null;
		// A kind that cannot be parsed is logged and leaves actionTypeUtil null, so the type
		// fields stay unset and the mail block below is skipped.
		try {
			actionTypeUtil = ActionTypeUtil.parse(actionDto.getActionKind());
			actionConfirmPage.setActionType(actionTypeUtil.getName());
			actionConfirmPage
					.setActionTypeString(actionTypeUtil.getDisplayName());
		} catch (ParseException e) {
			Logger.getLogger(getClass()).fatal(actionDto.getActionKind(), e);
		}

		actionConfirmPage.setActionCommand(actionDto.getActionCommand());
		actionConfirmPage.setActionParams(actionDto.getActionParams());
		actionConfirmPage.setActionWorkingFolder(actionDto
				.getActionWorkingDirectory());
		actionConfirmPage.setSingleRun(actionDto.isSingleRun() ? "有効" : "無効");

		// Only mail actions carry structured settings, read from the parameter string copied just
		// above, which is parsed as JSON.
		if (actionTypeUtil != null
				&& actionTypeUtil.equals(ActionTypeUtil.MAIL)) {
			try {
				mailParameterUtil.setJson(actionConfirmPage.getActionParams());
				// Host and port are joined into one label, e.g. host smtp with port 587 gives
				// "smtp:587".
				actionConfirmPage.setMailServer(mailParameterUtil.getMailHost()
						+ ":" + mailParameterUtil.getSmtpPort());
				actionConfirmPage.setSmtpCryptType(mailParameterUtil
						.getSmtpCryptTypeUtil().getDisplayName());
				actionConfirmPage.setMailAuthenticationType(mailParameterUtil
						.getMailAuthenticationTypeUtil().getName());
				actionConfirmPage.setMailAuthenticationTypeString(mailParameterUtil
						.getMailAuthenticationTypeUtil().getDisplayName());
				actionConfirmPage.setMailUserId(mailParameterUtil.getSmtpUser());
				actionConfirmPage.setSourceMailAddress(mailParameterUtil
						.getFromAddress());
				actionConfirmPage.setDestinationMailAddress(mailParameterUtil
						.getToAddress());
				actionConfirmPage.setMailSubject(mailParameterUtil.getSubject());
				actionConfirmPage
						.setMailMessageText(mailParameterUtil.getMessage());
			} catch (ParseException e) {
				// Fields are set one by one, so those set before a parse failure keep their new
				// values and the rest stay unset.
				Logger.getLogger(getClass()).fatal(
						actionConfirmPage.getActionParams(), e);
			}
		}

		return null;
	}

	/**
	 * Returns null to stay on this page with an error message, or the list page class once the
	 * change is applied.
	 */
	public Class<?> doCommit() {
		synchronized (lockAction) {
			// グループが削除された場合
			Long groupId = actionConfirmPage.getGroupId();
			// A null group id is treated as the group having been deleted; the message names the
			// group by the path prepared in prerender.
			if (groupId == null) {
				FacesMessageUtil.addErrorMessage("error.not_exists_group",
						new String[] { actionConfirmPage.getGroupPath() });
				// edited is set to true on every exit, whether the commit fails or succeeds.
				actionConfirmPage.setEdited(true);
				return null;
			}

			// アクションの重複と削除判定
			if (actionConfirmPage.getActionActionDto().getUserAction() == UserAction.Insert) {
				// For an insert, an action with the same name in the group blocks the commit
				// unless its id matches the one being saved.
				ActionDto action = groupInstanceLogic.getAction(groupId,
						actionConfirmPage.getActionName());
				if (action != null && action.getActionId() != actionConfirmPage.getActionActionDto().getActionDto().getActionId()) {
					FacesMessageUtil.addErrorMessage(
							"error.action_already_exists",
							new String[] { actionConfirmPage.getActionName() });
					actionConfirmPage.setEdited(true);
					return null;
				}
			} else if (actionConfirmPage.getActionActionDto().getUserAction() == UserAction.Update) {
				Long actionId = actionConfirmPage.getActionActionDto()
						.getActionDto().getActionId();
				// An update is checked by id, while the insert and delete checks look the action
				// up by group and name.
				if (groupInstanceLogic.getAction(actionId) == null) {
					FacesMessageUtil.addErrorMessage(
							"error.action_no_exists_update",
							new String[] { actionConfirmPage.getActionName() });
					actionConfirmPage.setEdited(true);
					return null;
				}
			} else if (actionConfirmPage.getActionActionDto().getUserAction() == UserAction.Delete) {
				if (groupInstanceLogic.getAction(groupId,
						actionConfirmPage.getActionName()) == null) {
					FacesMessageUtil.addErrorMessage(
							"error.action_no_exists_delete",
							new String[] { actionConfirmPage.getActionName() });
					actionConfirmPage.setEdited(true);
					return null;
				}
			}

			// アクション編集
			groupInstanceLogic.doAction(actionConfirmPage
					.getActionActionDto().getUserAction(), actionConfirmPage
					.getActionActionDto().getActionDto());

			// アクション編集ログ
			String actionPath = groupInstanceLogic.combinePath(
					groupInstanceLogic.getGroupPath(actionConfirmPage
							.getActionActionDto().getActionDto().getGroupId()),
					actionConfirmPage.getActionActionDto().getActionDto()
							.getActionName());
			// The log message key follows the pending user action, with the user name and address
			// and the full action path as arguments; any other user action writes no log line.
			if (actionConfirmPage.getActionActionDto().getUserAction() == UserAction.Insert) {
				SystemLogUtil.information("", BomMessageUtil.getDetail(
						"information.insert_action_text",
						loginUserDto.getUserNameIp(), actionPath));
			} else if (actionConfirmPage.getActionActionDto().getUserAction() == UserAction.Update) {
				SystemLogUtil.information("", BomMessageUtil.getDetail(
						"information.update_action_text",
						loginUserDto.getUserNameIp(), actionPath));
			} else if (actionConfirmPage.getActionActionDto().getUserAction() == UserAction.Delete) {
				SystemLogUtil.information("", BomMessageUtil.getDetail(
						"information.delete_action_text",
						loginUserDto.getUserNameIp(), actionPath));
			}

			actionConfirmPage.setEdited(true);

			return ActionListPage.class;
		}
	}

	/**
	 * A delete goes back to the action list, since there is no edit form for it; insert and update
	 * return to the edit page.
	 */
	public Class<?> doPrevious() {
		if (actionConfirmPage.getActionActionDto().getUserAction() == UserAction.Delete) {
			return ActionListPage.class;
		} else {
			return ActionEditPage.class;
		}
	}
}
