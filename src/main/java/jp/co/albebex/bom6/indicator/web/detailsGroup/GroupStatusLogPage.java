/*
 * Holds the parent group id for the group status list page; the @SubapplicationScope annotation on
 * the field keeps the value across requests within the same subapplication, and the accessors
 * expose it to the framework.
 */
package jp.co.albebex.bom6.indicator.web.detailsGroup;

import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

/**
 * 全配下のステータス一覧のページ情報
 */
public class GroupStatusLogPage {
    /** 親のグループID */
    @SubapplicationScope
    private Long groupId;
    
    public GroupStatusLogPage() {
    }
    
    // アクセサメソッド -----------------------------------------------------------------------------
    /**
     * @return groupId
     */
    public Long getGroupId() {
        return groupId;
    }

    /**
     * @param groupId セットする groupId
     */
    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
