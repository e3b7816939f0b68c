/*
 * S2Dao lookups of groups by their own or their parent's ID, plus an insert of built-in groups
 * whose int result is the affected-row count; the parent ID is a boxed Long, so null can be bound.
 */
package jp.co.albebex.bom6.indicator.dxo;

import java.util.List;

import jp.co.albebex.bom6.indicator.dto.GroupDto;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.SqlFile;

public interface GroupDxo {
	/**
	 * グループIDからグループを取得します。
	 * 
	 * @param groupId
	 * @return
	 */
	@SqlFile
	@Arguments("group_id")
	GroupDto findGroupId(long groupId);

	/**
	 * 親のグループIDから子グループを取得します。
	 * 
	 * @param parentGroupId
	 * @return
	 */
	@SqlFile
	@Arguments("parent_group_id")
	List<GroupDto> findChildGroup(Long parentGroupId);

	/**
	 * 組み込みグループを挿入します
	 * 
	 * @return
	 */
	@SqlFile
	int insertBuildInGroup();
}
