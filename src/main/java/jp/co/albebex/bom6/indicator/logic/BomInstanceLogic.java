/*
 * Talks to a BOM HelperService through native SOAP handles (JNA Pointers from BomHelperWraper) to
 * test a login, check that a monitor instance exists with a wanted connection type, list monitor
 * instances, read the helper's release version and read license keys of instances stored in the
 * database. Each SOAP method follows one sequence: CreateSoap, turn cleanup mode off, log in, run
 * the query, then in finally log off, clean up and destroy the handle. The password is encrypted
 * with Crypt.encryptObsolete or Crypt.encrypt depending on the instance type, except in
 * getLicenseInfo, which sends the stored ciphertext as is. Version and connection-type arrays from
 * InstanceTypeUtil are probed with Arrays.binarySearch, so they must be sorted ascending.
 * getInstanceLicenseMapList joins database rows, license lookups and group paths into string maps
 * for FreeMarker.
 */
package jp.co.albebex.bom6.indicator.logic;

import com.sun.jna.Pointer;
import com.sun.jna.WString;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.soap.SOAPException;

import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.entity.BomInstance;
import jp.co.albebex.bom6.indicator.entity.Instance;
import jp.co.albebex.bom6.indicator.soap.BomHelperWraper;
import jp.co.albebex.bom6.indicator.soap.BomLicense;
import jp.co.albebex.bom6.indicator.soap.Crypt;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__License;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__LicenseArray;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorInstance;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorInstanceArray;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__Version;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

/**
 * BOM6 Instanceのロジッククラス。
 */
public class BomInstanceLogic {
	/**
	 * Injected by the Seasar container; used only by getInstanceLicenseMapList to read every
	 * instance row.
	 */
	@Binding
	private InstanceDao instanceDao;

	/**
	 * Injected by the Seasar container; used only to fill the groupPath entry of each license map.
	 */
	@Binding
	private GroupInstanceLogic groupInstanceLogic;

	/**
	 * @param computerName BOM6 Computer Name
	 * @param servicePort BOM6 Service Port
	 * @param instanceKind BOM6 Instance Type
	 * @param bomUserId BOM6 HelperService Admin User ID
	 * @param bomPassword BOM6 HelperService Admin User Password
	 * @return BOM6 HelperServiceに接続ができる場合、true。
	 */
	public boolean isLogonable(
			String computerName
			, int servicePort
			, InstanceTypeUtil instanceKind
			, String bomUserId
			, String bomPassword
			) {

		// Stays false unless login returns error code 0; any failure path returns false.
		boolean ret = false;
		// Starts as null; the finally block makes its wrapper calls with whatever handle was
		// obtained, including null when CreateSoap returned null or threw.
		Pointer SoapHandle = null;

		try {
			SoapHandle = BomHelperWraper.CreateSoap(computerName, servicePort, instanceKind.isBom5());
			if (SoapHandle == null) {
				Logger.getLogger(getClass()).error(BomHelperWraper.GetFatalMessage(SoapHandle));
				return false;
			}
			// Set right after creation on every handle in this class; the finally block calls
			// fnSoapCleanup explicitly.
			BomHelperWraper.INSTANCE.fnSoapSetCleanupMode(SoapHandle, false);

			// HelperServiceのReleaseバージョン毎にパスワード暗号化アルゴリズムが違うので、そちらに合わせる。
			String cryptedPassword = "";
			// BOM5 and BOM6 kinds use encryptObsolete and every other kind uses encrypt; for
			// example a BOM7 kind logs in with Crypt.encrypt.
			if (instanceKind.isBom5() ||  instanceKind.isBom6()) {
				cryptedPassword = Crypt.encryptObsolete(bomPassword);
			} else {
				cryptedPassword = Crypt.encrypt(bomPassword);
			}

			int ercd = BomHelperWraper.INSTANCE.fnSoapLogin(SoapHandle, bomUserId, cryptedPassword);
			if (ercd == 0) {
				ret = true;
			} else {
				Logger.getLogger(getClass()).error(BomHelperWraper.GetFatalMessage(SoapHandle));
			}
		} finally {
			// Runs on success, on the early return after a failed CreateSoap and on exceptions, so
			// the handle is always released in the order logoff, cleanup, destroy.
			BomHelperWraper.INSTANCE.fnSoapLogoff(SoapHandle);
			BomHelperWraper.INSTANCE.fnSoapCleanup(SoapHandle);
			BomHelperWraper.INSTANCE.fnDestroySoap(SoapHandle);
		}

		return ret;
	}

	/**
	 * @param computerName BOM6 Computer Name
	 * @param servicePort BOM6 Service Port
	 * @param bomUserId BOM6 HelperService Admin User ID
	 * @param bomPassword BOM6 HelperService Admin User Password
	 * @param instanceKind BOM6 Instance Type
	 * @param targetBomInstanceName MonitorInstance
	 * @return true : 存在する, false : 存在しない
	 * 					BomInstanceLogic.isLogonable()で確認済みのPassword暗号化アルゴリズム利用を引き継いでください。
	 */
	public boolean existsInstance(
			String computerName
			, int servicePort
			, String bomUserId
			, String bomPassword
			, String instanceKind
			, String targetBomInstanceName
			) {

		// A null or unparseable kind gives null here and the method returns false before any
		// connection is opened.
		InstanceTypeUtil instanceTypeUtil = toInstanceTypeUtil(instanceKind);
		if (instanceTypeUtil == null) {
			return false;
		}

		boolean ret = false;
		Pointer SoapHandle = null;
		try {
			SoapHandle = BomHelperWraper.CreateSoap(computerName, servicePort, instanceTypeUtil.isBom5());
			if (SoapHandle == null) {
				Logger.getLogger(getClass()).error(BomHelperWraper.GetFatalMessage(SoapHandle), new SOAPException());
				return false;
			}
			BomHelperWraper.INSTANCE.fnSoapSetCleanupMode(SoapHandle, false);
			String cryptedPassword = "";
			if ( instanceTypeUtil.isBom5() || instanceTypeUtil.isBom6()) {
				cryptedPassword = Crypt.encryptObsolete(bomPassword);
			} else {
				cryptedPassword = Crypt.encrypt(bomPassword);
			}
			{
				int ercd = BomHelperWraper.INSTANCE.fnSoapLogin(SoapHandle, bomUserId, cryptedPassword);
				if (ercd != 0) {
					Logger.getLogger(getClass()).error(BomHelperWraper.GetFatalMessage(SoapHandle), new SOAPException());
					return false;
				}
			}
			// The helper's release version must be in the type's version array; a failed version
			// read gives -1, which passes only if that array contains -1.
			if (!isTargetBomVersion(SoapHandle, instanceTypeUtil)) {
				return false;
			}

			{
				// One-element out-parameter array; the native call stores a pointer to the result
				// struct in slot 0.
				Pointer[] ZeroBase = new Pointer[1];
				int ercd = BomHelperWraper.INSTANCE.fnSoapGetMonitorInstance(SoapHandle, new WString(targetBomInstanceName), ZeroBase);
				if (ercd != 0) {
					Logger.getLogger(getClass()).error(BomHelperWraper.GetFatalMessage(SoapHandle), new SOAPException());
					return false;
				}
				ns1__MonitorInstance MonitorInstance = new ns1__MonitorInstance(ZeroBase[0]);
				// A negative binarySearch result means the instance's ConType is not among the
				// type's connection types, so the instance counts as absent even though the helper
				// found it.
				if (Arrays.binarySearch(instanceTypeUtil.getConnectionTypeArray(), MonitorInstance.ConType) < 0) {
					// 指定されたデータベース形式に一致しない場合は、インスタンス対象外とする。
					return false;
				}
			}
			ret = true;
		} catch(Throwable e) {
			Logger.getLogger(getClass()).error("JNA ERROR:" + e.getMessage());
			ret = false;
		} finally {
			BomHelperWraper.INSTANCE.fnSoapLogoff(SoapHandle);
			BomHelperWraper.INSTANCE.fnSoapCleanup(SoapHandle);
			BomHelperWraper.INSTANCE.fnDestroySoap(SoapHandle);
		}

		return ret;
	}

	/**
	 * BOM6のサーバからInstance名称一覧を取得する。接続しているユーザの権限範囲が管理される。
	 * @param computerName BOM6 Computer Name
	 * @param servicePort BOM6 Service Port
	 * @param bomUserId BOM6 HelperService Admin User ID
	 * @param bomPassword BOM6 HelperService Admin User Password
	 * @param instanceKind Instance対象タイプ指定。nullまたは解析できない場合は、nullを返す。
	 * 							BomInstanceLogic.isLogonable()で確認済みのPassword暗号化アルゴリズム利用を引き継いでください。
	 * @return BOM6 HelperServiceに接続ができない場合、もしくはHelperServiceのAPI呼出しエラーの場合は、
	 * 							nullを返す。
	 */
	public List<String> getInstanceNameList(
			String computerName
			, int servicePort
			, String bomUserId
			, String bomPassword
			, String instanceKind
			) {

		List<String> ret = new ArrayList<String>();

		// Here a null kind returns null, while getInstanceList treats a null type list as no
		// filtering.
		InstanceTypeUtil targetInstanceKind = toInstanceTypeUtil(instanceKind);
		if (targetInstanceKind == null) {
			return null;
		}
		List<InstanceTypeUtil> targetInstanceKindList = new ArrayList<InstanceTypeUtil>();
		targetInstanceKindList.add(targetInstanceKind);

		// Wraps the single type in a list so getInstanceList filters on it; a null result
		// (connection, login or enumeration failure) is passed on as null, while no match gives an
		// empty list.
		List<BomInstance> bomInstanceList = getInstanceList(computerName, servicePort, bomUserId, bomPassword, targetInstanceKindList);
		if (bomInstanceList == null) return null;
		for (BomInstance instance : bomInstanceList) {
			ret.add(instance.getBomInstanceName());
		}

		return ret;
	}

	/**
	 * BOM6のサーバからInstance名称一覧を取得する。接続しているユーザの権限範囲が管理される。
	 * @param computerName BOM6 Computer Name
	 * @param servicePort BOM6 Service Port
	 * @param bomUserId BOM6 HelperService Admin User ID
	 * @param bomPassword BOM6 HelperService Admin User Password
	 * @param targetInstanceKindList Instance対象タイプ指定。nullの場合は、絞り込みしない。
	 * 							BomInstanceLogic.isLogonable()で確認済みのPassword暗号化アルゴリズム利用を引き継いでください。
	 * @return BOM6 HelperServiceに接続ができない場合、もしくはHelperServiceのAPI呼出しエラーの場合は、
	 * 							nullを返す。
	 */
	public List<BomInstance> getInstanceList(
			String computerName
			, int servicePort
			, String bomUserId
			, String bomPassword
			, List<InstanceTypeUtil> targetInstanceKindList
			) {

		List<BomInstance> ret = new ArrayList<BomInstance>();

		// Flags derived from the type list; for [BOM5, BOM7] both become true, so the handle is
		// created in BOM5 mode and the password uses Crypt.encrypt. For a null or empty list both
		// stay false, giving a non-BOM5 handle and encryptObsolete.
		boolean bom5Exists = false;
		boolean bom7Exists = false;
		if (targetInstanceKindList != null) {
			for (InstanceTypeUtil targetInstanceKind : targetInstanceKindList) {
				if (targetInstanceKind.isBom5()) {
					bom5Exists = true;
				} else if (targetInstanceKind.isBom7()) {
					bom7Exists = true;
				}
			}
		}

		int ercd;
		Pointer SoapHandle = null;
		try {
			SoapHandle = BomHelperWraper.CreateSoap(computerName, servicePort, bom5Exists);
			if (SoapHandle == null) {
				Logger.getLogger(getClass()).error(BomHelperWraper.GetFatalMessage(SoapHandle), new SOAPException());
				return null;
			}
			BomHelperWraper.INSTANCE.fnSoapSetCleanupMode(SoapHandle, false);
			String cryptedPassword = "";
			// One algorithm serves the whole connection, so any BOM7 type in the list wins; a list
			// of BOM6 and BOM7 logs in with encrypt.
			if (bom7Exists) {
				cryptedPassword = Crypt.encrypt(bomPassword);
			} else {
				cryptedPassword = Crypt.encryptObsolete(bomPassword);
			}
			ercd = BomHelperWraper.INSTANCE.fnSoapLogin(SoapHandle, bomUserId, cryptedPassword);
			if (ercd != 0) {
				Logger.getLogger(getClass()).error(BomHelperWraper.GetFatalMessage(SoapHandle), new SOAPException());
				return null;
			}

			// Read once per connection and reused for every instance; -1 on failure, which then
			// matches only types whose version array contains -1.
			int helperServiceReleaseVersion = getBomHelperServiceReleaseVersion(SoapHandle);

			Pointer[] ZeroBase = new Pointer[1];
			int ercode = BomHelperWraper.INSTANCE.fnSoapEnumMonitorInstance(SoapHandle, ZeroBase);
			if (ercode != 0) {
				Logger.getLogger(getClass()).error(BomHelperWraper.GetFatalMessage(SoapHandle), new SOAPException());
				return null;
			}
			ns1__MonitorInstanceArray MonitorInstanceArray = new ns1__MonitorInstanceArray(ZeroBase[0]);
			// An instance is kept when at least one target type lists both the helper version and
			// the instance's ConType; with a null type list every instance is kept.
			for (ns1__MonitorInstance MonitorInstance : MonitorInstanceArray.getMonitorInstanceList()) {
				if (targetInstanceKindList != null) {
					boolean matched = false;
					for (InstanceTypeUtil targetInstanceKind : targetInstanceKindList) {
						if (Arrays.binarySearch(targetInstanceKind.getVersionArray(), helperServiceReleaseVersion) >= 0) {
							if (Arrays.binarySearch(targetInstanceKind.getConnectionTypeArray(), MonitorInstance.ConType) >= 0) {
								matched = true;
								break;
							}
						}
					}
					if (!matched) continue;
				}

				BomInstance bomInstance = new BomInstance();
				// Gets BuildInUtil.INSTANCE_NULL_ID instead of a database id; the remaining fields
				// are copied from the native struct.
				bomInstance.setInstanceId(BuildInUtil.INSTANCE_NULL_ID);
				bomInstance.setBomInstanceId(MonitorInstance.Id.toString());
				bomInstance.setBomInstanceName(MonitorInstance.Name.toString());
				bomInstance.setHost(computerName);
				bomInstance.setDomain(MonitorInstance.Domain.toString());
				bomInstance.setLogonUserId(MonitorInstance.User.toString());
				// The password is stored exactly as the helper returned it, with no Crypt call.
				bomInstance.setLogonPasswordEncrypted(MonitorInstance.Password.toString());
				bomInstance.setConnectionType(MonitorInstance.ConType);
				ret.add(bomInstance);
			}
		} finally {
			BomHelperWraper.INSTANCE.fnSoapLogoff(SoapHandle);
			BomHelperWraper.INSTANCE.fnSoapCleanup(SoapHandle);
			BomHelperWraper.INSTANCE.fnDestroySoap(SoapHandle);
		}

		return ret;
	}

	/**
	 * @param computerName BOM6 Computer Name
	 * @param servicePort BOM6 Service Port
	 * @param instanceKind BOM6 Instance Type
	 * @param bomUserId BOM6 HelperService Admin User ID
	 * @param bomPassword BOM6 HelperService Admin User Password
	 * @return BOM6 HelperServiceのRelease Version。接続等のエラーの際は、-1を返す。
	 */
	public int getHelperReleaseVersion(
			String computerName
			, int servicePort
			, InstanceTypeUtil instanceKind
			, String bomUserId
			, String bomPassword
			) {

		// -1 is returned on handle or login failure, and getBomHelperServiceReleaseVersion also
		// returns -1 on its own failures, so callers cannot tell these cases apart.
		int ret = -1;
		Pointer SoapHandle = null;

		try {
			SoapHandle = BomHelperWraper.CreateSoap(computerName, servicePort, instanceKind.isBom5());
			if (SoapHandle == null) {
				Logger.getLogger(getClass()).error(BomHelperWraper.GetFatalMessage(SoapHandle), new SOAPException());
				return ret;
			}
			BomHelperWraper.INSTANCE.fnSoapSetCleanupMode(SoapHandle, false);
			String cryptedPassword = "";
			// HelperServiceのReleaseバージョン毎にパスワード暗号化アルゴリズムが違うので、そちらに合わせる。
			if (instanceKind.isBom5() ||  instanceKind.isBom6()) {
				cryptedPassword = Crypt.encryptObsolete(bomPassword);
			} else {
				cryptedPassword = Crypt.encrypt(bomPassword);
			}
			int ercd = BomHelperWraper.INSTANCE.fnSoapLogin(SoapHandle, bomUserId, cryptedPassword);
			if (ercd != 0) {
				Logger.getLogger(getClass()).error(BomHelperWraper.GetFatalMessage(SoapHandle), new SOAPException());
				return ret;
			}

			ret = getBomHelperServiceReleaseVersion(SoapHandle);
		} finally {
			BomHelperWraper.INSTANCE.fnSoapLogoff(SoapHandle);
			BomHelperWraper.INSTANCE.fnSoapCleanup(SoapHandle);
			BomHelperWraper.INSTANCE.fnDestroySoap(SoapHandle);
		}

		return ret;
	}

	/**
	 * @param instance DBのInstance
	 * @return BOM6 HelperServiceにより取得されたLicense情報
	 */
	public BomLicense getLicenseInfo(Instance instance) {

		BomLicense ret = null;

		int ercd;
		Pointer SoapHandle = null;
		boolean bom5Exists = false;
		try {
			// A parse failure is only logged; bom5Exists stays false and the connection is still
			// attempted in non-BOM5 mode.
			bom5Exists = InstanceTypeUtil.parse(instance.getInstanceKind()).isBom5();
		} catch (ParseException e) {
			Logger.getLogger(getClass()).error(e, e);
		}
		try {
			SoapHandle = BomHelperWraper.CreateSoap(instance.getComputerName(), instance.getHelperServicePort(), bom5Exists);
			if (SoapHandle == null) {
				Logger.getLogger(getClass()).error(BomHelperWraper.GetFatalMessage(SoapHandle), new SOAPException());
				return null;
			}
			BomHelperWraper.INSTANCE.fnSoapSetCleanupMode(SoapHandle, false);
			// DBに保存済みの暗号化パスワードをそのまま渡す。
			ercd = BomHelperWraper.INSTANCE.fnSoapLogin(SoapHandle, instance.getBomUser(), instance.getBomPasswordEncrypted());
			if (ercd != 0) {
				Logger.getLogger(getClass()).error(BomHelperWraper.GetFatalMessage(SoapHandle), new SOAPException());
				return null;
			}

			Pointer[] ZeroBase = new Pointer[1];
			ercd = BomHelperWraper.INSTANCE.fnSoapEnumLicenseAll(SoapHandle, ZeroBase);
			if (ercd != 0) {
				Logger.getLogger(getClass()).error(BomHelperWraper.GetFatalMessage(SoapHandle), new SOAPException());
				return null;
			}
			ns1__LicenseArray Licenses = new ns1__LicenseArray(ZeroBase[0]);
			// The first license whose BindId equals the instance name is parsed and the loop
			// stops; if none matches, ret stays null.
			for (ns1__License license : Licenses.getLicenseInfoList()) {
				if (instance.getInstanceName().equals(license.BindId.toString())) {
					ret = BomLicense.parseLicenseKeyNoCheck(license.Key.toString());
					break;
				}
			}
		} finally {
			BomHelperWraper.INSTANCE.fnSoapLogoff(SoapHandle);
			BomHelperWraper.INSTANCE.fnSoapCleanup(SoapHandle);
			BomHelperWraper.INSTANCE.fnDestroySoap(SoapHandle);
		}

		return ret;
	}

	/**
	 * @return DBからのインスタンス一覧と、ライセンス情報を取得して、
	 * 					FreeMarkerから参照しやすい名称で、Map<String, String>のリストにする。
	 */
	public List<Map<String, String>> getInstanceLicenseMapList() {
		// getLicenseInfo opens one SOAP session per row, so run time grows with the number of
		// instances; an unreachable instance still yields a map, just without license entries.
		List<Instance> instanceList = instanceDao.selectAll();
		List<Map<String, String>> instanceMapList = new ArrayList<Map<String, String>>();
		for (Instance instance : instanceList) {
			BomLicense bomLicense = getLicenseInfo(instance);
			Map<String, String> mapData = new HashMap<String, String>();

			// NOTE: FreeMarkerから参照するキーはlowerCamelCase名称にしておく。
			mapData.put("groupId", String.valueOf(instance.getGroupId()));
			mapData.put("groupPath", groupInstanceLogic.getGroupPath(instance.getGroupId()));
			mapData.put("instanceId", String.valueOf(instance.getInstanceId()));
			mapData.put("displayName", instance.getDisplayName());

			// With no license the licenseKey and licenseDetails keys are absent rather than empty,
			// so templates must handle missing keys.
			if (bomLicense != null) {
				mapData.put("licenseKey", bomLicense.getLicenseKey());
				mapData.put("licenseDetails", bomLicense.getKeyDetail());
			}
			instanceMapList.add(mapData);
		}

		return instanceMapList;
	}

	/**
	 * Null input returns null without logging; a ParseException is logged and also yields null.
	 */
	private InstanceTypeUtil toInstanceTypeUtil(String instanceKind) {
		InstanceTypeUtil targetInstanceTypeUtil = null;
		if (instanceKind != null) {
			try {
				targetInstanceTypeUtil = InstanceTypeUtil.parse(instanceKind);
			} catch (ParseException e) {
				Logger.getLogger(getClass()).error(e, e);
				return null;
			}
		}
		return targetInstanceTypeUtil;
	}

	/**
	 * True only when the helper's release version is found in the type's sorted version array.
	 */
	private boolean isTargetBomVersion(Pointer SoapHandle, InstanceTypeUtil instanceTypeUtil) {
		int helperServiceReleaseVersion = getBomHelperServiceReleaseVersion(SoapHandle);
		if (Arrays.binarySearch(instanceTypeUtil.getVersionArray(), helperServiceReleaseVersion) < 0) {
			return false;
		}
		return true;
	}

	/**
	 * Parses the ServiceRelease field as a decimal int, e.g. "7" gives 7; an API error returns -1
	 * without logging, and non-numeric text is logged and returns -1.
	 */
	private int getBomHelperServiceReleaseVersion(Pointer SoapHandle) {
		int ercd = 0;
		Pointer[] ZeroBase = new Pointer[1];
		ercd = BomHelperWraper.INSTANCE.fnSoapGetVersion(SoapHandle, ZeroBase);
		if (ercd != 0) {
			return -1;
		}
		ns1__Version HelperVersion = new ns1__Version(ZeroBase[0]);
		try {
			return Integer.parseInt(HelperVersion.ServiceRelease.toString());
		} catch (NumberFormatException e) {
			Logger.getLogger(getClass()).error(e, e);
			return -1;
		}
	}

}
