/*
 * Drives the confirm screen for a mail collection setting and commits the user's Insert, Update or
 * Delete to storage. The setting arrives as a MailSettingDto on MailConfirmPage, already filled in
 * by the edit screen. doCommit does its steps in order: it resolves the group path, checks the
 * display name or the existing record, computes the next poll time and calls
 * MailSettingLogic.doAction. It then writes a system log line and returns to the list page. Every
 * failure adds a faces error message and returns null, so the confirm page stays on screen.
 */
package jp.co.albebex.bom6.indicator.web.mail;

import java.util.Date;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dao.MailSettingDao;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.MailSettingDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.logic.MailSettingLogic;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import org.seasar.framework.container.annotation.tiger.Binding;

/**
 * メール収集　確認画面
 */
public class MailConfirmAction {

    @Binding
    private MailConfirmPage mailConfirmPage;
    @Binding
    private GroupInstanceLogic groupInstanceLogic;
    @Binding
    private MailSettingLogic mailSettingLogic;
    @Binding
    private MailSettingDao mailSettingDao;
    /**
     * Supplies the user name and IP that go into the system log line after a commit succeeds.
     */
    @Binding
    private LoginUserDto loginUserDto;
    /**
     * サーバ側同期Object
     */
    static Object lockInstance = new Object();

    /**
     * 同期オブジェクトの取得。<br/> 同一インスタンスでの変更同期となるため、シングルインスタンスの場合。
     */
    public static Object getLockInstance() {
        // The lock is a static field, so every MailConfirmAction in this JVM shares it and commits
        // run one at a time here.
        return lockInstance;
    }

    /**
     * 画面初期化。
     *
     * @return 表示先クラス(nullの場合、変更なし)。
     */
    public Class<?> initialize() {
        // Only a message is added; null is still returned, so the page renders with whatever the
        // getters produce for a missing DTO.
        if (mailConfirmPage.getMailSettingDto() == null) {
            FacesMessageUtil.addErrorMessage("error.choose_mailset");
        }

        return null;
    }

    /**
     * 描画処理。
     *
     * @return 表示先クラス(nullの場合、変更なし)。
     */
    public Class<?> prerender() {
        return null;
    }

    /**
     * 戻る。
     *
     * @return 表示先クラス(nullの場合、変更なし)。
     */
    public Class<?> doPrevious() {
        // A Delete goes straight from the list to this confirm page, so going back returns to the
        // list. Insert and Update go back to the edit screen.
        if (mailConfirmPage.getMailSettingDto().getUserAction() == UserAction.Delete) {
            return MailListPage.class;
        } else {
            return MailEditPage.class;
        }
    }

    /**
     * 設定変更の確定処理。
     */
    public Class<?> doCommit() {
        // Holding the shared lock makes the name check and the write that follows one step for
        // commits made through this class. Without it, two users could both pass the
        // duplicate-name check before either insert lands.
        synchronized (lockInstance) {
            // 所属グループパスから、グループIDとインスタンスIDを取得する。
            String groupPath = mailConfirmPage.getGroupPath();
            Long groupId = groupInstanceLogic.getGroupId(groupPath);

            Long instanceId = groupInstanceLogic.getInstanceId(groupPath);

            // A path is accepted when it resolves to a group, an instance or both. It is refused
            // only when neither lookup finds anything.
            if (groupId == null && instanceId == null) {
                // エラー処理
                FacesMessageUtil.addErrorMessage("error.not_exists_grp_instance", new String[]{groupPath});
                return null;
            }

            // DBへ保存する処理
            MailSettingDto mailSettingDto = mailConfirmPage.getMailSettingDto();

            // 次回実行日時の計算。
            // 初回：現在時刻+間隔分
            // 運用後：前回実行日時+間隔分
            Date lastPollDatetime = null;
            // An Insert has no previous poll, so it keeps null here and later falls back to the
            // current time.
            if (mailSettingDto.getUserAction() != UserAction.Insert) {
                lastPollDatetime = mailSettingDto.getLastPollDatetime();
            }
            // 新規作成時は、表示名の重複チェックを実施する。
            if (mailSettingDto.getUserAction() == UserAction.Insert) {
                // Names are unique within a group scope. When the path names an instance rather
                // than a group, the parent group is used as that scope.
                Long tmpGroupId = null;

                if (groupId == null) {
                    // インスタンスがサービスの子の場合

                    // 親のパスを取得する。
                    String parentPath = groupInstanceLogic
                            .extractParentGroupPath(groupPath);

                    // 親グループのグループIDを取得する。
                    tmpGroupId = groupInstanceLogic.getGroupId(parentPath);

                } else {
                    // グループがサービスの子の場合

                    tmpGroupId = groupId;
                }

                // 同じ表示名が使用されていないかチェック。
                MailSettingDto tmpDto = mailSettingLogic.getMailSetting(
                        tmpGroupId,
                        mailConfirmPage.getDisplayName());
                // Any setting found with this name in the scope blocks the insert.
                if (tmpDto != null) {
                    // 既に同じ表示名は存在します。
                    FacesMessageUtil.addErrorMessage("error.mailset_already_exists",
                            new String[]{mailConfirmPage.getDisplayName()});
                    return null;
                }
            } else if (mailSettingDto.getUserAction() == UserAction.Update) {
                // Re-reads the stored record by ID, so a setting deleted by someone else since the
                // edit began is reported instead of updated.
                MailSettingDto updDto = mailSettingLogic.getMailSetting(mailSettingDto.getMailSetId());
                if (updDto == null) {
                    // 更新対象のデータが存在しません。
                    FacesMessageUtil.addErrorMessage("error.mailset_no_exists_update",
                            new String[]{mailConfirmPage.getDisplayName()});
                    return null;
                }

                // 表示名が変更されたかどうかのチェック
                if (updDto.getDisplayName().compareToIgnoreCase(mailConfirmPage.getDisplayName()) != 0) {
                    // 表示名が変更された場合、自分以外に表示名が存在しないかチェックする。

                    Long tmpGroupId = null;

                    // Same scope rule as the insert branch: for an instance path, the parent
                    // group's ID is the scope searched for the new name.
                    if (groupId == null) {
                        // インスタンスがサービスの子の場合

                        // 親のパスを取得する。
                        String parentPath = groupInstanceLogic
                                .extractParentGroupPath(groupPath);

                        // 親グループのグループIDを取得する
                        tmpGroupId = groupInstanceLogic.getGroupId(parentPath);

                    } else {
                        // グループがサービスの子の場合

                        tmpGroupId = groupId;
                    }

                    // 自分以外に表示名を使用していないかチェック。
                    MailSettingDto tmpDto = mailSettingLogic.getMailSetting(
                            tmpGroupId,
                            mailConfirmPage.getDisplayName());
                    // The lookup runs only when the name really changed. An unchanged name would
                    // otherwise match the record being edited and be reported as a duplicate.
                    if (tmpDto != null) {
                        // 既に同じ表示名は存在します。
                        FacesMessageUtil.addErrorMessage("error.mailset_already_exists",
                                new String[]{mailConfirmPage.getDisplayName()});
                        return null;
                    }
                }
            } else if (mailSettingDto.getUserAction() == UserAction.Update
                    || mailSettingDto.getUserAction() == UserAction.Delete) {
                // 削除、更新のときデータが存在するかどうかチェックする。
                if (mailSettingLogic.getMailSetting(mailSettingDto.getMailSetId()) == null) {
                    // 削除対象データが存在しません
                    FacesMessageUtil.addErrorMessage("error.mailset_no_exists_delete",
                            new String[]{mailConfirmPage.getDisplayName()});
                    // Update is already taken by the branch above, so in practice only a Delete
                    // reaches this branch. It refuses to delete a record that can no longer be
                    // found.
                    return null;
                }
            }

            // Covers Insert, and also an Update or Delete whose DTO carries no last poll time.
            if (lastPollDatetime == null) {
                // ないのときは、現在日時
                lastPollDatetime = new Date();
            }

            if (mailSettingDto.getUserAction() != UserAction.Delete) {
                // The interval is in minutes, converted to milliseconds. Example: a last poll at
                // 10:00 with interval 5 gives 60000 * 5 = 300000 ms, so the next poll is 10:05.
                // The interval is 1 to 60, so the int product is at most 3,600,000 and cannot
                // overflow. Delete leaves the next poll time unchanged.
                mailSettingDto.setNextPollDatetime(new Date(lastPollDatetime.getTime() + 60000 * mailSettingDto.getPollingInterval()));
            }

            // アクションの実施
            if (!mailSettingLogic.doAction(mailSettingDto.getUserAction(), mailSettingDto)) {
                // 保存に失敗した場合
                String sqlCode = mailSettingLogic.sqlErrState;

                // sqlErrState is read as a SQLSTATE. Codes in classes 23 (integrity constraint
                // violation), 27 or 44 are reported as a duplicate display name; any other code is
                // shown to the user as-is in the not-saved message.
                if (sqlCode.startsWith("23") || sqlCode.startsWith("27")
                        || sqlCode.startsWith("44")) {
                    // メール収集の表示名 「{0}」は既に存在します。
                    FacesMessageUtil.addErrorMessage("error.mailset_already_exists",
                            new String[]{mailConfirmPage
                                        .getDisplayName()});
                } else {
                    // メール収集の表示名 「{0}」は保存できませんでした。({1})
                    FacesMessageUtil.addErrorMessage("error.mailset_not_saved",
                            new String[]{mailConfirmPage
                                        .getDisplayName(), sqlCode});
                }

                return null;
            }

            // ログへ書き込み
            if (mailSettingDto.getUserAction() == UserAction.Insert) {
                // Logging happens only after doAction succeeds, so failed or refused commits leave
                // no information entry.
                SystemLogUtil.information("", BomMessageUtil.getDetail(
                        "information.insert_mailset_text", loginUserDto
                        .getUserNameIp(), mailConfirmPage
                        .getDisplayName()));
            } else if (mailSettingDto.getUserAction() == UserAction.Update) {
                SystemLogUtil.information("", BomMessageUtil.getDetail(
                        "information.update_mailset_text", loginUserDto
                        .getUserNameIp(), mailConfirmPage
                        .getDisplayName()));
            } else if (mailSettingDto.getUserAction() == UserAction.Delete) {
                SystemLogUtil.information("", BomMessageUtil.getDetail(
                        "information.delete_mailset_text", loginUserDto
                        .getUserNameIp(), mailConfirmPage
                        .getDisplayName()));
            }

            // After an Update or Delete, the subapplication-scoped ID is cleared so the next
            // screen does not keep pointing at the setting just handled.
            if (mailSettingDto.getUserAction() == UserAction.Update
                    || mailSettingDto.getUserAction() == UserAction.Delete) {
                // IDのリセット。
                mailConfirmPage.setMailSetId(null);
            }

            // 一覧画面へ
            return MailListPage.class;
        }
    }
}
