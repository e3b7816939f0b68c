/*
 * Holds the form fields of the target selection step, each with Teeda validators, plus the
 * subapplication-scoped DTO shared with the other pages of the flow. The validators check the
 * submitted text before GatheringChoseTargetAction.doNext makes its cross-field checks, such as
 * needing one target and one instance kind.
 */
package jp.co.albebex.bom6.indicator.web.gatheringInstance;

import jp.co.albebex.bom6.indicator.annotation.Contains;
import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.GatheringActionDto;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;
import org.seasar.teeda.extension.annotation.validator.Length;
import org.seasar.teeda.extension.annotation.validator.LongRange;
import org.seasar.teeda.extension.annotation.validator.Required;

@PermissionWrite
public class GatheringChoseTargetPage {

	/**
	 * Read by initialize and written by doNext of GatheringChoseTargetAction; it carries the
	 * choices to later pages.
	 */
	@SubapplicationScope
	private GatheringActionDto gatheringActionDto;

	/**
	 * Contains limits the submitted text to "true" or "false" before it becomes a boolean.
	 */
	@PageScope
	@Required
	@Contains(targets={"true","false"})
	private boolean bom5target;

	/**
	 * LongRange accepts 1 to 65535, the TCP port range, so 0 or 70000 is rejected. Integer lets an
	 * empty field stay null, which doNext checks.
	 */
	@PageScope
	@Required
	@LongRange(minimum=1, maximum=65535)
	private Integer bom5port;

	/**
	 * The password may have at most 128 characters, and the error uses the same message key as the
	 * computer name length check.
	 */
	@PageScope
	@Required
	@Length(maximum=128, maximumMessageId="javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String bom5password;

	@PageScope
	@Required
	@Contains(targets={"true","false"})
	private boolean bom5windows;

	@PageScope
	@Required
	@Contains(targets={"true","false"})
	private boolean bom5linux;

	/**
	 * This field has only the Contains check, with no Required.
	 */
	@PageScope
	@Contains(targets={"true","false"})
	private boolean bom5vmware;

	@PageScope
	@Required
	@Contains(targets={"true","false"})
	private boolean bom6target;

	/**
	 * Same 1 to 65535 range and null handling as the BOM5 port.
	 */
	@PageScope
	@Required
	@LongRange(minimum=1, maximum=65535)
	private Integer bom6port;

	/**
	 * Same 128-character limit as the BOM5 password; doNext turns a null into an empty string.
	 */
	@PageScope
	@Required
	@Length(maximum=128, maximumMessageId="javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String bom6password;

	@PageScope
	@Required
	@Contains(targets={"true","false"})
	private boolean bom6windows;

	@PageScope
	@Required
	@Contains(targets={"true","false"})
	private boolean bom6linux;

	@PageScope
	@Required
	@Contains(targets={"true","false"})
	private boolean bom6vmware;

	public GatheringActionDto getGatheringActionDto() {
		return gatheringActionDto;
	}

	public void setGatheringActionDto(GatheringActionDto gatheringActionDto) {
		this.gatheringActionDto = gatheringActionDto;
	}

	public boolean isBom5target() {
		return bom5target;
	}

	public void setBom5target(boolean bom5target) {
		this.bom5target = bom5target;
	}

	public Integer getBom5port() {
		return bom5port;
	}

	public void setBom5port(Integer bom5port) {
		this.bom5port = bom5port;
	}

	public String getBom5password() {
		return bom5password;
	}

	public void setBom5password(String bom5password) {
		this.bom5password = bom5password;
	}

	public boolean isBom5windows() {
		return bom5windows;
	}

	public void setBom5windows(boolean bom5windows) {
		this.bom5windows = bom5windows;
	}

	public boolean isBom5linux() {
		return bom5linux;
	}

	public void setBom5linux(boolean bom5linux) {
		this.bom5linux = bom5linux;
	}

	public boolean isBom5vmware() {
		return bom5vmware;
	}

	public void setBom5vmware(boolean bom5vmware) {
		this.bom5vmware = bom5vmware;
	}

	public boolean isBom6target() {
		return bom6target;
	}

	public void setBom6target(boolean bom6target) {
		this.bom6target = bom6target;
	}

	public Integer getBom6port() {
		return bom6port;
	}

	public void setBom6port(Integer bom6port) {
		this.bom6port = bom6port;
	}

	public String getBom6password() {
		return bom6password;
	}

	public void setBom6password(String bom6password) {
		this.bom6password = bom6password;
	}

	public boolean isBom6windows() {
		return bom6windows;
	}

	public void setBom6windows(boolean bom6windows) {
		this.bom6windows = bom6windows;
	}

	public boolean isBom6linux() {
		return bom6linux;
	}

	public void setBom6linux(boolean bom6linux) {
		this.bom6linux = bom6linux;
	}

	public boolean isBom6vmware() {
		return bom6vmware;
	}

	public void setBom6vmware(boolean bom6vmware) {
		this.bom6vmware = bom6vmware;
	}

}
