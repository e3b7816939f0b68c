package jp.co.albebex.bom6.indicator.web.tree;

import jp.co.albebex.bom6.indicator.logic.BomLogLogic;

import net.arnx.jsonic.JSON;

import org.seasar.framework.container.annotation.tiger.Binding;

public class TreeGroupViewAction {

	@Binding
	private BomLogLogic bomLogLogic;

	public Class<?> initialize() {
		return null;
	}

	public Class<?> prerender() {
		return null;
	}

	public String ajaxChildObjects(String groupIdString) {

		Long id = null;
		try {
			id = Long.parseLong(groupIdString);
		} catch (NumberFormatException e) {
			// 数値でない場合は null のまま
		}
		// A null id is passed to getTreeItems whenever groupIdString is not a number.
		return JSON.encode(bomLogLogic.getTreeItems(id));
	}

}
