/*
 * Registers monitored instances gathered from a list of hosts under a newly created group.
 * doGatheringInstance first inserts the group under the chosen parent and looks up its id by full
 * path. Then, for each computer and each enabled BOM5/BOM6/BOM7 target, it builds a type list and
 * calls insertInstance. insertInstance asks the host for its instances, builds Instance records,
 * skips ones that exist or duplicate, and inserts the rest. Progress and error messages build up
 * in the caller's StringBuilder, and some also go to the system log. The method is synchronized,
 * so gatherings on one logic object run one at a time, and each insert also locks on the lock
 * object shared with the confirm actions.
 */
package jp.co.albebex.bom6.indicator.logic;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dto.GatheringActionDto;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.entity.BomInstance;
import jp.co.albebex.bom6.indicator.entity.Instance;
import jp.co.albebex.bom6.indicator.entity.InstanceGroup;
import jp.co.albebex.bom6.indicator.soap.Crypt;
import jp.co.albebex.bom6.indicator.util.BomLogonUserUtil;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;
import jp.co.albebex.bom6.indicator.util.SettingUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;
import jp.co.albebex.bom6.indicator.web.group.GroupConfirmAction;
import jp.co.albebex.bom6.indicator.web.instance.InstanceConfirmAction;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class GatheringLogic {

    @Binding
    private InstanceDao            instanceDao;

    @Binding
    private LoginUserDto           loginUserDto;

    @Binding
    private GroupInstanceLogic     groupInstanceLogic;

    @Binding
    private BomInstanceLogic       bomInstanceLogic;

    /**
     * ドメインの収集登録
     * 
     * @param dto
     * @param log
     */
    synchronized public void doGatheringInstance(final GatheringActionDto dto, final StringBuilder log) {
        // appendLog writes the start message both to the result text returned to the caller and to
        // the system log.
        appendLog(log, BomMessageUtil.getDetail("information.start_gathering_insert", loginUserDto.getUserNameIp()));

        //
        // グループの生成
        //

        // グループ名からグループを自動作成 >>>
        //  前準備としてフルパスで取得
        String groupPath = groupInstanceLogic.combinePath(groupInstanceLogic.getGroupPath(dto.getParentGroupId()), dto.getGroupName());
        //  グループの生成
        {
            // The new group gets polling enabled with an interval of 300; the group id is not
            // known until after the insert, so it is read back by path below.
            InstanceGroup group = new InstanceGroup();
            group.setGroupName(dto.getGroupName());
            group.setParentGroupId(dto.getParentGroupId());
            group.setGroupPollingEnabled(true);
            group.setGroupPollingInterval(300);
            // The insert runs while holding the object GroupConfirmAction hands out, so it cannot
            // interleave with other code synchronizing on that same object.
            synchronized (GroupConfirmAction.getLockInstance()) {
                groupInstanceLogic.doAction(UserAction.Insert, group);
            }
        }
        //  次工程(ドメイン生成)に必要なグループIDを取得
        Long groupId = groupInstanceLogic.getGroupId(groupPath);
        appendLog(log, BomMessageUtil.getDetail("information.insert_group_text", loginUserDto.getUserNameIp(), groupPath));

        //
        // ドメイン生成
        //      アラートは生成時には特になし
        //
        for (String computerName : dto.getComputerList()) {
            //
            // 収集対象ホストからインスタンス情報を収集
            // >>>

            // BOM5 インスタンス単位で収集
            if (dto.isBom5target()) {
                // Only the OS flags that are set go into the list; for example, windows and vmware
                // checked gives [BOM5_WINDOWS, BOM5_VMWARE], which restricts which instance types
                // the host query returns.
                List<InstanceTypeUtil> types = new ArrayList<InstanceTypeUtil>();
                if (dto.isBom5windows()) {
                    types.add(InstanceTypeUtil.BOM5_WINDOWS);
                }
                if (dto.isBom5linux()) {
                    types.add(InstanceTypeUtil.BOM5_LINUX);
                }
                if (dto.isBom5vmware()) {
                    types.add(InstanceTypeUtil.BOM5_VMWARE);
                }
                // insertInstance runs once per host per enabled version, so a host with BOM5 and
                // BOM7 checked is queried twice, each time with that version's port and password.
                insertInstance(groupId, groupPath, computerName, dto.getBom5port(), dto.getBom5password(), types, log);
            }
            // BOM6 インスタンス単位で収集
            if (dto.isBom6target()) {
                List<InstanceTypeUtil> types = new ArrayList<InstanceTypeUtil>();
                if (dto.isBom6windows()) {
                    types.add(InstanceTypeUtil.BOM6_WINDOWS);
                }
                if (dto.isBom6linux()) {
                    types.add(InstanceTypeUtil.BOM6_LINUX);
                }
                if (dto.isBom6vmware()) {
                    types.add(InstanceTypeUtil.BOM6_VMWARE);
                }
                insertInstance(groupId, groupPath, computerName, dto.getBom6port(), dto.getBom6password(), types, log);
            }
            // BOM7 インスタンス単位で収集
            if (dto.isBom7target()) {
                List<InstanceTypeUtil> types = new ArrayList<InstanceTypeUtil>();
                if (dto.isBom7windows()) {
                    types.add(InstanceTypeUtil.BOM7_WINDOWS);
                }
                if (dto.isBom7linux()) {
                    types.add(InstanceTypeUtil.BOM7_LINUX);
                }
                if (dto.isBom7vmware()) {
                    types.add(InstanceTypeUtil.BOM7_VMWARE);
                }
                insertInstance(groupId, groupPath, computerName, dto.getBom7port(), dto.getBom7password(), types, log);
            }
        }
        // The finish message is logged even when every host failed or every instance was skipped.
        appendLog(log, BomMessageUtil.getDetail("information.finished_gathering_insert", loginUserDto.getUserNameIp()));
    }

    /**
     * インスタンス登録
     * 
     * @param groupId 親グループID
     * @param groupPath 親グループパス
     * @param computerName 対象ホスト名
     * @param servicePort 対象Helperポート
     * @param password 対象パスワード
     * @param types BOMインスタンスタイプ レコード化されるインスタンスタイプの指定
     * @param log GET結果用ログ文字列（上位層で使う）
     */
    private void insertInstance(long groupId, String groupPath, String computerName, int servicePort, String password, List<InstanceTypeUtil> types, StringBuilder log) {
        // 対象ホスト&ポートからインスタンス一覧を取得
        List<BomInstance> bomInstances = bomInstanceLogic.getInstanceList(computerName, servicePort, BomLogonUserUtil.SPECIAL_CLASS.toString(), password, types);
        // A null list is read as a failed connection: the warning goes only to the result text,
        // not the system log, and this host/version is skipped. An empty list instead falls
        // through and registers nothing.
        if (bomInstances == null) {
            // 接続失敗
            appendLogOnlyResultText(log, BomMessageUtil.getDetail("warning.cannot_connect_computer", computerName, String.valueOf(servicePort)));
            return;
        }
        // バージョンは渡すインスタンス共通で取得可能である前提
        int serverVersion = bomInstanceLogic.getHelperReleaseVersion(computerName, servicePort, types.get(0), BomLogonUserUtil.SPECIAL_CLASS.toString(), password);

        // 取得が済んだので登録処理 まずループ回す
        for (BomInstance bomInstance : bomInstances) {
            // ドメイン情報の準備
            Instance instance = new Instance();
            instance.setGroupId(groupId);
            // The display name is host_port_instanceName; for example, host "srv01", port 12345
            // and instance "DEFAULT" give "srv01_12345_DEFAULT" before
            // removeWrappedCharactersFromInstanceName is applied. This name is also the key for
            // the existence check below.
            instance.setDisplayName(groupInstanceLogic.removeWrappedCharactersFromInstanceName(bomInstance.getHost() + "_" + servicePort + "_" + bomInstance.getBomInstanceName()));
            instance.setComputerName(bomInstance.getHost());
            instance.setHelperServicePort(servicePort);
            // The stored logon user is the same SPECIAL_CLASS value used for the list and version
            // queries above.
            instance.setBomUser(BomLogonUserUtil.SPECIAL_CLASS.toString());
            try {
                // The kind comes from the helper release version combined with this instance's
                // connection type, and is parsed back to choose the encryption. A ParseException
                // at either step logs the error and skips only this instance.
                instance.setInstanceKind(InstanceTypeUtil.parseVersionConnectionType(serverVersion, bomInstance.getConnectionType()).getName());
                InstanceTypeUtil bomVersion = InstanceTypeUtil.parse(instance.getInstanceKind());
                // BOM5 and BOM6 kinds store the password through encryptObsolete; any other kind
                // uses Crypt.encrypt.
                if (bomVersion.isBom5() || bomVersion.isBom6()) {
                    // BOM5/6ならobsolete
                    instance.setBomPasswordEncrypted(Crypt.encryptObsolete(password));
                } else {
                    instance.setBomPasswordEncrypted(Crypt.encrypt(password));
                }
            } catch (ParseException e) {
                Logger.getLogger(getClass()).error(e, e);
                continue; // エラーを記録して次へ
            }
            instance.setInstanceName(bomInstance.getBomInstanceName());
            // Gathered instances start with normal monitoring: extended polling off, polling on,
            // interval 300.
            instance.setPollingExtend(false); // 収集時点では通常監視
            instance.setPollingEnabled(true);
            instance.setPollingInterval(300); // 収集時点では通常監視

            // 存在確認 >>>
            Instance current = groupInstanceLogic.getInstance(groupId, instance.getDisplayName());
            // An instance with the same display name already in this group is reported in the
            // result text and not inserted.
            if (current != null) {
                appendLogOnlyResultText(log, BomMessageUtil.getDetail("error.instance_already_exists", instance.getDisplayName()));
                continue;
            }
            // When the setting disallows duplicates, any instance anywhere with the same computer,
            // port, kind and instance name blocks the insert, and the path of the first match is
            // reported.
            if (!SettingUtil.getInstanceDuplicate()) {
                List<Instance> instances = instanceDao.findInstance(instance.getComputerName(), instance.getHelperServicePort(), instance.getInstanceKind(), instance.getInstanceName());
                if (instances.size() > 0) {
                    appendLogOnlyResultText(log,
                            BomMessageUtil.getDetail("error.instance_duplicate", groupInstanceLogic.getPath(instances.get(0).getInstanceKind(), instances.get(0)
                                    .getInstanceId())));
                    continue;
                }
            }
            //
            // ドメイン生成
            //      アラートは生成時には特になし
            //
            synchronized (InstanceConfirmAction.getLockInstance()) {
                // The insert holds the lock object from InstanceConfirmAction so it serializes
                // with other code using that object.
                groupInstanceLogic.doAction(UserAction.Insert, instance);
            }
            // The full path is only for the log message; the record itself was stored with
            // groupId.
            String instancePath = groupInstanceLogic.combinePath(groupPath, instance.getDisplayName());
            appendLog(log, BomMessageUtil.getDetail("information.insert_instance_text", loginUserDto.getUserNameIp(), instancePath));
        }
    }

    /**
     * ログ追加
     * 
     * @param log
     * @param message
     */
    private void appendLog(StringBuilder log, String message) {
        // Messages go to the result text first, then to the system log with an empty first
        // argument.
        appendLogOnlyResultText(log, message);
        SystemLogUtil.information("", message);
    }

    /**
     * ログ追加 画面に出す方にのみ出す
     * 
     * @param log
     * @param message
     */
    private void appendLogOnlyResultText(StringBuilder log, String message) {
        // "<br/>" markers are removed so the result text reads as plain lines, and each message
        // ends with a newline.
        log.append(message.replaceAll("<br/>", ""));// <br/>を除去
        log.append('\n');
    }
}
