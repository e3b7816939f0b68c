/*
 * Page bean for the action confirmation screen, filled and read by ActionConfirmAction. The
 * ActionActionDto, group id and edited flag are in subapplication scope, shared across pages of
 * the same subapplication, while the display strings are in page scope and are rebuilt by
 * prerender. Besides plain getters and setters, it derives a title from the pending user action,
 * inline styles that hide conditions not set on the action, and a masked password.
 */
package jp.co.albebex.bom6.indicator.web.action;

import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.ActionActionDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

@PermissionWrite
public class ActionConfirmPage {

	/**
	 * Holds the pending user action and the ActionDto being confirmed; it must be set before this
	 * page renders, because initialize, getTitle and the style getters dereference it directly.
	 */
	@SubapplicationScope
	private ActionActionDto actionActionDto;
	/**
	 * Read by doCommit as the target group; a null value stops the commit with the group-not-found
	 * error.
	 */
	@SubapplicationScope
	private Long groupId;
	/**
	 * Set to true by doCommit on success and on each failed check; nothing in this class resets
	 * it.
	 */
	@SubapplicationScope
	private Boolean edited;

	/**
	 * Filled by prerender from the DTO's group id and reused as the argument of the missing-group
	 * message.
	 */
	@PageScope
	private String groupPath;
	/**
	 * Copied from the DTO in prerender; doCommit uses it for the insert and delete lookups by name
	 * and in its error messages.
	 */
	@PageScope
	private String actionName;
	/**
	 * Holds the enabled or disabled label, not a boolean.
	 */
	@PageScope
	private String enabled;
	/**
	 * Name of the action type, with actionTypeString holding its display name; both stay null when
	 * the kind fails to parse.
	 */
	@PageScope
	private String actionType;
	@PageScope
	private String actionTypeString;
	@PageScope
	private String actionCommand;
	/**
	 * Raw parameter string; for mail actions prerender parses it as JSON to fill the mail fields
	 * below.
	 */
	@PageScope
	private String actionParams;
	@PageScope
	private String actionWorkingFolder;
	/**
	 * Host and port joined as host:port.
	 */
	@PageScope
	private String mailServer;
	@PageScope
	private String smtpCryptType;
	/**
	 * As with the action type, one field holds the authentication type's name and the next its
	 * display name.
	 */
	@PageScope
	private String mailAuthenticationType;
	@PageScope
	private String mailAuthenticationTypeString;
	@PageScope
	private String mailUserId;
	@PageScope
	private String sourceMailAddress;
	@PageScope
	private String destinationMailAddress;
	@PageScope
	private String mailSubject;
	@PageScope
	private String mailMessageText;
	/**
	 * Display name of the pending user action, set by initialize.
	 */
	@PageScope
	private String userAction;
	@PageScope
	private String singleRun;


	public ActionActionDto getActionActionDto() {
		return actionActionDto;
	}

	public void setActionActionDto(ActionActionDto actionActionDto) {
		this.actionActionDto = actionActionDto;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Boolean getEdited() {
		return edited;
	}

	public void setEdited(Boolean edited) {
		this.edited = edited;
	}

	public String getGroupPath() {
		return groupPath;
	}

	public void setGroupPath(String groupPath) {
		this.groupPath = groupPath;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getActionTypeString() {
		return actionTypeString;
	}

	public void setActionTypeString(String actionTypeString) {
		this.actionTypeString = actionTypeString;
	}

	public String getActionCommand() {
		return actionCommand;
	}

	public void setActionCommand(String actionCommand) {
		this.actionCommand = actionCommand;
	}

	public String getActionParams() {
		return actionParams;
	}

	public void setActionParams(String actionParams) {
		this.actionParams = actionParams;
	}

	public String getActionWorkingFolder() {
		return actionWorkingFolder;
	}

	public void setActionWorkingFolder(String actionWorkingFolder) {
		this.actionWorkingFolder = actionWorkingFolder;
	}

	public String getMailServer() {
		return mailServer;
	}

	public void setMailServer(String mailServer) {
		this.mailServer = mailServer;
	}

	public String getSmtpCryptType() {
		return smtpCryptType;
	}

	public void setSmtpCryptType(String smtpCryptType) {
		this.smtpCryptType = smtpCryptType;
	}

	public String getMailAuthenticationType() {
		return mailAuthenticationType;
	}

	public void setMailAuthenticationType(String mailAuthenticationType) {
		this.mailAuthenticationType = mailAuthenticationType;
	}

	public String getMailAuthenticationTypeString() {
		return mailAuthenticationTypeString;
	}

	public void setMailAuthenticationTypeString(
			String mailAuthenticationTypeString) {
		this.mailAuthenticationTypeString = mailAuthenticationTypeString;
	}

	public String getMailUserId() {
		return mailUserId;
	}

	public void setMailUserId(String mailUserId) {
		this.mailUserId = mailUserId;
	}

	public String getSourceMailAddress() {
		return sourceMailAddress;
	}

	public void setSourceMailAddress(String sourceMailAddress) {
		this.sourceMailAddress = sourceMailAddress;
	}

	public String getDestinationMailAddress() {
		return destinationMailAddress;
	}

	public void setDestinationMailAddress(String destinationMailAddress) {
		this.destinationMailAddress = destinationMailAddress;
	}

	public String getMailSubject() {
		return mailSubject;
	}

	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	public String getMailMessageText() {
		return mailMessageText;
	}

	public void setMailMessageText(String mailMessageText) {
		this.mailMessageText = mailMessageText;
	}

	public String getTitle() {
		// The message key is chosen by the pending user action; any value other than insert,
		// update or delete yields null.
		if (UserAction.Insert == actionActionDto.getUserAction()) {
			return BomMessageUtil.getDetail("information.insert_action");
		} else if (UserAction.Update == actionActionDto.getUserAction()) {
			return BomMessageUtil.getDetail("information.update_action");
		} else if (UserAction.Delete == actionActionDto.getUserAction()) {
			return BomMessageUtil.getDetail("information.delete_action");
		}
		return null;
	}


	// 表示、非表示
	public String getConditionComputerDisconnectStyle() {
		// Returns an empty style when the condition flag is set and display: none otherwise, so
		// only the conditions set on the action appear; the six getters below follow the same
		// rule.
		return actionActionDto.getActionDto().isConditionComputerDisconnect() ? "" : "display: none";
	}

	public String getConditionHelperDisconnectStyle() {
		return actionActionDto.getActionDto().isConditionHelperDisconnect() ? "" : "display: none";
	}

	public String getConditionMonitorDisconnectStyle() {
		return actionActionDto.getActionDto().isConditionMonitorDisconnect() ? "" : "display: none";
	}

	public String getConditionFailureStyle() {
		return actionActionDto.getActionDto().isConditionFailure() ? "" : "display: none";
	}

	public String getConditionDangerStyle() {
		return actionActionDto.getActionDto().isConditionDanger() ? "" : "display: none";
	}

	public String getConditionWarningStyle() {
		return actionActionDto.getActionDto().isConditionWarning() ? "" : "display: none";
	}

	public String getConditionNormalStyle() {
		return actionActionDto.getActionDto().isConditionNormal() ? "" : "display: none";
	}


	public String getMailPassword() {
		// Always returns the same run of mask characters, so this page never shows the stored mail
		// password.
		return "●●●●●●●●";
	}


	public String getUserAction() {
		return userAction;
	}

	public void setUserAction(String userAction) {
		this.userAction = userAction;
	}

	public String getSingleRun() {
		return singleRun;
	}

	public void setSingleRun(String singleRun) {
		this.singleRun = singleRun;
	}
}
