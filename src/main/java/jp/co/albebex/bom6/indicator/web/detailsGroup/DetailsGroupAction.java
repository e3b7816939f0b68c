/*
 * Prepares the group details page. When a group id is already set on the page, it looks the group
 * up through GroupInstanceLogic. It then copies the group's parent id and the GROUP type name onto
 * the page. A missing id, or a lookup that returns null, leaves those page values as they were,
 * and prerender does nothing.
 */
package jp.co.albebex.bom6.indicator.web.detailsGroup;

import jp.co.albebex.bom6.indicator.dto.GroupDto;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;

import org.seasar.framework.container.annotation.tiger.Binding;

/**
 * グループの詳細を表示する。
 *
 */
public class DetailsGroupAction {

    /** グループページ */
    @Binding
    private DetailsGroupPage detailsGroupPage;

    @Binding
    private GroupInstanceLogic groupInstanceLogic;

    /**
     * 初期化する。
     *
     * @return 次の画面
     */
    public Class<?> initialize() {
        if (detailsGroupPage.getGroupId() != null) {
            GroupDto groupDto = groupInstanceLogic.getGroup(detailsGroupPage.getGroupId());
            if (groupDto != null) {
                detailsGroupPage.setParentId(groupDto.getParentGroupId());
                detailsGroupPage.setGroupType(InstanceTypeUtil.GROUP.getName());
            }
        }

        return null;
    }

    /**
     * 画面を描画する前に何かする。
     *
     * @return 次の画面
     */
    public Class<?> prerender() {
        return null;
    }
}
