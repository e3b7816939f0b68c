/*
 * Handles the action list screen, reading and writing ActionListPage through its binding.
 * initialize and prerender prepare the page, and prerender loads the action list only when a group
 * id is present. The three do-methods each place an ActionDto and a UserAction into the page's
 * shared actionActionDto, then return the class of the next page. That page reads the same shared
 * DTO to find its action and its mode.
 */
package jp.co.albebex.bom6.indicator.web.action;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dto.ActionDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.util.ActionTypeUtil;
import jp.co.albebex.bom6.indicator.util.MailActionParameterUtil;
import jp.co.albebex.bom6.indicator.util.MailAuthenticationTypeUtil;
import jp.co.albebex.bom6.indicator.util.SmtpCryptTypeUtil;

import org.seasar.framework.container.annotation.tiger.Binding;

public class ActionListAction {

	@Binding
	private ActionListPage actionListPage;
	@Binding
	private GroupInstanceLogic groupInstanceLogic;

	/**
	 * Defaults edited to false only when it is still null, so a value already in subapplication
	 * scope is kept.
	 */
	public Class<?>
	initialize()
	{
		if (actionListPage.getEdited() == null) {
			actionListPage.setEdited(false);
		}
		return null;
	}

	public Class<?>
	prerender()
	{
		// With no group chosen, this adds an error and leaves actionItems unset, and the update
		// and delete buttons then report disabled.
		if (actionListPage.getGroupId() == null) {
			FacesMessageUtil.addErrorMessage("error.not_exists_group", new String[]{""});
			return null;
		}
		actionListPage.setActionItems(
				groupInstanceLogic.getActionList()
				);
		return null;
	}

	public Class<?>
	doInsert()
	{
		// Builds a blank mail action for the current group. The three disconnect conditions start
		// on, the four status conditions off, and the action starts enabled.
		ActionDto actionDto = new ActionDto();
		actionDto.setActionName("");
		actionDto.setGroupId(actionListPage.getGroupId());
		actionDto.setEnabled(true);
		actionDto.setConditionComputerDisconnect(true);
		actionDto.setConditionHelperDisconnect(true);
		actionDto.setConditionMonitorDisconnect(true);
		actionDto.setConditionFailure(false);
		actionDto.setConditionDanger(false);
		actionDto.setConditionWarning(false);
		actionDto.setConditionNormal(false);
		actionDto.setActionKind(ActionTypeUtil.MAIL.getName());
		actionDto.setActionCommand("");

		// The mail settings default to an empty host, port "25", no encryption and no
		// authentication.
		MailActionParameterUtil actionParam = new MailActionParameterUtil();
		actionParam.setMailHost("");
		actionParam.setSmtpPort("25");
		actionParam.setSmtpCryptTypeUtil(SmtpCryptTypeUtil.NONE);
		actionParam.setMailAuthenticationTypeUtil(MailAuthenticationTypeUtil.NONE);
		actionParam.setSmtpUser("");
		actionParam.setSmtpPassword("");
		actionParam.setFromAddress("");
		actionParam.setToAddress("");
		actionParam.setSubject("");
		actionParam.setMessage("");

		// The mail parameters are stored on the DTO as the JSON string that
		// MailActionParameterUtil produces.
		actionDto.setActionParams(actionParam.getJson());
		actionListPage.getActionActionDto().setActionDto(actionDto);
		actionListPage.getActionActionDto().setUserAction(UserAction.Insert);

		return ActionEditPage.class;
	}

	public Class<?>
	doUpdate()
	{
		// Looks up the selected actionId. If nothing is found it reports an error and returns
		// null, which keeps the list page. Otherwise the group id comes from the action itself
		// rather than from the current page.
		ActionDto actionDto = groupInstanceLogic.getAction(actionListPage.getActionId());
		if (actionDto == null) {
			FacesMessageUtil.addErrorMessage("error.choose_action");
			return null;
		}
		actionListPage.setGroupId(actionDto.getGroupId());
		actionListPage.getActionActionDto().setActionDto(actionDto);
		actionListPage.getActionActionDto().setUserAction(UserAction.Update);

		return ActionEditPage.class;
	}

	public Class<?>
	doDelete()
	{
		ActionDto actionDto = groupInstanceLogic.getAction(actionListPage.getActionId());
		if (actionDto == null) {
			FacesMessageUtil.addErrorMessage("error.choose_action");
			return null;
		}
		actionListPage.setGroupId(actionDto.getGroupId());
		actionListPage.getActionActionDto().setActionDto(actionDto);
		actionListPage.getActionActionDto().setUserAction(UserAction.Delete);

		// A delete goes to the confirmation page rather than the edit page, carrying
		// UserAction.Delete in the shared DTO.
		return ActionConfirmPage.class;
	}

}
