/*
 * Holds the state of the mail-setting list screen, which MailListAction reads and writes. Fields
 * in subapplication scope (the chosen group and instance, the DTO being handed on, and the edited
 * flag) survive across the list, edit and confirm pages. Fields in page scope hold the rendered
 * list and the per-row values the view binds to. The isMailSetIdChecked method and the
 * is...Disabled methods are computed from that state and decide which row is preselected and which
 * buttons are enabled.
 */
package jp.co.albebex.bom6.indicator.web.mail;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.dto.MailSettingDto;

import org.seasar.teeda.extension.annotation.convert.DateTimeConverter;
import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

public class MailListPage {

    /**
     * This is set by MailListAction before it moves to the edit or confirm page, and it is cleared
     * by initialize.
     */
    @SubapplicationScope
    private MailSettingDto mailSettingDto;

    @SubapplicationScope
    private Long groupId;

    @SubapplicationScope
    private Long instanceId;

    @SubapplicationScope
    private Boolean edited;

    @PageScope
    private int mailSettingIndex;

    @PageScope
    private List<MailSettingDto> mailSettingItems;

    /**
     * This id is read by doDelete and doUpdate to look up the chosen setting, and it is compared
     * against the carried DTO in isMailSetIdChecked.
     */
    @PageScope
    private Long mailSetId;
    
    @PageScope
    private String groupPath;

    @PageScope
    private String mailSettingName;
  
    @PageScope
    private String serverName;

    @PageScope
    private String userName;
    
    /**
     * The date is shown, and converted back, in the pattern yyyy/MM/dd HH:mm:ss.
     */
    @PageScope
    @DateTimeConverter(pattern = "yyyy/MM/dd HH:mm:ss")
    private Date lastPollDatetime;
    
    @PageScope
    private boolean pollingEnabled;

    /**
     * Returns true only for the row whose id equals the carried DTO's id, so a setting coming back
     * from the edit flow stays selected. After initialize clears the DTO, no row is checked. The
     * id is unboxed with longValue, so mailSetId must be set when a DTO is present.
     */
    public boolean isMailSetIdChecked() {
        if (this.mailSettingDto != null
                && this.mailSettingDto.getMailSetId() == getMailSetId().longValue()) {
            return true;
        }
        return false;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Long instanceId) {
        this.instanceId = instanceId;
    }

    public int getMailSettingIndex() {
        return mailSettingIndex;
    }

    public void setMailSettingIndex(int mailSettingIndex) {
        this.mailSettingIndex = mailSettingIndex;
    }

    public List<MailSettingDto> getMailSettingItems() {
        return mailSettingItems;
    }

    public void setMailSettingItems(List<MailSettingDto> mailSettingItems) {
        this.mailSettingItems = mailSettingItems;
    }

    public Long getMailSetId() {
        return mailSetId;
    }

    public void setMailSetId(Long mailSetId) {
        this.mailSetId = mailSetId;
    }
    
    /**
     * Exposes the same value as getMailSetId under a second property name.
     */
    public Long getMailSetIdValue(){
        return this.getMailSetId();
    }
    
    public String getGroupPath() {
        return groupPath;
    }
    
    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;
    }
    
    public String getMailSettingName() {
        return mailSettingName;
    }

    public void setMailSettingName(String mailSettingName) {
        this.mailSettingName = mailSettingName;
    }

    /**
     * Gives the label for the polling flag: the first string when polling is enabled, the second
     * when it is disabled.
     */
    public String getEnabledString(){
        return this.isPollingEnabled() ? "有効" :"無効";
    }
    
    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getLastPollDatetime() {
        return lastPollDatetime;
    }

    public void setLastPollDatetime(Date lastPollDatetime) {
        this.lastPollDatetime = lastPollDatetime;
    }

    /**
     * Insert stays enabled as long as either id is positive. For example, groupId 3 with
     * instanceId null enables it, while both null or both 0 or less disable it.
     */
    public boolean isdoInsertDisabled() {
        boolean disabled = false;
        Long group_id = getGroupId();
        Long instance_id = getInstanceId();
        if((group_id == null || group_id <= 0) 
        && (instance_id == null || instance_id <= 0) ) {
            disabled = true;
        }
        return disabled;
    }

    /**
     * Update and delete are disabled while the list is empty. mailSettingItems must already be
     * set, which prerender does, before the view evaluates this.
     */
    public boolean isdoUpdateDisabled() {
        if(this.getMailSettingItems().size() <= 0) {
            return true;
        }
        return false;
    }

    public boolean isdoDeleteDisabled() {
        if(this.getMailSettingItems().size() <= 0) {
            return true;
        }
        return false;
    }

    public MailSettingDto getMailSettingDto() {
        return mailSettingDto;
    }

    public void setMailSettingDto(MailSettingDto mailSettingDto) {
        this.mailSettingDto = mailSettingDto;
    }

    public Boolean getEdited() {
        return edited;
    }

    public void setEdited(Boolean edited) {
        this.edited = edited;
    }
    
    public boolean isPollingEnabled() {
        return pollingEnabled;
    }

    public void setPollingEnabled(boolean pollingEnabled) {
        this.pollingEnabled = pollingEnabled;
    }
}
