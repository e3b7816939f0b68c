/*
 * Runs a daemon worker thread that, on each pass, takes SystemTaskDto items from the shared
 * SystemTaskQueue until it is empty and runs the matching task. The tasks delete old logs, check
 * instance license keys for duplicates, or delete failed-login rows, either all of them or only
 * those from before today's midnight. Scheduler posts the tasks, and when several workers run, the
 * synchronized poll of the queue hands each task to just one of them. run() calls setRunning(true)
 * and initialize() before the loop, and passes start at least INTERVAL milliseconds apart. Another
 * thread stops the worker with setRunning(false), seen after the queue is drained or between
 * passes, or with setForceStop(true), seen after each task.
 */
package jp.co.albebex.bom6.indicator.polling;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.dao.ActionLogDao;
import jp.co.albebex.bom6.indicator.dao.BomHistoryLogDao;
import jp.co.albebex.bom6.indicator.dao.BomMonitorLogDao;
import jp.co.albebex.bom6.indicator.dao.FailedLoginLogDao;
import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dao.InstanceLogBomMonitorLogMapDao;
import jp.co.albebex.bom6.indicator.dao.InstanceLogDao;
import jp.co.albebex.bom6.indicator.dao.SystemLogDao;
import jp.co.albebex.bom6.indicator.dto.InstanceLogDto;
import jp.co.albebex.bom6.indicator.dto.SystemTaskDto;
import jp.co.albebex.bom6.indicator.dxo.InstanceLogDxo;
import jp.co.albebex.bom6.indicator.entity.Instance;
import jp.co.albebex.bom6.indicator.logic.BomInstanceLogic;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.soap.BomLicense;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.SettingTaskKindUtil;
import jp.co.albebex.bom6.indicator.util.SettingUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/**
 * バックグラウンド（システムタスク）処理を行う<code>Thread</code>の実装クラスです。
 * <p>システムタスクQueueを監視し、キューが投入された場合は処理を実行します。</p>
 */
public class SystemTaskWorker extends Thread {

    /**
     * Milliseconds between pass starts; e.g. a pass that takes 300 ms is followed by a 700 ms
     * sleep.
     */
    public static final long INTERVAL = 1000;   // ポーリング間隔
    /**
     * Static, so initialize() is serialized across every worker, not only within one.
     */
    private static Object synroot = new Object();   // 排他制御用の同期オブジェクト
    private volatile boolean running = false;       // 稼動フラグ
    /**
     * Stays true until the first setRunning() call; while it is true, isRunning() blocks.
     */
    private boolean runAvailable = true;            // 稼働許可フラグ
    /**
     * Checked after each task; run() clears it at start, so a stop set before the thread starts
     * has no effect.
     */
    private volatile boolean forceStop;             // 強制停止フラグ
    /**
     * This and the DAO and logic fields below stay null until initialize() runs.
     */
    private S2Container container;                  // Seasarコンテナ
    private BomHistoryLogDao bomHistoryLogDao;
    private BomMonitorLogDao bomMonitorLogDao;
    private ActionLogDao actionLogDao;
    private InstanceDao instanceDao;
    private InstanceLogBomMonitorLogMapDao instanceLogBomMonitorLogMapDao;
    private InstanceLogDao instanceLogDao;
    private SystemLogDao systemLogDao;
    private InstanceLogDxo instanceLogDxo;
    private BomInstanceLogic bomInstanceLogic;
    private GroupInstanceLogic groupInstanceLogic;
    private FailedLoginLogDao failedLoginLogDao;

    /**
     * システムタスクワーカーを構築します。
     * @param number スレッドナンバ
     */
    public SystemTaskWorker(int number) {
        // The number only goes into the thread name, e.g. 2 gives "BOM System Task Worker 2", so
        // that workers can be told apart.
        super("BOM System Task Worker " + number);
        setDaemon(true);
    }

    /**
     * システムタスク処理の現在の状態を返します。
     * @return システムタスク処理が動作中の場合は<code>true</code>を返します。
     */
    public synchronized boolean isRunning() {
        // Waits until setRunning() has been called once, and waits again after an interrupt; after
        // that it returns at once.
        while (runAvailable) {
            try {
                wait();
            } catch (InterruptedException e) {
                // 無視
            }
        }

        // 念のためスレッド生死の確認も
        if (running && this.isAlive()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * システムタスク処理の現在の状態を設定します。
     * @param running 稼動フラグ
     */
    public synchronized void setRunning(boolean running) {
        // Only the first call wakes the waiters. Both changes happen while holding the lock, so a
        // woken waiter reads the new running value.
        if (runAvailable) {
            runAvailable = false;
            notifyAll();
        }

        this.running = running;
    }

    /**
     * システムタスクの強制停止フラグを返します。
     * @return システムタスクを直ちに終了させる場合は<code>true</code>
     */
    public synchronized boolean isForceStop() {
        return forceStop;
    }

    /**
     * システムタスクの強制停止フラグを設定します。
     * @param forceStop システムタスクを直ちに終了させる場合は<code>true</code>
     */
    public synchronized void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    /**
     * システムタスク処理を開始します。
     * <br><code>Thread</code>で動作するメインメソッドです。
     */
    @Override
    public void run() {

        // タスク開始状態に設定
        setRunning(true);

        // 強制停止フラグを初期化
        setForceStop(false);

        // 各種設定の初期化処理を行う
        initialize();

        // 停止指示が出るまで処理を実行し続ける
        while (isRunning()) {

            Date now = new Date();  // 検出開始時間取得

            try {
                // poll() returns null on an empty queue, which ends the inner loop for this pass.
                SystemTaskDto systemTaskDto = SystemTaskQueue.getInstance().poll();

                // キューが空になるまで処理を実行
                while (systemTaskDto != null) {
                    // A task whose kind matches none of the four branches is removed from the
                    // queue without any work.
                    if (systemTaskDto.getSettingTaskKindUtil() == SettingTaskKindUtil.LOG_DELETE) {
                        deleteLog();
                    } else if (systemTaskDto.getSettingTaskKindUtil() == SettingTaskKindUtil.LICENSE_CHECK) {
                        checkLicense();
                    } else if (systemTaskDto.getSettingTaskKindUtil() == SettingTaskKindUtil.FAILED_LOGIN_LOG_DELETE) {
                        deleteFailedLoginLog();
                    } else if (systemTaskDto.getSettingTaskKindUtil()
                            == SettingTaskKindUtil.FAILED_LOGIN_LOG_DELETE_START) {
                        deleteFailedLoginLogStart();
                    }

                    // A forced stop leaves any remaining tasks in the shared queue.
                    if (isForceStop()) {
                        setRunning(false);
                        break;
                    }
                    systemTaskDto = SystemTaskQueue.getInstance().poll();
                }

                // Lets a setRunning(false) from another thread end the worker once the queue is
                // drained, without waiting for the sleep.
                if (!isRunning()) {
                    break;
                }
            } catch (Exception exception) {
                // The failing task has already been removed; the rest of the queue is handled on
                // the next pass.
                Logger.getLogger(getClass()).fatal(exception, exception);
            }

            // 開始時間から指定時間未満の場合は、
            // 指定時間までSleepする
            try {
                // ポーリング時間チェック
                long duration = new Date().getTime() - now.getTime();

                // 最小ポーリング間隔を満たしていない場合
                if (duration < INTERVAL) {
                    // Pads the pass so that polls of the queue happen at most once per INTERVAL.
                    Thread.sleep(INTERVAL - duration);
                }

            } catch (Exception exception) {
                Logger.getLogger(getClass()).fatal(exception, exception);
            }
        }

        // 停止状態に設定
        setRunning(false);
    }

    /**
     * システムタスク処理の各種初期化処理を行います。
     */
    void initialize() {
        synchronized (synroot) {
            container = SingletonS2ContainerFactory.getContainer();
            bomHistoryLogDao = (BomHistoryLogDao) container.getComponent(BomHistoryLogDao.class);
            bomMonitorLogDao = (BomMonitorLogDao) container.getComponent(BomMonitorLogDao.class);
            actionLogDao = (ActionLogDao) container.getComponent(ActionLogDao.class);
            instanceDao = (InstanceDao) container.getComponent(InstanceDao.class);
            instanceLogBomMonitorLogMapDao =
                    (InstanceLogBomMonitorLogMapDao) container.getComponent(InstanceLogBomMonitorLogMapDao.class);
            instanceLogDao = (InstanceLogDao) container.getComponent(InstanceLogDao.class);
            systemLogDao = (SystemLogDao) container.getComponent(SystemLogDao.class);
            instanceLogDxo = (InstanceLogDxo) container.getComponent(InstanceLogDxo.class);
            bomInstanceLogic = (BomInstanceLogic) container.getComponent(BomInstanceLogic.class);
            groupInstanceLogic = (GroupInstanceLogic) container.getComponent(GroupInstanceLogic.class);
            failedLoginLogDao = (FailedLoginLogDao) container.getComponent(FailedLoginLogDao.class);
        }
    }

    /**
     * 不要ログの削除を行います。
     */
    void deleteLog() {

        // ログ削除開始時間を取得
        Date startDatetime = new Date();

        // ログを削除する
        long deletedLogCount = 0;
        Calendar calendar = Calendar.getInstance();
        // The cutoff is now minus the retention period in seconds; e.g. 2592000 gives 30 days ago,
        // and the same cutoff is used for every table below.
        calendar.add(Calendar.SECOND, -(int) SettingUtil.getLogRetentionPeriod());

        // BOM履歴ログ削除
        deletedLogCount += bomHistoryLogDao.deleteOldLog(calendar.getTime());

        // BOM監視ログ削除
        deletedLogCount += bomMonitorLogDao.deleteOldLog(calendar.getTime());

        // アクションログ削除
        deletedLogCount += actionLogDao.deleteOldLog(calendar.getTime());

        // インスタンスログ削除
        List<InstanceLogDto> instanceLogDtos = instanceLogDxo.findOldLog(calendar.getTime());
        for (InstanceLogDto instanceLogDto : instanceLogDtos) {
            // For each old instance log, its map rows are deleted before the log row, and the
            // count adds both.
            deletedLogCount += instanceLogBomMonitorLogMapDao.deleteInstanceLogId(instanceLogDto.getInstanceLogId());
            deletedLogCount += instanceLogDao.delete(instanceLogDto);
        }

        // システムログ削除
        deletedLogCount += systemLogDao.deleteOldLog(calendar.getTime());

        // Elapsed time is reported in seconds; e.g. 2500 ms gives 2.5.
        SystemLogUtil.information("",
                BomMessageUtil.getDetail("information.task_delete_log",
                deletedLogCount,
                (new Date().getTime() - startDatetime.getTime()) / 1000.0));
    }

    /**
     * ライセンスキーチェック処理を行います。
     */
    void checkLicense() {

        // ライセンスチェック開始時間を取得
        Date startDatetime = new Date();

        // ライセンスキーチェック処理
        Map<Instance, BomLicense> map = new HashMap<Instance, BomLicense>();
        // The map collects the licenses of earlier instances that passed the filter below, so each
        // key is compared only with keys seen before it.
        for (Instance entity : instanceDao.selectAll()) {

            // ライセンス情報取得
            BomLicense license = bomInstanceLogic.getLicenseInfo(entity);
            // An instance without license information gets an information log entry with its group
            // path and display name, and is neither compared nor stored.
            if (license == null) {
                // ライセンス情報が設定されていない場合、まだライセンス認証が行われていない

                SystemLogUtil.information("",
                        BomMessageUtil.getDetail("error.unbinding_license_key",
                        groupInstanceLogic.combinePath(groupInstanceLogic.getGroupPath(entity.getGroupId()),
                        entity.getDisplayName())));
                continue;
            }

            // 無制限ライセンス以外は重複チェックの対象外
            if ((license.getProductCode() / 100 % 10) > 1 || license.getTerm() != 0x0FFF
                    || license.getAddInfo() % 100 == 0x50) {
                continue;
            }

            for (Map.Entry<Instance, BomLicense> entry : map.entrySet()) {
                // The first match logs one warning and stops, so an instance gets at most one
                // duplicate warning even if several earlier instances share its key.
                if (entry.getValue().getLicenseKey().equals(license.getLicenseKey())) {

                    String instancePath = groupInstanceLogic.combinePath(
                            groupInstanceLogic.getGroupPath(entity.getGroupId()),
                            entity.getDisplayName());
                    String duplicatePath = groupInstanceLogic.combinePath(
                            groupInstanceLogic.getGroupPath(entry.getKey().getGroupId()),
                            entry.getKey().getDisplayName());

                    // 重複のライセンスキーを発見
                    SystemLogUtil.warning("",
                            BomMessageUtil.getDetail("warning.duplicate_license", instancePath, duplicatePath));
                    break;
                }
            }

            // 検出されたライセンスキーを一覧にストック
            map.put(entity, license);
        }

        // Reports only the elapsed time, in seconds.
        SystemLogUtil.information("",
                BomMessageUtil.getDetail("information.task_check_license",
                (new Date().getTime() - startDatetime.getTime()) / 1000.0));
    }

    /**
     * ログイン失敗ログの削除を行います。
     */
    private void deleteFailedLoginLog() {
        Date start = new Date();

        // Deletes every row regardless of date; Scheduler posts this task daily at midnight, and
        // the result goes to the log4j log, not to the system log.
        failedLoginLogDao.deleteAll();

        Logger.getLogger(getClass()).info(
                BomMessageUtil.getDetail("information.task_failed_login_log_delete",
                (new Date().getTime() - start.getTime()) / 1000.0));
    }

    /**
     * 当日0時より前のログイン失敗ログを削除します。
     */
    private void deleteFailedLoginLogStart() {
        Date start = new Date();

        Calendar cal = Calendar.getInstance();
        // Milliseconds are reset too, so the cutoff is today's midnight exactly.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Removes only rows from before today's midnight; Scheduler posts this task once, when it
        // starts.
        failedLoginLogDao.deleteBeforeDate(cal.getTime());

        Logger.getLogger(getClass()).info(
                BomMessageUtil.getDetail("information.task_failed_login_log_delete_brfore",
                (new Date().getTime() - start.getTime()) / 1000.0));
    }
}
