/*
 * Reads and writes notification (mail) settings through the DXO and DAO, and attaches a display
 * path to each record it reads. The path is an instance path when the record has an instance id,
 * otherwise the path of its group. Every public method except setGroupPath first clears sqlErrCode
 * and sqlErrState. doAction reports failure through those fields and a false return rather than an
 * exception, so callers should read the fields right after the call. Both list methods sort by
 * path and then display name, ignoring case.
 */
package jp.co.albebex.bom6.indicator.logic;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.dao.MailSettingDao;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.MailSettingDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.dxo.MailSettingDxo;
import jp.co.albebex.bom6.indicator.entity.MailSetting;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;

import org.seasar.framework.container.annotation.tiger.Binding;
import org.seasar.framework.exception.SQLRuntimeException;

public class MailSettingLogic {

    @Binding
    private MailSettingDao      mailSettingDao;

    @Binding
    private LoginUserDto        loginUserDto;

    @Binding
    private MailSettingDxo      mailSettingDxo;

    @Binding
    private GroupInstanceLogic  groupInstanceLogic;

    /**
     * After doAction, 0 means no error, -1 an unexpected exception, -2 a database error whose
     * cause could not be read as a SQLException, and any other value the driver's error code.
     */
    public int                  sqlErrCode;
    public String               sqlErrState;

    /**
     * Resets both error fields so a value left by an earlier call is not mistaken for a new
     * failure.
     */
    private void initError() {
        this.sqlErrCode = 0;
        this.sqlErrState = "";
    }

    /**
     * 親のグループ(parentGroup)と宛先から通知設定を取得
     * 
     * @param parentGroupId
     * @param destination
     * @return MailSettingDto
     */
    public MailSettingDto getMailSetting(Long parentGroupId, String destination) {
        initError();
        // A null result is returned as is; the path is only filled in when a setting exists for
        // this parent and destination.
        MailSettingDto nvo = this.mailSettingDxo.selectByParent(parentGroupId, destination);
        if (nvo != null) {
            // The path comes from the parent group id passed in, not from ids stored on the
            // record.
            nvo.setGroupPath(this.groupInstanceLogic.getPath(InstanceTypeUtil.GROUP.getName(), parentGroupId));
        }

        return nvo;
    }

    /**
     * 任意の通知を特定する
     * 
     * @param mailSettingId 取得用に特定する通知ID
     * @return MailSettingDto
     */
    public MailSettingDto getMailSetting(Long mailSettingId) {
        initError();
        MailSettingDto nvo = this.mailSettingDxo.selectById(mailSettingId);
        if (nvo != null) {
            // 通知の親IDからパスを構成
            Long groupId = nvo.getGroupId();
            Long instanceId = nvo.getInstanceId();
            // A positive instanceId picks the instance path; for example, instanceId 0 or null
            // with groupId 5 gives the path of group 5.
            if (instanceId != null && instanceId > 0L) {
                nvo.setGroupPath(this.groupInstanceLogic.getPath("INSTANCE", instanceId));
            } else {
                nvo.setGroupPath(this.groupInstanceLogic.getPath(InstanceTypeUtil.GROUP.getName(), groupId));
            }
        }
        return nvo;
    }

    /**
     * DBアクセス 処理
     * 
     * @param userAction
     * @param mailSetting
     * @return 成功時true
     */
    public boolean doAction(UserAction userAction, MailSetting mailSetting) {

        // result becomes true only after the branch below completes without throwing.
        boolean result = false;

        initError(); // Errorのクリア

        try {
            // Insert fills both create and update audit fields with the logged-in user; the two
            // separate new Date() calls can differ slightly.
            if (userAction == UserAction.Insert) {
                // Create項目に登録
                mailSetting.setCreateDatetime(new Date());
                mailSetting.setCreateUserId(loginUserDto.getUserId());

                // Update項目に登録
                mailSetting.setUpdateDatetime(new Date());
                mailSetting.setUpdateUserId(loginUserDto.getUserId());

                mailSettingDao.insert(mailSetting);

            } else if (userAction == UserAction.Update) {
                // Update項目に登録
                mailSetting.setUpdateDatetime(new Date());
                mailSetting.setUpdateUserId(loginUserDto.getUserId());

                // Update refreshes only the update audit fields, leaving the create fields as
                // loaded.
                mailSettingDao.updateExceptDuringExecute(mailSetting);

            } else if (userAction == UserAction.Delete) {
                // Delete sets no audit fields, and any action other than these three touches
                // nothing yet still returns true.
                this.mailSettingDao.delete(mailSetting);
            }

            result = true;

        } catch (SQLRuntimeException sqle) {
            // If the cause is null or not a SQLException, the cast or getSQLState throws, and the
            // inner catch records the message with code -2.
            try {
                // 原因のSQLExceptionから状態とエラーコードを保持
                SQLException s = (SQLException) sqle.getCause();
                this.sqlErrState = s.getSQLState();
                this.sqlErrCode = s.getErrorCode();
            } catch (Exception e1) {
                this.sqlErrState = e1.getMessage();
                this.sqlErrCode = -2;
            }
        } catch (Exception e) {
            // Any other exception is recorded with its message and code -1.
            this.sqlErrState = e.getMessage();
            this.sqlErrCode = -1;
        }

        return result;
    }

    /**
     * 登録されている全通知設定を取得
     * 
     * @return List<MailSettingDto>
     */
    public List<MailSettingDto> getMailSettingList() {
        initError();
        List<MailSettingDto> nvoList = this.mailSettingDxo.findAll();
        // A null from findAll becomes an empty list, so callers always get a list to iterate.
        if (nvoList == null) {
            nvoList = new ArrayList<MailSettingDto>();
        } else {
            setGroupPath(nvoList); // グループ(インスタンス)パスを格納
        }

        // ソートする（グループ→ドメインの名称の順序とする）
        Collections.sort(nvoList, new Comparator<MailSettingDto>() {
            @Override
            public int compare(MailSettingDto o1, MailSettingDto o2) {
                int compareValue = 0;
                compareValue = o1.getGroupPath().compareToIgnoreCase(o2.getGroupPath());
                if (compareValue == 0) {
                    compareValue = o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
                }
                return compareValue;
            }
        });

        return nvoList;
    }

    /**
     * 渡したインスタンスのリストに合致する通知設定リスト
     * 
     * @return List<MailSettingDto>
     */
    public List<MailSettingDto> getMailSettingList(List<Long> instanceIds) {
        initError();
        List<MailSettingDto> nvoList = this.mailSettingDxo.findInstanceMailSetting(instanceIds);
        // Unlike the no-argument version, the DXO result is passed on without a null substitute.
        setGroupPath(nvoList); // グループ(インスタンス)パスを格納

        // グループ＋ドメイン名でソート
        Collections.sort(nvoList, new Comparator<MailSettingDto>() {
            @Override
            public int compare(MailSettingDto o1, MailSettingDto o2) {
                int compareValue = 0;
                compareValue = o1.getGroupPath().compareToIgnoreCase(o2.getGroupPath());
                if (compareValue == 0) {
                    compareValue = o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
                }
                return compareValue;
            }
        });
        return nvoList;
    }

    /**
     * 通知の親IDからパスを構成
     * 
     * @param mailSettingList
     */
    public void setGroupPath(List<MailSettingDto> mailSettingList) {
        Long groupId = null;
        Long instanceId = null;
        if (mailSettingList != null) {
            for (MailSettingDto nvo : mailSettingList) {
                groupId = nvo.getGroupId();
                instanceId = nvo.getInstanceId();
                // Ids above BuildInUtil.INSTANCE_NULL_ID count as a real instance; anything else,
                // including null, falls back to the group path built from groupId.
                if (instanceId != null && instanceId > BuildInUtil.INSTANCE_NULL_ID) {
                    nvo.setGroupPath(this.groupInstanceLogic.getPath("INSTANCE", instanceId));
                } else {
                    nvo.setGroupPath(this.groupInstanceLogic.getGroupPath(groupId));
                }
            }
        }
    }
}
