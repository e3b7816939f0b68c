/*
 * S2Dao lookups of instances, each method running SQL stored under the interface and method name.
 */
package jp.co.albebex.bom6.indicator.dxo;

import java.util.List;

import jp.co.albebex.bom6.indicator.dto.InstanceDto;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.SqlFile;

public interface InstanceDxo {
    @SqlFile
    List<InstanceDto> selectAll();
    
    @SqlFile
    @Arguments("instance_id")
    InstanceDto findInstance(long instanceId);
    
    /**
     * Binds group_id first, then display_name, in the same order as the parameters.
     */
    @SqlFile
    @Arguments({ "group_id", "display_name" })
    InstanceDto findInstanceName(long groupId, String displayName);
    
    @SqlFile
    @Arguments("group_id")
    List<InstanceDto> findChildInstance(long groupId);
}
