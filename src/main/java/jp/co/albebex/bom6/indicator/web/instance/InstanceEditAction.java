/*
 * Drives the instance edit screen: initialize copies the staged instance DTO into page fields,
 * prerender builds the type and interval choice lists, and doConfirm validates the entered values
 * before writing them back into the DTO and moving to the confirm page. Validation runs in a fixed
 * order: the group exists, the display name is free in that group, the connection is not already
 * registered unless duplicates are allowed, the type parses, and the helper service reports the
 * instance. Three ajax methods return JSON or plain text for autocomplete: sorted group paths, a
 * stored password for users who may write, and instance names reported by the helper.
 */
package jp.co.albebex.bom6.indicator.web.instance;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.UserDto;
import jp.co.albebex.bom6.indicator.dxo.UserDxo;
import jp.co.albebex.bom6.indicator.entity.Instance;
import jp.co.albebex.bom6.indicator.logic.BomInstanceLogic;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.soap.Crypt;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;
import jp.co.albebex.bom6.indicator.util.SettingUtil;

import net.arnx.jsonic.JSON;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class InstanceEditAction {

	@Binding
	private InstanceEditPage instanceEditPage;

	@Binding
	private InstanceDao instanceDao;

	@Binding
	private GroupInstanceLogic groupInstanceLogic;

	@Binding
	private BomInstanceLogic bomInstanceLogic;

	@Binding
	private LoginUserDto loginUserDto;

	@Binding
	private UserDxo userDxo;

	/**
	 * Precondition for the field copies: with no action DTO or no instance DTO it only queues an
	 * error; otherwise it copies every field onto the page without checking them.
	 */
	public Class<?> initialize() {
		if (instanceEditPage.getInstanceActionDto() == null || instanceEditPage.getInstanceActionDto().getInstanceDto() == null) {
			FacesMessageUtil.addErrorMessage("error.not_exists_instance", new String[] { "" });
			return null;
		}
		instanceEditPage.setActionType(instanceEditPage.getInstanceActionDto().getUserAction().toString());
		instanceEditPage.setGroupPath(instanceEditPage.getInstanceActionDto().getInstanceDto().getGroupPath());
		instanceEditPage.setDisplayName(instanceEditPage.getInstanceActionDto().getInstanceDto().getDisplayName());
		instanceEditPage.setTargetComputer(instanceEditPage.getInstanceActionDto().getInstanceDto().getComputerName());
		instanceEditPage.setHelperPort(instanceEditPage.getInstanceActionDto().getInstanceDto().getHelperServicePort());
		instanceEditPage.setInstanceType(instanceEditPage.getInstanceActionDto().getInstanceDto().getInstanceKind());
		instanceEditPage.setInstanceName(instanceEditPage.getInstanceActionDto().getInstanceDto().getInstanceName());
		instanceEditPage.setPollingExtend(instanceEditPage.getInstanceActionDto().getInstanceDto().isPollingExtend());
		instanceEditPage.setPollingEnable(instanceEditPage.getInstanceActionDto().getInstanceDto().isPollingEnabled());
		// The DTO keeps the interval in seconds and the page works in minutes, so 600 seconds
		// appears as 10; doConfirm multiplies by 60 again.
		instanceEditPage.setPollingInterval(instanceEditPage.getInstanceActionDto().getInstanceDto().getPollingInterval() / 60);
		return null;
	}

	/**
	 * Each list is built only while it is still null, so later renders reuse the list built the
	 * first time.
	 */
	public Class<?> prerender() {
		if (instanceEditPage.getInstanceTypeItems() == null) {
			instanceEditPage.setInstanceTypeItems(new ArrayList<Map<String, String>>());
			// The six supported kinds in this order; each entry carries the kind name as value and
			// its display name as label.
			for (InstanceTypeUtil type : new InstanceTypeUtil[] {
					InstanceTypeUtil.BOM5_WINDOWS, InstanceTypeUtil.BOM5_LINUX,
					InstanceTypeUtil.BOM5_VMWARE, InstanceTypeUtil.BOM6_WINDOWS,
					InstanceTypeUtil.BOM6_LINUX, InstanceTypeUtil.BOM6_VMWARE }) {
				Map<String, String> setter;
				setter = new HashMap<String, String>();
				setter.put("value", type.getName());
				setter.put("label", type.getDisplayName());
				instanceEditPage.getInstanceTypeItems().add(setter);
			}
		}

		if (instanceEditPage.getPollingIntervalItems() == null) {
			instanceEditPage.setPollingIntervalItems(new ArrayList<Map<String, String>>());
			// Choices run from 1 to 60 minutes, each labelled with the number followed by 分.
			for (int i = 1; i <= 60; i++) {
				Map<String, String> setter;
				setter = new HashMap<String, String>();
				setter.put("value", String.valueOf(i));
				setter.put("label", String.valueOf(i) + "分");
				instanceEditPage.getPollingIntervalItems().add(setter);
			}
		}

		return null;
	}

	/**
	 * Returns null to stay on the edit screen with an error, or InstanceConfirmPage once every
	 * check passes; the DTO is changed only after all checks, so a failed check leaves it as it
	 * was.
	 */
	public Class<?> doConfirm() {

		Long groupId;
		groupId = groupInstanceLogic.getGroupId(instanceEditPage.getGroupPath());
		if (groupId == null) {
			FacesMessageUtil.addErrorMessage("error.not_exists_group", new String[] { instanceEditPage.getGroupPath() });
			return null;
		}

		InstanceDto instanceDto;
		instanceDto = groupInstanceLogic.getInstance(groupId, instanceEditPage.getDisplayName());
		// Same rule as the commit step: a name match blocks only when it belongs to an instance
		// with a different id.
		if (instanceDto != null && instanceDto.getInstanceId() != instanceEditPage.getInstanceActionDto().getInstanceDto().getInstanceId()) {
			FacesMessageUtil.addErrorMessage("error.instance_already_exists", new String[] { instanceEditPage.getDisplayName() });
			return null;
		}

		// Uses the values typed on the page, not the stored DTO, so changing the computer or port
		// is checked before it is saved.
		if (!SettingUtil.getInstanceDuplicate()) {
			// 同一インスタンス(接続!)の重複チェック
			for (Instance existsBomInstance : instanceDao.findInstance(instanceEditPage.getTargetComputer(), instanceEditPage.getHelperPort(),
					instanceEditPage.getInstanceType(), instanceEditPage.getInstanceName())) {
				if (existsBomInstance.getInstanceId() != instanceEditPage.getInstanceActionDto().getInstanceDto().getInstanceId()) {
					FacesMessageUtil.addErrorMessage("error.instance_duplicate", new String[] { groupInstanceLogic.getPath(existsBomInstance
							.getInstanceKind(), existsBomInstance.getInstanceId()) });
					return null;
				}
			}
		}

		// Parsing must succeed before the helper check below, because isLogonable needs the parsed
		// kind and the password encryption step needs it too.
		InstanceTypeUtil instanceKind = null;
		try {
			instanceKind = InstanceTypeUtil.parse(instanceEditPage.getInstanceType());
		} catch (ParseException e) {
			FacesMessageUtil.addErrorMessage("error.unsupported", new String[] { instanceEditPage.getInstanceType() });
			return null;
		}

		// The user name comes from the stored DTO, not the page; when the instance is not found, a
		// second logon test chooses between two errors: logon works but the instance is missing,
		// or the helper cannot be reached.
		if (!bomInstanceLogic.existsInstance(instanceEditPage.getTargetComputer(), instanceEditPage.getHelperPort(), instanceEditPage
				.getInstanceActionDto().getInstanceDto().getBomUser(), instanceEditPage.getPassword(), instanceEditPage.getInstanceType(), instanceEditPage
				.getInstanceName())) {
			if (bomInstanceLogic.isLogonable(instanceEditPage.getTargetComputer(), instanceEditPage.getHelperPort(), instanceKind, instanceEditPage
					.getInstanceActionDto().getInstanceDto().getBomUser(), instanceEditPage.getPassword())) {
				FacesMessageUtil.addErrorMessage("error.cannot_get_instance_from_helper");
			} else {
				FacesMessageUtil.addErrorMessage("error.cannot_connect_helper");
			}
			return null;
		}

		// From here on the validated page values overwrite the staged DTO that the confirm page
		// and doCommit read.
		instanceEditPage.getInstanceActionDto().getInstanceDto().setGroupId(groupId);
		instanceEditPage.getInstanceActionDto().getInstanceDto().setGroupPath(instanceEditPage.getGroupPath());

		instanceEditPage.getInstanceActionDto().getInstanceDto().setDisplayName(instanceEditPage.getDisplayName());
		instanceEditPage.getInstanceActionDto().getInstanceDto().setComputerName(instanceEditPage.getTargetComputer());
		instanceEditPage.getInstanceActionDto().getInstanceDto().setHelperServicePort(instanceEditPage.getHelperPort());
		// BOM5/6 は旧方式で暗号化して保存する (ポーリングは保存値のままログオンする)。
		instanceEditPage.getInstanceActionDto().getInstanceDto().setBomPasswordEncrypted(instanceKind.isBom5() || instanceKind.isBom6()
				? Crypt.encryptObsolete(instanceEditPage.getPassword()) : Crypt.encrypt(instanceEditPage.getPassword()));
		instanceEditPage.getInstanceActionDto().getInstanceDto().setInstanceKind(instanceEditPage.getInstanceType());
		instanceEditPage.getInstanceActionDto().getInstanceDto().setInstanceName(instanceEditPage.getInstanceName());
		instanceEditPage.getInstanceActionDto().getInstanceDto().setPollingExtend(instanceEditPage.isPollingExtend());
		instanceEditPage.getInstanceActionDto().getInstanceDto().setPollingEnabled(instanceEditPage.isPollingEnable());
		// Minutes back to seconds, for example 5 becomes 300.
		instanceEditPage.getInstanceActionDto().getInstanceDto().setPollingInterval(instanceEditPage.getPollingInterval() * 60);

		return InstanceConfirmPage.class;
	}

	/**
	 * Sorts the list returned by getAllGroupPathList in place and encodes it as a JSON array of
	 * strings.
	 */
	public String ajaxGroupAutoCompleteCandidate() {
		List<String> candidate;
		candidate = groupInstanceLogic.getAllGroupPathList();
		Collections.sort(candidate);
		return JSON.encode(candidate);
	}

	/**
	 * Returns the decrypted stored password for an instance id, or "" when the user lacks write
	 * permission, the id text is not a number, the instance does not exist, or no password is
	 * stored.
	 */
	public String ajaxPasswordAutoComplete(String idText) {
		// The stored password goes only to a user who may write, as the instance edit screen requires.
		UserDto user = userDxo.findUserId(loginUserDto.getUserId());
		if (user == null || !user.isPermissionWrite()) {
			return "";
		}
		Long id = null;
		try {
			id = Long.parseLong(idText);
		} catch (NumberFormatException e) {
			Logger.getLogger(getClass()).debug(e, e);
			return "";
		}
		
		InstanceDto instanceDto;
		instanceDto = groupInstanceLogic.getInstance(id);

		// The decryption must match the method doConfirm used to encrypt: kinds that report isBom5
		// or isBom6 use the obsolete cipher.
		if (instanceDto != null && instanceDto.getBomPasswordEncrypted() != null && instanceDto.getBomPasswordEncrypted().length() > 0) {
			try {
				InstanceTypeUtil instanceKind = InstanceTypeUtil.parse(instanceDto.getInstanceKind());
				if (instanceKind.isBom5() || instanceKind.isBom6()) {
					return Crypt.decryptObsolete(instanceDto.getBomPasswordEncrypted());
				}
			} catch (ParseException e) {
				Logger.getLogger(getClass()).error(e, e);
			}
			// Reached for the other kinds and also when the stored kind fails to parse, in which
			// case the current cipher is tried after logging.
			return Crypt.decrypt(instanceDto.getBomPasswordEncrypted());
		}

		return "";
	}

	/**
	 * Returns "" unless every input is usable; otherwise it asks the helper for instance names and
	 * returns them sorted as a JSON array.
	 */
	public String ajaxInstanceAutoCompleteCandidate(String targetComputer, String helperPortString, String bomUser, String instanceType) {
		if (targetComputer.length() == 0) {
			return "";
		}

		int helperPort = 0;
		try {
			helperPort = Integer.parseInt(helperPortString);
		} catch (NumberFormatException e) {
			Logger.getLogger(getClass()).error(e, e);
			return "";
		}

		// Ports are accepted only in the range 1 to 65535, so "0" or "70000" return "".
		if (helperPort <= 0 || 65535 < helperPort) {
			return "";
		}
		if (bomUser.length() == 0) {
			return "";
		}

		boolean exists = false;
		// The type must equal the toString of one of the six supported kinds; anything else
		// returns "" without contacting the helper.
		for (InstanceTypeUtil type : new InstanceTypeUtil[] {
				InstanceTypeUtil.BOM5_WINDOWS, InstanceTypeUtil.BOM5_LINUX,
				InstanceTypeUtil.BOM5_VMWARE, InstanceTypeUtil.BOM6_WINDOWS,
				InstanceTypeUtil.BOM6_LINUX, InstanceTypeUtil.BOM6_VMWARE }) {
			exists |= instanceType.equals(type.toString());
		}
		if (!exists) {
			return "";
		}

		List<String> candidate;
		candidate = bomInstanceLogic.getInstanceNameList(targetComputer, helperPort, "SpecialClass", bomUser, instanceType);
		// A null list from the helper lookup becomes "" rather than a JSON value.
		if (candidate == null) {
			return "";
		}

		Collections.sort(candidate);
		return JSON.encode(candidate);
	}
}
