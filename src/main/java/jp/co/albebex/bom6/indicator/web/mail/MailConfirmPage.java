/*
 * Supplies the read-only fields of the confirm screen. It turns the shared MailSettingDto into
 * display strings. The DTO and IDs sit in subapplication scope, so the DTO that MailEditAction
 * filled in is the one shown here and then committed by MailConfirmAction. Except for getTitle,
 * each getter returns an empty string when the DTO or the field behind it is missing.
 */
package jp.co.albebex.bom6.indicator.web.mail;

import jp.co.albebex.bom6.indicator.dto.MailSettingDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;

import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

/**
 * メール収集　確認画面
 */
public class MailConfirmPage {

    /* 収集対象のメール設定クラス */
    @SubapplicationScope
    private MailSettingDto mailSettingDto;

    /**
     * Cleared by MailConfirmAction after a successful Update or Delete.
     */
    @SubapplicationScope
    private Long mailSetId;
    @SubapplicationScope
    /* 所属グループID */
    private Long groupId;
    @SubapplicationScope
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

    public MailSettingDto getMailSettingDto() {
        return mailSettingDto;
    }

    public void setMailSettingDto(MailSettingDto mailSettingDto) {
        this.mailSettingDto = mailSettingDto;
    }

    public Long getMailSetId() {
        return mailSetId;
    }

    public void setMailSetId(Long mailSetId) {
        this.mailSetId = mailSetId;
    }

    /**
     * 確認画面のタイトル
     */
    public String getTitle() {
        String ret = "";

        // Picks the message key from the pending action. An action other than Insert, Update or
        // Delete leaves the title empty.
        if (mailSettingDto.getUserAction() == UserAction.Insert) {
            ret = BomMessageUtil.getDetail("information.insert_mailset");
        } else if (mailSettingDto.getUserAction() == UserAction.Update) {
            ret = BomMessageUtil.getDetail("information.update_mailset");
        } else if (mailSettingDto.getUserAction() == UserAction.Delete) {
            ret = BomMessageUtil.getDetail("information.delete_mailset");
        }

        return ret;
    }

    public String getGroupPath() {
        String ret = "";

        // Every getter after this one follows the same null-safe pattern: the empty default
        // survives a null DTO or a null field, so the view never gets null.
        if (mailSettingDto != null) {
            if (mailSettingDto.getGroupPath() != null) {
                ret = mailSettingDto.getGroupPath();
            }
        }

        return ret;
    }

    /**
     * プロトコル種別
     */
    public String getProtocolKind() {
        String ret = "";

        if (mailSettingDto != null) {
            if (mailSettingDto.getProtocolKind() != null) {
                ret = mailSettingDto.getProtocolKind();
            }
        }

        return ret;
    }

    /**
     * メールサーバ
     */
    public String getMailServer() {
        String ret = "";

        if (mailSettingDto != null) {
            if (mailSettingDto.getComputerName() != null) {
                ret = mailSettingDto.getComputerName();
            }
        }

        return ret;
    }

    /**
     * メールポート番号
     */
    public String getMailPort() {
        String ret = "";

        if (mailSettingDto != null) {
            // A negative port counts as unset and is shown blank; 0 and above are printed as the
            // number.
            if (mailSettingDto.getRecvServicePort() >= 0) {
                ret = Integer.toString(mailSettingDto.getRecvServicePort());
            }
        }

        return ret;
    }

    /**
     * メールユーザ
     */
    public String getMailUser() {
        String ret = "";

        if (mailSettingDto != null) {
            if (mailSettingDto.getUserName() != null) {
                ret = mailSettingDto.getUserName();
            }
        }

        return ret;
    }

    /**
     * パスワード
     */
    public String getMailPassword() {
        String ret = "";

        if (mailSettingDto != null) {
            if (mailSettingDto.getPasswordEncrypted() != null) {
                // The password itself is never shown. A fixed mask appears whenever an encrypted
                // value exists, so its length tells nothing about the real password.
                ret = "●●●●●●●●";
            }
        }

        return ret;
    }

    /**
     * 表示名
     */
    public String getDisplayName() {
        String ret = "";

        if (mailSettingDto != null) {
            if (mailSettingDto.getDisplayName() != null) {
                ret = mailSettingDto.getDisplayName();
            }
        }

        return ret;
    }

    /**
     * SSLの使用有無。
     */
    public String getUseSslWord() {
        String ret = "";

        if (mailSettingDto != null) {
            // Boolean flags become fixed Japanese phrases for display. This getter and the two
            // below show one of two texts whenever the DTO exists.
            if (mailSettingDto.isUseSsl()) {
                // 有効にする。
                ret = "接続をSSL/TLSで保護する";
            } else {
                ret = "接続を保護しない";
            }
        }

        return ret;
    }

    /**
     * メールの削除
     */
    public String getDelMailWord() {
        String ret = "";

        if (mailSettingDto != null) {
            if (mailSettingDto.isDelMail()) {
                // 有効にする。
                ret = "受信時にサーバー上のメッセージを削除する";
            } else {
                ret = "メールを削除しない";
            }
        }

        return ret;
    }

    /**
     * 要求実行の指定
     */
    public String getPollingEnable() {
        String ret = "";

        if (mailSettingDto != null) {
            if (mailSettingDto.isPollingEnabled()) {
                // 有効にする。
                ret = "有効";
            } else {
                ret = "無効";
            }
        }

        return ret;
    }

    /**
     * 要求実行の間隔指定
     */
    public String getPollingInterval() {
        String ret = "";

        if (mailSettingDto != null) {
            // Shows nothing without a group path. Otherwise it shows the minutes with a unit when
            // polling is on, for example 15 becomes "15 分", or "-" when polling is off.
            if (mailSettingDto.getGroupPath() != null) {
                if (mailSettingDto.isPollingEnabled()) {
                    ret = Integer.toString(mailSettingDto
                            .getPollingInterval())
                            + " 分";
                } else {
                    ret = "-";
                }
            }
        }

        return ret;
    }
}
