/*
 * Holds the state of the computer selection screen. It has the flow's DTO, shared across the
 * subapplication's pages, plus page-scoped fields. GatheringChoseComputerAction fills
 * computerListTableBody in initialize and reads computerList in doNext.
 */
package jp.co.albebex.bom6.indicator.web.gatheringInstance;

import jp.co.albebex.bom6.indicator.dto.GatheringActionDto;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;
import org.seasar.teeda.extension.annotation.validator.Required;

public class GatheringChoseComputerPage {

	@SubapplicationScope
	private GatheringActionDto gatheringActionDto;

	@PageScope
	private String dummy;

	/**
	 * Holds ready-made HTML rows whose values were escaped by the action, so it is output as
	 * markup.
	 */
	@PageScope
	private String computerListTableBody;

	/**
	 * Gets one entry per checked checkbox named computerList, and doNext still rejects null or
	 * empty.
	 */
	@PageScope
	@Required
	private String[] computerList;

	public GatheringActionDto getGatheringActionDto() {
		return gatheringActionDto;
	}

	public void setGatheringActionDto(GatheringActionDto gatheringActionDto) {
		this.gatheringActionDto = gatheringActionDto;
	}

	public String getDummy() {
		return dummy;
	}

	public void setDummy(String dummy) {
		this.dummy = dummy;
	}

	public String getComputerListTableBody() {
		return computerListTableBody;
	}

	public void setComputerListTableBody(String computerListTableBody) {
		this.computerListTableBody = computerListTableBody;
	}

	public String[] getComputerList() {
		return computerList;
	}

	public void setComputerList(String[] computerList) {
		this.computerList = computerList;
	}


}
