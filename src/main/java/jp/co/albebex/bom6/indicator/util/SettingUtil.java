package jp.co.albebex.bom6.indicator.util;

import java.util.Date;

import jp.co.albebex.bom6.indicator.dao.SettingDao;
import jp.co.albebex.bom6.indicator.entity.Setting;

import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/**
 * 個人設定ユーティリティ
 *
 */
public class SettingUtil {
	//個人設定dao
	private static SettingDao settingDao =
			(SettingDao) SingletonS2ContainerFactory.getContainer().getComponent(SettingDao.class);
	
	//グループの入れ子の最大数
	public static long GROUP_NEST_MAX = 8;
	//パスワード長さの最小
	public static long PASSWORD_LENGTH_MIN = 8;
	
	//共通設定キャッシュ
	private static String logRetentionPeriod = null;	//ログの保持期間
	/**
	 * Each cache is filled on the first get; a set writes the database and the cache together,
	 * and an import, which replaces the stored settings, clears them.
	 */
	private static String timeOfDayForLogDelete = null;	//ログ削除時刻
	private static String instanceDuplicate = null;		//複数接続の許可
	private static String registPassword = null;		//ログイン画面からの新規登録

	/**
	 * コンストラクタ
	 */
	public SettingUtil(){
	}

	/**
	 * 共通設定キャッシュを破棄する (次の取得で保存値を読み直す)
	 */
	public static void clearCache(){
		logRetentionPeriod = null;
		timeOfDayForLogDelete = null;
		instanceDuplicate = null;
		registPassword = null;
	}

	/**
	 * 設定値を取得
	 * @param userId ユーザID
	 * @return 設定値
	 */
	public static long getAutoRefreshInterval(long userId){
		// Per-user settings are read from the DAO on every call and are not cached. A stored value
		// that is not a valid long makes Long.parseLong throw NumberFormatException.
		Setting setting = settingDao.findUsersKind(userId, SettingKindUtil.AUTO_REFRESH_INTERVAL.getName());
		if(setting != null)
			return Long.parseLong(setting.getValue());
		else
			return Long.parseLong(SettingKindUtil.AUTO_REFRESH_INTERVAL.getDefaultValue());
	}
	/**
	 * 設定値を更新
	 * @param userId ユーザID
	 * @param value 値
	 * @param updateUserId 更新ユーザID
	 */
	public static void setAutoRefreshInterval(long userId, long value, long updateUserId){
		// The value is stored as its decimal string. For example, 300 is stored as "300", and the
		// getter parses it back.
		insertUpdate(userId, SettingKindUtil.AUTO_REFRESH_INTERVAL.getName(), String.valueOf(value), updateUserId);
	}
	
	/**
	 * 設定値を取得
	 * @param userId ユーザID
	 * @return 設定値
	 */
	public static long getMaxLogRow(long userId){
		Setting setting = settingDao.findUsersKind(userId, SettingKindUtil.MAX_LOG_ROW.getName());
		if(setting != null)
			return Long.parseLong(setting.getValue());
		else
			return Long.parseLong(SettingKindUtil.MAX_LOG_ROW.getDefaultValue());
	}
	/**
	 * 設定値を更新
	 * @param userId ユーザID
	 * @param value 値
	 * @param updateUserId 更新ユーザID
	 */
	public static void setMaxLogRow(long userId, long value, long updateUserId){
		insertUpdate(userId, SettingKindUtil.MAX_LOG_ROW.getName(), String.valueOf(value), updateUserId);
	}
	
	/**
	 * 設定値を取得
	 * @param userId ユーザID
	 * @return 設定値
	 */
	public static long getRecentLogTime(long userId){
		Setting setting = settingDao.findUsersKind(userId, SettingKindUtil.RECENT_LOG_TIME.getName());
		if(setting != null)
			return Long.parseLong(setting.getValue());
		else
			return Long.parseLong(SettingKindUtil.RECENT_LOG_TIME.getDefaultValue());
	}
	/**
	 * 設定値を更新
	 * @param userId ユーザID
	 * @param value 値
	 * @param updateUserId 更新ユーザID
	 */
	public static void setRecentLogTime(long userId, long value, long updateUserId){
		insertUpdate(userId, SettingKindUtil.RECENT_LOG_TIME.getName(), String.valueOf(value), updateUserId);
	}
	
	/**
	 * 設定値を取得
	 * @param userId ユーザID
	 * @return 設定値
	 */
	public static long getAutoLogoutTime(long userId){
		Setting setting = settingDao.findUsersKind(userId, SettingKindUtil.AUTO_LOGOUT_TIME.getName());
		if(setting != null)
			return Long.parseLong(setting.getValue());
		else
			return Long.parseLong(SettingKindUtil.AUTO_LOGOUT_TIME.getDefaultValue());
	}
	/**
	 * 設定値を更新
	 * @param userId ユーザID
	 * @param value 値
	 * @param updateUserId 更新ユーザID
	 */
	public static void setAutoLogoutTime(long userId, long value, long updateUserId){
		insertUpdate(userId, SettingKindUtil.AUTO_LOGOUT_TIME.getName(), String.valueOf(value), updateUserId);
	}
	
	/**
	 * 設定値を取得
	 * @param userId ユーザID
	 * @return 設定値
	 */
	public static long getAutoGoHomeTime(long userId){
		Setting setting = settingDao.findUsersKind(userId, SettingKindUtil.AUTO_GOHOME_TIME.getName());
		if(setting != null)
			return Long.parseLong(setting.getValue());
		else
			return Long.parseLong(SettingKindUtil.AUTO_GOHOME_TIME.getDefaultValue());
	}
	/**
	 * 設定値を更新
	 * @param userId ユーザID
	 * @param value 値
	 * @param updateUserId 更新ユーザID
	 */
	public static void setAutoGoHomeTime(long userId, long value, long updateUserId){
		insertUpdate(userId, SettingKindUtil.AUTO_GOHOME_TIME.getName(), String.valueOf(value), updateUserId);
	}

	/**
	 * 設定値を取得
	 * @return 設定値
	 */
	public static long getLogRetentionPeriod(){
		// A system-wide setting is stored under BuildInUtil.USER_SYSTEM_ID. The null check means
		// the lookup runs only until a value is cached, either the stored one or the default. The
		// check and the assignment are not synchronized.
		if(logRetentionPeriod == null){
			Setting setting = settingDao.findUsersKind(BuildInUtil.USER_SYSTEM_ID, SettingKindUtil.LOG_RETENTION_PERIOD.getName());
			if(setting != null)
				logRetentionPeriod = setting.getValue();
			else
				logRetentionPeriod = SettingKindUtil.LOG_RETENTION_PERIOD.getDefaultValue();
		}
		
		// Parsing happens on every call, so a bad cached string throws on every call rather than
		// only once.
		return Long.parseLong(logRetentionPeriod);
	}
	/**
	 * 設定値を更新
	 * @param value 値
	 * @param updateUserId 更新ユーザID
	 */
	public static void setLogRetentionPeriod(long value, long updateUserId){
		insertUpdate(BuildInUtil.USER_SYSTEM_ID, SettingKindUtil.LOG_RETENTION_PERIOD.getName(), String.valueOf(value), updateUserId);
		logRetentionPeriod = String.valueOf(value);
	}
	
	/**
	 * 設定値を更新
	 * @param value 値
	 * @param updateUserId 更新ユーザID
	 */
	public static void setTimeOfDayForLogDelete(long value, long updateUserId){
		insertUpdate(BuildInUtil.USER_SYSTEM_ID, SettingKindUtil.TIME_OF_DAY_FOR_LOG_DELETE.getName(), String.valueOf(value), updateUserId);
		timeOfDayForLogDelete = String.valueOf(value);
	}
	/**
	 * 設定値を取得
	 * @return 設定値
	 */
	public static long getTimeOfDayForLogDelete(){
		// This uses the same caching pattern as getLogRetentionPeriod, keyed to the system user.
		if(timeOfDayForLogDelete == null){
			Setting setting = settingDao.findUsersKind(BuildInUtil.USER_SYSTEM_ID, SettingKindUtil.TIME_OF_DAY_FOR_LOG_DELETE.getName());
			if(setting != null)
				timeOfDayForLogDelete = setting.getValue();
			else
				timeOfDayForLogDelete = SettingKindUtil.TIME_OF_DAY_FOR_LOG_DELETE.getDefaultValue();
		}
		return Long.parseLong(timeOfDayForLogDelete);
	}
	
	
	/**
	 * 複数接続フラグ
	 * @return 複数接続
	 */
	public static boolean getInstanceDuplicate(){
		if(instanceDuplicate == null){
			Setting setting = settingDao.findUsersKind(BuildInUtil.USER_SYSTEM_ID, SettingKindUtil.INSTANCE_DUPLICATE.getName());
			if(setting != null)
				instanceDuplicate = setting.getValue();
			else
				instanceDuplicate = SettingKindUtil.INSTANCE_DUPLICATE.getDefaultValue();
		}
		
		// Boolean.parseBoolean returns true only for "true" in any letter case. Any other stored
		// text, including malformed text, reads as false.
		return Boolean.parseBoolean(instanceDuplicate);
	}
	/**
	 * 複数接続
	 * @param value 複数接続
	 * @param updateUserId 更新ユーザID
	 */
	public static void setInstanceDuplicate(boolean value, long updateUserId){
		insertUpdate(BuildInUtil.USER_SYSTEM_ID, SettingKindUtil.INSTANCE_DUPLICATE.getName(), String.valueOf(value), updateUserId);
		instanceDuplicate = String.valueOf(value);
	}
	
	/**
	 * ログイン画面からユーザを追加可能にするか
	 * @return true:追加可,false:追加不可
	 */
	public static boolean getRegistPassword(){
		if(registPassword == null){
			Setting setting = settingDao.findUsersKind(BuildInUtil.USER_SYSTEM_ID, SettingKindUtil.REGIST_PASSWORD.getName());
			if(setting != null)
				registPassword = setting.getValue();
			else
				registPassword = SettingKindUtil.REGIST_PASSWORD.getDefaultValue();
		}
		
		return Boolean.parseBoolean(registPassword);
	}
	/**
	 * ログイン画面からユーザを追加可能にするか
	 * @param value true:追加可,false:追加不可
	 * @param updateUserId 更新ユーザID
	 */
	public static void setRegistPassword(Boolean value, long updateUserId){
		// The parameter is a boxed Boolean. A null value is stored as the string "null", which
		// later reads back as false.
		insertUpdate(BuildInUtil.USER_SYSTEM_ID, SettingKindUtil.REGIST_PASSWORD.getName(), String.valueOf(value), updateUserId);
		registPassword = String.valueOf(value);
	}
	
	
	/**
	 * パスワードの有効日数
	 * @return コンテナのコンポーネント "PasswordLimitDay"
	 */
	public static Integer getPasswordValidDays(){
		return (Integer) SingletonS2ContainerFactory.getContainer().getComponent("PasswordLimitDay");
	}
	
	/**
	 * 設定値を登録または更新
	 * @param  userId ユーザID
	 * @param  kind 区分
	 * @param  value 値
	 * @param  updateUserId 更新ユーザID
	 */
	private static void insertUpdate(long userId, String kind, String value, long updateUserId){
		// This does a lookup and then an insert or update. Two concurrent calls for the same user
		// and kind could both see null and both insert.
		Setting setting = settingDao.findUsersKind(userId, kind);
		if(setting != null){	//既存
			setting.setValue(value);
			setting.setUpdateUserId(updateUserId);
			setting.setUpdateDatetime(new Date());
			settingDao.update(setting);
		}else{	//新規
			// A new row gets updateUserId as both its creator and its updater. The create and
			// update datetimes come from two separate new Date() calls.
			Setting newSetting = new Setting();
			newSetting.setUserId(userId);
			newSetting.setKind(kind);
			newSetting.setValue(value);
			newSetting.setCreateUserId(updateUserId);
			newSetting.setCreateDatetime(new Date());
			newSetting.setUpdateUserId(updateUserId);
			newSetting.setUpdateDatetime(new Date());
			settingDao.insert(newSetting);
		}
	}
}
