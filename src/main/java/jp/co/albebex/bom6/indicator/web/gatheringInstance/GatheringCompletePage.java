/*
 * Page state for the gathering result screen. It shares the wizard's subapplication-scoped
 * GatheringActionDto, whose result text GatheringChoseGroupAction.doNext fills from the gathering
 * log before navigating here. It also has its own page-scoped resultText string. The accessors
 * store and return both fields unchanged.
 */
package jp.co.albebex.bom6.indicator.web.gatheringInstance;

import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.GatheringActionDto;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

/**
 * インスタンス収集の結果表示のページ情報
 */
@PermissionWrite
public class GatheringCompletePage {
	/** 収集の設定と結果 (ウィザードの各画面で共有) */
	@SubapplicationScope
	private GatheringActionDto gatheringActionDto;

	/** 結果テキスト */
	@PageScope
	private String resultText;

	public GatheringCompletePage() {
	}

	// アクセサメソッド -----------------------------------------------------------------------------
	public GatheringActionDto getGatheringActionDto() {
		return gatheringActionDto;
	}

	public void setGatheringActionDto(GatheringActionDto gatheringActionDto) {
		this.gatheringActionDto = gatheringActionDto;
	}

	public String getResultText() {
		return resultText;
	}

	public void setResultText(String resultText) {
		this.resultText = resultText;
	}
}
