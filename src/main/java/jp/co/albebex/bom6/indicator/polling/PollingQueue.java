/*
 * Holds the single process-wide queue of InstanceDto, shared through getInstance; the private
 * constructor keeps it the only instance.
 */
package jp.co.albebex.bom6.indicator.polling;

import java.util.Queue;

import jp.co.albebex.bom6.indicator.dto.InstanceDto;

public class PollingQueue extends SynchronousDeque<InstanceDto> {
	private static final long serialVersionUID = 1L;

	private static Queue<InstanceDto> queue = new PollingQueue();

	public static Queue<InstanceDto> getInstance() {
		return queue;
	}

	private PollingQueue() {
		super(1024);
	}
}
