/*
 * A read-only view model for the instance detail screen. Each display getter reads the InstanceDto
 * held in the subapplication-scoped InstanceActionDto and turns it into a string, giving "" when
 * no instance is loaded. InstanceViewAction.prerender fills that DTO, and the DTO itself must be
 * non-null, since no getter checks it. The polling getters show "-" whenever the instance follows
 * its group's settings. The two button flags disable update and delete whenever no instance is
 * loaded.
 */
package jp.co.albebex.bom6.indicator.web.instance;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.InstanceActionDto;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;

import org.apache.log4j.Logger;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

@PermissionWrite
public class InstanceViewPage {
    /** アクションパラメータ。 */
    @SubapplicationScope
    private InstanceActionDto instanceActionDto;
    /** グループ ID */
    @SubapplicationScope
    private Long groupId;
    /** インスタンス ID */
    @SubapplicationScope
    private Long InstanceId;
    /** インスタンスが編集されているか。 */
    @SubapplicationScope
    private Boolean edited;

    /** 所属グループ */
    public String getGroupPath() {
        if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getGroupPath() != null) {
            return instanceActionDto.getInstanceDto().getGroupPath();
        }
        return "";
    }

    /** 表示名 */
    public String getDisplayName() {
        if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getDisplayName() != null) {
            return instanceActionDto.getInstanceDto().getDisplayName();
        }
        return "";
    }

    /** 監視対象コンピュータ */
    public String getTargetComputer() {
        if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getComputerName() != null) {
            return instanceActionDto.getInstanceDto().getComputerName();
        }
        return "";
    }

    /** 通信ポート */
    public String getHelperPort() {
        // A port of 0 or less is shown as an empty string rather than as a number.
        if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getHelperServicePort() > 0) {
            return String.valueOf(instanceActionDto.getInstanceDto().getHelperServicePort());
        }
        return "";
    }

    /** 資格情報の Password */
    public String getPassword() {
        // The stored value is never shown. Any non-null encrypted password is displayed as a fixed
        // mask of eight characters.
        if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getBomPasswordEncrypted() != null) {
            return "●●●●●●●●";
        }
        return "";
    }

    /** インスタンスタイプ */
    public String getInstanceType() {
        if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getInstanceKind() != null) {
            try {
                // The stored kind string is parsed into an InstanceTypeUtil entry to obtain its
                // display name. On a ParseException the error is logged and the raw kind string is
                // shown instead, so the page still renders.
                return InstanceTypeUtil.parse(instanceActionDto.getInstanceDto().getInstanceKind()).getDisplayName();
            } catch (ParseException e) {
                Logger.getLogger(getClass()).error(e, e);
                return instanceActionDto.getInstanceDto().getInstanceKind();
            }
        }
        return "";
    }

    /** インスタンス名 */
    public String getInstanceName() {
        if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getInstanceName() != null) {
            return instanceActionDto.getInstanceDto().getInstanceName();
        }
        return "";
    }

    /** インスタンス固有のポーリング設定を使うか */
    public String getPollingExtend() {
        // isPollingExtend returns a primitive boolean, so only the instance itself needs a null
        // check here.
        if (instanceActionDto.getInstanceDto() != null) {
            if (instanceActionDto.getInstanceDto().isPollingExtend()) {
                return "個別のポーリング設定を行う";
            } else {
                return "グループの設定に従う";
            }
        }
        return "";
    }

    /** ポーリングが有効か */
    public String getPollingEnable() {
        if (instanceActionDto.getInstanceDto() != null) {
            // The enabled state only matters for instance-specific polling. When extend is false,
            // "-" is shown whatever isPollingEnabled returns.
            if (!instanceActionDto.getInstanceDto().isPollingExtend()) {
                return "-";
            }
            if (instanceActionDto.getInstanceDto().isPollingEnabled()) {
                return "有効";
            } else {
                return "無効";
            }
        }
        return "";
    }

    /** ポーリング実行間隔 */
    public String getPollingInterval() {
        if (instanceActionDto.getInstanceDto() != null) {
            if (!instanceActionDto.getInstanceDto().isPollingExtend()) {
                return "-";
            }
            if (instanceActionDto.getInstanceDto().isPollingEnabled()) {
                // The interval is divided by 60 using integer division, so 300 shows as "5 分" and
                // 90 shows as "1 分", with any remainder dropped.
                return instanceActionDto.getInstanceDto().getPollingInterval() / 60 + " 分";
            } else {
                return "-";
            }
        }
        return "";
    }

    /** 更新者 */
    public String getUpdateUserName() {
        if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getUpdateUserName() != null) {
            return instanceActionDto.getInstanceDto().getUpdateUserName();
        }
        return "";
    }

    /** 更新日時 */
    public String getUpdateDatetime() {
        if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getUpdateDatetime() != null) {
            // A new formatter is created on each call, so no SimpleDateFormat instance is shared
            // between requests.
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(instanceActionDto.getInstanceDto().getUpdateDatetime());
        }
        return "";
    }

    /** 更新 ボタンの有効/無効 */
    public boolean isdoUpdateDisabled() {
        // This flag follows the same null check that makes InstanceViewAction.doUpdate refuse with
        // error.not_exists_instance.
        if (instanceActionDto.getInstanceDto() == null) {
            return true;
        }
        return false;
    }

    /** 削除 ボタンの有効/無効 */
    public boolean isdoDeleteDisabled() {
        // This flag follows the same null check that guards InstanceViewAction.doDelete.
        if (instanceActionDto.getInstanceDto() == null) {
            return true;
        }
        return false;
    }

    // ////////////////////////////////////////////////////////////
    //
    // getter/setter
    //
    // ////////////////////////////////////////////////////////////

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

    public Long getInstanceId() {
        return InstanceId;
    }

    /**
     * As in InstanceEditPage, the field is named InstanceId with a capital I, while the property
     * the framework sees is instanceId.
     */
    public void setInstanceId(Long instanceId) {
        InstanceId = instanceId;
    }

    public Boolean getEdited() {
        return edited;
    }

    public void setEdited(Boolean edited) {
        this.edited = edited;
    }

}
