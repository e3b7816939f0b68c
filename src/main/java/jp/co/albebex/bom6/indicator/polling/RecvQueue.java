package jp.co.albebex.bom6.indicator.polling;

import java.util.Queue;

import jp.co.albebex.bom6.indicator.dto.RecvTaskDto;

/**
 * メール受信タスクキュー
 */
public class RecvQueue extends SynchronousDeque<RecvTaskDto> {
    private static final long serialVersionUID = 1L;

    /**
     * All callers share this one instance, since the constructor is private and the field is
     * assigned once when the class loads.
     */
    private static Queue<RecvTaskDto> queue = new RecvQueue();

    public static Queue<RecvTaskDto> getInstance() {
        return queue;
    }

    private RecvQueue() {
        super(1024);
    }
}
