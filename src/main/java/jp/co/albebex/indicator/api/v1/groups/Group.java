/*
 * Resolves a slash-separated group path to an instance-group record and switches that group's
 * polling flag. The constructor splits the path and walks the group tree from the root record (id
 * 1) down through each child level, keeping the record it matches last; any failure leaves a
 * message id instead. SetPolling runs after construction and returns false at once while a message
 * id is set, so callers should read GetErrorMessageId before using GetGroupId or GetGroupName. The
 * container given to the constructor is kept and used again to look up the DAO at update time.
 */
package jp.co.albebex.indicator.api.v1.groups;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.dao.InstanceGroupDao;
import jp.co.albebex.bom6.indicator.entity.InstanceGroup;

import org.seasar.framework.container.S2Container;

/**
 * @overview Group Entity.
 */
public class Group {

    // Message ID
    // 処理でエラー、処理未実施時にセットする
    protected String MessageId;

    // INSTANCE GROUP Entity
    protected InstanceGroup InstanceGroup;

    // Constructor内、DBに接続する処理(Instance Group Dao)で使用する
    protected S2Container Container;

    /**
     * @overview Group Constructor
     * @integrated Requested URI: .../groups/{ResourcePath}
     *                                       ^^^^^^^^^^^^^^ 
     * @param container
     * @param groupPath  ex.) Java_WAS_Node1/Server1
     * @throws Exception 
     */
    public Group(S2Container container, String groupPath) throws Exception {
        
        // Must start empty, because SetInstanceGroup and SetPolling stop early whenever a message
        // id is already present, and an empty value is what callers read as success.
        MessageId = "";
        this.Container = container;
        
        // For example "Java_WAS_Node1/Server1" gives ["Java_WAS_Node1", "Server1"]; element 0 is
        // matched against the root group and each later element against the children of the
        // previous match.
        List<String> list = Arrays.asList(groupPath.split("/"));
        
        if((list == null) || (list.size() <=0)) {
            MessageId = "api.error.group_not_specified";
        }
        
        try {
            if(!SetInstanceGroup(list)) {
                MessageId = "api.error.group_not_found";
            }
        
        } catch(Exception exe) {
            throw exe;
        }
        
    }

    /**
     * @overview Return Message ID.
     * @return Message ID
     */
    public String GetErrorMessageId() {
        // Empty when the path resolved and no update failed; otherwise the id of the failure.
        return this.MessageId;
    }

    /**
     * @overview Return Group ID
     * @return Group ID
     */
    public long GetGroupId() {
        // Only valid when no message id is set; after a failed lookup InstanceGroup is still null.
        return this.InstanceGroup.getGroupId();
    }

    /**
     * @overview Return Group Name
     * @return Group Name
     */
    public String GetGroupName() {
        return this.InstanceGroup.getGroupName();
    }

    /**
     * @overview INSTANCE GROUP エンティティのセット
     *           設定失敗時に、MessageId に取得失敗の理由をセットする
     * 
     * @param GroupPath
     * @return true: 設定成功
     * @throws Exception 
     */
    private boolean SetInstanceGroup(List<String> GroupPath) throws Exception {
        
        //
        // メッセージID セット済み
        //
        if(!this.MessageId.isEmpty())
            return false;
        
        //
        // ルートインスタンスグループを取得し、パスの先頭の名称と比較する
        //
        InstanceGroupDao _groupDao =
                (InstanceGroupDao)this.Container.getComponent(InstanceGroupDao.class);
        
        // The root is fetched by the fixed id 1, and its name must equal the first path element
        // exactly, including case, or nothing is resolved.
        InstanceGroup _group = _groupDao.findGroupId(1L);
        if((_group == null) ||
           (!_group.getGroupName().equals(GroupPath.get(0).toString()))) {
            
            //
            // ルートインスタンスグループ名が不正
            //
            return false;
        }
        
        //
        // 階層の深さを指定したリソース名の数が示す（パス区切り文字の数 + 1）
        //
        if(GroupPath.size() == 1) {
            
            //
            // Instance Group が一つの場合
            //
            this.InstanceGroup = _group;
            return true;
            
        } else {
            
            //
            // インスタンスグループ名の階層を上位から順に検索
            //
            List<InstanceGroup> _groupList =
                    _groupDao.findChildGroupList(_group.getGroupId());
            _group = null;
            
            // Starts at 1 because element 0 was already matched to the root; each pass searches
            // only the children of the group matched in the previous pass, so a name is found only
            // at its own depth.
            for(int i = 1; i < GroupPath.size(); i++) {
                try {
                    // Reset so that a name missing at this level leaves null instead of the group
                    // matched at the level above.
                    _group = null;  // 次のループのために初期化
                    
                    String groupName = GroupPath.get(i);
                    for(InstanceGroup group : _groupList) {
                        if(group.getGroupName().equals(groupName)) {
                            _group = group;
                            break;
                        }
                    }
                    if(_group == null) {
                        //
                        // インスタンスグループが存在しない
                        //
                        this.InstanceGroup = null;
                        return false;
                    }
                    // Loads the children of the new match as the search list for the next path
                    // element.
                    _groupList =
                        _groupDao.findChildGroupList(_group.getGroupId());
                    
                } catch(Exception exe) {
                    // A DAO failure during the walk is reported as not found rather than thrown,
                    // unlike a failure while fetching the root.
                    this.InstanceGroup = null;
                    return false;
                }
            }
            this.InstanceGroup = _group;
        }

        return true;
    }

    /**
     * @overview ポーリング実行フラグの更新
     * @param pollingEnabled (True: Enbaled False: Disabled)
     * @param operatorId 運用者ID
     *                   更新処理を実行しているユーザのユーザID
     */
    public boolean SetPolling(boolean pollingEnabled, long operatorId) {

        try {
            //
            // メッセージID セット済み
            //
            if(!this.MessageId.isEmpty()) {
                return false;
            }
            
            //
            // ポーリング実行フラグの更新
            //
            this.InstanceGroup.setGroupPollingEnabled(pollingEnabled);
            
            //
            // システム付加情報の更新
            //
            Date opeDate = new Date();
            // Update time and user are set on the same record before saving; update returns the
            // number of affected rows, and 0 is reported as a failed update.
            this.InstanceGroup.setUpdateDatetime(opeDate);
            this.InstanceGroup.setUpdateUserId(operatorId);
            
            InstanceGroupDao groupDao =
                    (InstanceGroupDao)this.Container.getComponent(InstanceGroupDao.class);
            if(groupDao.update(this.InstanceGroup) == 0) {
                this.MessageId = "api.error.update_group_polling";
                return false;
            }
            
        } catch(Exception exe) {
            throw exe;
        }

        return true;
    }

}
