/*
 * Runs as a daemon thread that repeatedly drains the shared ActionQueue, expands $(...)
 * placeholders in each action's parameters, runs it as a mail or custom action, and records the
 * result in the action log. run first calls setRunning(true), which releases any thread blocked in
 * isRunning. It then fetches its collaborators from the Seasar container in initialize before the
 * loop uses them. Each round is paced to last at least INTERVAL milliseconds, and the loop ends
 * when running is cleared or a force stop is seen after an action. Single-run custom actions are
 * guarded by the ID set in ActionQueue, which all workers share.
 */
package jp.co.albebex.bom6.indicator.polling;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;

import jp.co.albebex.bom6.indicator.dao.ActionDao;
import jp.co.albebex.bom6.indicator.dto.ActionDto;
import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.entity.ActionLog;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.polling.action.Action;
import jp.co.albebex.bom6.indicator.polling.action.CustomAction;
import jp.co.albebex.bom6.indicator.polling.action.MailAction;
import jp.co.albebex.bom6.indicator.util.ActionTypeUtil;
import jp.co.albebex.bom6.indicator.util.InstanceStatusUtil;
import jp.co.albebex.bom6.indicator.util.PollingSettingUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

public class ActionWorker extends Thread {
    public final static long INTERVAL = 1000L;
    /**
     * This static lock is shared by every worker, so only one worker at a time reads components
     * from the container in initialize.
     */
    private static Object synroot = new Object();

    private volatile boolean running = false;

    /**
     * Starts true and is cleared by the first setRunning call. Until then isRunning waits, so a
     * caller asking right after start() does not see false just because run has not begun yet.
     */
    private boolean runAvailable = true;

    private volatile boolean forceStop = false;

    private S2Container container;

    private GroupInstanceLogic groupInstanceLogic;

    private PollingTransaction pollingTransaction;

    private ActionDao actionDao;

    /**
     * コンストラクタ
     *
     * @param noticeWorkerId Work Id
     */
    public ActionWorker(int noticeWorkerId) {
        super("BOM Action Worker " + noticeWorkerId);
        // As a daemon thread, the worker does not keep the JVM alive on its own.
        setDaemon(true);
    }

    /**
     * 起動状態を返します
     *
     * @return 起動状態
     */
    public synchronized boolean isRunning() {

        // Waits on this worker's monitor until the first setRunning notifies it. Interrupts are
        // swallowed, so the wait cannot be cut short.
        while (runAvailable) {
            try {
                wait();
            } catch (InterruptedException e) {
                // 割り込みは無視して待機を続ける
            }
        }
        // Requires both the flag and a live thread, so a worker whose thread has ended reports
        // false.
        if (running && this.isAlive()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 起動状態を設定します
     *
     * @param running 起動状態
     */
    public synchronized void setRunning(boolean running) {
        this.running = running;
        // Only the first call notifies waiters; later calls just update the flag.
        if (runAvailable) {
            runAvailable = false;
            this.notifyAll();
        }
    }

    /**
     * 強制停止状態か確認する
     *
     * @return 強制停止状態
     */
    public synchronized boolean isForceStop() {
        return forceStop;
    }

    /**
     * 強制停止状態かを設定する
     *
     * @param forceStop 強制停止状態
     */
    public synchronized void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    /**
     * スレッド処理
     *
     * @see Thread#run()
     */
    @Override
    public void run() {
        setRunning(true);
        // Clears any force-stop request left over before this run begins.
        setForceStop(false);

        // スレッドの初期化
        initialize();

        // Each pass drains everything currently queued, then sleeps out the rest of INTERVAL.
        while (isRunning()) {
            Date start = new Date();
            try {
                // キューからアクションを取り出し実行（continue 時も次のアクションを取り出す）
                for (ActionDto actionDto = ActionQueue.getInstance().poll(); actionDto != null; actionDto = ActionQueue
                        .getInstance().poll()) {

                    // インスタンス情報を取得
                    InstanceDto instanceDto = groupInstanceLogic
                            .getInstance(actionDto.getInstanceId());

                    // 変数を置換します
                    String actionParams = actionDto.getActionParams();

                    // Replacement text passes through toReplacementString so backslashes and dollar
                    // signs in names survive replaceAll.
                    actionParams = actionParams.replaceAll(
                            "\\$\\(TargetGroup\\)",
                            toReplacementString(actionDto.getGroupPath()));
                    actionParams = actionParams.replaceAll(
                            "\\$\\(ActionName\\)",
                            toReplacementString(actionDto.getActionName()));
                    
                    // インスタンスの場合のみ実行
                    if(instanceDto != null){
	                    // Instance placeholders are filled only when the instance is found.
	                    // Otherwise $(InstanceID) and $(InstanceDisplayName) stay in the text as
	                    // written.
	                    actionParams = actionParams.replaceAll("\\$\\(InstanceID\\)", toReplacementString(instanceDto
	                                    .getBomInstanceName()));
	                    actionParams = actionParams.replaceAll(
	                                    "\\$\\(InstanceDisplayName\\)",
	                                    toReplacementString(instanceDto.getDisplayName()));
                    }

                    // ステータスを置換
                    if (actionDto.getStatusComputerDisconnect()) {
                        // コンピュータ接続不可
                        actionParams = actionParams.replaceAll(
                                "\\$\\(Status\\)",
                                toReplacementString(InstanceStatusUtil.DISCONNECT_COMPUTER
                                        .getDisplayName()));
                    } else if (actionDto.getStatusHelperDisconnect()) {
                        // ヘルパー接続不可
                        actionParams = actionParams.replaceAll(
                                "\\$\\(Status\\)",
                                toReplacementString(InstanceStatusUtil.DISCONNECT_HELPER
                                        .getDisplayName()));
                    } else if (actionDto.getStatusMonitorDisconnect()) {
                        // モニター接続不可
                        actionParams = actionParams.replaceAll(
                                "\\$\\(Status\\)",
                                toReplacementString(InstanceStatusUtil.STOPPED_AGENT
                                        .getDisplayName()));
                    } else if (actionDto.getStatusFailure()) {
                        // 致命的エラー
                        actionParams = actionParams.replaceAll(
                                "\\$\\(Status\\)",
                                toReplacementString(InstanceStatusUtil.FAILURE.getDisplayName()));
                    } else if (actionDto.getStatusDanger()) {
                        // 危険
                        actionParams = actionParams.replaceAll(
                                "\\$\\(Status\\)",
                                toReplacementString(InstanceStatusUtil.DANGER.getDisplayName()));
                    } else if (actionDto.getStatusWarning()) {
                        // 警告
                        actionParams = actionParams.replaceAll(
                                "\\$\\(Status\\)",
                                toReplacementString(InstanceStatusUtil.WARNING.getDisplayName()));
                    } else if (actionDto.getStatusNormal()) {
                        // 正常
                        actionParams = actionParams.replaceAll(
                                "\\$\\(Status\\)",
                                toReplacementString(InstanceStatusUtil.NORMAL.getDisplayName()));
                    }

                    // 現在時を置換
                    actionParams = actionParams
                            .replaceAll(
                                    "\\$\\(CurrentTime\\)",
                                    new SimpleDateFormat(
                                            "yyyy/MM/dd HH:mm:ss")
                                            .format(new Date()));

                    // 実行時間を置換
                    actionParams = actionParams
                            .replaceAll(
                                    "\\$\\(RunTime\\)",
                                    new SimpleDateFormat(
                                            "yyyy/MM/dd HH:mm:ss")
                                            .format(new Date()));

                    // インストールディレクトリをパラメータに追加
                    actionParams = actionParams
                            .replaceAll(
                                    "\\$\\(InstallDir\\)",
                                    toReplacementString(container
                                            .getComponent("BOM_HOME")
                                            .toString()));

                    // マネージャーサーバー名をパラメータに追加
                    actionParams = actionParams.replaceAll(
                                    "\\$\\(FullComputerName\\)",
                                    toReplacementString(InetAddress.getLocalHost()
                                            .getHostName()));

                    /***********************************************************
                     * アクションを実行します。
                     **********************************************************/
                    if (actionDto.getActionKind().equals(
                            ActionTypeUtil.CUSTOM.getName())
                            && actionDto.isSingleRun()) {
                        // The check and the set run under the ActionQueue class lock, so two
                        // workers cannot both claim the same action ID between getMutexInfo and
                        // MutexSet.
                        synchronized (ActionQueue.class) {
                            // If a run of this action is already in progress, the dequeued entry
                            // is dropped, not re-queued, and the loop polls the next one.
                            if (ActionQueue.getMutexInfo(actionDto.getActionId()))
                                continue;
                            ActionQueue.MutexSet(actionDto.getActionId());
                        }
                    }

                    // By this point every placeholder has been expanded. $(Status) took the first
                    // true flag in the order computer, helper, monitor, failure, danger, warning,
                    // normal, and stays as written when none is set. $(CurrentTime) and $(RunTime)
                    // both got the time of expansion, each from a new SimpleDateFormat, so no
                    // formatter is shared between worker threads.
                    actionDto.setActionParams(actionParams);
                    Action action = null;
                    // Kinds are compared with equals, so the match is case-sensitive. Both action
                    // types get the same timeout from PollingSettingUtil.
                    if (actionDto.getActionKind().equals(
                            ActionTypeUtil.MAIL.getName())) {
                        // メールの場合
                        action = new MailAction(actionDto,
                                PollingSettingUtil.ACTION_TIMEOUT);
                    } else if (actionDto.getActionKind().equals(
                            ActionTypeUtil.CUSTOM.getName())) {
                        // 任意スクリプトの場合
                        action = new CustomAction(actionDto,
                                PollingSettingUtil.ACTION_TIMEOUT);
                    } else {
                        Logger.getLogger(getClass()).fatal(
                                "Unknown action kind ["
                                        + actionDto.getActionKind() + "]");
                        // An unknown kind is logged and skipped. It never took the mutex, because
                        // only custom kinds do.
                        continue;
                    }

                    // アクションを実行
                    action.Execute();

                    if (actionDto.getActionKind().equals(
                            ActionTypeUtil.CUSTOM.getName())
                            && actionDto.isSingleRun()) {
                        // The ID is released only after Execute returns, so a later queued run of
                        // the same action can then proceed.
                        ActionQueue.MutexUnSet(actionDto.getActionId());
                    }

                    // A log row is written only when findActionId returns non-null for this
                    // action's ID.
                    if (actionDao.findActionId(actionDto.getActionId()) != null) {

                        /***********************************************************
                         * アクション結果をログ出力します。
                         **********************************************************/
                        ActionLog actionLog = new ActionLog();
                        actionLog.setGroupId(actionDto.getGroupId());
                        actionLog.setActionId(actionDto.getActionId());
                        actionLog.setDatetime(action.getActionBeginDate());
                        // Duration is stored in seconds: begin and end are millisecond timestamps,
                        // so a gap of 2500 ms gives 2.5.
                        actionLog
                                .setDuration((action.getActionEndDate().getTime() - action
                                        .getActionBeginDate().getTime()) / 1000.0);
                        actionLog.setResultCode(action.getResultCode());
                        actionLog.setExitCode(action.getExitCode());
                        actionLog.setOutput(action.getOutputString());
                        actionLog.setInstanceId(actionDto.getInstanceId());

                        actionLog.setStatusNormal(actionDto.getStatusNormal());
                        actionLog.setStatusWarning(actionDto.getStatusWarning());
                        actionLog.setStatusDanger(actionDto.getStatusDanger());
                        actionLog.setStatusFailure(actionDto.getStatusFailure());
                        actionLog.setStatusMonitorDisconnect(actionDto
                                .getStatusMonitorDisconnect());
                        actionLog.setStatusHelperDisconnect(actionDto
                                .getStatusHelperDisconnect());
                        actionLog.setStatusComputerDisconnect(actionDto
                                .getStatusComputerDisconnect());

                        actionLog.setOutlineString(action.getOutlineString());

                        pollingTransaction.insertActionLog(actionLog);
                    }

                    /***********************************************************
                     * 強制停止かを確認します。
                     **********************************************************/
                    if (isForceStop()) {
                        // 強制停止
                        setRunning(false);
                        // A force stop is checked only between actions, so it takes effect after
                        // the current action finishes. Any remaining entries stay in the shared
                        // queue for other workers.
                        break;
                    }
                }

                /***********************************************************
                 * ワーカーの状態を確認し、終了する場合は処理を抜けます。
                 **********************************************************/
                if (!isRunning()) {
                    // Also exits when another thread has cleared running through
                    // setRunning(false).
                    break;
                }
            } catch (Exception e) {
                // Any exception in a drain, such as a failed host-name lookup for
                // $(FullComputerName), is logged here. The rest of that action's handling is
                // skipped, and the next round starts after the pause.
                Logger.getLogger(getClass()).fatal(e, e);
            }

            /***************************************************************
             * 1.0 秒経過するまで待機します。
             **************************************************************/
            try {
                Date end = new Date();
                long time = end.getTime() - start.getTime();
                // Paces rounds to one per INTERVAL. A drain taking 300 ms sleeps 700 ms, and one
                // taking 1000 ms or more does not sleep.
                if (time < INTERVAL) {
                    Thread.sleep(INTERVAL - time);
                }
            } catch (Exception e) {
                Logger.getLogger(getClass()).fatal(e, e);
            }
        }
        // Leaves running false on exit, so isRunning reports the worker as stopped.
        setRunning(false);
    }

    /**
     * 初期化処理
     */
    void initialize() {
        synchronized (synroot) {
            container = SingletonS2ContainerFactory.getContainer();
            groupInstanceLogic = (GroupInstanceLogic) container
                    .getComponent(GroupInstanceLogic.class);
            // PollingTransaction is looked up by component name, while the other two are looked up
            // by type.
            pollingTransaction = (PollingTransaction) container
                    .getComponent("PollingTransaction");
            actionDao = (ActionDao) container.getComponent(ActionDao.class);
        }
    }

    /**
     * 正規表現で使用する文字へ変換する
     * @param str 元の文字列
     * @return 変換後の文字列
     */
    private String toReplacementString(String str){
        // A null value becomes empty, so the placeholder is removed instead of being replaced by
        // the text "null".
        if (str == null) {
            return "";
        }
        // Each backslash is doubled, because the mail action's JSON and the command action's
        // parameter parser both read a backslash as an escape. quoteReplacement then makes
        // replaceAll insert the backslashes and dollar signs as they are.
        return Matcher.quoteReplacement(str.replace("\\", "\\\\"));
    }
}
