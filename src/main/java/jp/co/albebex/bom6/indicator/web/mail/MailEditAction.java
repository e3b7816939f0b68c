/*
 * Backs the mail collection edit screen, moving data between the shared MailSettingDto and the
 * page's form fields. initialize copies the DTO into the form and decrypts the password. prerender
 * builds the two dropdown lists. doConfirm checks the group path and display name, writes the form
 * back into the same DTO and moves to the confirm page. The DTO must already be in subapplication
 * scope before initialize runs.
 */
package jp.co.albebex.bom6.indicator.web.mail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dto.MailSettingDto;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.logic.MailSettingLogic;
import jp.co.albebex.bom6.indicator.soap.Crypt;
import jp.co.albebex.bom6.indicator.util.MailProtocolUtil;

import org.seasar.framework.container.annotation.tiger.Binding;

/**
 * メール収集設定登録・編集画面
 */
public class MailEditAction {

    @Binding
    private MailEditPage mailEditPage;
    @Binding
    private GroupInstanceLogic groupInstanceLogic;
    @Binding
    private MailSettingLogic mailSettingLogic;

    /**
     * 初期化。
     *
     * @return 表示先クラス(nullの場合、変更なし)。
     */
    public Class<?> initialize() {
        // Without a selected DTO nothing is copied into the form and the screen stays with an
        // error.
        if (mailEditPage.getMailSettingDto() == null) {
            FacesMessageUtil.addErrorMessage("error.choose_mailset");
            return null;
        }

        MailSettingDto mailSettingDto = mailEditPage.getMailSettingDto();

        // 所属グループパス
        mailEditPage.setGroupPath(mailSettingDto.getGroupPath());
        // プロトコル種別
        mailEditPage.setProtocolKind(mailSettingDto.getProtocolKind());
        // メールサーバ
        mailEditPage.setMailServer(mailSettingDto.getComputerName());
        // メールポート番号
        mailEditPage.setMailPort(mailSettingDto.getRecvServicePort());
        // メールユーザ
        mailEditPage.setMailUser(mailSettingDto.getUserName());
        // 表示名
        mailEditPage.setDisplayName(mailSettingDto.getMailSettingName());
        // SSLの使用
        mailEditPage.setUseSsl(String.valueOf(mailSettingDto.isUseSsl()));

        // メールの削除
        mailEditPage.setDelMail(String.valueOf(mailSettingDto.isDelMail()));

        // 要求実行
        mailEditPage.setPollingEnable(String
                .valueOf(mailSettingDto.isPollingEnabled()));

        // 要求実行間隔
        mailEditPage.setPollingInterval(String.valueOf(mailSettingDto.getPollingInterval()));

        // パスワード > 編集画面ではデコードする。
        String mailPass = mailSettingDto.getPasswordEncrypted();
        // The stored password is decrypted so the user edits plain text. An empty or missing one
        // leaves the field null, and @Required then makes the user enter a new one.
        if (mailPass != null && mailPass.length() > 0) {
            mailEditPage.setMailPassword(Crypt.decrypt(mailPass));
        } else {
            mailEditPage.setMailPassword(null);
        }


        return null;
    }

    /**
     * 表示画面を生成する直前の処理。
     *
     * @return 表示先クラス(nullの場合、変更なし)。
     */
    public Class<?> prerender() {
        // プロトコル種別のドロップダウンリスト
        if (mailEditPage.getProtocolKindItems() == null) {
            // The option lists are page-scoped. They are built only when missing, so later renders
            // reuse the existing list instead of rebuilding it.
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();

            Map<String, String> map;
            // イテムの値はpopの固定文字。
            map = new HashMap<String, String>();
            map.put("value", MailProtocolUtil.POP3.getName());
            map.put("label", MailProtocolUtil.POP3.getDisplayName());
            items.add(map);

            // イテムの値はimapの固定文字。
            map = new HashMap<String, String>();
            map.put("value", MailProtocolUtil.IMAP.getName());
            map.put("label", MailProtocolUtil.IMAP.getDisplayName());
            items.add(map);

            // 表示名でソートする。
            Collections.sort(items, new Comparator<Map<String, String>>() {

                // Orders the entries by their visible label, ignoring case, so the dropdown order
                // comes from the display names and not from the insertion order above.
                @Override
                public int compare(Map<String, String> o1,
                        Map<String, String> o2) {
                    return o1.get("label").compareToIgnoreCase(
                            o2.get("label"));
                }
            });


            mailEditPage.setProtocolKindItems(items);
        }
        // 間隔のドロップダウンリスト
        if (mailEditPage.getPollingIntervalItems() == null) {
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();

            Map<String, String> map;
            // 1分～60分 まで
            for (int i = 1; i <= 60; i++) {
                // Produces 60 entries, value "1" to "60" with label "1分" to "60分". This matches
                // the 1 to 60 range checked on pollingInterval.
                map = new HashMap<String, String>();
                map.put("value", String.valueOf(i));
                map.put("label", String.valueOf(i) + "分");
                items.add(map);
            }

            mailEditPage.setPollingIntervalItems(items);
        }

        return null;
    }

    /**
     * 確認画面へ遷移。
     *
     * @return 表示先クラス(nullの場合、変更なし)。
     */
    public Class<?> doConfirm() {
        // 入力されたルートグループパスがあるかをチェック
        // ある場合は、グループIDとインスタンスIDの取得ができる。

        // 所属グループパスから、グループIDを取得する。
        String groupPath = mailEditPage.getGroupPath();
        // The same path may resolve to a group ID, an instance ID or both. Each lookup result is
        // kept separately for the DTO below.
        Long groupId = groupInstanceLogic.getGroupId(groupPath);

        // 所属グループパスから、インスタンスIDを取得する。
        Long instanceId = groupInstanceLogic.getInstanceId(groupPath);

        if (groupId == null && instanceId == null) {
            // エラー処理。
            // グループ又は、インスタンスが存在しません。
            FacesMessageUtil.addErrorMessage("error.not_exists_grp_instance", new String[]{groupPath});
            return null;
        }

        // 編集中のPOJOを取得する。
        MailSettingDto mailSettingDto = mailEditPage.getMailSettingDto();
        // Checked after the path so a bad path is reported first.
        if (mailSettingDto == null) {
            FacesMessageUtil.addErrorMessage("error.choose_mailset");
            return null;
        }

        // Case-insensitive, matching the commit check; a setting with no stored display name counts as renamed.
        if (!mailEditPage.getDisplayName().equalsIgnoreCase(mailSettingDto.getDisplayName())) {
            // 名前の変更があった場合のみ。自分以外に同じ名前で存在しないかチェックする。

            // 範囲のグループID
            Long tmpGroupId = null;

            // For an instance path, name uniqueness is checked in the parent group, the same scope
            // MailConfirmAction uses at commit.
            if (groupId == null) {
                // インスタンスがサービスの子の場合

                // 親のパスを取得する。
                String parentPath = groupInstanceLogic.extractParentGroupPath(groupPath);

                // 親グループのグループIDを取得する
                tmpGroupId = groupInstanceLogic.getGroupId(parentPath);

            } else {
                // グループがサービスの子の場合

                tmpGroupId = groupId;
            }

            // A hit means another setting in the scope already uses the name. The edited setting's
            // own old name never reaches this lookup, because the lookup runs only when the name
            // differs.
            MailSettingDto tmpDto = mailSettingLogic.getMailSetting(tmpGroupId, mailEditPage.getDisplayName());
            if (tmpDto != null) {
                // 既に同じ名前のデータがあるためエラー
                FacesMessageUtil.addErrorMessage("error.mailset_already_exists", new String[]{mailEditPage.getDisplayName()});
                return null;
            }

        }

        // 編集情報を設定する。
        // IDは検索された値を設定し、見つからない場合は0を設定する。
        if (groupId != null) {
            // An ID that was not found is stored as 0 rather than null, so both ID fields always
            // hold a value on the confirm page.
            mailSettingDto.setGroupId(groupId);
        } else {
            mailSettingDto.setGroupId(0L);
        }
        if (instanceId != null) {
            mailSettingDto.setInstanceId(instanceId);
        } else {
            mailSettingDto.setInstanceId(0L);
        }

        // 所属グループパス
        mailSettingDto.setGroupPath(mailEditPage.getGroupPath());

        // 受信時メール削除
        mailSettingDto.setDelMail(Boolean.parseBoolean(mailEditPage.getDelMail()));

        // 表示名
        mailSettingDto.setDisplayName(mailEditPage.getDisplayName());

        // ポート番号
        mailSettingDto.setRecvServicePort(mailEditPage.getMailPort());

        // メールサーバ
        mailSettingDto.setServerName(mailEditPage.getMailServer());

        // メールユーザ
        mailSettingDto.setUserName(mailEditPage.getMailUser());

        // 要求実行 指定の状態
        mailSettingDto.setPollingEnabled(Boolean.parseBoolean(mailEditPage
                .getPollingEnable()));

        // 接続をSSL/TLSで保護する。
        mailSettingDto.setUseSsl(Boolean.parseBoolean(mailEditPage.getUseSsl()));

        // 間隔分 キャスト
        mailSettingDto.setPollingInterval(Integer.parseInt(mailEditPage.getPollingInterval()));

        // プロトコル種別、pop または imapの指定。固定値
        mailSettingDto.setProtocolKind(mailEditPage.getProtocolKind());

        // パスワードの暗号化。
        String pass = mailEditPage.getMailPassword();
        // A blank password keeps whatever encrypted value the DTO already has; only a non-empty
        // entry replaces it with a newly encrypted one.
        if (pass != null && pass.length() > 0) {
            mailSettingDto.setPasswordEncrypted(Crypt.encrypt(pass));
        }

        // 確認画面へ遷移する
        return MailConfirmPage.class;
    }
}
