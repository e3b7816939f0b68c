/*
 * Targets a single instance inside a group: the resource path is split at its last slash, the
 * leading part is resolved as a group by the Group constructor, and the trailing part is kept as
 * the instance name. SetPolling is replaced so that the polling flag, update time and user are
 * written to the instance record found by group id and name instead of to the group.
 */
package jp.co.albebex.indicator.api.v1.instances;

import java.util.Date;

import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.dxo.InstanceDxo;
import jp.co.albebex.indicator.api.v1.groups.Group;

import org.seasar.framework.container.S2Container;

/**
 * @overview Instance Entity.
 */
public class Instance extends Group {

    // Instance Name
    private String InstanceName;

    /**
     * @integrated Requested URI: .../instances/{ResourcePath}
     *                                          ^^^^^^^^^^^^^^
     * @param container
     * @param ResourcePath ex.) Java_WAS_Node1/Server1/Root/JavaTest
     * @throws Exception 
     */
    public Instance(S2Container container, String ResourcePath) throws Exception {
        // "xxx/yyy/zzz" の場合、"zzz" 以外の "xxx/yyy" グループを
        // 基底クラスで解析する
        super(container, ResourcePath.substring(0, ResourcePath.lastIndexOf("/") > -1 ?
                                                        ResourcePath.lastIndexOf("/") : 0));
        
        // For "Java_WAS_Node1/Server1/Root/JavaTest" the group path is
        // "Java_WAS_Node1/Server1/Root" and the name "JavaTest"; with no slash the group path
        // passed up is empty and the name stays null.
        if(ResourcePath.lastIndexOf("/") > -1) {
            this.InstanceName =
                ResourcePath.substring(ResourcePath.lastIndexOf("/") + 1);
        }
        
        // Runs after the group lookup and overwrites any group error, so a path like "A/B/" or
        // "JavaTest" reports instance_not_specified.
        if((InstanceName == null) || (InstanceName.isEmpty())) {
            this.MessageId = "api.error.instance_not_specified";
        }
    }

    /**
     * @overview ポーリング実行フラグの更新（基底クラスをオーバライド）
     * @param pollingEnabled (True: Enbaled False: Disabled)
     * @param operatorId 運用者ID
     *                   更新処理を実行しているユーザのユーザID
     */
    @Override
    public boolean SetPolling(boolean pollingEnabled, long operatorId) {


        try {
            //
            // メッセージID セット済み
            //
            if(!this.MessageId.isEmpty()) {
                return false;
            }
            
            //
            // 更新するインスタンスエンティティの取得
            //
            InstanceDxo instanceDxo =
                    (InstanceDxo)this.Container.getComponent(InstanceDxo.class);
            // GetGroupId is only reached when no message id is set, which means the group resolved
            // and InstanceGroup is not null.
            InstanceDto _entity =
                    instanceDxo.findInstanceName(this.GetGroupId(),
                                                 this.InstanceName);
            
            if(_entity == null) {
                this.MessageId = "api.error.instance_not_found";
                return false;
            }
            
            //
            // ポーリング実行フラグの更新
            //
            _entity.setPollingEnabled(pollingEnabled);
            
            //
            // システム付加情報の更新
            //
            Date opeDate = new Date();
            _entity.setUpdateDatetime(opeDate);
            _entity.setUpdateUserId(operatorId);
            
            InstanceDao instanceDao =
                    (InstanceDao)this.Container.getComponent(InstanceDao.class);
            // Zero affected rows is reported as a failed update rather than as an exception.
            if(instanceDao.update(_entity) == 0) {
                this.MessageId = "api.error.update_instance_polling";
                return false;
            }

        } catch(Exception exe) {
            throw exe;
        }

        return true;
    }

}
