/*
 * Drives the settings screen. Initialize loads the stored values, prerender builds the drop-down
 * options and doCommit writes back what changed. User settings are keyed by the login user's id
 * and any user can save them. System settings are saved only when the user has write permission.
 * Numeric values and options are in seconds, except the maximum log row count, and each option
 * list stays inside the range validated on ConfigurationPage. Each group of saves writes at most
 * one information log entry, and the page's edited flag records whether user settings changed.
 */
package jp.co.albebex.bom6.indicator.web.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.dao.SettingDao;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.SettingUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import org.seasar.framework.container.annotation.tiger.Binding;

public class ConfigurationAction {

    @Binding
    ConfigurationPage configurationPage;

    @Binding
    private LoginUserDto loginUserDto;

    @Binding
    SettingDao settingDao;

    /**
     * Reads each user setting for the login user id and each system setting, so the form opens
     * showing the stored values.
     */
    public Class<?> initialize() {

        // ユーザ設定
        configurationPage.setAutoRefreshInterval(SettingUtil.getAutoRefreshInterval(loginUserDto.getUserId()));
        configurationPage.setMaxLogRow(SettingUtil.getMaxLogRow(loginUserDto.getUserId()));
        configurationPage.setRecentLogTime(SettingUtil.getRecentLogTime(loginUserDto.getUserId()));
        configurationPage.setAutoLogoutTime(SettingUtil.getAutoLogoutTime(loginUserDto.getUserId()));
        configurationPage.setAutoGoHomeTime(SettingUtil.getAutoGoHomeTime(loginUserDto.getUserId()));

        // システム設定
        configurationPage.setLogRetentionPeriod(SettingUtil.getLogRetentionPeriod());
        configurationPage.setTimeOfDayForLogDelete(SettingUtil.getTimeOfDayForLogDelete());
        configurationPage.setInstanceDuplicate(SettingUtil.getInstanceDuplicate());
        configurationPage.setRegistPassword(SettingUtil.getRegistPassword());
        
        // 編集フラグ
        if (configurationPage.getEdited() == null) {
            configurationPage.setEdited(false);
        }
        return null;
    }

    public Class<?> prerender() {

        // 設定値のプルダウンの選択肢
        // ユーザ設定
        if (configurationPage.getAutoRefreshIntervalItems() == null) {
            // ステータス自動更新間隔
            List<Map<String, String>> autoRefreshIntervalItems = new ArrayList<Map<String, String>>();
            // Minutes become seconds for the value: 5 gives value 300 with label 5分. The list runs
            // from 60 to 3600, the page's validated range.
            for (int i : new int[] { 1, 2, 3, 4, 5, 10, 20, 30, 40, 50, 60 }) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", String.valueOf(60 * i));
                map.put("label", String.valueOf(i) + "分");
                autoRefreshIntervalItems.add(map);
            }
            configurationPage.setAutoRefreshIntervalItems(autoRefreshIntervalItems);
        }

        if (configurationPage.getMaxLogRowItems() == null) {
            // ログ最大表示件数
            List<Map<String, String>> maxLogRowItems = new ArrayList<Map<String, String>>();
            for (int i : new int[] { 20, 40, 60, 80, 100, 200 }) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", String.valueOf(i));
                map.put("label", String.valueOf(i) + "件");
                maxLogRowItems.add(map);
            }
            configurationPage.setMaxLogRowItems(maxLogRowItems);
        }

        if (configurationPage.getRecentLogTimeItems() == null) {
            // 最新ログ取得期間
            List<Map<String, String>> recentLogTimeItems = new ArrayList<Map<String, String>>();
            // Values are seconds. Labels switch to hours from 60 minutes up, so 30 gives 1800 /
            // 30分 and 120 gives 7200 / 2時間.
            for (int i : new int[] { 10, 20, 30, 40, 50, 60, 120, 180, 360, 720, 1440 }) { // 分単位
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", String.valueOf(60 * i));
                if (i >= 60) {
                    map.put("label", String.valueOf(i / 60) + "時間");
                } else {
                    map.put("label", String.valueOf(i) + "分");
                }
                recentLogTimeItems.add(map);
            }
            configurationPage.setRecentLogTimeItems(recentLogTimeItems);
        }

        if (configurationPage.getAutoLogoutTimeItems() == null) {
            // 自動ログアウト時間
            List<Map<String, String>> autoLogoutTimeItems = new ArrayList<Map<String, String>>();
            // Zero means no automatic logout and is labelled なし. Other entries are labelled in
            // minutes, hours or days by size: 900 is 15分, 10800 is 3時間 and 259200 is 3日.
            for (int i : new int[] { 0, 60, 180, 300, 900, 1800, 3600, 3600 * 3, 3600 * 12, 3600 * 24, 3600 * 24 * 3, 3600 * 24 * 7 }) { // 秒単位
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", String.valueOf(i));
                if (i == 0) {
                    map.put("label", "なし");
                } else if (3600 > i) {
                    map.put("label", String.valueOf(i / 60) + "分");
                } else if (3600 * 24 > i) {
                    map.put("label", String.valueOf(i / 3600) + "時間");
                } else {
                    map.put("label", String.valueOf(i / 3600 / 24) + "日");
                }
                autoLogoutTimeItems.add(map);
            }
            configurationPage.setAutoLogoutTimeItems(autoLogoutTimeItems);
        }

        if (configurationPage.getAutoGoHomeTimeItems() == null) {
            // 自動TOPリダイレクト時間
            List<Map<String, String>> autoGoHomeTimeItems = new ArrayList<Map<String, String>>();
            // Labelled the same way as the logout list but without a zero entry. The smallest
            // choice, 1800, matches the page's minimum.
            for (int i : new int[] { 60 * 30, 3600, 3600 * 2, 3600 * 4, 3600 * 12, 3600 * 24, 3600 * 24 * 3, 3600 * 24 * 7 }) { // 秒単位
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", String.valueOf(i));
                if (3600 > i) {
                    map.put("label", String.valueOf(i / 60) + "分");
                } else if (3600 * 24 > i) {
                    map.put("label", String.valueOf(i / 3600) + "時間");
                } else {
                    map.put("label", String.valueOf(i / 3600 / 24) + "日");
                }
                autoGoHomeTimeItems.add(map);
            }
            configurationPage.setAutoGoHomeTimeItems(autoGoHomeTimeItems);
        }

        // システム設定
        if (configurationPage.getLogRetentionPeriodItems() == null) {
            // ログ保存期間
            List<Map<String, String>> logRetentionPeriodItems = new ArrayList<Map<String, String>>();
            // Days become seconds: 30 gives 2592000, and 365 gives 31536000, the page's maximum.
            for (int i : new int[] { 1, 2, 3, 5, 10, 15, 20, 30, 60, 90, 180, 365 }) { // 日単位
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", String.valueOf(86400 * i));
                map.put("label", String.valueOf(i) + "日");
                logRetentionPeriodItems.add(map);
            }
            configurationPage.setLogRetentionPeriodItems(logRetentionPeriodItems);
        }

        if (configurationPage.getTimeOfDayForLogDeleteItems() == null) {
            // 保存期間経過ログ削除時刻
            List<Map<String, String>> timeOfDayForLogDeleteItems = new ArrayList<Map<String, String>>();
            // Hours of the day become seconds since midnight: 13 gives 46800 labelled 13:00, and
            // 23 gives 82800, the page's maximum.
            for (int i : new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23 }) { // 時単位
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", String.valueOf(3600 * i));
                map.put("label", String.valueOf(i) + ":00");
                timeOfDayForLogDeleteItems.add(map);
            }
            configurationPage.setTimeOfDayForLogDeleteItems(timeOfDayForLogDeleteItems);
        }

        return null;
    }

    public Class<?> doCommit() {
        boolean edited = false;

        // 個人設定
        // ステータス自動更新間隔
        if (SettingUtil.getAutoRefreshInterval(loginUserDto.getUserId()) != configurationPage
                .getAutoRefreshInterval()) {
            SettingUtil.setAutoRefreshInterval(loginUserDto.getUserId(), configurationPage
                    .getAutoRefreshInterval(), loginUserDto.getUserId());
            edited = true;
        }
        // ログ最大表示件数
        if (SettingUtil.getMaxLogRow(loginUserDto.getUserId()) != configurationPage.getMaxLogRow()) {
            SettingUtil.setMaxLogRow(loginUserDto.getUserId(), configurationPage
                    .getMaxLogRow(), loginUserDto.getUserId());
            edited = true;
        }
        // 最新ログ取得期間
        if (SettingUtil.getRecentLogTime(loginUserDto.getUserId()) != configurationPage
                .getRecentLogTime()) {
            SettingUtil.setRecentLogTime(loginUserDto.getUserId(), configurationPage
                    .getRecentLogTime(), loginUserDto.getUserId());
            edited = true;
        }
        // 自動ログアウト時間
        if (SettingUtil.getAutoLogoutTime(loginUserDto.getUserId()) != configurationPage
                .getAutoLogoutTime()) {
            SettingUtil.setAutoLogoutTime(loginUserDto.getUserId(), configurationPage
                    .getAutoLogoutTime(), loginUserDto.getUserId());
            edited = true;
        }
        // 自動ホーム遷移時間
        if (SettingUtil.getAutoGoHomeTime(loginUserDto.getUserId()) != configurationPage
                .getAutoGoHomeTime()) {
            SettingUtil.setAutoGoHomeTime(loginUserDto.getUserId(), configurationPage
                    .getAutoGoHomeTime(), loginUserDto.getUserId());
            edited = true;
        }

        if (edited) {
            SystemLogUtil
                    .information("", BomMessageUtil.getDetail("information.update_user_config_text", loginUserDto.getUserNameIp()));
        }
        // Set here, before the system block reuses edited, so the page flag reflects only user
        // setting changes.
        configurationPage.setEdited(edited);

        // System settings are saved only for users with write permission; without it, submitted
        // system values are not written by this method.
        if (loginUserDto.isPermissionWrite()) {
            edited = false;

            // ログ保存期間
            if (SettingUtil.getLogRetentionPeriod() != configurationPage.getLogRetentionPeriod()) {
                SettingUtil.setLogRetentionPeriod(configurationPage.getLogRetentionPeriod(), loginUserDto.getUserId());
                edited = true;
            }
            // 保存期間経過ログ削除時刻
            if (SettingUtil.getTimeOfDayForLogDelete() != configurationPage
                    .getTimeOfDayForLogDelete()) {
                SettingUtil.setTimeOfDayForLogDelete(configurationPage.getTimeOfDayForLogDelete(), loginUserDto.getUserId());
                edited = true;
            }
            // インスタンスの重複
            if (SettingUtil.getInstanceDuplicate() != configurationPage.getInstanceDuplicate()) {
                SettingUtil.setInstanceDuplicate(configurationPage
                        .getInstanceDuplicate(), loginUserDto.getUserId());
                edited = true;
            }
            // パスワードの登録
            if (SettingUtil.getRegistPassword() != configurationPage.getRegistPassword()) {
                SettingUtil.setRegistPassword(configurationPage.getRegistPassword(), loginUserDto.getUserId());
                edited = true;
            }

            if (edited) {
                SystemLogUtil
                        .information("", BomMessageUtil.getDetail("information.update_system_config_text", loginUserDto.getUserNameIp()));
            }
        }

        return null;
    }
}
