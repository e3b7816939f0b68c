/*
 * On each render, prerender copies the result text collected in the shared DTO into the completion
 * page as a String.
 */
package jp.co.albebex.bom6.indicator.web.gatheringInstance;

import org.seasar.framework.container.annotation.tiger.Binding;

public class GatheringCompleteAction {

	@Binding
	private GatheringCompletePage gatheringCompletePage;


	public Class<?> initialize() {
		return null;
	}


	public Class<?> prerender() {

		gatheringCompletePage.setResultText(gatheringCompletePage.getGatheringActionDto().getResultText().toString());

		return null;
	}

}
