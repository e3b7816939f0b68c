/*
 * Holds a group id in subapplication scope, so it stays available to the other pages of that
 * subapplication.
 */
package jp.co.albebex.bom6.indicator.web.detailsGroup;

import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

public class GroupHistoryLogPage {

    @SubapplicationScope
    private Long groupId;


    // getter/setter
    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

}
