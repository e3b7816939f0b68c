/*
 * Prepares the instance details page: on initialize it looks up the instance whose id the page
 * already holds and copies that instance's group id and kind onto the page as its parent id and
 * instance type.
 */
package jp.co.albebex.bom6.indicator.web.detailsInstance;

import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;

import org.seasar.framework.container.annotation.tiger.Binding;

public class DetailsInstanceAction {
    /** 詳細ページ情報 */
    @Binding
    private DetailsInstancePage detailsInstancePage;
    /** グループ＆インスタンスロジック */
    @Binding
    private GroupInstanceLogic groupInstanceLogic;
    
    // Lifecycle Methods ---------------------------------------------------------------------------
    /**
     * @see Page#initialize()
     */
    public Class<?> initialize() {

        // With no instance id, or when getInstance returns null, the page's parent id and instance
        // type are left as they were.
        if(detailsInstancePage.getInstanceId() != null) {
            InstanceDto instanceDto =
                groupInstanceLogic.getInstance(detailsInstancePage.getInstanceId());
            if(instanceDto != null) {
                detailsInstancePage.setParentId(instanceDto.getGroupId());
                detailsInstancePage.setInstanceType(instanceDto.getInstanceKind());
            }
        }

        return null;
    }

    /**
     * @see Page#prerender()
     */
    public Class<?> prerender() {
        return null;
    }

}
