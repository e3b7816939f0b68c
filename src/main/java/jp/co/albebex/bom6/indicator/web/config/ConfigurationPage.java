/*
 * Backs the settings form. Option lists and the edited flag are kept in subapplication scope.
 * Submitted values are page scoped and pass required, range and contains validators before the
 * action reads them. Each numeric range matches the ends of the option list ConfigurationAction
 * builds, in seconds apart from the row count. The style-class getter adds a displayNone class to
 * the system settings table for users who cannot save it.
 */
package jp.co.albebex.bom6.indicator.web.config;

import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.annotation.Contains;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;

import org.seasar.framework.container.annotation.tiger.Binding;
import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;
import org.seasar.teeda.extension.annotation.validator.LongRange;
import org.seasar.teeda.extension.annotation.validator.Required;

/**
 * 設定のページ
 * 
 */
public class ConfigurationPage {

    /**
     * May be null; the style-class getter treats a missing user the same as one without write
     * permission.
     */
    @Binding
    private LoginUserDto loginUserDto;

    /** 編集フラグ */
    @SubapplicationScope
    private Boolean edited;

    /** ステータス自動更新間隔の選択肢 */
    @SubapplicationScope
    private List<Map<String, String>> autoRefreshIntervalItems;

    /** ステータス自動更新間隔 */
    @PageScope
    @Required
    @LongRange(minimum = 60, maximum = 3600)
    private Long autoRefreshInterval;

    /** ログ最大表示件数の選択肢 */
    @SubapplicationScope
    private List<Map<String, String>> maxLogRowItems;

    /** ログ最大表示件数 */
    @PageScope
    @Required
    @LongRange(minimum = 20, maximum = 200)
    private Long maxLogRow;

    /** 最新ログ取得期間の選択肢 */
    @SubapplicationScope
    private List<Map<String, String>> recentLogTimeItems;

    /** 最新ログ取得期間 */
    @PageScope
    @Required
    @LongRange(minimum = 600, maximum = 86400)
    private Long recentLogTime;

    /** 自動ログアウト時間の選択肢 */
    @SubapplicationScope
    private List<Map<String, String>> autoLogoutTimeItems;

    /** 自動ログアウト時間 */
    @PageScope
    @Required
    @LongRange(minimum = 0, maximum = 604800)
    private Long autoLogoutTime;

    /** 自動TOPリダイレクト時間の選択肢 */
    @SubapplicationScope
    private List<Map<String, String>> autoGoHomeTimeItems;

    /** 自動TOPリダイレクト時間 */
    @PageScope
    @Required
    @LongRange(minimum = 1800, maximum = 604800)
    private Long autoGoHomeTime;

    /** ログ保存期間の選択肢 */
    @SubapplicationScope
    private List<Map<String, String>> logRetentionPeriodItems;

    /** ログ保存期間 */
    @PageScope
    @Required
    @LongRange(minimum = 86400, maximum = 31536000)
    private Long logRetentionPeriod;

    /** 保存期間経過ログ削除時刻の選択肢 */
    @SubapplicationScope
    private List<Map<String, String>> timeOfDayForLogDeleteItems;

    /** 保存期間経過ログ削除時刻 */
    @PageScope
    @Required
    @LongRange(minimum = 0, maximum = 82800)
    private Long timeOfDayForLogDelete;

    /** インスタンスの重複 */
    @PageScope
    @Required
    @Contains(targets = { "true", "false" })
    private Boolean instanceDuplicate;

    /** パスワードの登録 */
    @PageScope
    @Required
    @Contains(targets = { "true", "false" })
    private Boolean registPassword;

    /**
     * Subapplication scoped, so the flag set by doCommit stays available after that request;
     * initialize defaults it to false only when it is null.
     */
    public Boolean getEdited() {
        return edited;
    }

    public void setEdited(Boolean edited) {
        this.edited = edited;
    }

    /**
     * Each option list is null until the action's prerender builds it. Every entry is a map with
     * value and label keys.
     */
    public List<Map<String, String>> getAutoRefreshIntervalItems() {
        return autoRefreshIntervalItems;
    }

    public void setAutoRefreshIntervalItems(
            List<Map<String, String>> autoRefreshIntervalItems) {
        this.autoRefreshIntervalItems = autoRefreshIntervalItems;
    }

    /**
     * Seconds, validated to 60 through 3600, which matches the 1 to 60 minute options.
     */
    public Long getAutoRefreshInterval() {
        return autoRefreshInterval;
    }

    public void setAutoRefreshInterval(Long autoRefreshInterval) {
        this.autoRefreshInterval = autoRefreshInterval;
    }

    public List<Map<String, String>> getMaxLogRowItems() {
        return maxLogRowItems;
    }

    public void setMaxLogRowItems(List<Map<String, String>> maxLogRowItems) {
        this.maxLogRowItems = maxLogRowItems;
    }

    /**
     * A plain row count from 20 to 200, the only numeric setting not in seconds.
     */
    public Long getMaxLogRow() {
        return maxLogRow;
    }

    public void setMaxLogRow(Long maxLogRow) {
        this.maxLogRow = maxLogRow;
    }

    public List<Map<String, String>> getRecentLogTimeItems() {
        return recentLogTimeItems;
    }

    public void setRecentLogTimeItems(List<Map<String, String>> recentLogTimeItems) {
        this.recentLogTimeItems = recentLogTimeItems;
    }

    /**
     * Seconds, 600 to 86400, covering the 10 minute to 24 hour options.
     */
    public Long getRecentLogTime() {
        return recentLogTime;
    }

    public void setRecentLogTime(Long recentLogTime) {
        this.recentLogTime = recentLogTime;
    }

    public List<Map<String, String>> getAutoLogoutTimeItems() {
        return autoLogoutTimeItems;
    }

    public void setAutoLogoutTimeItems(List<Map<String, String>> autoLogoutTimeItems) {
        this.autoLogoutTimeItems = autoLogoutTimeItems;
    }

    /**
     * Seconds, 0 to 604800, where 0 is the なし option and 604800 is seven days.
     */
    public Long getAutoLogoutTime() {
        return autoLogoutTime;
    }

    public void setAutoLogoutTime(Long autoLogoutTime) {
        this.autoLogoutTime = autoLogoutTime;
    }

    public List<Map<String, String>> getAutoGoHomeTimeItems() {
        return autoGoHomeTimeItems;
    }

    public void setAutoGoHomeTimeItems(
            List<Map<String, String>> autoGoHomeTimeItems) {
        this.autoGoHomeTimeItems = autoGoHomeTimeItems;
    }

    /**
     * Seconds, 1800 to 604800, from thirty minutes up to seven days.
     */
    public Long getAutoGoHomeTime() {
        return autoGoHomeTime;
    }

    public void setAutoGoHomeTime(Long autoGoHomeTime) {
        this.autoGoHomeTime = autoGoHomeTime;
    }

    public List<Map<String, String>> getLogRetentionPeriodItems() {
        return logRetentionPeriodItems;
    }

    public void setLogRetentionPeriodItems(
            List<Map<String, String>> logRetentionPeriodItems) {
        this.logRetentionPeriodItems = logRetentionPeriodItems;
    }

    /**
     * Seconds, 86400 to 31536000, covering one to 365 days.
     */
    public Long getLogRetentionPeriod() {
        return logRetentionPeriod;
    }

    public void setLogRetentionPeriod(Long logRetentionPeriod) {
        this.logRetentionPeriod = logRetentionPeriod;
    }

    public List<Map<String, String>> getTimeOfDayForLogDeleteItems() {
        return timeOfDayForLogDeleteItems;
    }

    public void setTimeOfDayForLogDeleteItems(
            List<Map<String, String>> timeOfDayForLogDeleteItems) {
        this.timeOfDayForLogDeleteItems = timeOfDayForLogDeleteItems;
    }

    /**
     * Seconds since midnight, 0 to 82800; the options cover the whole hours 0:00 through 23:00.
     */
    public Long getTimeOfDayForLogDelete() {
        return timeOfDayForLogDelete;
    }

    public void setTimeOfDayForLogDelete(Long timeOfDayForLogDelete) {
        this.timeOfDayForLogDelete = timeOfDayForLogDelete;
    }

    /**
     * This flag and registPassword must arrive as true or false, and the action saves them only
     * for users with write permission.
     */
    public Boolean getInstanceDuplicate() {
        return instanceDuplicate;
    }

    public void setInstanceDuplicate(Boolean instanceDuplicate) {
        this.instanceDuplicate = instanceDuplicate;
    }

    public Boolean getRegistPassword() {
        return registPassword;
    }

    public void setRegistPassword(Boolean registPassword) {
        this.registPassword = registPassword;
    }

    /**
     * Puts displayNone in front of the shared table classes when there is no user or no write
     * permission. This matches the action, which saves system settings only for users with write
     * permission.
     */
    public String getSystemConfigurationStyleClass() {
        if (loginUserDto == null || !loginUserDto.isPermissionWrite()) {
            return "displayNone shadowedTable dialogTable ui-corner-all";
        }
        return "shadowedTable dialogTable ui-corner-all";
    }
}
