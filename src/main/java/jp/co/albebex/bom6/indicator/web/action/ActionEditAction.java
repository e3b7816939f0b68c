/*
 * Backs the edit screen for one stored action, which is either a mail action or a custom program
 * action, and keeps all form state in the injected page bean. initialize copies the ActionDto held
 * by the page into the page's form fields, turning booleans into strings, and prerender fills the
 * three dropdown item lists. doTestExecute builds a throwaway action from the current form values,
 * runs it and writes a text report back to the page. doConfirm validates the form, writes the
 * values back into the page's ActionDto and moves on to the confirm page. The two ajax methods
 * return JSON autocomplete candidates. Both initialize and doConfirm depend on the page already
 * holding the action being edited.
 */
package jp.co.albebex.bom6.indicator.web.action;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dto.ActionDto;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.polling.ActionQueue;
import jp.co.albebex.bom6.indicator.polling.action.Action;
import jp.co.albebex.bom6.indicator.polling.action.CustomAction;
import jp.co.albebex.bom6.indicator.polling.action.MailAction;
import jp.co.albebex.bom6.indicator.util.ActionTypeUtil;
import jp.co.albebex.bom6.indicator.util.MailActionParameterUtil;
import jp.co.albebex.bom6.indicator.util.MailAuthenticationTypeUtil;
import jp.co.albebex.bom6.indicator.util.SmtpCryptTypeUtil;

import net.arnx.jsonic.JSON;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

/**
 * Stateless apart from its two injected collaborators, so every value that must survive between
 * requests is kept on actionEditPage.
 */
public class ActionEditAction {

	/**
	 * Injected by the Seasar container. It resolves group paths to ids and back, looks up actions
	 * by name, and supplies the lists used for autocomplete.
	 */
	@Binding
	private GroupInstanceLogic groupInstanceLogic;

	/**
	 * The page bean shared by every method here. Fields filled by initialize are read back by
	 * doTestExecute and doConfirm after the user edits them.
	 */
	@Binding
	private ActionEditPage actionEditPage;

	/**
	 * Always returns null. On a missing action it only queues the error message; otherwise it
	 * loads every form field.
	 */
	public Class<?> initialize() {
		// Both the wrapper and the inner ActionDto must be set, because every later line
		// dereferences them.
		if (this.actionEditPage.getActionActionDto() == null
				|| this.actionEditPage.getActionActionDto().getActionDto() == null) {
			FacesMessageUtil.addErrorMessage("error.choose_action",
					new String[] { "" });
			return null;
		}

		this.actionEditPage.setGroupPath(this.groupInstanceLogic
				.getGroupPath(this.actionEditPage.getActionActionDto()
						.getActionDto().getGroupId()));
		this.actionEditPage.setActionName(this.actionEditPage
				.getActionActionDto().getActionDto().getActionName());
		// Booleans become the strings "true" or "false". doConfirm reads them back with
		// Boolean.parseBoolean, so the round trip keeps the value.
		this.actionEditPage.setEnabled(String.valueOf(this.actionEditPage
				.getActionActionDto().getActionDto().isEnabled()));
		this.actionEditPage
				.setConditionComputerDisconnect(String
						.valueOf(this.actionEditPage.getActionActionDto()
								.getActionDto()
								.isConditionComputerDisconnect()));
		this.actionEditPage
				.setConditionHelperDisconnect(String.valueOf(this.actionEditPage
						.getActionActionDto().getActionDto()
						.isConditionHelperDisconnect()));
		this.actionEditPage.setConditionMonitorDisconnect(String
				.valueOf(this.actionEditPage.getActionActionDto().getActionDto()
						.isConditionMonitorDisconnect()));
		this.actionEditPage.setConditionFailure(String.valueOf(this.actionEditPage
				.getActionActionDto().getActionDto().isConditionFailure()));
		this.actionEditPage.setConditionDanger(String.valueOf(this.actionEditPage
				.getActionActionDto().getActionDto().isConditionDanger()));
		this.actionEditPage.setConditionWarning(String.valueOf(this.actionEditPage
				.getActionActionDto().getActionDto().isConditionWarning()));
		this.actionEditPage.setConditionNormal(String.valueOf(this.actionEditPage
				.getActionActionDto().getActionDto().isConditionNormal()));
		this.actionEditPage.setActionType(this.actionEditPage
				.getActionActionDto().getActionDto().getActionKind());

		// Only the fields of the stored kind are loaded. The other kind's fields keep whatever the
		// page already held.
		if (this.actionEditPage.getActionType().equals(
				ActionTypeUtil.CUSTOM.getName())) {
			this.actionEditPage.setActionCommand(this.actionEditPage
					.getActionActionDto().getActionDto().getActionCommand());
			this.actionEditPage.setActionParams(this.actionEditPage
					.getActionActionDto().getActionDto().getActionParams());
			this.actionEditPage.setActionWorkingFolder(this.actionEditPage
							.getActionActionDto().getActionDto()
							.getActionWorkingDirectory());
			this.actionEditPage.setSingleRun(String.valueOf(this.actionEditPage
					.getActionActionDto().getActionDto().isSingleRun()));
		} else if (this.actionEditPage.getActionType().equals(
				ActionTypeUtil.MAIL.getName())) {
			MailActionParameterUtil mailActionParameterUtil = new MailActionParameterUtil();
			// The stored parameter string is JSON. If parsing fails, the error is logged and the
			// code below still reads from the parser object.
			try {
				mailActionParameterUtil.setJson(this.actionEditPage
						.getActionActionDto().getActionDto().getActionParams());
			} catch (ParseException e) {
				// the parameters hold the SMTP password, so they are not logged
				Logger.getLogger(this.getClass()).fatal(
						"Failed to parse mail action parameters", e);
			}

			this.actionEditPage.setSmtpServer(mailActionParameterUtil
					.getMailHost());
			// The port goes through Long.valueOf here, while doTestExecute and doConfirm turn the
			// page's port back into a string with toString.
			this.actionEditPage.setSmtpPort(Long.valueOf(mailActionParameterUtil
					.getSmtpPort()));
			this.actionEditPage.setSmtpCryptType(mailActionParameterUtil
					.getSmtpCryptTypeUtil().getName());

			this.actionEditPage
					.setMailAuthenticationType(mailActionParameterUtil
							.getMailAuthenticationTypeUtil().getName());
			this.actionEditPage.setMailUserId(mailActionParameterUtil
					.getSmtpUser());
			this.actionEditPage.setMailPassword(mailActionParameterUtil
					.getSmtpPassword());
			this.actionEditPage.setSourceMailAddress(mailActionParameterUtil
					.getFromAddress());
			this.actionEditPage
					.setDestinationMailAddress(mailActionParameterUtil
							.getToAddress());
			this.actionEditPage.setMailSubject(mailActionParameterUtil
					.getSubject());
			this.actionEditPage.setMailMessage(mailActionParameterUtil
					.getMessage());
		}

		return null;
	}

	/**
	 * Each list is built only while its page field is null, so a page instance builds it once and
	 * reuses it on later renders. Every entry is a map with a "value" key taken from getName and a
	 * "label" key taken from getDisplayName.
	 */
	public Class<?> prerender() {
		if (this.actionEditPage.getActionTypeItems() == null) {
			ArrayList<Map<String, String>> values = new ArrayList<Map<String, String>>();
			// The array order sets the option order, so mail is listed before custom.
			for (ActionTypeUtil actionTypeUtil : new ActionTypeUtil[] {
					ActionTypeUtil.MAIL, ActionTypeUtil.CUSTOM }) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", actionTypeUtil.getName());
				map.put("label", actionTypeUtil.getDisplayName());
				values.add(map);
			}

			this.actionEditPage.setActionTypeItems(values);
		}

		if (this.actionEditPage.getSmtpCryptTypeItems() == null) {
			ArrayList<Map<String, String>> values = new ArrayList<Map<String, String>>();
			for (SmtpCryptTypeUtil smtpCryptTypeUtil : new SmtpCryptTypeUtil[] {
					SmtpCryptTypeUtil.NONE, SmtpCryptTypeUtil.SSL_TLS,
					SmtpCryptTypeUtil.STARTTLS }) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", smtpCryptTypeUtil.getName());
				map.put("label", smtpCryptTypeUtil.getDisplayName());
				values.add(map);
			}

			this.actionEditPage.setSmtpCryptTypeItems(values);
		}

		if (this.actionEditPage.getMailAuthenticationTypeItems() == null) {
			ArrayList<Map<String, String>> values = new ArrayList<Map<String, String>>();
			for (MailAuthenticationTypeUtil mailAuthenticationTypeUtil : new MailAuthenticationTypeUtil[] {
					MailAuthenticationTypeUtil.NONE,
					MailAuthenticationTypeUtil.SMTP_AUTH }) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", mailAuthenticationTypeUtil.getName());
				map.put("label", mailAuthenticationTypeUtil.getDisplayName());
				values.add(map);
			}

			this.actionEditPage.setMailAuthenticationTypeItems(values);
		}

		return null;
	}

	// テスト実行タイムアウト値
	public static long TEST_EXECUTE_TIMEOUT = 1 * 60 * 1000;
	/**
	 * The TEST_EXECUTE_TIMEOUT declared just above evaluates to 1 * 60 * 1000 = 60000 and is
	 * passed to both action constructors. Every outcome, including an exception, ends up as text
	 * in the page's test result field, except an unknown action type, which returns before
	 * anything is written.
	 */
	public Class<?> doTestExecute() {
		StringBuffer resultMessage = new StringBuffer();

		try {
			Action action = null;
			// A fresh DTO named "テスト実行" is used, so a test run never touches the ActionDto that
			// doConfirm later saves.
			ActionDto actionDto = new ActionDto();
			actionDto.setActionName("テスト実行");

			boolean actionExecute = true;

			// A ParseException from either parse call, or a null port reaching toString, skips the
			// rest of this try block and is reported by the catch below.
			if (this.actionEditPage.getActionType().equals(
					ActionTypeUtil.MAIL.getName())) {
				MailActionParameterUtil mailActionParameterUtil = new MailActionParameterUtil();
				mailActionParameterUtil.setMailHost(this.actionEditPage
						.getSmtpServer());
				mailActionParameterUtil.setSmtpPort(this.actionEditPage
						.getSmtpPort().toString());
				mailActionParameterUtil
						.setSmtpCryptTypeUtil(SmtpCryptTypeUtil
								.parse(this.actionEditPage
										.getSmtpCryptType()));
				mailActionParameterUtil
						.setMailAuthenticationTypeUtil(MailAuthenticationTypeUtil
								.parse(this.actionEditPage
										.getMailAuthenticationType()));
				mailActionParameterUtil.setSmtpUser(this.actionEditPage
						.getMailUserId());
				mailActionParameterUtil.setSmtpPassword(this.actionEditPage
						.getMailPassword());
				mailActionParameterUtil.setFromAddress(this.actionEditPage
						.getSourceMailAddress());
				mailActionParameterUtil.setToAddress(this.actionEditPage
						.getDestinationMailAddress());
				mailActionParameterUtil.setSubject(this.actionEditPage
						.getMailSubject());
				mailActionParameterUtil.setMessage(this.actionEditPage
						.getMailMessage());

				actionDto.setActionCommand("");
				actionDto.setActionParams(mailActionParameterUtil.getJson());

				action = new MailAction(actionDto, TEST_EXECUTE_TIMEOUT);
			} else if (this.actionEditPage.getActionType().equals(
					ActionTypeUtil.CUSTOM.getName())) {
				// A null command is replaced by an empty string before it reaches the DTO.
				actionDto.setActionCommand(this.actionEditPage
						.getActionCommand() == null ? "" : this.actionEditPage
						.getActionCommand());
				actionDto.setActionParams(this.actionEditPage.getActionParams());
				actionDto.setActionWorkingDirectory(this.actionEditPage
						.getActionWorkingFolder());
				// The check and the set happen under one lock on ActionQueue.class, so two
				// concurrent requests cannot both find testexecActionID unset and both proceed.
				synchronized (ActionQueue.class) {
					if (ActionQueue.getMutexInfo(ActionQueue.testexecActionID)) {
						// コマンドアクション実行中の場合は、コマンドアクション実行は行わない。
						actionExecute = false;
					} else {
						ActionQueue.MutexSet(ActionQueue.testexecActionID);
					}
				}

				// The action is constructed even when the run is skipped. Only the actionExecute
				// flag stops it from running.
				action = new CustomAction(actionDto, TEST_EXECUTE_TIMEOUT);
			} else {
				// A type that is neither mail nor custom leaves the previous test result on the
				// page unchanged.
				return null;
			}

			if (actionExecute) {
				// アクション実行
				action.Execute();

				if (this.actionEditPage.getActionType().equals(
						ActionTypeUtil.CUSTOM.getName())) {
					// Released right after Execute returns for custom actions, the only kind that
					// set it, before the report is built.
					ActionQueue.MutexUnSet(ActionQueue.testexecActionID);
				}

				// アクション結果を書き込み
				resultMessage.append("結果コード：");
				resultMessage.append(action.getResultCode());
				resultMessage.append("\n");
				resultMessage.append("終了コード：");
				resultMessage.append(action.getExitCode());
				resultMessage.append("\n");
				resultMessage.append("実行時間：");
				// The elapsed time is the end minus the begin timestamp in milliseconds, divided
				// by 1000 as a double. For example, 1500 ms is shown as "1.5 sec".
				resultMessage.append((double) (action.getActionEndDate()
						.getTime() - action.getActionBeginDate().getTime()) / 1000);
				resultMessage.append(" sec\n");
				resultMessage.append("メッセージ：");
				resultMessage.append(action.getOutlineString());
				resultMessage.append("\n");
				// Only custom actions add the captured program output to the report.
				if (this.actionEditPage.getActionType().equals(
						ActionTypeUtil.CUSTOM.getName())) {
					resultMessage.append("出力：\n");
					resultMessage.append(action.getOutputString());
				}

			} else {
				resultMessage.append("他アクションが実行中のため、アクション実行がスキップされました。");
			}
		} catch (Exception e) {
			// Every exception from building or running the action ends here. The page then shows
			// only its message, so the user still gets a result instead of an error page.
			Logger.getLogger(this.getClass()).fatal(e, e);

			resultMessage.append("メッセージ：");
			resultMessage.append(e.getMessage());
			resultMessage.append("\n");

			// For custom actions the mutex is released here as well, so a failure inside Execute
			// does not leave it held.
			if (this.actionEditPage.getActionType().equals(
					ActionTypeUtil.CUSTOM.getName())) {
				ActionQueue.MutexUnSet(ActionQueue.testexecActionID);
			}
		}

		this.actionEditPage.setTestExecuteResult(resultMessage.toString());

		return null;
	}

	/**
	 * Returns null to stay on this page on the first failed check. It returns
	 * ActionConfirmPage.class only after every check passes and the DTO has been updated.
	 */
	public Class<?> doConfirm() {
		Long groupId = this.groupInstanceLogic.getGroupId(this.actionEditPage
				.getGroupPath());
		// The typed group path must resolve to an existing group. The path is echoed back in the
		// error message.
		if (groupId == null) {
			FacesMessageUtil.addErrorMessage("error.not_exists_group",
					new String[] { this.actionEditPage.getGroupPath() });
			return null;
		}

		ActionDto actionDto = this.groupInstanceLogic.getAction(groupId,
				this.actionEditPage.getActionName());
		// A name may match an existing action in the same group only when that action is the one
		// being edited, which means its id equals the id of the DTO on the page.
		if (actionDto != null
				&& actionDto.getActionId() != this.actionEditPage
						.getActionActionDto().getActionDto().getActionId()) {
			FacesMessageUtil.addErrorMessage("error.action_already_exists",
					new String[] { this.actionEditPage.getActionName() });
			return null;
		}

		// stays 1 only when no condition is selected
		int conditionCount = 1;
		// Boolean.parseBoolean yields false for null or any text other than a case-insensitive
		// "true". For example, with only warning set to "true", the warning step ANDs in 0 and the
		// result becomes 0, so the check passes.
		conditionCount &= Boolean.parseBoolean(this.actionEditPage
				.getConditionComputerDisconnect()) ? 0 : 1;
		conditionCount &= Boolean.parseBoolean(this.actionEditPage
				.getConditionHelperDisconnect()) ? 0 : 1;
		conditionCount &= Boolean.parseBoolean(this.actionEditPage
				.getConditionMonitorDisconnect()) ? 0 : 1;
		conditionCount &= Boolean.parseBoolean(this.actionEditPage
				.getConditionFailure()) ? 0 : 1;
		conditionCount &= Boolean.parseBoolean(this.actionEditPage
				.getConditionDanger()) ? 0 : 1;
		conditionCount &= Boolean.parseBoolean(this.actionEditPage
				.getConditionWarning()) ? 0 : 1;
		conditionCount &= Boolean.parseBoolean(this.actionEditPage
				.getConditionNormal()) ? 0 : 1;
		if (conditionCount != 0) {
			FacesMessageUtil.addErrorMessage("error.choose_condition", null);
			return null;
		}

		// アクションで必須の項目が指定されているか確認
		if (this.actionEditPage.getActionType().equals(
				ActionTypeUtil.MAIL.getName())) {
			// Server, port and both addresses are required for mail actions. User id and password
			// are also required, but only when SMTP authentication is chosen.
			if (this.actionEditPage.getSmtpServer() == null
					|| this.actionEditPage.getSmtpServer().length() == 0) {
				FacesMessageUtil.addErrorMessage(
						"javax.faces.component.UIInput.REQUIRED_detail",
						new String[] { "SMTPサーバー" });
				return null;
			}
			if (this.actionEditPage.getSmtpPort() == null) {
				FacesMessageUtil.addErrorMessage(
						"javax.faces.component.UIInput.REQUIRED_detail",
						new String[] { "SMTPポート" });
				return null;
			}
			// With authentication set to none, empty credentials are accepted.
			if (this.actionEditPage
					.getMailAuthenticationType()
					.equals(MailAuthenticationTypeUtil.SMTP_AUTH.getName())) {
				if (this.actionEditPage.getMailUserId() == null
						|| this.actionEditPage.getMailUserId().length() == 0
						|| this.actionEditPage.getMailPassword() == null
						|| this.actionEditPage.getMailPassword().length() == 0) {
					FacesMessageUtil.addErrorMessage("error.action_mail_no_required", null);
					return null;
				}
			}
			if (this.actionEditPage.getSourceMailAddress() == null
					|| this.actionEditPage.getSourceMailAddress().length() == 0) {
				FacesMessageUtil.addErrorMessage(
						"javax.faces.component.UIInput.REQUIRED_detail",
						new String[] { "送信元メールアドレス" });
				return null;
			}
			if (this.actionEditPage.getDestinationMailAddress() == null
					|| this.actionEditPage.getDestinationMailAddress().length() == 0) {
				FacesMessageUtil.addErrorMessage(
						"javax.faces.component.UIInput.REQUIRED_detail",
						new String[] { "宛先メールアドレス" });
				return null;
			}
		} else if (this.actionEditPage.getActionType().equals(
				ActionTypeUtil.CUSTOM.getName())) {
			if (this.actionEditPage.getActionCommand() == null
					|| this.actionEditPage.getActionCommand().length() == 0) {
				FacesMessageUtil.addErrorMessage(
						"javax.faces.component.UIInput.REQUIRED_detail",
						new String[] { "プログラム名" });
				return null;
			}
		}

		// The updates are written into the same DTO object the page holds, not into a copy, so
		// they reach whatever reads the page's ActionDto next.
		this.actionEditPage.getActionActionDto().getActionDto()
				.setGroupId(groupId);
		this.actionEditPage.getActionActionDto().getActionDto()
				.setActionName(this.actionEditPage.getActionName());
		this.actionEditPage.getActionActionDto().getActionDto()
				.setEnabled(Boolean.parseBoolean(this.actionEditPage.getEnabled()));

		this.actionEditPage.getActionActionDto().getActionDto()
				.setConditionComputerDisconnect(
						Boolean.parseBoolean(this.actionEditPage
								.getConditionComputerDisconnect()));
		this.actionEditPage.getActionActionDto().getActionDto()
				.setConditionHelperDisconnect(
						Boolean.parseBoolean(this.actionEditPage
								.getConditionHelperDisconnect()));
		this.actionEditPage.getActionActionDto().getActionDto()
				.setConditionMonitorDisconnect(
						Boolean.parseBoolean(this.actionEditPage
								.getConditionMonitorDisconnect()));
		this.actionEditPage.getActionActionDto().getActionDto()
				.setConditionFailure(
						Boolean.parseBoolean(this.actionEditPage
								.getConditionFailure()));
		this.actionEditPage.getActionActionDto().getActionDto()
				.setConditionDanger(
						Boolean.parseBoolean(this.actionEditPage
								.getConditionDanger()));
		this.actionEditPage.getActionActionDto().getActionDto()
				.setConditionWarning(
						Boolean.parseBoolean(this.actionEditPage
								.getConditionWarning()));
		this.actionEditPage.getActionActionDto().getActionDto()
				.setConditionNormal(
						Boolean.parseBoolean(this.actionEditPage
								.getConditionNormal()));
		this.actionEditPage.getActionActionDto().getActionDto()
				.setActionKind(this.actionEditPage.getActionType());

		// Mail settings are packed into a JSON parameter string and the command is set to empty.
		// This mirrors the parsing done in initialize.
		if (this.actionEditPage.getActionType().equals(
				ActionTypeUtil.MAIL.getName())) {
			MailActionParameterUtil mailActionParameterUtil = new MailActionParameterUtil();
			mailActionParameterUtil.setMailHost(this.actionEditPage
					.getSmtpServer());
			mailActionParameterUtil.setSmtpPort(this.actionEditPage
					.getSmtpPort().toString());
			// If either parse fails, the error is logged and only that setter is skipped, and
			// saving continues.
			try {
				mailActionParameterUtil
						.setSmtpCryptTypeUtil(SmtpCryptTypeUtil
								.parse(this.actionEditPage
										.getSmtpCryptType()));
			} catch (ParseException e) {
				// the parameters hold the SMTP password, so they are not logged
				Logger.getLogger(this.getClass()).fatal(
						"Failed to parse SMTP crypt type", e);
			}
			try {
				mailActionParameterUtil
						.setMailAuthenticationTypeUtil(MailAuthenticationTypeUtil
								.parse(this.actionEditPage
										.getMailAuthenticationType()));
			} catch (ParseException e) {
				Logger.getLogger(this.getClass()).fatal(
						"Failed to parse mail authentication type", e);
			}
			mailActionParameterUtil.setSmtpUser(this.actionEditPage
					.getMailUserId());
			mailActionParameterUtil.setSmtpPassword(this.actionEditPage
					.getMailPassword());
			mailActionParameterUtil.setFromAddress(this.actionEditPage
					.getSourceMailAddress());
			mailActionParameterUtil.setToAddress(this.actionEditPage
					.getDestinationMailAddress());
			// A null subject or message is stored as an empty string.
			mailActionParameterUtil.setSubject(this.actionEditPage
					.getMailSubject() == null ? "" : this.actionEditPage
					.getMailSubject());
			mailActionParameterUtil.setMessage(this.actionEditPage
					.getMailMessage() == null ? "" : this.actionEditPage
					.getMailMessage());

			this.actionEditPage.getActionActionDto().getActionDto()
					.setActionCommand("");
			this.actionEditPage
					.getActionActionDto()
					.getActionDto()
					.setActionParams(
							mailActionParameterUtil.getJson());
		} else {
			// Every non-mail type takes this branch. A null parameter list or working folder is
			// stored as an empty string, and singleRun is parsed from its page string.
			this.actionEditPage
					.getActionActionDto()
					.getActionDto()
					.setActionCommand(this.actionEditPage.getActionCommand());
			this.actionEditPage
					.getActionActionDto()
					.getActionDto()
					.setActionParams(
							this.actionEditPage.getActionParams() == null ? ""
									: this.actionEditPage.getActionParams());
			this.actionEditPage
					.getActionActionDto()
					.getActionDto()
					.setActionWorkingDirectory(
							this.actionEditPage.getActionWorkingFolder() == null ? ""
									: this.actionEditPage
											.getActionWorkingFolder());
			this.actionEditPage
					.getActionActionDto()
					.getActionDto()
					.setSingleRun(
							Boolean.parseBoolean(this.actionEditPage
									.getSingleRun()));
		}

		return ActionConfirmPage.class;
	}

	/**
	 * Sorts the group paths in natural string order before encoding them as a JSON array of
	 * strings.
	 */
	public String ajaxGroupAutoCompleteCandidate() {
		List<String> list = this.groupInstanceLogic.getAllGroupPathList();
		Collections.sort(list);
		return JSON.encode(list);
	}

	/**
	 * Encodes the mail action setting list from the logic layer unchanged, with no sorting.
	 */
	public String ajaxMailSettingAutoCompleteCandidate() {
		return JSON.encode(this.groupInstanceLogic
				.getMailActionSettingList());
	}

}
