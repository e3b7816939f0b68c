/*
 * Holds the state of the instance details screen. The instance ID lives in subapplication scope,
 * so it lasts across the pages of that subapplication, while the parent group ID and the instance
 * type last only for the current page.
 */
package jp.co.albebex.bom6.indicator.web.detailsInstance;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

/**
 * インスタンス詳細のページ情報
 */
public class DetailsInstancePage {
    /** インスタンスID */
    @SubapplicationScope
    private Long instanceId;

    /** 所属グループID */
    @PageScope
    private Long parentId;

    /** インスタンス種別 */
    @PageScope
    private String instanceType;

    public DetailsInstancePage() {
    }

    // アクセサメソッド -----------------------------------------------------------------------------
    public Long getInstanceId() {
        // All three fields are boxed, so each reads null until set.
        return instanceId;
    }

    public void setInstanceId(Long instanceId) {
        this.instanceId = instanceId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * instanceType is free text, and this class does not check it against the InstanceTypeUtil
     * names.
     */
    public String getInstanceType() {
        return instanceType;
    }

    public void setInstanceType(String instanceType) {
        this.instanceType = instanceType;
    }
}
