/*
 * S2Dao query interface for actions: each method runs the SQL kept under its interface and method
 * name, with parameters bound by the names listed in @Arguments, in order.
 */
package jp.co.albebex.bom6.indicator.dxo;

import java.util.List;

import jp.co.albebex.bom6.indicator.dto.ActionDto;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.SqlFile;

public interface ActionDxo {
    @SqlFile
    List<ActionDto> findAll();
    
    @SqlFile
    @Arguments("action_id")
    ActionDto findActionId(long actionId);
    
    @SqlFile
    @Arguments({ "group_id", "action_name" })
    ActionDto findActionName(long groupId, String actionName);
    
    @SqlFile
    @Arguments("action_kind")
    List<ActionDto> findActionKind(String actionKind);
    
    @SqlFile
    @Arguments("group_id")
    List<ActionDto> findGroupsAction(long groupId);
    
    /**
     * Unlike findGroupsAction, this takes a whole list of group IDs plus an enabled flag, each
     * bound under its listed name.
     */
    @SqlFile
    @Arguments({ "group_id_list", "enabled" })
    List<ActionDto> findGroupsActions(List<Long> groupIdList, boolean enabled);
}
