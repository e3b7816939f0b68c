/*
 * Drives the mail-setting list screen through the shared MailListPage: before each render it loads
 * the list of settings, and each button handler prepares a MailSettingDto tagged with a
 * UserAction. The handler then returns the class of the next page (confirm for delete, edit for
 * update and insert). Delete and update look up the setting whose id the page holds, and they stay
 * on the list with an error message when none is found. Insert builds a new setting with defaults
 * for the group or instance chosen on the page. Each path stores the DTO on the page in
 * subapplication scope, so the following page can read it.
 */
package jp.co.albebex.bom6.indicator.web.mail;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dto.MailSettingDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.logic.MailSettingLogic;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;
import jp.co.albebex.bom6.indicator.util.MailProtocolUtil;

import org.seasar.framework.container.annotation.tiger.Binding;

public class MailListAction {

    @Binding
    private MailListPage mailListPage;
    
    @Binding
    private MailSettingLogic mailSettingLogic;
    
    @Binding
    private GroupInstanceLogic groupInstanceLogic;

    public MailListAction() {
    }

    /**
     * Clearing the carried DTO means no row is preselected when the list is entered again. The
     * edited flag is only defaulted when it is unset, so a true value left by the edit flow is
     * kept.
     */
    public Class<?> initialize() {
        if(this.mailListPage.getEdited() == null) {
            this.mailListPage.setEdited(false);
        }
        this.mailListPage.setMailSettingDto(null);
        return null;
    }

    /**
     * 描画前にメール設定の一覧を取得するメソッドです。
     * 
     * @return 常にnull
     */
    public Class<?> prerender() {
        this.mailListPage.setMailSettingItems(this.mailSettingLogic.getMailSettingList());
        return null;
    }

    /**
     * Returning null keeps the user on the list page with the error message. Returning
     * MailConfirmPage.class moves on with the DTO tagged Delete.
     */
    public Class<?> doDelete() {
        Long mailSetId = this.mailListPage.getMailSetId();
        MailSettingDto dto = this.mailSettingLogic.getMailSetting(mailSetId);
        if(dto == null) {
            FacesMessageUtil.addErrorMessage("error.choose_mailset");
            return null;
        }
        dto.setUserAction(UserAction.Delete);
        // The group path is resolved from the ids stored on the setting itself, not from the group
        // or instance currently chosen on the page.
        dto.setGroupPath(getGroupPath(dto.getGroupId(), dto.getInstanceId()));
        this.mailListPage.setMailSettingDto(dto);
        return MailConfirmPage.class;
    }

    /**
     * Uses the same lookup and error handling as doDelete, but tags the setting Update and goes to
     * the edit page instead of confirmation.
     */
    public Class<?> doUpdate() {
        Long mailSetId = this.mailListPage.getMailSetId();
        MailSettingDto dto = this.mailSettingLogic.getMailSetting(mailSetId);
        if(dto == null) {
            FacesMessageUtil.addErrorMessage("error.choose_mailset");
            return null;
        }
        dto.setUserAction(UserAction.Update);
        dto.setGroupPath(getGroupPath(dto.getGroupId(), dto.getInstanceId()));
        this.mailListPage.setMailSettingDto(dto);
        return MailEditPage.class;
    }

    public Class<?> doInsert() {
        MailSettingDto dto = new MailSettingDto();
        Long groupId = this.mailListPage.getGroupId();
        Long instanceId = this.mailListPage.getInstanceId();
        // Null ids from the page are replaced by the BuildInUtil null-id constants, so the new DTO
        // never carries a null group or instance id.
        groupId = groupId == null ? BuildInUtil.GROUP_NULL_ID : groupId;
        instanceId = instanceId == null ? BuildInUtil.INSTANCE_NULL_ID : instanceId;
        dto.setDisplayName("");
        dto.setGroupId(groupId);
        dto.setInstanceId(instanceId);
        dto.setGroupPath(getGroupPath(groupId, instanceId));
        dto.setComputerName("");
        // Defaults for a new setting are POP3 on its default port, polling on at the default
        // interval, no SSL and mails not deleted. The password stays null and the other text
        // fields stay empty for the edit page to fill.
        dto.setRecvServicePort(MailSettingDto.DEFAULT_PORT_POP3);
        dto.setUserName("");
        dto.setPasswordEncrypted(null);
        dto.setProtocolKind(MailProtocolUtil.POP3.getName());
        dto.setPollingEnabled(true);
        dto.setPollingInterval(MailSettingDto.DEFAULT_POLLING_INTERVAL_MIN);
        dto.setUseSsl(false);
        dto.setDelMail(false);
        dto.setDuringExecute(false);
        dto.setUserAction(UserAction.Insert);
        this.mailListPage.setMailSettingDto(dto);
        return MailEditPage.class;
    }

    /**
     * Uses the instance path when instanceId is positive and the group path otherwise. For
     * example, instanceId 7 gives the path of instance 7, while null or 0 falls back to the path
     * of groupId.
     */
    private String getGroupPath(Long groupId, Long instanceId) {
        String path = "";
        if(instanceId != null && instanceId > 0) {
            path = this.groupInstanceLogic.getPath("INSTANCE", instanceId);
        } else {
            path = this.groupInstanceLogic.getPath(InstanceTypeUtil.GROUP.getName(), groupId);
        }
        return path;
    }
}
