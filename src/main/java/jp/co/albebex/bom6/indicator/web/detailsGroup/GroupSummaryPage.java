/*
 * Holds the parent group id for the group summary page in subapplication scope, so a value set
 * through the accessor stays available across requests of that subapplication.
 */
package jp.co.albebex.bom6.indicator.web.detailsGroup;

import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

/**
 * 配下のサマリのページ情報
 */
public class GroupSummaryPage {
    /** 親のグループID */
    @SubapplicationScope
    private Long groupId;
    
    public GroupSummaryPage() {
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
