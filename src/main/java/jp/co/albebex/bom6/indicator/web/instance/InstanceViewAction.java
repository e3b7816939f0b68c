/*
 * Drives the instance detail screen and the transitions from it to the edit and confirm pages.
 * initialize defaults the edited flag. prerender reloads the instance by ID and stores it, with a
 * computed group path, into the InstanceActionDto shared through InstanceViewPage. The action
 * methods then read that DTO and set its user action: doInsert replaces its instance with a blank
 * one, while doUpdate and doDelete keep the loaded one. Each method returns the page class to go
 * to next, or null.
 */
package jp.co.albebex.bom6.indicator.web.instance;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dto.GroupDto;
import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.util.BomLogonUserUtil;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;

import org.seasar.framework.container.annotation.tiger.Binding;

public class InstanceViewAction {

    /** インスタンス情報表示画面ページ bean */
    @Binding
    private InstanceViewPage instanceViewPage;
    /** グループインスタンスロジック bean */
    @Binding
    private GroupInstanceLogic groupInstanceLogic;

    // ////////////////////////////////////////////////////////////////
    //
    // インスタンス初期処理
    //
    // ////////////////////////////////////////////////////////////////

    public Class<?> initialize() {
        // Only a null flag is replaced, so a true value already held in subapplication scope
        // survives a later initialize.
        if (instanceViewPage.getEdited() == null) {
            instanceViewPage.setEdited(false);
        }
        return null;
    }

    // ////////////////////////////////////////////////////////////////
    //
    // preRender 関数
    //
    // ////////////////////////////////////////////////////////////////

    public Class<?> prerender() {
        // The instance is looked up on every render. When it no longer resolves, the DTO's
        // instance is cleared, which disables the update and delete buttons in InstanceViewPage
        // and makes doUpdate and doDelete report error.not_exists_instance.
        InstanceDto instanceDto = groupInstanceLogic.getInstance(instanceViewPage.getInstanceId());
        if (instanceDto == null) {
            instanceViewPage.getInstanceActionDto().setInstanceDto(null);
        } else {
            GroupDto parentGroupDto = groupInstanceLogic.getGroup(Long.valueOf(instanceDto.getGroupId()));
            // If the parent group cannot be found, the instance keeps whatever group path it was
            // loaded with.
            if (parentGroupDto != null) {
                instanceDto.setGroupPath(groupInstanceLogic.combinePath(parentGroupDto.getParentGroupPath(), parentGroupDto.getGroupName()));
            }
            instanceViewPage.getInstanceActionDto().setInstanceDto(instanceDto);
        }
        return null;
    }

    // ////////////////////////////////////////////////////////////////
    //
    // action 関数
    //
    // ////////////////////////////////////////////////////////////////

    /** 新規作成。 */
    public Class<?> doInsert() {
        // The new instance's group is chosen in order: the group of the instance being viewed,
        // then that group's fallback to the built-in root group, then the selected groupId. If
        // none applies, the path stays null.
        String groupPath = null;
        if (instanceViewPage.getInstanceActionDto().getInstanceDto() != null) {
            GroupDto dto = groupInstanceLogic.getGroup(Long.valueOf(instanceViewPage.getInstanceActionDto().getInstanceDto().getGroupId()));
            if (dto == null) {
                dto = groupInstanceLogic.getGroup(Long.valueOf(BuildInUtil.GROUP_ROOT_ID));
            }
            groupPath = groupInstanceLogic.combinePath(dto.getParentGroupPath(), dto.getGroupName());
        } else if (instanceViewPage.getGroupId() != null) {
            groupPath = groupInstanceLogic.getGroupPath(instanceViewPage.getGroupId());
        }
        InstanceDto dto = new InstanceDto();
        dto.setGroupPath(groupPath);
        dto.setDisplayName("");
        dto.setComputerName("");
        // These are the defaults for a new instance: port 20060, group polling settings (extend
        // false), polling enabled, and an interval of 300. InstanceViewPage would show that
        // interval as "5 分".
        dto.setHelperServicePort(20060);
        dto.setBomUser(BomLogonUserUtil.SPECIAL_CLASS.toString());
        dto.setBomPasswordEncrypted("");
        dto.setInstanceKind(InstanceTypeUtil.BOM6_WINDOWS.getName());
        dto.setInstanceName("");
        dto.setPollingExtend(false);
        dto.setPollingEnabled(true);
        dto.setPollingInterval(300);
        instanceViewPage.getInstanceActionDto().setInstanceDto(dto);
        // The user action is set after the DTO so that InstanceEditPage.getTitle resolves to the
        // insert heading.
        instanceViewPage.getInstanceActionDto().setUserAction(UserAction.Insert);
        return InstanceEditPage.class;
    }

    /** 編集。 */
    public Class<?> doUpdate() {
        if (instanceViewPage.getInstanceActionDto().getInstanceDto() == null) {
            // The message is given a single empty argument.
            FacesMessageUtil.addErrorMessage("error.not_exists_instance", new String[] { "" });
            return null;
        }
        instanceViewPage.getInstanceActionDto().setUserAction(UserAction.Update);
        return InstanceEditPage.class;
    }

    /** 削除。 */
    public Class<?> doDelete() {
        if (instanceViewPage.getInstanceActionDto().getInstanceDto() == null) {
            FacesMessageUtil.addErrorMessage("error.not_exists_instance", new String[] { "" });
            return null;
        }
        instanceViewPage.getInstanceActionDto().setUserAction(UserAction.Delete);
        return InstanceConfirmPage.class;
    }

}
