/*
 * Keeps the id of the group whose action list is shown. Subapplication scope lets pages of the
 * same subapplication share it.
 */
package jp.co.albebex.bom6.indicator.web.detailsGroup;

import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

/**
 * グループのアクション一覧表示を行う。
 *
 */
public class GroupActionPage {

    /** グループID */
    @SubapplicationScope
    private Long groupId;

    //getter/setter
    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
