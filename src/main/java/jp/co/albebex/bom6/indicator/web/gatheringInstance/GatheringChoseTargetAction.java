/*
 * Drives the step where the user chooses whether to search BOM5 and BOM6 targets and, for each, a
 * port, password and instance kinds. initialize fills the page fields from the shared
 * GatheringActionDto. doNext first checks that at least one target is chosen. For each chosen
 * target it then checks that a port is set and at least one of windows, linux or vmware is ticked.
 * Only then does it copy every page field back to the DTO and move to the group selection page.
 */
package jp.co.albebex.bom6.indicator.web.gatheringInstance;

import javax.faces.internal.FacesMessageUtil;

import org.seasar.framework.container.annotation.tiger.Binding;

public class GatheringChoseTargetAction {

	@Binding
	private GatheringChoseTargetPage gatheringChoseTargetPage;


	public Class<?> initialize() {

		// Fields are copied one by one in both directions, so a new field must be added here and
		// in doNext alike.
		gatheringChoseTargetPage.setBom5target(gatheringChoseTargetPage.getGatheringActionDto().isBom5target());
		gatheringChoseTargetPage.setBom5port(gatheringChoseTargetPage.getGatheringActionDto().getBom5port());
		gatheringChoseTargetPage.setBom5password(gatheringChoseTargetPage.getGatheringActionDto().getBom5password());
		gatheringChoseTargetPage.setBom5windows(gatheringChoseTargetPage.getGatheringActionDto().isBom5windows());
		gatheringChoseTargetPage.setBom5linux(gatheringChoseTargetPage.getGatheringActionDto().isBom5linux());
		gatheringChoseTargetPage.setBom5vmware(gatheringChoseTargetPage.getGatheringActionDto().isBom5vmware());

		gatheringChoseTargetPage.setBom6target(gatheringChoseTargetPage.getGatheringActionDto().isBom6target());
		gatheringChoseTargetPage.setBom6port(gatheringChoseTargetPage.getGatheringActionDto().getBom6port());
		gatheringChoseTargetPage.setBom6password(gatheringChoseTargetPage.getGatheringActionDto().getBom6password());
		gatheringChoseTargetPage.setBom6windows(gatheringChoseTargetPage.getGatheringActionDto().isBom6windows());
		gatheringChoseTargetPage.setBom6linux(gatheringChoseTargetPage.getGatheringActionDto().isBom6linux());
		gatheringChoseTargetPage.setBom6vmware(gatheringChoseTargetPage.getGatheringActionDto().isBom6vmware());

		return null;
	}


	public Class<?> prerender() {
		return null;
	}


	public Class<?> doNext() {

		//	一つも探索対象としない場合エラー
		if (!gatheringChoseTargetPage.isBom5target() && !gatheringChoseTargetPage.isBom6target()) {
			FacesMessageUtil.addErrorMessage("error.choose_target");
			return null;
		}

		//	BOM5のチェック
		if (gatheringChoseTargetPage.isBom5target()) {
			// Port and kind are checked only for a chosen target. For example, BOM5 off with a
			// null port plus BOM6 on with port 8080 and windows ticked passes.
			if (gatheringChoseTargetPage.getBom5port() == null) {
				FacesMessageUtil.addErrorMessage("error.ellipsis_service_port");
				return null;
			}
			// At least one of the three kinds must be ticked, otherwise the step stops with an
			// error.
			if (!gatheringChoseTargetPage.isBom5windows() &&
				!gatheringChoseTargetPage.isBom5linux() &&
				!gatheringChoseTargetPage.isBom5vmware()) {
				FacesMessageUtil.addErrorMessage("error.choose_instance_type");
				return null;
			}
		}

		//	BOM6のチェック
		if (gatheringChoseTargetPage.isBom6target()) {
			// The checks for BOM6 repeat those for BOM5 and use the same message keys.
			if (gatheringChoseTargetPage.getBom6port() == null) {
				FacesMessageUtil.addErrorMessage("error.ellipsis_service_port");
				return null;
			}
			if (!gatheringChoseTargetPage.isBom6windows() &&
				!gatheringChoseTargetPage.isBom6linux() &&
				!gatheringChoseTargetPage.isBom6vmware()) {
				FacesMessageUtil.addErrorMessage("error.choose_instance_type");
				return null;
			}
		}

		//	入力データ格納
		gatheringChoseTargetPage.getGatheringActionDto().setBom5target(gatheringChoseTargetPage.isBom5target());
		// All values are stored even for a target that is switched off, so the DTO can hold a null
		// port for it.
		gatheringChoseTargetPage.getGatheringActionDto().setBom5port(gatheringChoseTargetPage.getBom5port());

		//	引数にnullが詰められないように
		if (gatheringChoseTargetPage.getBom5password() != null) {
			// A missing password reaches the DTO as an empty string for both targets, so later
			// readers of the DTO see no null there.
			gatheringChoseTargetPage.getGatheringActionDto().setBom5password(gatheringChoseTargetPage.getBom5password());
		} else {
			gatheringChoseTargetPage.getGatheringActionDto().setBom5password("");
		}

		gatheringChoseTargetPage.getGatheringActionDto().setBom5windows(gatheringChoseTargetPage.isBom5windows());
		gatheringChoseTargetPage.getGatheringActionDto().setBom5linux(gatheringChoseTargetPage.isBom5linux());
		gatheringChoseTargetPage.getGatheringActionDto().setBom5vmware(gatheringChoseTargetPage.isBom5vmware());

		gatheringChoseTargetPage.getGatheringActionDto().setBom6target(gatheringChoseTargetPage.isBom6target());
		gatheringChoseTargetPage.getGatheringActionDto().setBom6port(gatheringChoseTargetPage.getBom6port());

		//	引数にnullが詰められないように
		if (gatheringChoseTargetPage.getBom6password() != null) {
			gatheringChoseTargetPage.getGatheringActionDto().setBom6password(gatheringChoseTargetPage.getBom6password());
		} else {
			gatheringChoseTargetPage.getGatheringActionDto().setBom6password("");
		}

		gatheringChoseTargetPage.getGatheringActionDto().setBom6windows(gatheringChoseTargetPage.isBom6windows());
		gatheringChoseTargetPage.getGatheringActionDto().setBom6linux(gatheringChoseTargetPage.isBom6linux());
		gatheringChoseTargetPage.getGatheringActionDto().setBom6vmware(gatheringChoseTargetPage.isBom6vmware());

		// Returning a page class moves on to the group selection step; the earlier null returns
		// keep the user here with the message.
		return GatheringChoseGroupPage.class;
	}


}
