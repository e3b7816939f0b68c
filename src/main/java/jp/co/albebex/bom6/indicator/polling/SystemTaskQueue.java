/*
 * Provides the one process-wide queue on which Scheduler posts system tasks and from which
 * SystemTaskWorker threads poll them, using the synchronized offer and poll of SynchronousDeque.
 */
package jp.co.albebex.bom6.indicator.polling;

import java.util.Queue;

import jp.co.albebex.bom6.indicator.dto.SystemTaskDto;

/**
 * システムタスクQueueの実装クラスです。
 */
public class SystemTaskQueue extends SynchronousDeque<SystemTaskDto> {

    private static final long serialVersionUID = 1L;
    private static Queue<SystemTaskDto> queue = new SystemTaskQueue();

    /**
     * システムタスクQueueのインスタンスを返します。
     * @return システムタスクQueueオブジェクト
     */
    public static Queue<SystemTaskDto> getInstance() {
        return queue;
    }

    /**
     * 初期サイズ1024のシステムタスクQueueを構築します。
     */
    private SystemTaskQueue() {

        // 1024 is only the starting array size; the ArrayDeque grows past it.
        super(1024);
    }
}
