/*
 * Holds the form state for creating or editing a monitored instance on a Seasar Teeda page.
 * Subapplication-scoped fields (the action DTO, group and instance IDs, action type and edited
 * flag) carry context between pages of the instance screens. Page-scoped fields hold the user's
 * inputs, each checked by declarative validators such as Required, Length, LongRange, Contains and
 * NotContains. getTitle reads the user action from the shared InstanceActionDto to choose the page
 * heading. That DTO must be set before the title is rendered, because getTitle dereferences it
 * without a null check.
 */
package jp.co.albebex.bom6.indicator.web.instance;

import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.annotation.Contains;
import jp.co.albebex.bom6.indicator.annotation.NotContains;
import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.InstanceActionDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;
import org.seasar.teeda.extension.annotation.validator.Length;
import org.seasar.teeda.extension.annotation.validator.LongRange;
import org.seasar.teeda.extension.annotation.validator.NumberLength;
import org.seasar.teeda.extension.annotation.validator.Required;

@PermissionWrite
public class InstanceEditPage {
    /** アクションパラメータ。 */
    @SubapplicationScope
    private InstanceActionDto instanceActionDto;
    /** グループ ID */
    @SubapplicationScope
    @NumberLength(integralMax = 32)
    private Long groupId;
    /** インスタンス ID */
    @SubapplicationScope
    @NumberLength(integralMax = 32)
    private Long InstanceId;
    /** アクションタイプ */
    @SubapplicationScope
    private String actionType;
    /** インスタンスが編集されているか。 */
    @SubapplicationScope
    private Boolean edited;

    /** 所属グループ */
    @PageScope
    @Required
    @NotContains(targets = { " ", "!", "\"", "#", "$", "%", "&", "'", "(", ")", "*", "+", ",", ".", ":", ";", "<", "=",
            ">", "?", "@", "[", "\\", "]", "^", "`", "{", "|", "}", "~" })
    @Length(maximum = 231, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
    private String groupPath;
    /** 表示名 */
    @PageScope
    @Required
    @NotContains(targets = { " ", "!", "\"", "#", "$", "%", "&", "'", "(", ")", "*", "+", ",", ".", "/", ":", ";", "<",
            "=", ">", "?", "@", "[", "\\", "]", "^", "`", "{", "|", "}", "~" })
    @Length(maximum = 400, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
    private String displayName;
    /** 監視対象コンピュータ */
    @PageScope
    @Required
    @Length(maximum = 255, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
    private String targetComputer;
    /** 通信ポート */
    @PageScope
    @Required
    @LongRange(minimum = 1L, maximum = 65535L)
    private int helperPort;
    /** 資格情報の Password */
    @PageScope
    @Required
    @Length(maximum = 128, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
    private String password;
    /** インスタンスタイプ */
    @PageScope
    @Required
    private String instanceType;
    /** インスタンスタイプ 選択肢 */
    @PageScope
    private List<Map<String, String>> instanceTypeItems;
    /** インスタンス名 */
    @PageScope
    @Required
    @Length(maximum = 128, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
    private String instanceName;
    /** インスタンス固有のポーリング設定を使うか */
    @PageScope
    @Required
    @Contains(targets = { "true", "false" })
    private boolean pollingExtend;
    /**
     * Unlike the other polling inputs, pollingEnable carries no Required rule, so it may be left
     * unset. Being a primitive boolean, it then stays false, and Contains limits any submitted
     * text to "true" or "false".
     */
    @PageScope
    @Contains(targets = { "true", "false" })
    private boolean pollingEnable;
    /** ポーリング実行間隔 */
    @PageScope
    @Required
    @LongRange(minimum = 1L, maximum = 60L)
    private int pollingInterval;
    /** ポーリング実行間隔 選択肢 */
    @PageScope
    private List<Map<String, String>> pollingIntervalItems;

    // ////////////////////////////////////////////////////////////
    //
    // getter/setter
    //
    // ////////////////////////////////////////////////////////////

    public String getTitle() {
        // The heading is chosen from the user action that InstanceViewAction stores before
        // navigating here: Insert maps to the insert_instance message detail and Update to
        // update_instance.
        if (UserAction.Insert == instanceActionDto.getUserAction()) {
            return BomMessageUtil.getDetail("information.insert_instance");
        } else if (UserAction.Update == instanceActionDto.getUserAction()) {
            return BomMessageUtil.getDetail("information.update_instance");
        }
        // Any other action, or no action at all, gives null, so no heading text is supplied.
        return null;
    }

    public InstanceActionDto getInstanceActionDto() {
        return instanceActionDto;
    }

    public void setInstanceActionDto(InstanceActionDto instanceActionDto) {
        this.instanceActionDto = instanceActionDto;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    /**
     * The backing field is spelled InstanceId with a capital I, but the JavaBeans property name
     * comes from this accessor pair, so pages still bind it as instanceId.
     */
    public Long getInstanceId() {
        return InstanceId;
    }

    /**
     * The setter assigns without this., because the parameter name differs in case from the field
     * and does not shadow it.
     */
    public void setInstanceId(Long instanceId) {
        InstanceId = instanceId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public Boolean getEdited() {
        return edited;
    }

    public void setEdited(Boolean edited) {
        this.edited = edited;
    }

    /**
     * groupPath's forbidden-character list differs from displayName's: it omits "/", so a value
     * such as a/b passes here but would fail as a display name. It may be up to 231 characters
     * long.
     */
    public String getGroupPath() {
        return groupPath;
    }

    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * A display name may be up to 400 characters and may contain none of the listed punctuation
     * characters or a space.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTargetComputer() {
        return targetComputer;
    }

    public void setTargetComputer(String targetComputer) {
        this.targetComputer = targetComputer;
    }

    /**
     * The port is validated to lie between 1 and 65535 inclusive. Being a primitive int, it starts
     * at 0, which that range rejects. For example, the 20060 default set by
     * InstanceViewAction.doInsert passes.
     */
    public int getHelperPort() {
        return helperPort;
    }

    public void setHelperPort(int helperPort) {
        this.helperPort = helperPort;
    }

    /**
     * The password is limited to 128 characters and is required even when editing an existing
     * instance.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getInstanceType() {
        return instanceType;
    }

    public void setInstanceType(String instanceType) {
        this.instanceType = instanceType;
    }

    /**
     * Each map in this list is one option entry for the instance type choice. The list itself
     * carries no validator, and only the selected instanceType is Required.
     */
    public List<Map<String, String>> getInstanceTypeItems() {
        return instanceTypeItems;
    }

    public void setInstanceTypeItems(List<Map<String, String>> instanceTypeItems) {
        this.instanceTypeItems = instanceTypeItems;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * The boolean properties use the "is" accessor form, which JavaBeans accepts for primitive
     * booleans.
     */
    public boolean isPollingExtend() {
        return pollingExtend;
    }

    public void setPollingExtend(boolean pollingExtend) {
        this.pollingExtend = pollingExtend;
    }

    public boolean isPollingEnable() {
        return pollingEnable;
    }

    public void setPollingEnable(boolean pollingEnable) {
        this.pollingEnable = pollingEnable;
    }

    /**
     * The accepted interval runs from 1 to 60 inclusive. Its choices are supplied separately
     * through pollingIntervalItems.
     */
    public int getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(int pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public List<Map<String, String>> getPollingIntervalItems() {
        return pollingIntervalItems;
    }

    public void setPollingIntervalItems(List<Map<String, String>> pollingIntervalItems) {
        this.pollingIntervalItems = pollingIntervalItems;
    }

}
