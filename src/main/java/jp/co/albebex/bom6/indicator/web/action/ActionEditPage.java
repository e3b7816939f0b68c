/*
 * Backs the form for creating or changing one action of a group, holding each input as a validated
 * field that the view reads and writes through getters and setters. actionActionDto, groupId,
 * edited and the three item lists are kept in subapplication scope so they outlive a single
 * request. ActionListPage declares actionActionDto, groupId and edited under the same names and
 * scope, and ActionListAction fills actionActionDto before it navigates here. The remaining inputs
 * are page-scoped and checked by the validator annotations on each field. Several mail getters
 * turn null into an empty string, so the form renders blank text instead of null.
 */
package jp.co.albebex.bom6.indicator.web.action;

import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.annotation.Contains;
import jp.co.albebex.bom6.indicator.annotation.NotContains;
import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.ActionActionDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;
import org.seasar.teeda.extension.annotation.validator.Email;
import org.seasar.teeda.extension.annotation.validator.Length;
import org.seasar.teeda.extension.annotation.validator.LongRange;
import org.seasar.teeda.extension.annotation.validator.NumberLength;
import org.seasar.teeda.extension.annotation.validator.RegularExpression;
import org.seasar.teeda.extension.annotation.validator.Required;

@PermissionWrite
public class ActionEditPage {

	/**
	 * Holds the action being edited together with its user action, Insert or Update. getTitle
	 * dereferences it without a null check, so it must be set before the page renders.
	 */
	@SubapplicationScope
	private ActionActionDto actionActionDto;
	/**
	 * The group id is limited to at most 32 integral digits.
	 */
	@SubapplicationScope
	@NumberLength(integralMax = 32)
	private Long groupId;
	/**
	 * Flag kept across requests; ActionListAction.initialize sets it to false whenever it is still
	 * null.
	 */
	@SubapplicationScope
	private Boolean edited;

	/**
	 * The choice lists for the select inputs are kept in subapplication scope, so once they are
	 * filled they stay available across requests without being rebuilt.
	 */
	@SubapplicationScope
	private List<Map<String, String>> actionTypeItems;
	@SubapplicationScope
	private List<Map<String, String>> smtpCryptTypeItems;
	@SubapplicationScope
	private List<Map<String, String>> mailAuthenticationTypeItems;

	/**
	 * Required, at most 231 characters, and barred from space and the listed punctuation. Unlike
	 * actionName's list, this list omits '/', so a value such as "top/sub" passes while "top:sub"
	 * fails.
	 */
	@PageScope
	@Required
	@NotContains(targets = { " ", "!", "\"", "#", "$", "%", "&", "'", "(",
			")", "*", "+", ",", ".", ":", ";", "<", "=", ">", "?", "@", "[",
			"\\", "]", "^", "`", "{", "|", "}", "~" })
	@Length(maximum = 231, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String groupPath;

	/**
	 * Required, 1 to 32 characters; '/' is forbidden here, together with space and the same
	 * punctuation that groupPath forbids.
	 */
	@PageScope
	@Required
	@Length(minimum = 1, maximum = 32)
	@NotContains(targets = { " ", "!", "\"", "#", "$", "%", "&", "'", "(",
			")", "*", "+", ",", ".", "/", ":", ";", "<", "=", ">", "?", "@",
			"[", "\\", "]", "^", "`", "{", "|", "}", "~" })
	private String actionName;

	/**
	 * Boolean inputs arrive as strings and are limited to exactly "true" or "false".
	 */
	@PageScope
	@Contains(targets = { "true", "false" })
	private String enabled;

	/**
	 * The seven condition flags follow the same "true"/"false" rule. For a new action,
	 * ActionListAction.doInsert sets the three disconnect flags to true and the four status flags
	 * to false.
	 */
	@PageScope
	@Contains(targets = { "true", "false" })
	private String conditionComputerDisconnect;
	@PageScope
	@Contains(targets = { "true", "false" })
	private String conditionHelperDisconnect;
	@PageScope
	@Contains(targets = { "true", "false" })
	private String conditionMonitorDisconnect;
	@PageScope
	@Contains(targets = { "true", "false" })
	private String conditionFailure;
	@PageScope
	@Contains(targets = { "true", "false" })
	private String conditionDanger;
	@PageScope
	@Contains(targets = { "true", "false" })
	private String conditionWarning;
	@PageScope
	@Contains(targets = { "true", "false" })
	private String conditionNormal;

	/**
	 * Required and matched against the alternation MAIL or CUSTOM, the two kinds the form offers.
	 */
	@PageScope
	@Required
	@RegularExpression(pattern="(MAIL)|(CUSTOM)")
	private String actionType;
	/**
	 * Optional, but when present it must be 1 to 255 characters long.
	 */
	@PageScope
	@Length(minimum=1, maximum=255)
	private String actionCommand;
	/**
	 * These length limits report overflow with the standard JSF maximum-length detail message
	 * instead of the validator's default message.
	 */
	@PageScope
	@Length(maximum=4096, maximumMessageId="javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String actionParams;
	@PageScope
	@Length(maximum=32767, maximumMessageId="javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String actionWorkingFolder;
	@PageScope
	@Contains(targets = { "true", "false" })
	private String singleRun;

	/**
	 * The SMTP server is optional, limited to 1 to 255 characters; its getter never returns null.
	 */
	@PageScope
	@Length(minimum=1, maximum=255)
	private String smtpServer;
	/**
	 * The port must lie in 1 to 65535. A new action starts with 25, which is inside that range.
	 */
	@PageScope
	@LongRange(minimum=1L, maximum=65535L)
	private Long smtpPort;
	/**
	 * Required and matched against NONE, SSL_TLS or STARTTLS.
	 */
	@PageScope
	@Required
	@RegularExpression(pattern="(NONE)|(SSL_TLS)|(STARTTLS)")
	private String smtpCryptType;
	/**
	 * Required and matched against NONE or SMTP_AUTH.
	 */
	@PageScope
	@Required
	@RegularExpression(pattern="(NONE)|(SMTP_AUTH)")
	private String mailAuthenticationType;
	/**
	 * The SMTP user id and password each allow 1 to 64 characters.
	 */
	@PageScope
	@Length(minimum=1, maximum=64)
	private String mailUserId;
	@PageScope
	@Length(minimum=1, maximum=64)
	private String mailPassword;
	/**
	 * Both addresses must pass email format validation and be at most 320 characters long.
	 */
	@PageScope
	@Email
	@Length(maximum=320, maximumMessageId="javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String sourceMailAddress;
	@PageScope
	@Email
	@Length(maximum=320, maximumMessageId="javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String destinationMailAddress;
	/**
	 * The subject is capped at 1000 characters and the body at 2500.
	 */
	@PageScope
	@Length(maximum=1000, maximumMessageId="javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String mailSubject;
	@PageScope
	@Length(maximum=2500, maximumMessageId="javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String mailMessage;
	/**
	 * This field has no validators and is only read and written through its accessors.
	 */
	@PageScope
	private String testExecuteResult;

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

	/**
	 * Chooses the page heading from the shared DTO's user action. Insert and Update each map to
	 * their own message key, and any other value, such as Delete, leaves the title null.
	 */
	public String getTitle() {
		String theTitle = null;

		// UserAction values are compared by identity, which works because enum constants are
		// singletons.
		if (UserAction.Insert == actionActionDto.getUserAction()) {
			theTitle = BomMessageUtil.getDetail("information.insert_action");
		} else if (UserAction.Update == actionActionDto.getUserAction()) {
			theTitle = BomMessageUtil.getDetail("information.update_action");
		}

		return theTitle;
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

	public String getConditionComputerDisconnect() {
		return conditionComputerDisconnect;
	}

	public void setConditionComputerDisconnect(String conditionComputerDisconnect) {
		this.conditionComputerDisconnect = conditionComputerDisconnect;
	}

	public String getConditionHelperDisconnect() {
		return conditionHelperDisconnect;
	}

	public void setConditionHelperDisconnect(String conditionHelperDisconnect) {
		this.conditionHelperDisconnect = conditionHelperDisconnect;
	}

	public String getConditionMonitorDisconnect() {
		return conditionMonitorDisconnect;
	}

	public void setConditionMonitorDisconnect(String conditionMonitorDisconnect) {
		this.conditionMonitorDisconnect = conditionMonitorDisconnect;
	}

	public String getConditionFailure() {
		return conditionFailure;
	}

	public void setConditionFailure(String conditionFailure) {
		this.conditionFailure = conditionFailure;
	}

	public String getConditionDanger() {
		return conditionDanger;
	}

	public void setConditionDanger(String conditionDanger) {
		this.conditionDanger = conditionDanger;
	}

	public String getConditionWarning() {
		return conditionWarning;
	}

	public void setConditionWarning(String conditionWarning) {
		this.conditionWarning = conditionWarning;
	}

	public String getConditionNormal() {
		return conditionNormal;
	}

	public void setConditionNormal(String conditionNormal) {
		this.conditionNormal = conditionNormal;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public List<Map<String, String>> getActionTypeItems() {
		return actionTypeItems;
	}

	public void setActionTypeItems(List<Map<String, String>> actionTypeItems) {
		this.actionTypeItems = actionTypeItems;
	}

	public List<Map<String, String>> getSmtpCryptTypeItems() {
		return smtpCryptTypeItems;
	}

	public void setSmtpCryptTypeItems(List<Map<String, String>> smtpCryptTypeItems) {
		this.smtpCryptTypeItems = smtpCryptTypeItems;
	}

	public List<Map<String, String>> getMailAuthenticationTypeItems() {
		return mailAuthenticationTypeItems;
	}

	public void setMailAuthenticationTypeItems(List<Map<String, String>> mailAuthenticationTypeItems) {
		this.mailAuthenticationTypeItems = mailAuthenticationTypeItems;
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

	/**
	 * Null becomes "", so an unset server renders as an empty text box.
	 */
	public String getSmtpServer() {
		if (smtpServer == null) {
			return "";
		}
		return smtpServer;
	}
	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public Long getSmtpPort() {
		return smtpPort;
	}
	public void setSmtpPort(Long smtpPort) {
		this.smtpPort = smtpPort;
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

	/**
	 * The user id, password, both addresses, subject and message getters all use the same rule and
	 * return "" when the field is null.
	 */
	public String getMailUserId() {
		if (mailUserId == null) {
			return "";
		}
		return mailUserId;
	}
	public void setMailUserId(String mailUserId) {
		this.mailUserId = mailUserId;
	}

	public String getMailPassword() {
		if (mailPassword == null) {
			return "";
		}
		return mailPassword;
	}
	public void setMailPassword(String mailPassword) {
		this.mailPassword = mailPassword;
	}

	public String getSourceMailAddress() {
		if (sourceMailAddress == null) {
			return "";
		}
		return sourceMailAddress;
	}
	public void setSourceMailAddress(String sourceMailAddress) {
		this.sourceMailAddress = sourceMailAddress;
	}

	public String getDestinationMailAddress() {
		if (destinationMailAddress == null) {
			return "";
		}
		return destinationMailAddress;
	}
	public void setDestinationMailAddress(String destinationMailAddress) {
		this.destinationMailAddress = destinationMailAddress;
	}

	public String getMailSubject() {
		if (mailSubject == null) {
			return "";
		}
		return mailSubject;
	}
	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	public String getMailMessage() {
		if (mailMessage == null) {
			return "";
		}
		return mailMessage;
	}
	public void setMailMessage(String mailMessage) {
		this.mailMessage = mailMessage;
	}

	public String getTestExecuteResult() {
		return testExecuteResult;
	}

	public void setTestExecuteResult(String testExecuteResult) {
		this.testExecuteResult = testExecuteResult;
	}

	public String getSingleRun() {
		return singleRun;
	}

	public void setSingleRun(String singleRun) {
		this.singleRun = singleRun;
	}

}
