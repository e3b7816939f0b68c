/*
 * Holds the edit screen's form state and its validation rules. Teeda validators on the page-scoped
 * fields bound what MailEditAction.doConfirm later parses. The booleans are limited to
 * "true"/"false" text and the interval to 1 to 60, so Boolean.parseBoolean and Integer.parseInt
 * get well-formed input. The MailSettingDto and IDs are subapplication-scoped and carry the
 * setting between this page and the confirm page.
 */
package jp.co.albebex.bom6.indicator.web.mail;

import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.annotation.Contains;
import jp.co.albebex.bom6.indicator.annotation.NotContains;
import jp.co.albebex.bom6.indicator.dto.MailSettingDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;
import org.seasar.teeda.extension.annotation.validator.Length;
import org.seasar.teeda.extension.annotation.validator.LongRange;
import org.seasar.teeda.extension.annotation.validator.NumberLength;
import org.seasar.teeda.extension.annotation.validator.Required;

/**
 * メール収集設定登録・編集画面
 */
public class MailEditPage {

    /* 収集対象のメール設定クラス */
    @SubapplicationScope
    private MailSettingDto mailSettingDto;
    @SubapplicationScope
    @NumberLength(integralMax = 32)
    /* メール収集設定ID */
    private Long mailSetId;
    @SubapplicationScope
    @NumberLength(integralMax = 32)
    /* 所属グループID */
    private Long groupId;
    @SubapplicationScope
    @NumberLength(integralMax = 32)
    /* 所属インスタンスID */
    private Long instanceId;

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
    /**
     * The symbol list leaves out "/", which the display name list below includes, so a group path
     * may contain slashes while a display name may not. Its length is capped at 231 characters.
     */
    @PageScope
    @Required
    @NotContains(targets = {" ", "!", "\"", "#", "$", "%", "&", "'", "(",
        ")", "*", "+", ",", ".", ":", ";", "<", "=", ">", "?", "@", "[",
        "\\", "]", "^", "`", "{", "|", "}", "~"})
    @Length(maximum = 231, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
    /* 所属グループパス */
    private String groupPath;
    @PageScope
    /* プロトコル種別 */
    @Required
    private String protocolKind;
    @PageScope
    /* プロトコル種別の選択肢 */
    private List<Map<String, String>> protocolKindItems;
    @PageScope
    /* メールサーバ */
    @Required
    @Length(maximum = 255, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
    private String mailServer;
    @PageScope
    /* メールポート番号 */
    @Required
    @LongRange(minimum = 1, maximum = 65535)
    private int mailPort;
    @PageScope
    /* メールユーザ */
    @Required
    @Length(maximum = 128, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
    private String mailUser;
    /**
     * Holds the decrypted password only while editing. doConfirm encrypts it into the DTO.
     */
    @PageScope
    /* メールユーザのパスワード */
    @Required
    @Length(maximum = 128, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
    private String mailPassword;
    /**
     * Names refused here cannot contain spaces or any listed symbol, including "/". Its length is
     * capped at 400 characters.
     */
    @PageScope
    /* 表示名 */
    @Required
    @NotContains(targets = {" ", "!", "\"", "#", "$", "%", "&", "'", "(",
        ")", "*", "+", ",", ".", "/", ":", ";", "<", "=", ">", "?", "@", "[",
        "\\", "]", "^", "`", "{", "|", "}", "~"})
    @Length(maximum = 400, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
    private String displayName;
    /**
     * Kept as text limited to "true" or "false". This field and the two after it feed
     * Boolean.parseBoolean in doConfirm.
     */
    @PageScope
    /* 接続をSSL/TLSで保護する。 */
    @Required
    @Contains(targets = {"true", "false"})
    private String useSsl;
    @PageScope
    /* メールの削除 */
    @Required
    @Contains(targets = {"true", "false"})
    private String delMail;
    @PageScope
    @Required
    /* 要求実行 */
    @Contains(targets = {"true", "false"})
    private String pollingEnable;
    /**
     * A string validated to 1 to 60, so Integer.parseInt in doConfirm receives a number in that
     * range.
     */
    @PageScope
    @Required
    /* 要求実行間隔 単位：分 */
    @LongRange(minimum = 1, maximum = 60)
    private String pollingInterval;
    /**
     * Page-scoped. When it is null, MailEditAction.prerender builds it again.
     */
    @PageScope
    /* 要求実行間隔の選択肢 */
    private List<Map<String, String>> pollingIntervalItems;

    /**
     * タイトル。
     */
    public String getTitle() {
        String ret = "";

        // Uses the same action-to-title mapping as the confirm page. It reads the DTO without a
        // null check.
        if (mailSettingDto.getUserAction() == UserAction.Insert) {
            ret = BomMessageUtil.getDetail("information.insert_mailset");
        } else if (mailSettingDto.getUserAction() == UserAction.Update) {
            ret = BomMessageUtil.getDetail("information.update_mailset");
        } else if (mailSettingDto.getUserAction() == UserAction.Delete) {
            ret = BomMessageUtil.getDetail("information.delete_mailset");
        }

        return ret;
    }

    public Long getMailSetId() {
        return mailSetId;
    }

    public void setMailSetId(Long mailSetId) {
        this.mailSetId = mailSetId;
    }

    public String getGroupPath() {
        return groupPath;
    }

    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;
    }

    public String getProtocolKind() {
        return protocolKind;
    }

    public void setProtocolKind(String protocolKind) {
        this.protocolKind = protocolKind;
    }

    public List<Map<String, String>> getProtocolKindItems() {
        return protocolKindItems;
    }

    public void setProtocolKindItems(List<Map<String, String>> protocolKindItems) {
        this.protocolKindItems = protocolKindItems;
    }

    public String getMailServer() {
        return mailServer;
    }

    public void setMailServer(String mailServer) {
        this.mailServer = mailServer;
    }

    public int getMailPort() {
        return mailPort;
    }

    public void setMailPort(int mailPort) {
        this.mailPort = mailPort;
    }

    public String getMailUser() {
        return mailUser;
    }

    public void setMailUser(String mailUser) {
        this.mailUser = mailUser;
    }

    public String getMailPassword() {
        return mailPassword;
    }

    public void setMailPassword(String mailPassword) {
        this.mailPassword = mailPassword;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUseSsl() {
        return useSsl;
    }

    public void setUseSsl(String useSsl) {
        this.useSsl = useSsl;
    }

    public String getDelMail() {
        return delMail;
    }

    public void setDelMail(String delMail) {
        this.delMail = delMail;
    }

    public String getPollingEnable() {
        return pollingEnable;
    }

    public void setPollingEnable(String pollingEnable) {
        this.pollingEnable = pollingEnable;
    }

    public String getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(String pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public List<Map<String, String>> getPollingIntervalItems() {
        return pollingIntervalItems;
    }

    public void setPollingIntervalItems(List<Map<String, String>> pollingIntervalItems) {
        this.pollingIntervalItems = pollingIntervalItems;
    }

    public MailSettingDto getMailSettingDto() {
        return mailSettingDto;
    }

    public void setMailSettingDto(MailSettingDto mailSettingDto) {
        this.mailSettingDto = mailSettingDto;
    }
}
