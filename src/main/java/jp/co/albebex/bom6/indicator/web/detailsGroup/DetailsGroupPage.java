package jp.co.albebex.bom6.indicator.web.detailsGroup;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

/**
 * グループ詳細のページ情報
 */
public class DetailsGroupPage {
    /** グループID */
    @SubapplicationScope
    private Long groupId;

    /** 親のグループID */
    @PageScope
    private Long parentId;

    /** 種別 (InstanceTypeUtil.GROUP の名前) */
    @PageScope
    private String groupType;

    public DetailsGroupPage() {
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
        // groupId is subapplication-scoped, so a value set here stays visible to the other pages
        // of the same subapplication, unlike parentId and groupType.
        this.groupId = groupId;
    }

    /**
     * @return parentId
     */
    public Long getParentId() {
        return parentId;
    }

    /**
     * @param parentId セットする parentId
     */
    public void setParentId(Long parentId) {
        // Null until set; page scope keeps it only while this page is redisplayed.
        this.parentId = parentId;
    }

    /**
     * @return groupType
     */
    public String getGroupType() {
        return groupType;
    }

    /**
     * @param groupType セットする groupType
     */
    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
