package jp.co.albebex.bom6.indicator.dto;

import java.io.Serializable;

import jp.co.albebex.bom6.indicator.entity.InstanceGroup;

/**
 * グループ用のDTOクラス
 */
public class GroupDto extends InstanceGroup implements Serializable {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	/** 親グループのパス */
	private String parentGroupPath;
	/** 最終更新ユーザ名 */
	private String updateUserName;

	/**
	 * コンストラクタ
	 */
	public GroupDto() {
		// Both added fields start null. Nothing here derives them from the inherited group fields,
		// so the caller must set them.
		super();
	}

	/**
	 * @return the parentGroupPath
	 */
	public String getParentGroupPath() {
		return parentGroupPath;
	}

	/**
	 * @param parentGroupPath
	 *            the parentGroupPath to set
	 */
	public void setParentGroupPath(String parentGroupPath) {
		this.parentGroupPath = parentGroupPath;
	}

	/**
	 * @return the updateUserName
	 */
	public String getUpdateUserName() {
		return updateUserName;
	}

	/**
	 * @param updateUserName
	 *            the updateUserName to set
	 */
	public void setUpdateUserName(String updateUserName) {
		this.updateUserName = updateUserName;
	}
}
