/*
 * Holds the single shared queue of pending actions, built with capacity 1024, that worker threads
 * drain. It also keeps a process-wide set of action IDs currently running, which keeps runs of
 * single-run custom actions from overlapping.
 */
package jp.co.albebex.bom6.indicator.polling;

import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.albebex.bom6.indicator.dto.ActionDto;

public class ActionQueue extends SynchronousDeque<ActionDto> {
    private static final long serialVersionUID = 1L;
    private static Queue<ActionDto> queue = new ActionQueue();
    /**
     * This map is used as a concurrent set, where only the keys matter and the value is always
     * true. ActionWorker pairs the check and MutexSet under a lock on ActionQueue.class.
     */
    private static ConcurrentHashMap<Long, Boolean> runningActionIds = new ConcurrentHashMap<Long, Boolean>();
    public static final long testexecActionID = 0;

    public static Queue<ActionDto> getInstance() {
        return queue;
    }

    private ActionQueue() {
        super(1024);
    }

    public static Boolean getMutexInfo(Long actionID){
        return runningActionIds.containsKey(actionID);
    }

    public static void MutexSet(Long actionID){
        runningActionIds.putIfAbsent(actionID, true);
    }

    public static void MutexUnSet(Long actionID){
        runningActionIds.remove(actionID);
    }
}
