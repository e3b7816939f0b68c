/*
 * Handles the group step of the gathering wizard. initialize copies the group name from the shared
 * GatheringActionDto into the page, so the form starts with it, and prerender does nothing. doNext
 * writes the entered name back into the DTO and runs the gathering with a StringBuilder that
 * collects its log. It then stores that text as the DTO's result text and moves to
 * GatheringCompletePage, while a null return keeps the current page.
 */
package jp.co.albebex.bom6.indicator.web.gatheringInstance;

import jp.co.albebex.bom6.indicator.logic.GatheringLogic;

import org.seasar.framework.container.annotation.tiger.Binding;

/**
 * 収集ウィザードの3画面目: 作成するグループ名を受け取り、収集登録を実行して結果画面へ進む。
 */
public class GatheringChoseGroupAction {

	@Binding
	private GatheringChoseGroupPage gatheringChoseGroupPage;

	@Binding
	private GatheringLogic gatheringLogic;


	public Class<?> initialize() {
		// Expects an earlier wizard screen to have put the DTO into subapplication scope; a null
		// DTO here raises a NullPointerException.
		gatheringChoseGroupPage.setGroupName(gatheringChoseGroupPage.getGatheringActionDto().getGroupName());
		return null;
	}


	public Class<?> prerender() {
		return null;
	}


	public Class<?> doNext() {

		//	収集登録の実行 (結果テキストは完了画面で表示)
		gatheringChoseGroupPage.getGatheringActionDto().setGroupName(gatheringChoseGroupPage.getGroupName());
		// The buffer starts empty and is filled by doGatheringInstance; its whole text, empty if
		// nothing was written, becomes the DTO's result text that the complete screen reads.
		StringBuilder log = new StringBuilder();
		gatheringLogic.doGatheringInstance(gatheringChoseGroupPage.getGatheringActionDto(), log);
		gatheringChoseGroupPage.getGatheringActionDto().setResultText(log.toString());

		return GatheringCompletePage.class;
	}

}
