/*
 * Replaces the stored configuration with the contents of an uploaded file. doFileImport lets one
 * import run at a time through a static lock and flag, and picks the INI or XML path from the file
 * extension. Both paths check a header or version first, then call beforeImport to stop the
 * monitor worker and recreateTable to drop and recreate the tables listed there, then insert the
 * file's records stamped with the logged-in user. The INI path makes names unique with
 * toRegularString and numbered suffixes; the XML path keeps the file's IDs and, for version 600
 * data, re-encrypts passwords through upgradeDatabase. On success, doFileImport clears the setting
 * cache and the work queues, restarts the worker if it is stopped, and sends the caller to logout.
 */
package jp.co.albebex.bom6.indicator.web.dataPump;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.internal.FacesMessageUtil;
import javax.servlet.http.HttpServletRequest;

import jp.co.albebex.bom6.indicator.dao.ActionDao;
import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dao.InstanceGroupDao;
import jp.co.albebex.bom6.indicator.dao.MailSettingDao;
import jp.co.albebex.bom6.indicator.dao.SettingDao;
import jp.co.albebex.bom6.indicator.dao.UserDao;
import jp.co.albebex.bom6.indicator.dto.AllSettingDto;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.RecvTaskDto;
import jp.co.albebex.bom6.indicator.dxo.GroupDxo;
import jp.co.albebex.bom6.indicator.dxo.TableCreaterDxo;
import jp.co.albebex.bom6.indicator.dxo.UserDxo;
import jp.co.albebex.bom6.indicator.entity.Action;
import jp.co.albebex.bom6.indicator.entity.Instance;
import jp.co.albebex.bom6.indicator.entity.InstanceGroup;
import jp.co.albebex.bom6.indicator.entity.MailSetting;
import jp.co.albebex.bom6.indicator.entity.Setting;
import jp.co.albebex.bom6.indicator.entity.User;
import jp.co.albebex.bom6.indicator.listener.AppHttpSessionListener;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.polling.ActionQueue;
import jp.co.albebex.bom6.indicator.polling.MonitorMasterWorker;
import jp.co.albebex.bom6.indicator.polling.PollingQueue;
import jp.co.albebex.bom6.indicator.polling.RecvQueue;
import jp.co.albebex.bom6.indicator.polling.SystemTaskQueue;
import jp.co.albebex.bom6.indicator.soap.Crypt;
import jp.co.albebex.bom6.indicator.util.ActionTypeUtil;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.IniFileUtil;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;
import jp.co.albebex.bom6.indicator.util.MailActionParameterUtil;
import jp.co.albebex.bom6.indicator.util.SettingUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import net.arnx.jsonic.JSON;

import org.apache.commons.digester3.BeanPropertySetterRule;
import org.apache.commons.digester3.Digester;
import org.apache.commons.digester3.ObjectCreateRule;
import org.apache.commons.digester3.SetNextRule;
import org.apache.commons.digester3.SetRootRule;
import org.apache.log4j.Logger;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.annotation.tiger.Binding;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;
import org.supercsv.io.CsvListReader;
import org.supercsv.prefs.CsvPreference;

/**
 * import処理Action。
 */
public class ImportAction {

	/** インポート画面 */
	@Binding
	private ImportPage importPage;
	/** グループ・インスタンスロジック */
	@Binding
	private GroupInstanceLogic groupInstanceLogic;
	/** ユーザーマスター */
	@Binding
	private UserDao userDao;
	/** 設定テーブル */
	@Binding
	private SettingDao settingDao;
	/** グループ */
	@Binding
	private InstanceGroupDao instanceGroupDao;
	/** インスタンス */
	@Binding
	private InstanceDao instanceDao;
	/** アクション */
	@Binding
	private ActionDao actionDao;
	/** メール受信設定マスター */
	@Binding
	private MailSettingDao mailSettingDao;
	/** セッション情報 */
	@Binding
	private LoginUserDto loginUserDto;
	/** テーブル作成 */
	@Binding
	private TableCreaterDxo tableCreaterDxo;
	/** ユーザーデータ DXO */
	@Binding
	private UserDxo userDxo;
	/** グループデータ DXO */
	@Binding
	private GroupDxo groupDxo;

	/**
	 * Used to check that the caller's session is registered with the session listener, and to
	 * supply the session id that invalidateSessions leaves connected.
	 */
	@Binding
	private HttpServletRequest request;

	/** マルチスレッド排他制御オブジェクト */
	private static Object lock = new Object();
	/** import処理を実行しているフラグ */
	private static boolean isExecImport = false;

	/** グループ名最大長 */
	private int MAX_LENGTH_GROUP_NAME = 32;
	/** インスタンス名最大長 */
	private int MAX_LENGTH_INSTANCE_NAME = 400;
	/** アクション名最大長 */
	private int MAX_LENGTH_ACTION_NAME = 32;

	/**
	 * 画面が表示される際に最初に呼び出される。
	 */
	public Class<?> initialize() {

		return null;
	}

	/**
	 * ページがレンダリングされる直前に呼び出される。
	 */
	public Class<?> prerender() {
		return null;
	}

	/**
	 * ファイルインポートボタン押下時の処理。
	 */
	public String doFileImport() {

		// import処理排他チェック
		synchronized (lock) {
			// The flag is checked under the same lock that the import holds. A request that gets
			// the lock while an earlier import is still in its one-second wait finds the flag set
			// and goes to logout without touching any data.
			if (isExecImport) {
				return "../logout";
			}

			// A missing request, a missing session or an unregistered session id ends in logout
			// before the flag is set. The empty branch means a valid session simply falls through
			// to the import.
			if (request != null
					&& request.getSession() != null
					&& AppHttpSessionListener.sessionContainsKey(request
							.getSession().getId())) {
			} else {
				return "../logout";
			}

			Logger.getLogger(getClass()).info(
					"設定ファイルのインポートを開始します。");

			// Stays false on every early return and on every exception, so the finally block below
			// does the full post-import cleanup only for an import that completed.
			boolean result = false;
			try {
				// Set before any work starts. Failed paths clear it in the finally block;
				// successful ones clear it after the wait below.
				isExecImport = true;

				// Takes the text after the last dot; "Settings.Xml" gives "Xml", which matches the
				// XML branch because the comparison ignores case. With no dot, lastIndexOf returns
				// -1, so the whole name is used (for example "backup"), which then matches neither
				// branch.
				String ext = importPage
						.getImportFile()
						.getName()
						.substring(
								importPage.getImportFile().getName()
										.lastIndexOf(".") + 1);
				// **********************************************//
				// ファイル形式ごとにインポートを実施 //
				// **********************************************//
				if (ext.equalsIgnoreCase("INI")) {
					// BOM5

					// セッションを切断
					invalidateSessions();

					// importBom5 returns false only when the header check fails, and it has
					// already added its own page message. Returning null keeps the user on the
					// page, and the finally block clears the flag.
					result = importBom5();
					if (!result) {
						return null;
					}

				} else if (ext.equalsIgnoreCase("XML")) {
					// BOM6以降

					// セッションを切断
					invalidateSessions();

					// importBom6 returns false for a file with no root object or an unsupported
					// version, or when the supplemental step returns false. In each case a message
					// is added or the step decides, and null keeps the current page.
					result = importBom6();
					if (!result) {
						return null;
					}

				} else {
					// 拡張子が不明なファイルはインポートできない
					Logger.getLogger(getClass()).error(
							BomMessageUtil.getDetail(
									"error.cannot_import_file",
									"Unknown file format Error"));
					// An unknown extension is rejected before any session is invalidated or any
					// table is changed.
					FacesMessageUtil.addErrorMessage("error.cannot_import_file",
							new Object[] { "Unknown file format Error" });

					return null;
				}

			} catch (Exception e) {
				// Any exception from either import path lands here, including parse errors and
				// number-format errors. Its message text is passed as the argument of the page
				// error.
				Logger.getLogger(getClass()).error(e, e);

				// 設定ファイルのインポートに失敗しました。
				FacesMessageUtil.addErrorMessage("error.cannot_import_file",
						new Object[] { e.getMessage() });

				return null;

			} finally {

				// On failure only the flag is cleared, so a later import can start. The cache and
				// the queues are left as they are.
				if (!result) {

					isExecImport = false;

				} else {
					// セッションを切断
					invalidateSessions();
					// 取込んだ共通設定を次の取得で読み直す
					SettingUtil.clearCache();

					// アクションキュー、ポーリングキューをクリア
					ActionQueue.getInstance().clear();
					// The queues are emptied before the monitor worker is restarted below, so the
					// restarted worker starts with empty action, polling, system-task and
					// mail-receive queues.
					PollingQueue.getInstance().clear();
					// システムタスクキューのクリア
					SystemTaskQueue.getInstance().clear();
					// メール受信キューのクリア
					RecvQueue.getInstance().clear();
				}

				/** 監視スレッドが停止中なら起動 */
				if (!MonitorMasterWorker.getInstance().isRunning()) {
					// Runs after both success and failure. beforeImport may have stopped the
					// worker even if the import later failed. initialize is called before start
					// each time the worker is restarted here.
					MonitorMasterWorker.getInstance().initialize();
					MonitorMasterWorker.getInstance().start();
				}

			}

			// Reached only when the try block completes without returning. Every failure path
			// returns from inside the synchronized block, so only a successful import is written
			// to the system log.
			SystemLogUtil.information("", BomMessageUtil.getDetail(
					"information.setting_import", loginUserDto.getUserNameIp()));
		}

		// Only a successful import reaches this point. The wait happens outside the lock, but the
		// flag stays set until the finally block, so imports that arrive during the wait are still
		// sent to logout.
		try {
			// １秒待ってからログアウトへ遷移する
			Thread.sleep(1000L);

		} catch (InterruptedException e) {
			return "../logout";

		} finally {
			// Cleared whether the wait finishes or is interrupted, so a later import is not
			// blocked forever.
			isExecImport = false;
		}

		return "../logout";
	}

	/**
	 * BOM5のexport設定ファイル（iniファイル）をインポートする。
	 * 
	 * @return 処理結果（true：成功、false：失敗）
	 * @throws Exception
	 *             ini形式の設定ファイル読み込みやデータ登録に問題が発生した場合
	 */
	private boolean importBom5() throws Exception {

		// The upload is kept in a ByteArrayInputStream so that reset() can rewind it to the start
		// before each IniFileUtil lookup. Every lookup reads the file again through a fresh
		// Windows-31J reader.
		ByteArrayInputStream is = new ByteArrayInputStream(importPage
				.getImportFile().get());

		int idx = 0;

		// ヘッダーチェックを行う
		String version = IniFileUtil.getProfileString(
				new InputStreamReader(is, "Windows-31J"), "General",
				"FILEHEADER", null);
		// A different header value, or a missing key that yields null, rejects the file before any
		// session is cut off or any table is dropped.
		if (!"BOM Indicator5.0".equals(version)) {
			// BOM5のdumpファイルではない場合
			Logger.getLogger(getClass()).error(
					BomMessageUtil.getDetail("error.cannot_import_file",
							version));
			FacesMessageUtil.addErrorMessage("error.cannot_import_file",
					new Object[] { version });

			return false;
		}

		// ------------------------------
		// インポート前処理
		// ------------------------------
		beforeImport();

		// テーブル再作成
		recreateTable();

		Logger.getLogger(getClass()).info(
				"ビルドインデータの作成を開始します。");

		// Adds the built-in role, user and group to the emptied tables. The imported groups below
		// use the root group id as their parent and build their paths from the root group's path.
		userDxo.insertBuildInRole();
		userDxo.insertBuildInUser();
		groupDxo.insertBuildInGroup();

		Logger.getLogger(getClass()).info(
				"ビルドインデータの作成が完了しました。");

		// Maps a section key such as "GRP03" to the group entity that was read back after insert.
		// Actions later look up their target group by this key, not by the group's display name.
		Map<String, InstanceGroup> groupList = new HashMap<String, InstanceGroup>();

		Logger.getLogger(getClass()).info(
				"データの挿入を開始します。");

		is.reset();
		// A missing GROUP_COUNT defaults to "0". A non-numeric value throws NumberFormatException,
		// which ends the whole import in doFileImport's catch.
		int groupCount = Integer.parseInt(IniFileUtil.getProfileString(
				new InputStreamReader(is, "Windows-31J"), "General",
				"GROUP_COUNT", "0"));

		int dataCount = 0;
		// Scans the sections GRP00 to GRP99 and stops once groupCount non-empty sections have been
		// read; empty or absent sections are not counted. Example: GROUP_COUNT=2 with only GRP00
		// and GRP05 filled stops after idx 5.
		for (idx = 0; idx < 100 && dataCount < groupCount; idx++) {

			Logger.getLogger(getClass()).debug(
					"グループデータの挿入を開始します。");

			// "%02d" pads to two digits, so idx 7 gives "GRP07" and idx 42 gives "GRP42".
			String sectionKey = String.format("GRP%02d", idx);

			is.reset();
			String param = IniFileUtil.getProfileString(new InputStreamReader(
					is, "Windows-31J"), sectionKey, "GROUPNAME", "");

			if (param.length() == 0) {
				continue;
			}

			dataCount++;
			// Converts the name to full-width punctuation and cuts it to 32 characters before the
			// uniqueness check.
			String groupName = toRegularString(param, MAX_LENGTH_GROUP_NAME);
			String baseGroupName = groupName;

			// 同じ名前のグループが存在している場合はインポートパラメータのグループ名に通し番号を追加する
			for (int index = 0; index <= 100; index++) {

				if (index > 0) {

					int digit = 3;
					if (index >= 100) {
						digit = 5;
					} else if (index >= 10) {
						digit = 4;
					}

					groupName = baseGroupName;
					if (groupName.length() > MAX_LENGTH_GROUP_NAME - digit) {
						groupName = groupName.substring(0,
								MAX_LENGTH_GROUP_NAME - digit);
					}

					groupName = groupName + "（" + index + "）";
				}

				String path = groupInstanceLogic.combinePath(
						groupInstanceLogic
								.getGroupPath(BuildInUtil.GROUP_ROOT_ID),
						groupName);
				Long id = groupInstanceLogic.getGroupId(path);

				// グループが存在しない場合
				if (id == null) {
					break;
				}

			}

			// Every group imported from an INI file gets polling enabled with an interval of 300.
			// Neither value is read from the file.
			InstanceGroup group = new InstanceGroup();
			group.setGroupName(groupName);
			group.setParentGroupId(BuildInUtil.GROUP_ROOT_ID);
			group.setGroupPollingEnabled(true);
			group.setGroupPollingInterval(300);

			group.setCreateDatetime(new Date());
			group.setCreateUserId(loginUserDto.getUserId());
			group.setUpdateDatetime(new Date());
			group.setUpdateUserId(loginUserDto.getUserId());
			// グループ作成
			instanceGroupDao.insert(group);

			// Read back by name under the root to get its generated groupId. The instance inserts
			// below and the action lookup by section key both use that id.
			group = instanceGroupDao.findGroupName(groupName,
					BuildInUtil.GROUP_ROOT_ID);

			groupList.put(sectionKey, group);
			Logger.getLogger(getClass()).debug(
					"グループデータの挿入が完了しました。");
			Logger.getLogger(getClass()).debug(
					"インスタンスデータの挿入を開始します。");

			is.reset();
			int instCount = Integer.parseInt(IniFileUtil.getProfileString(
					new InputStreamReader(is, "Windows-31J"), sectionKey,
					"INSTANCE_COUNT", "0"));

			int instDataCount = 0;
			// Instances are keys INST00 to INST99 inside the group's own section. They are counted
			// the same way as groups, so a filled key is counted before it is validated.
			for (int instIndex = 0; instIndex < 100 && instDataCount < instCount; instIndex++) {

				String instKey = String.format("INST%02d", instIndex);

				is.reset();
				String instanceParam = IniFileUtil.getProfileString(
						new InputStreamReader(is, "Windows-31J"),
						sectionKey, instKey, "");

				if (instanceParam.length() == 0) {
					continue;
				}

				instDataCount++;

				// Each value is one Excel-style CSV record with exactly eight fields: host,
				// instance id, display name, encrypted password, port, interval in minutes,
				// monitor flag and product code. A record that does not parse to eight fields is
				// logged and skipped, but it has already been counted in instDataCount.
				CsvListReader reader = new CsvListReader(new StringReader(
						instanceParam), CsvPreference.EXCEL_PREFERENCE);
				List<String> insts = reader.read();

				if (insts == null || insts.size() != 8) {
					Logger.getLogger(getClass()).error(
							BomMessageUtil.getDetail("error.failed_in_csv",
									instanceParam));
					SystemLogUtil.information("", BomMessageUtil.getDetail(
							"error.unsupported", instKey));
					continue;
				}

				String hostName = insts.get(0);
				String instId = insts.get(1);
				String displayName = insts.get(2);
				String encPassword = insts.get(3);
				String port = insts.get(4);
				String interval = insts.get(5);
				String useMonitor = insts.get(6);
				String productCode = insts.get(7);

				boolean isDipInst = false;
				// BOM4のインスタンス登録回避
				if ("27100".equals(productCode)) {
					isDipInst = true;
				}

				// BOM4のインスタンスの場合
				if (isDipInst) {

					// ログを出力して先へ進む
					Logger.getLogger(getClass()).warn(
							"BOM4インスタンスを無視します。computer=" + hostName
									+ ",instanceId=" + instId);
					continue;
				}

				// インスタンス名最大桁数設定
				String instName = toRegularString(displayName,
						MAX_LENGTH_INSTANCE_NAME);
				String baseInstName = instName;

				// 同じ表示名のインスタンスが存在している場合は表示名に通し番号を追加する
				for (int index = 0; index <= 100; index++) {

					if (index > 0) {

						int digit = 3;
						if (index >= 100) {
							digit = 5;
						} else if (index >= 10) {
							digit = 4;
						}

						instName = baseInstName;
						if (instName.length() > MAX_LENGTH_INSTANCE_NAME
								- digit) {
							instName = instName.substring(0,
									MAX_LENGTH_INSTANCE_NAME - digit);
						}

						instName = instName + "（" + index + "）";
					}

					Instance inst = groupInstanceLogic.getInstance(
							group.getGroupId(), instName);

					// インスタンスが存在しない場合
					if (inst == null) {
						break;
					}

				}

				InstanceTypeUtil instType = null;
				// 製品コードからインスタンス種別を取得
				try {
					// If the product code is not numeric, or mapping it to an instance type
					// throws, the instance is logged to both logs and skipped, and the import goes
					// on.
					instType = InstanceTypeUtil.parseProductCode(Integer
							.parseInt(productCode));

				} catch (Exception e) {
					Logger.getLogger(getClass()).error(
							BomMessageUtil.getDetail("error.unsupported",
									productCode), e);
					SystemLogUtil
							.information("", BomMessageUtil.getDetail(
									"error.unsupported", instKey));
					continue;
				}

				final Instance inst = new Instance();
				inst.setGroupId(group.getGroupId());
				inst.setDisplayName(instName);
				inst.setComputerName(hostName);
				// The port and the interval are parsed without a catch, so a non-numeric value
				// ends the whole import. The interval is read in minutes and stored in seconds:
				// "5" becomes 300. Any monitor flag other than "0" enables polling. The password
				// field is stored exactly as it appears in the file.
				inst.setHelperServicePort(Integer.parseInt(port));
				inst.setBomUser("SpecialClass");
				inst.setBomPasswordEncrypted(encPassword);
				inst.setInstanceKind(instType.getName());
				inst.setInstanceName(instId);
				inst.setPollingExtend(true);
				inst.setPollingEnabled(!useMonitor.equals("0"));
				inst.setPollingInterval(Integer.parseInt(interval) * 60);

				inst.setCreateDatetime(new Date());
				inst.setCreateUserId(loginUserDto.getUserId());
				inst.setUpdateDatetime(new Date());
				inst.setUpdateUserId(loginUserDto.getUserId());
				// インスタンス作成
				instanceDao.insert(inst);

			}

		}

		Logger.getLogger(getClass()).debug(
				"インスタンスデータの挿入が完了しました。");
		Logger.getLogger(getClass()).debug(
				"アクションデータの挿入を開始します。");

		is.reset();
		// Unlike groups, all actions sit in a single ACTION section as keys ACT00 to ACT99. They
		// are limited by ACTION_COUNT the same way.
		int actCount = Integer.parseInt(IniFileUtil.getProfileString(
				new InputStreamReader(is, "Windows-31J"), "ACTION",
				"ACTION_COUNT", "0"));

		int actDataCount = 0;
		for (int actIndex = 0; actIndex < 100 && actDataCount < actCount; actIndex++) {
			String sectionKey = String.format("ACT%02d", actIndex);

			is.reset();
			String param = IniFileUtil.getProfileString(new InputStreamReader(
					is, "Windows-31J"), "ACTION", sectionKey, "");

			if (param.length() == 0) {
				continue;
			}

			actDataCount++;

			// \"を""に、\\を\に置換してからCSVとして読み込む
			param = param.replaceAll("\\\\\"", "\"\"").replaceAll("\\\\\\\\",
					"\\\\");

			CsvListReader reader = new CsvListReader(new StringReader(param),
					CsvPreference.EXCEL_PREFERENCE);
			List<String> actions = reader.read();

			// The eight fields are: group section key, name, command, arguments, working
			// directory, condition bit flags, single-run flag and enabled flag.
			if (actions == null || actions.size() != 8) {
				Logger.getLogger(getClass()).error(
						BomMessageUtil.getDetail("error.failed_in_csv", param));
				SystemLogUtil.information("", BomMessageUtil.getDetail(
						"error.unsupported", sectionKey));
				continue;
			}

			final String groupName = actions.get(0);
			String name = actions.get(1);
			String cmd = actions.get(2);
			String args = actions.get(3);
			String currentDirectory = actions.get(4);
			String conditionText = actions.get(5);
			String singleRunFlag = actions.get(6);
			String enabled = actions.get(7);

			// アクション最大桁数設定
			String actionName = toRegularString(name.replaceAll("&quot;",
					"\\\""), MAX_LENGTH_ACTION_NAME);
			String baseActionName = actionName;

			String actionArgs = args.replaceAll("&quot;", "\\\"");

			// The action goes to the root group unless its first field is a section key recorded
			// in groupList. A key whose section was empty, or an unknown key, leaves the action
			// under the root.
			long groupId = BuildInUtil.GROUP_ROOT_ID;
			if (groupList.containsKey(groupName)) {
				InstanceGroup oldGroup = groupList.get(groupName);
				groupId = oldGroup.getGroupId();
			}

			// 同じ名前のアクションが存在している場合はアクション名に通し番号を追加する
			for (int index = 0; index <= 100; index++) {

				if (index > 0) {

					int digit = 3;
					if (index >= 100) {
						digit = 5;
					} else if (index >= 10) {
						digit = 4;
					}

					actionName = baseActionName;
					if (actionName.length() > MAX_LENGTH_ACTION_NAME - digit) {
						actionName = actionName.substring(0,
								MAX_LENGTH_ACTION_NAME - digit);
					}

					actionName = actionName + "（" + index + "）";
				}

				Action act = groupInstanceLogic.getAction(groupId, actionName);

				// アクションが存在しない場合
				if (act == null) {
					break;
				}

			}

			// A non-numeric condition field throws here and ends the whole import.
			int flag = Integer.parseInt(conditionText);

			// Only the exact command "MxMail.exe" is rewritten to the file of that name in the bin
			// directory under the container component "BOM_HOME", and only then are its arguments
			// searched for a password.
			if (cmd.equals("MxMail.exe")) {

				String mxmailpath = SingletonS2ContainerFactory
						.getContainer().getComponent("BOM_HOME")
						+ "\\bin";
				File file = new File(mxmailpath, cmd);
				cmd = file.getPath();

				// Arguments are split on single spaces. Only the first token that starts with -pw:
				// or "-pw: is processed, because of the break below.
				String[] actionArgsArray = actionArgs.split(" ", 0);

				Pattern pattern = Pattern.compile("^(-pw:|\"-pw:)");
				for (String a : actionArgsArray) {
					Matcher matcher = pattern.matcher(a);
					if (!matcher.find()) {
						continue;
					}

					String encStr = "";
					// 「:」の後から「"」までがパスワード部分
					// -pw:${password}
					// "-pw:${password}"
					if (a.indexOf("\"") == 0) {
						// For the quoted form, the password is the text after the first colon up
						// to the next quote: "-pw:abc" gives abc. For the unquoted form it is
						// everything after the first colon.
						for (int i = a.indexOf(":") + 1; i < a.length()
								&& a.charAt(i) != '"'; i++) {
							encStr += a.charAt(i);
						}
					} else {
						encStr = a.substring(a.indexOf(":") + 1);
					}

					// The password is decrypted with the obsolete scheme and encrypted again with
					// the current one. String.replace acts on literal text, so every copy of the
					// matched token in the arguments is rewritten.
					String encrypted = Crypt.encrypt(Crypt.decryptObsolete(encStr));
					actionArgs = actionArgs.replace(a, a.replace(encStr, encrypted));
					break;
				}
			}

			Action action = new Action();
			action.setActionName(actionName);
			action.setGroupId(groupId);
			action.setEnabled(!enabled.equals("0"));
			action.setConditionNormal(false);
			// Each condition is one bit of the parsed number. Example: "6" is binary 0110, which
			// sets warning and danger but not failure; 0x70 sets all three disconnect conditions.
			// The normal condition is always false for these actions.
			action.setConditionWarning((flag & 0x02) != 0);
			action.setConditionDanger((flag & 0x04) != 0);
			action.setConditionFailure((flag & 0x08) != 0);
			// ④監視装置接続不可
			action.setConditionMonitorDisconnect((flag & 0x40) != 0);
			// ③装置ヘルパー未起動
			action.setConditionHelperDisconnect((flag & 0x20) != 0);
			// ②装置未接続
			action.setConditionComputerDisconnect((flag & 0x10) != 0);

			action.setActionKind(ActionTypeUtil.CUSTOM.getName());
			action.setActionCommand(cmd);
			action.setActionParams(actionArgs);
			action.setActionWorkingDirectory(currentDirectory);

			action.setCreateDatetime(new Date());
			action.setCreateUserId(loginUserDto.getUserId());
			action.setUpdateDatetime(new Date());
			action.setUpdateUserId(loginUserDto.getUserId());
			// A single-run field of "0" sets singleRun true and any other value sets it false.
			// This is the opposite sense to the enabled field above.
			action.setSingleRun(singleRunFlag.equals("0"));

			actionDao.insert(action);

		}

		Logger.getLogger(getClass()).debug(
				"アクションデータの挿入が完了しました。");

		Logger.getLogger(getClass()).info(
				"データの挿入を終了します。");

		return true;
	}

	/**
	 * <pre>
	 * BOM6・BOM7のexport設定ファイル（xmlファイル）
	 * をインポートする。
	 * </pre>
	 * 
	 * @return 処理結果（true：成功、false：失敗）
	 * @throws Exception
	 *             読み込みやデータ登録に問題が発生した場合
	 */
	private boolean importBom6() throws Exception {

		// Digesterインスタンス生成
		Digester digester = new Digester();
		// 外部エンティティを読み込まない
		digester.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		digester.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);

		// AllSettingDto
		digester.addRule("AllSettingDto", new ObjectCreateRule(
				AllSettingDto.class));

		// AllSettingDto/version
		digester.addRule("AllSettingDto/version", new BeanPropertySetterRule(
				"version"));

		// AllSettingDto/userList
		digester.addRule("AllSettingDto/userList", new ObjectCreateRule(
				ArrayList.class));
		// AllSettingDto/userList/User
		digester.addRule("AllSettingDto/userList/User", new ObjectCreateRule(
				User.class));
		// The same pattern repeats for every list. ObjectCreateRule pushes a new bean when its
		// element starts. Each BeanPropertySetterRule copies a child element's text into the
		// property of that name, with Commons BeanUtils converting the type. SetNextRule("add")
		// puts the finished bean into the ArrayList beneath it, and SetRootRule hands the list to
		// the AllSettingDto root. Digester runs end callbacks in reverse order of registration, so
		// add and the list setter see their object before it is popped.
		digester.addRule("AllSettingDto/userList/User/userId",
				new BeanPropertySetterRule("userId"));
		digester.addRule("AllSettingDto/userList/User/userName",
				new BeanPropertySetterRule("userName"));
		digester.addRule("AllSettingDto/userList/User/passwordEncrypted",
				new BeanPropertySetterRule("passwordEncrypted"));
		digester.addRule("AllSettingDto/userList/User/roleId",
				new BeanPropertySetterRule("roleId"));
		// AllSettingDto/userList/User
		digester.addRule("AllSettingDto/userList/User", new SetNextRule("add"));
		// AllSettingDto/userList
		digester.addRule("AllSettingDto/userList", new SetRootRule(
				"setUserList"));

		// AllSettingDto/settingList
		digester.addRule("AllSettingDto/settingList", new ObjectCreateRule(
				ArrayList.class));
		// AllSettingDto/settingList/Setting
		digester.addRule("AllSettingDto/settingList/Setting",
				new ObjectCreateRule(Setting.class));
		// Settings are stored as user id, kind and value, exactly as exported. No defaults are
		// added here.
		digester.addRule("AllSettingDto/settingList/Setting/userId",
				new BeanPropertySetterRule("userId"));
		digester.addRule("AllSettingDto/settingList/Setting/kind",
				new BeanPropertySetterRule("kind"));
		digester.addRule("AllSettingDto/settingList/Setting/value",
				new BeanPropertySetterRule("value"));

		// AllSettingDto/settingList/Setting
		digester.addRule("AllSettingDto/settingList/Setting", new SetNextRule(
				"add"));
		// AllSettingDto/settingList
		digester.addRule("AllSettingDto/settingList", new SetRootRule(
				"setSettingList"));

		// AllSettingDto/groupList
		digester.addRule("AllSettingDto/groupList", new ObjectCreateRule(
				ArrayList.class));
		// AllSettingDto/groupList/InstanceGroup
		digester.addRule("AllSettingDto/groupList/InstanceGroup",
				new ObjectCreateRule(InstanceGroup.class));
		// The exported groupId is kept, because groups, instances, actions and mail settings are
		// inserted later with their original IDs and refer to each other by them.
		digester.addRule("AllSettingDto/groupList/InstanceGroup/groupId",
				new BeanPropertySetterRule("groupId"));
		digester.addRule("AllSettingDto/groupList/InstanceGroup/groupName",
				new BeanPropertySetterRule("groupName"));
		digester.addRule(
				"AllSettingDto/groupList/InstanceGroup/parentGroupId",
				new BeanPropertySetterRule("parentGroupId"));
		digester.addRule(
				"AllSettingDto/groupList/InstanceGroup/groupPollingEnabled",
				new BeanPropertySetterRule("groupPollingEnabled"));
		digester.addRule("AllSettingDto/groupList/InstanceGroup/groupPollingInterval",
				new BeanPropertySetterRule("groupPollingInterval"));

		// AllSettingDto/groupList/InstanceGroup
		digester.addRule("AllSettingDto/groupList/InstanceGroup",
				new SetNextRule("add"));
		// AllSettingDto/groupList
		digester.addRule("AllSettingDto/groupList",
				new SetRootRule("setGroupList"));

		// AllSettingDto/instanceList
		digester.addRule("AllSettingDto/instanceList", new ObjectCreateRule(
				ArrayList.class));
		// AllSettingDto/instanceList/Instance
		digester.addRule("AllSettingDto/instanceList/Instance",
				new ObjectCreateRule(Instance.class));
		digester.addRule("AllSettingDto/instanceList/Instance/instanceId",
				new BeanPropertySetterRule("instanceId"));
		digester.addRule("AllSettingDto/instanceList/Instance/groupId",
				new BeanPropertySetterRule("groupId"));
		digester.addRule("AllSettingDto/instanceList/Instance/displayName",
				new BeanPropertySetterRule("displayName"));
		digester.addRule("AllSettingDto/instanceList/Instance/computerName",
				new BeanPropertySetterRule("computerName"));
		digester.addRule(
				"AllSettingDto/instanceList/Instance/helperServicePort",
				new BeanPropertySetterRule("helperServicePort"));
		digester.addRule("AllSettingDto/instanceList/Instance/bomUser",
				new BeanPropertySetterRule("bomUser"));
		digester.addRule(
				"AllSettingDto/instanceList/Instance/bomPasswordEncrypted",
				new BeanPropertySetterRule("bomPasswordEncrypted"));
		digester.addRule("AllSettingDto/instanceList/Instance/instanceKind",
				new BeanPropertySetterRule("instanceKind"));
		digester.addRule("AllSettingDto/instanceList/Instance/instanceName",
				new BeanPropertySetterRule("instanceName"));
		digester.addRule("AllSettingDto/instanceList/Instance/pollingExtend",
				new BeanPropertySetterRule("pollingExtend"));
		digester.addRule("AllSettingDto/instanceList/Instance/pollingEnabled",
				new BeanPropertySetterRule("pollingEnabled"));
		digester.addRule("AllSettingDto/instanceList/Instance/pollingInterval",
				new BeanPropertySetterRule("pollingInterval"));

		// AllSettingDto/instanceList/Instance
		digester.addRule("AllSettingDto/instanceList/Instance",
				new SetNextRule("add"));
		// AllSettingDto/instanceList
		digester.addRule("AllSettingDto/instanceList", new SetRootRule(
				"setInstanceList"));

		// AllSettingDto/actionList
		digester.addRule("AllSettingDto/actionList", new ObjectCreateRule(
				ArrayList.class));
		// AllSettingDto/actionList/Action
		digester.addRule("AllSettingDto/actionList/Action",
				new ObjectCreateRule(Action.class));
		digester.addRule("AllSettingDto/actionList/Action/actionId",
				new BeanPropertySetterRule("actionId"));
		digester.addRule("AllSettingDto/actionList/Action/actionName",
				new BeanPropertySetterRule("actionName"));
		digester.addRule("AllSettingDto/actionList/Action/groupId",
				new BeanPropertySetterRule("groupId"));
		digester.addRule("AllSettingDto/actionList/Action/enabled",
				new BeanPropertySetterRule("enabled"));
		digester.addRule("AllSettingDto/actionList/Action/conditionNormal",
				new BeanPropertySetterRule("conditionNormal"));
		digester.addRule("AllSettingDto/actionList/Action/conditionWarning",
				new BeanPropertySetterRule("conditionWarning"));
		digester.addRule("AllSettingDto/actionList/Action/conditionDanger",
				new BeanPropertySetterRule("conditionDanger"));
		digester.addRule("AllSettingDto/actionList/Action/conditionFailure",
				new BeanPropertySetterRule("conditionFailure"));
		digester.addRule(
				"AllSettingDto/actionList/Action/conditionMonitorDisconnect",
				new BeanPropertySetterRule("conditionMonitorDisconnect"));
		digester.addRule(
				"AllSettingDto/actionList/Action/conditionHelperDisconnect",
				new BeanPropertySetterRule("conditionHelperDisconnect"));
		digester.addRule(
				"AllSettingDto/actionList/Action/conditionComputerDisconnect",
				new BeanPropertySetterRule("conditionComputerDisconnect"));
		digester.addRule("AllSettingDto/actionList/Action/actionKind",
				new BeanPropertySetterRule("actionKind"));
		digester.addRule("AllSettingDto/actionList/Action/actionCommand",
				new BeanPropertySetterRule("actionCommand"));
		digester.addRule("AllSettingDto/actionList/Action/actionParams",
				new BeanPropertySetterRule("actionParams"));
		digester.addRule(
				"AllSettingDto/actionList/Action/actionWorkingDirectory",
				new BeanPropertySetterRule("actionWorkingDirectory"));
		digester.addRule("AllSettingDto/actionList/Action/singleRun",
				new BeanPropertySetterRule("singleRun"));
		// AllSettingDto/actionList/Action
		digester.addRule("AllSettingDto/actionList/Action", new SetNextRule(
				"add"));
		// AllSettingDto/actionList
		digester.addRule("AllSettingDto/actionList", new SetRootRule(
				"setActionList"));

		// ------------------------------
		// メール受信設定
		// ------------------------------
		// AllSettingDto/mailSettingList
		digester.addRule("AllSettingDto/mailSettingList", new ObjectCreateRule(
				ArrayList.class));
		// AllSettingDto/mailSettingList/MailSetting
		digester.addRule("AllSettingDto/mailSettingList/MailSetting",
				new ObjectCreateRule(MailSetting.class));
		digester.addRule(
				"AllSettingDto/mailSettingList/MailSetting/mailSetId",
				new BeanPropertySetterRule("mailSetId"));
		digester.addRule("AllSettingDto/mailSettingList/MailSetting/groupId",
				new BeanPropertySetterRule("groupId"));
		digester.addRule("AllSettingDto/mailSettingList/MailSetting/instanceId",
				new BeanPropertySetterRule("instanceId"));
		digester.addRule(
				"AllSettingDto/mailSettingList/MailSetting/displayName",
				new BeanPropertySetterRule("displayName"));
		digester.addRule(
				"AllSettingDto/mailSettingList/MailSetting/computerName",
				new BeanPropertySetterRule("computerName"));
		digester.addRule(
				"AllSettingDto/mailSettingList/MailSetting/recvServicePort",
				new BeanPropertySetterRule("recvServicePort"));
		digester.addRule("AllSettingDto/mailSettingList/MailSetting/userName",
				new BeanPropertySetterRule("userName"));
		digester.addRule(
				"AllSettingDto/mailSettingList/MailSetting/passwordEncrypted",
				new BeanPropertySetterRule("passwordEncrypted"));
		digester.addRule("AllSettingDto/mailSettingList/MailSetting/protocolKind",
				new BeanPropertySetterRule("protocolKind"));
		digester.addRule("AllSettingDto/mailSettingList/MailSetting/pollingEnabled",
				new BeanPropertySetterRule("pollingEnabled"));
		digester.addRule("AllSettingDto/mailSettingList/MailSetting/pollingInterval",
				new BeanPropertySetterRule("pollingInterval"));
		digester.addRule("AllSettingDto/mailSettingList/MailSetting/useSsl",
				new BeanPropertySetterRule("useSsl"));
		digester.addRule("AllSettingDto/mailSettingList/MailSetting/delMail",
				new BeanPropertySetterRule("delMail"));

		// AllSettingDto/mailSettingList/MailSetting
		digester.addRule("AllSettingDto/mailSettingList/MailSetting",
				new SetNextRule("add"));
		// AllSettingDto/mailSettingList
		digester.addRule("AllSettingDto/mailSettingList", new SetRootRule(
				"setMailSettingList"));
		// ------------------------------

		final ByteArrayInputStream fin = new ByteArrayInputStream(importPage
				.getImportFile().get());
		// UTF-8でファイルストリームを生成
		final AllSettingDto dto = digester.parse(new InputStreamReader(
				fin, "UTF-8"));

		// Digester returns the root object. It is null when no AllSettingDto element was matched.
		// Malformed XML throws instead and reaches doFileImport's catch.
		if (dto == null) {
			// 設定ファイルの読み込みに失敗しました。
			Logger.getLogger(getClass()).error(
					BomMessageUtil.getDetail("error.cannot_import_file",
							"not found AllSettingDto"));
			FacesMessageUtil.addErrorMessage("error.cannot_import_file",
					new Object[] { "not found AllSettingDto" });

			return false;
		}

		// Only versions 600 and 700 are accepted. A missing version or any other number, such as
		// 650, is rejected before any session is cut off or any table is dropped.
		if (dto.getVersion() == null || dto.getVersion() != 600 && dto.getVersion() != 700) {
			// 対応していないバージョンのファイルはインポートできません
			Logger.getLogger(getClass()).error(
					BomMessageUtil.getDetail(
							"error.cannot_import_new_version_file",
							dto.getVersion()));
			FacesMessageUtil.addErrorMessage(
					"error.cannot_import_new_version_file",
					new Object[] { dto.getVersion() });

			return false;
		}

		// ------------------------------
		// BOM6インポート前処理
		// ------------------------------
		beforeImport();

		// テーブル再作成
		recreateTable();

		Logger.getLogger(getClass()).info(
				"データの作成を開始します。");

		// Only the built-in role is created. Unlike the INI path, users and groups, including any
		// built-in ones, come only from the file.
		userDxo.insertBuildInRole();

		Logger.getLogger(getClass()).debug(
				"ユーザーデータの挿入を開始します。");

		for (User user : dto.getUserList()) {

			// Resets each imported user's password change time to the moment of import.
			user.setLastPasswordUpdateDatetime(new Date());
			// ユーザー作成
			user.setCreateUserId(loginUserDto.getUserId());
			user.setCreateDatetime(new Date());
			user.setUpdateUserId(loginUserDto.getUserId());
			user.setUpdateDatetime(new Date());

			// insertOriginalId keeps the exported user id rather than taking a new one.
			userDao.insertOriginalId(user);
		}

		Logger.getLogger(getClass()).debug(
				"ユーザーデータの挿入が完了しました。");

		Logger.getLogger(getClass()).debug(
				"設定データの挿入を開始します。");

		// 設定作成
		for (Setting setting : dto.getSettingList()) {

			setting.setCreateUserId(loginUserDto.getUserId());
			setting.setCreateDatetime(new Date());
			setting.setUpdateUserId(loginUserDto.getUserId());
			setting.setUpdateDatetime(new Date());

			settingDao.insert(setting);
		}

		Logger.getLogger(getClass()).debug(
				"設定データの挿入が完了しました。");

		Logger.getLogger(getClass()).debug(
				"グループデータの挿入を開始します。");

		// グループ作成
		for (InstanceGroup group : dto.getGroupList()) {

			// グループ作成
			group.setCreateUserId(loginUserDto.getUserId());
			group.setCreateDatetime(new Date());
			group.setUpdateUserId(loginUserDto.getUserId());
			group.setUpdateDatetime(new Date());
			// An exported parent equal to GROUP_NULL_ID is stored as null. Any other parent id is
			// kept unchanged.
			group.setParentGroupId((group.getParentGroupId() ==
					BuildInUtil.GROUP_NULL_ID ? null : group.getParentGroupId()));

			instanceGroupDao.insertOriginalId(group);
		}

		Logger.getLogger(getClass()).debug(
				"グループデータの挿入が完了しました。");

		Logger.getLogger(getClass()).debug(
				"インスタンスデータの挿入を開始します。");

		for (Instance instance : dto.getInstanceList()) {

			// インスタンス作成
			instance.setCreateUserId(loginUserDto.getUserId());
			instance.setCreateDatetime(new Date());
			instance.setUpdateUserId(loginUserDto.getUserId());
			instance.setUpdateDatetime(new Date());

			instanceDao.insertOriginalId(instance);
		}

		Logger.getLogger(getClass()).debug(
				"インスタンスデータの挿入が完了しました。");

		Logger.getLogger(getClass()).debug(
				"アクションデータの挿入を開始します。");

		for (Action action : dto.getActionList()) {

			action.setCreateUserId(loginUserDto.getUserId());
			action.setCreateDatetime(new Date());
			action.setUpdateUserId(loginUserDto.getUserId());
			action.setUpdateDatetime(new Date());

			actionDao.insertOriginalId(action);
		}

		Logger.getLogger(getClass()).debug(
				"アクションデータの挿入が完了しました。");

		/** データベースのバージョンアップ処理 */
		if (dto.getVersion() == 600) {
			// Runs after every row has been inserted, because upgradeDatabase reads users and
			// actions back with selectAll and rewrites them.
			upgradeDatabase(
					SingletonS2ContainerFactory.getContainer(),
					dto.getVersion());
		}

		/** BOM7補足設定処理 */
		boolean result = true;
		int errorCount = 0;
		// Version 600 data skip this step, so their result stays true.
		if (dto.getVersion() == 700) {
			result = importBom7Supplemental(dto);
		}

		Logger.getLogger(getClass()).info(
				"データの作成が完了しました。");

		return result;
	}

	/**
	 * BOM7補足設定を設定する。
	 * 
	 * @param dto
	 *            BOM7設定Dto
	 * @return 処理結果（true：成功、false：失敗）
	 */
	private boolean importBom7Supplemental(AllSettingDto dto) {

		int errorCount = 0;

		Logger.getLogger(getClass()).debug(
				"メール受信設定の挿入を開始します。");

		// A null list is skipped, so a file without mail settings still imports.
		List<MailSetting> mailSettingList = dto.getMailSettingList();
		if (mailSettingList != null) {
			for (MailSetting mailSetting : mailSettingList) {

				// Runtime state is reset for each setting: it is not marked as running, it has no
				// previous poll, and its next poll is computed from now and its own polling
				// interval.
				mailSetting.setDuringExecute(false);
				mailSetting.setLastPollDatetime(null);
				mailSetting.setNextPollDatetime(RecvTaskDto
						.getNextPollDateTime(new Date(),
								mailSetting.getPollingInterval()));
				// メール受信設定作成
				mailSetting.setCreateUserId(loginUserDto.getUserId());
				mailSetting.setCreateDatetime(new Date());
				mailSetting.setUpdateUserId(loginUserDto.getUserId());
				mailSetting.setUpdateDatetime(new Date());

				// Keeps the exported mail setting ID. The groupId and instanceId read from the
				// file are stored unchanged.
				mailSettingDao.insertOriginalId(mailSetting);
			}
		}

		Logger.getLogger(getClass()).debug(
				"メール受信設定の挿入が完了しました。");

		// Returns true whenever no exception is thrown.
		return true;
	}

	/**
	 * インポート時のテーブル再生成。
	 */
	private void recreateTable() {

		Logger.getLogger(getClass()).info(
				"テーブルの再生成を行います。");

		// Every table is dropped before any is created. The create list names the same nineteen
		// tables as the drop list. doFileImport reaches this only after beforeImport has stopped
		// the monitor worker.
		tableCreaterDxo.removeUser();
		tableCreaterDxo.removeAction();
		tableCreaterDxo.removeActionLog();
		tableCreaterDxo.removeBomHistoryLog();
		tableCreaterDxo.removeBomInstance();
		tableCreaterDxo.removeBomMonitor();
		tableCreaterDxo.removeBomMonitorLog();
		tableCreaterDxo.removeInstance();
		tableCreaterDxo.removeInstanceGroup();
		tableCreaterDxo.removeInstanceLog();
		tableCreaterDxo.removeInstanceLogBomMonitorLogMap();
		tableCreaterDxo.removePolling();
		tableCreaterDxo.removeRole();
		tableCreaterDxo.removeSetting();
		tableCreaterDxo.removeSystemLog();
		tableCreaterDxo.removeFailedLoginLog();
		tableCreaterDxo.removeMailSetting();
		tableCreaterDxo.removeBomRecvLog();
		tableCreaterDxo.removeIndicatorDbVer();

		tableCreaterDxo.createAction();
		tableCreaterDxo.createActionLog();
		tableCreaterDxo.createBomHistoryLog();
		tableCreaterDxo.createBomInstance();
		tableCreaterDxo.createBomMonitor();
		tableCreaterDxo.createBomMonitorLog();
		tableCreaterDxo.createInstance();
		tableCreaterDxo.createInstanceGroup();
		tableCreaterDxo.createInstanceLog();
		tableCreaterDxo.createInstanceLogBomMonitorLogMap();
		tableCreaterDxo.createPolling();
		tableCreaterDxo.createRole();
		tableCreaterDxo.createSetting();
		tableCreaterDxo.createUser();
		tableCreaterDxo.createSystemLog();
		tableCreaterDxo.createFailedLoginLog();
		tableCreaterDxo.createMailSetting();
		tableCreaterDxo.createBomRecvLog();
		tableCreaterDxo.createIndicatorDbVer();

		Logger.getLogger(getClass()).info(
				"テーブルの再生成が完了しました。");
	}

	/**
	 * 半角文字を全角化、文字数チェック。
	 * 
	 * @param value
	 *            半角文字列
	 * @param maxLength
	 *            最大文字列長
	 */
	private String toRegularString(String value, int maxLength) {
		// 半角を全角に変換
		String ret = value;
		ret = ret.replace(' ', '　');
		ret = ret.replace('!', '！');
		ret = ret.replace('"', '”');
		ret = ret.replace('#', '＃');
		ret = ret.replace('$', '＄');
		ret = ret.replace('%', '％');
		ret = ret.replace('&', '＆');
		ret = ret.replace('(', '（');
		ret = ret.replace(')', '）');
		ret = ret.replace('*', '＊');
		ret = ret.replace('+', '＋');
		ret = ret.replace(',', '，');
		ret = ret.replace('.', '．');
		ret = ret.replace('/', '／');

		ret = ret.replace(':', '：');
		ret = ret.replace(';', '；');
		ret = ret.replace('<', '＜');
		ret = ret.replace('=', '＝');
		ret = ret.replace('>', '＞');
		ret = ret.replace('?', '？');
		ret = ret.replace('@', '＠');

		ret = ret.replace('[', '［');
		ret = ret.replace(']', '］');
		ret = ret.replace('^', '＾');
		ret = ret.replace('`', '‘');

		ret = ret.replace('{', '｛');
		ret = ret.replace('|', '｜');
		ret = ret.replace('}', '｝');
		ret = ret.replace('~', '～');
		ret = ret.replace('\'', '’');
		ret = ret.replace('\\', '￥');

		// 最大文字数チェック
		if (ret.length() > maxLength) {
			// Truncation counts Java chars after the replacement, so a 40-character name with a
			// limit of 32 keeps its first 32 characters.
			ret = ret.substring(0, maxLength);
		}

		return ret;
	}

	/**
	 * インポート前処理。他セッションを切断し、監視スレッドを停止する。
	 * 
	 * @throws InterruptedException
	 *             スレッドの終了待ちで割り込みが発生した場合
	 */
	private void beforeImport() throws InterruptedException {

		// セッションを切断
		invalidateSessions();

		// 監視スレッドが起動中の場合は停止する
		if (MonitorMasterWorker.getInstance().isRunning()) {

			// The worker is asked to stop, then join waits for its thread to end, and only after
			// that is finish called. Sessions are also invalidated both before and after this
			// block, so any session opened while the worker was stopping is cut off as well.
			Logger.getLogger(getClass()).info(
					"スレッドを停止します。");

			// 起動中の場合は停止させる
			MonitorMasterWorker.getInstance().forceStop();

			// スレッドの終了を待つ
			MonitorMasterWorker.getInstance().join();
			// 終了処理
			MonitorMasterWorker.getInstance().finish();

			Logger.getLogger(getClass()).info(
					"スレッドの停止が完了しました。");
		}

		// セッションを切断
		invalidateSessions();
	}

	/**
	 * 自セッション以外のセッションを切断する。
	 */
	private void invalidateSessions() {

		// Every session except the caller's, identified by the request's session id, is
		// invalidated. The caller stays logged in until doFileImport sends them to logout.
		Logger.getLogger(getClass()).info(
				"他セッションの切断を行います。");

		// 自セッションは切断しない
		AppHttpSessionListener.invalidateOtherSessions(request.getSession()
				.getId());

		Logger.getLogger(getClass()).info(
				"他セッションの切断完了しました。");
	}

	/**
	 * インポートしたデータのバージョンに合わせてデータベースを更新する。<br/>
	 * 600：ユーザーパスワード、メールアクションのSMTPパスワード<br/>
	 * 
	 * @param container
	 *         コンテナ
	 * @param version
	 *         インポートしたデータのバージョン
	 */
	public static void upgradeDatabase(S2Container container,
			long version) {

		/** ユーザーマスター */
		final UserDao userDao = (UserDao) container.getComponent(UserDao.class);
		/** アクション */
		final ActionDao actionDao = (ActionDao) container.getComponent(ActionDao.class);
		/** メールアクションパラメータ */
		final MailActionParameterUtil mailAction = new MailActionParameterUtil();

		// Other versions change nothing. For 600, each user's stored password is decrypted with
		// the obsolete scheme, encrypted again with the current one, and saved with the system
		// role id as updater.
		if (version == 600) {
			/** ユーザーパスワードの再暗号化 */
			final List<User> userAll = userDao.selectAll();
			for (User user : userAll) {
				user.setPasswordEncrypted(Crypt.encrypt(Crypt.decryptObsolete(user.getPasswordEncrypted())));
				user.setUpdateUserId(BuildInUtil.ROLE_SYSTEM_ID);
				user.setUpdateDatetime(new Date());
				userDao.update(user);
			}

			/** アクション設定更新 */
			final List<Action> actionAll = actionDao.selectAll();
			/** メール暗号化 */
			for (Action action : actionAll) {
				// Only actions whose kind matches the mail action type are rewritten; all other
				// kinds are left untouched.
				if (!action.getActionKind()
						.equals(ActionTypeUtil.MAIL.getName())) {
					continue;
				}

				// The parameters are parsed as JSON. A missing SMTP_PASSWORD key leaves an empty
				// password, and a present one is decrypted with the obsolete scheme. The single
				// MailActionParameterUtil is loaded with each action's parameters through setJson
				// before the password is set and getJson output replaces the stored parameters.
				// Any exception is logged as fatal, that action is left as it was, and the loop
				// goes on.
				try {
					// 復号処理を行う
					Map<String, ?> tmp = JSON.decode(action.getActionParams());
					mailAction.setJson(action.getActionParams());
					String pwd = "";
					if (tmp.containsKey("SMTP_PASSWORD")) {
						pwd = (String) tmp.get("SMTP_PASSWORD");
						pwd = Crypt.decryptObsolete(pwd);
					}
					mailAction.setSmtpPassword(pwd);
					action.setActionParams(mailAction.getJson());
					action.setUpdateUserId(BuildInUtil.ROLE_SYSTEM_ID);
					action.setUpdateDatetime(new Date());
					actionDao.update(action);
				} catch (Exception e) {
					Logger.getLogger(ImportAction.class)
							.fatal(e, e);
				}

			}
		}

	}
}
