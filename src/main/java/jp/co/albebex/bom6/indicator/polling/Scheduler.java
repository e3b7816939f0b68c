/*
 * Runs a daemon thread that, on each pass, reads all instances, marks each due one as executing
 * and queues it on PollingQueue, queues due mail-receive settings on RecvQueue, and posts the
 * daily log-delete, license-check and failed-login-delete tasks to SystemTaskQueue for
 * SystemTaskWorker. run() first calls setRunning(true), which releases any caller blocked in
 * isRunning(). It then calls initialize(), which must fill the DAO fields before the loop uses
 * them. Another thread ends the loop through setRunning(false), seen at each isRunning() check, or
 * through setForceStop(true), seen after a queued instance or after the instance loop. Passes
 * start at least PollingSettingUtil.MIN_POLLING_INTERVAL milliseconds apart.
 */
package jp.co.albebex.bom6.indicator.polling;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.dao.PollingDao;
import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.dto.MailSettingDto;
import jp.co.albebex.bom6.indicator.dto.RecvTaskDto;
import jp.co.albebex.bom6.indicator.dto.SystemTaskDto;
import jp.co.albebex.bom6.indicator.dxo.InstanceDxo;
import jp.co.albebex.bom6.indicator.dxo.MailSettingDxo;
import jp.co.albebex.bom6.indicator.entity.Polling;
import jp.co.albebex.bom6.indicator.util.PollingSettingUtil;
import jp.co.albebex.bom6.indicator.util.RecvMonitorKindUtil;
import jp.co.albebex.bom6.indicator.util.SettingTaskKindUtil;
import jp.co.albebex.bom6.indicator.util.SettingUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;
import org.seasar.framework.exception.SQLRuntimeException;

/**
 * BOM監視スケジューラの<code>Thread</code>実装クラスです。
 */
public class Scheduler extends Thread {

    /**
     * Static, so the initialize() calls of every Scheduler in the JVM share this one lock, not
     * only those of one instance.
     */
    private static Object synroot = new Object();   // 排他制御用の同期オブジェクト
    /**
     * Read by isRunning(); the loop keeps going only while this is true and the thread is alive.
     */
    private volatile boolean running;               // 稼動フラグ
    /**
     * Stays true until the first setRunning() call; while it is true, isRunning() blocks, so no
     * caller reads the initial false before run() has started.
     */
    private boolean runAvailable;                   // 稼働許可フラグ
    /**
     * run() clears this at start, so a stop requested before the thread starts has no effect.
     */
    private volatile boolean forceStop;             // 強制停止フラグ
    // DI設定
    private S2Container container;
    /**
     * These three stay null until initialize() fetches them from the singleton S2 container, which
     * run() does before the loop.
     */
    private InstanceDxo instanceDxo;
    private PollingDao pollingDao;
    private MailSettingDxo mailSettingDxo;

    /**
     * BOM監視スケジューラインスタンスを構築します。
     */
    public Scheduler() {
        super("BOM Polling Scheduler");
        // As a daemon, this thread does not keep the JVM alive once the non-daemon threads finish.
        setDaemon(true);
        running = false;
        runAvailable = true;
    }

    /**
     * BOM監視スケジューラの現在の状態を返します。
     * @return スケジューラが動作中の場合は<code>true</code>を返します。
     */
    public synchronized boolean isRunning() {
        // Waits until setRunning() has been called once, normally by run(), and waits again after
        // an interrupt; once runAvailable is false this returns at once.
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
     * BOM監視スケジューラの現在の状態を設定します。
     * @param running 稼動フラグ
     */
    public synchronized void setRunning(boolean running) {
        this.running = running;

        // Only the first call wakes the waiters in isRunning(); later calls just change the flag.
        if (runAvailable) {
            runAvailable = false;
            notifyAll();
        }
    }

    /**
     * BOM監視の強制停止フラグを返します。
     * @return BOM監視を直ちに終了させる場合は<code>true</code>を返します。
     */
    public synchronized boolean isForceStop() {
        return forceStop;
    }

    /**
     * BOM監視の強制停止フラグを設定します。
     * @param forceStop BOM監視を直ちに終了させる場合は<code>true</code>
     */
    public synchronized void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    /**
     * BOM監視スケジュール処理を開始します。
     * <br><code>Thread</code>で動作するメインメソッドです。
     */
    @Override
    public void run() {
        // 稼動状態に設定
        setRunning(true);

        // 強制停止フラグを初期化
        setForceStop(false);

        // ポーリング間隔をログ出力
        Logger.getLogger(getClass()).debug("Polling scheduler interval " + PollingSettingUtil.MIN_POLLING_INTERVAL);

        // Must run before the loop, because it sets the DAO fields the loop dereferences and
        // clears executing flags left in the database.
        initialize();

        // 1分の境目にあわせるためsleepする
        try {
            // Sleeps to the next whole minute of epoch time, so passes start near minute
            // boundaries; e.g. at 42500 ms past a minute it sleeps 17500 ms.
            Thread.sleep(60000L - new Date().getTime() % 60000L);
        } catch (Exception e) {
            // An interrupt here is only logged, and startup goes on without finishing the sleep.
            Logger.getLogger(getClass()).fatal(e, e);
        }

        // ログ削除処理の実行タイミングを初期化する
        // 日付が未来の場合は当日の実行、過去の場合は翌日の実行にする
        Calendar logDeleteTimeCal = Calendar.getInstance();
        // The setting is seconds since midnight, split into hours, minutes and seconds: 9000 gives
        // 9000/3600=2, 9000%3600/60=30 and 9000%60=0, i.e. 02:30:00 today. The milliseconds keep
        // their current value because set() does not change them.
        logDeleteTimeCal.set(logDeleteTimeCal.get(Calendar.YEAR),
                logDeleteTimeCal.get(Calendar.MONTH),
                logDeleteTimeCal.get(Calendar.DATE),
                (int) SettingUtil.getTimeOfDayForLogDelete() / 3600,
                (int) SettingUtil.getTimeOfDayForLogDelete() % 3600 / 60,
                (int) SettingUtil.getTimeOfDayForLogDelete() % 60);
        // If today's time has already passed, the first run is tomorrow; e.g. when started at
        // 10:00 with 02:30 set, it first fires at 02:30 the next day.
        if (logDeleteTimeCal.before(Calendar.getInstance())) {
            logDeleteTimeCal.add(Calendar.DATE, 1);
        }

        // ライセンスチェック処理の実行タイミングを初期化する
        // 日付が未来の場合は当日の実行、過去の場合は翌日の実行にする
        Calendar zzzLicenseCheckTimeCal = Calendar.getInstance();
        // Today's 00:00:00 has almost always passed by now, so this normally first fires at the
        // next midnight.
        zzzLicenseCheckTimeCal.set(zzzLicenseCheckTimeCal.get(Calendar.YEAR),
                zzzLicenseCheckTimeCal.get(Calendar.MONTH),
                zzzLicenseCheckTimeCal.get(Calendar.DATE),
                0,
                0,
                0);
        if (zzzLicenseCheckTimeCal.before(Calendar.getInstance())) {
            zzzLicenseCheckTimeCal.add(Calendar.DATE, 1);
        }

        // 認証ログ削除処理の実行タイミングを初期化する
        // 日付が未来の場合は当日の実行、過去の場合は翌日の実行にする
        Calendar failedLoginLogDeleteTimeCal = Calendar.getInstance();
        // Follows the same midnight rule as the license check; the daily task it triggers deletes
        // every failed-login row, unlike the task queued below.
        failedLoginLogDeleteTimeCal.set(failedLoginLogDeleteTimeCal.get(Calendar.YEAR),
                failedLoginLogDeleteTimeCal.get(Calendar.MONTH),
                failedLoginLogDeleteTimeCal.get(Calendar.DATE),
                0,
                0,
                0);

        if (failedLoginLogDeleteTimeCal.before(Calendar.getInstance())) {
            failedLoginLogDeleteTimeCal.add(Calendar.DATE, 1);
        }

        {
            // Queued once per start, before the loop, so a worker removes failed-login rows older
            // than today's midnight without waiting for the next midnight.
            SystemTaskQueue.getInstance().offer(
                    new SystemTaskDto(SettingTaskKindUtil.FAILED_LOGIN_LOG_DELETE_START));
        }

        // On this thread setRunning(true) has already been called, so this never blocks here; it
        // becomes false after setRunning(false) from any thread.
        while (isRunning()) {
            // Start time of the pass, used at the end to pad the pass to the minimum interval.
            Date now = new Date();  // 検出開始時間取得

            // An exception from selectAll() also skips the daily checks on this pass; their
            // calendars do not advance, so those tasks fire on a later pass.
            try {
                // インスタンス情報読み込み
                List<InstanceDto> instances = instanceDxo.selectAll();

                // ログ削除処理タイミングチェック
                if (logDeleteTimeCal.before(Calendar.getInstance())) {
                    SystemTaskQueue.getInstance().offer(new SystemTaskDto(SettingTaskKindUtil.LOG_DELETE));
                    // Advances one day from the scheduled time, not from now, so the time of day
                    // stays fixed; if several days were missed, the task fires on that many
                    // successive passes until the calendar is past now.
                    logDeleteTimeCal.add(Calendar.DATE, 1);
                }

                // ライセンスチェック処理タイミングチェック
                if (zzzLicenseCheckTimeCal.before(Calendar.getInstance())) {
                    SystemTaskQueue.getInstance().offer(new SystemTaskDto(SettingTaskKindUtil.LICENSE_CHECK));
                    zzzLicenseCheckTimeCal.add(Calendar.DATE, 1);
                }

                // 認証ログ削除タイミングチェック
                if (failedLoginLogDeleteTimeCal.before(Calendar.getInstance())) {
                    SystemTaskQueue.getInstance().offer(
                            new SystemTaskDto(SettingTaskKindUtil.FAILED_LOGIN_LOG_DELETE));
                    failedLoginLogDeleteTimeCal.add(Calendar.DATE, 1);
                }

                // インスタンス数だけループ
                for (InstanceDto instanceDto : instances) {
                    // An error for one instance is logged with its id, and the loop goes on to the
                    // next instance.
                    try {
                        // インスタンス状態取得
                        if (!isExecution(instanceDto)) {
                            // A skipped instance gets no database update and is not queued.
                            continue;
                        }

                        // ポーリング状態更新
                        updatePollingStatus(instanceDto);

                        // キューに設定
                        PollingQueue.getInstance().offer(instanceDto);
                    } catch (Exception exception) {
                        Logger.getLogger(getClass()).fatal(Long.valueOf(instanceDto.getInstanceId()), exception);
                    }

                    // Reached only for instances that passed isExecution(), because continue jumps
                    // over it; the setRunning(false) also makes the check below end run().
                    if (isForceStop()) {
                        setRunning(false);
                        break;
                    }
                }

                // A forced stop is also checked here, because the loop checks it only after an
                // instance that is due, so not at all when none is registered or due.
                if (!isRunning() || isForceStop()) {
                    // Leaves at once, without queuing mail settings and without the interval
                    // sleep.
                    break;
                }

                // メール受信設定のうち受信時刻に達したものをキューに設定
                // (実行中フラグは RecvWorker が立てる)
                for (MailSettingDto mailSetting : mailSettingDxo.findAll()) {
                    // Due when enabled, not marked executing, and with either no next time or one
                    // at or before now; a next time equal to now counts as due because after() is
                    // strict.
                    if (mailSetting.isPollingEnabled() && !mailSetting.isDuringExecute()
                            && (mailSetting.getNextPollDatetime() == null || !mailSetting.getNextPollDatetime().after(new Date()))) {
                        RecvTaskDto recvTask = new RecvTaskDto(RecvMonitorKindUtil.RECV_MAIL);
                        recvTask.setMailSetting(mailSetting);
                        RecvQueue.getInstance().offer(recvTask);
                    }
                }

            } catch (SQLRuntimeException sqlRuntimeException) {
                Logger.getLogger(getClass()).fatal(sqlRuntimeException, sqlRuntimeException);

                // Only message code ESSR0072 stops the scheduler; any other SQL error is logged,
                // and the loop runs again on the next pass.
                if (sqlRuntimeException.getMessageCode().equals("ESSR0072")) {
                    // コネクションが閉じられている場合はスケジューラを終了
                    break;
                }
            } catch (Exception exception) {
                // Any other failure is logged, and the loop goes on after the usual sleep.
                Logger.getLogger(getClass()).fatal(exception, exception);
            }

            // 開始時間から指定時間未満の場合は、
            // 指定時間までSleepする
            try {
                // ポーリング時間チェック
                long duration = new Date().getTime() - now.getTime();

                // 最小ポーリング間隔を満たしていない場合
                if (duration < PollingSettingUtil.MIN_POLLING_INTERVAL) {
                    // Pads each pass so that passes start at least the interval apart; e.g. with a
                    // 60000 ms interval and a 12000 ms pass it sleeps 48000 ms, and a pass longer
                    // than the interval starts the next one at once.
                    Thread.sleep(PollingSettingUtil.MIN_POLLING_INTERVAL - duration);
                }

            } catch (Exception exception) {
                Logger.getLogger(getClass()).fatal(exception, exception);
            }
        }

        // 非稼動状態に設定
        setRunning(false);
    }

    /**
     * BOM監視スケジューラの各種初期化処理を行います。
     */
    /* package */ void initialize() {
        synchronized (synroot) {
            container = SingletonS2ContainerFactory.getContainer();
            instanceDxo = (InstanceDxo) container.getComponent(InstanceDxo.class);
            pollingDao = (PollingDao) container.getComponent(PollingDao.class);
            mailSettingDxo = (MailSettingDxo) container.getComponent(MailSettingDxo.class);

            // Resets every during-execute flag at startup, so rows left marked by an earlier run
            // do not block polling or mail receiving.
            pollingDao.updateAllDuringExecute(false);
            mailSettingDxo.updateAllDuringExecute();
        }
    }

    /**
     * インスタンスのポーリングを実行するかどうかを判定します。
     * @param instanceDto インスタンスDTO
     * @return <code>true</code>:実行する、
     *         <code>false</code>:実行しない
     */
    /* package */ boolean isExecution(InstanceDto instanceDto) {
        // A null flag never blocks polling: a null executing flag counts as not executing.
        if (instanceDto.getDuringExecute() != null && instanceDto.getDuringExecute()) {
            return false;
        }

        // A null enabled flag counts as enabled.
        if (instanceDto.isPollingEnabledEx() != null && !instanceDto.isPollingEnabledEx()) {
            return false;
        }

        // A null next time counts as due, and so does a next time equal to now, because after() is
        // strict.
        if (instanceDto.getNextPollingDatetime() != null && instanceDto.getNextPollingDatetime().after(new Date())) {
            return false;
        }

        return true;
    }

    /**
     * インスタンスのポーリング状態を実行中に設定します。
     * @param instanceDto インスタンスDTO
     * @return <code>true</code>:更新成功、
     *         <code>false</code>:更新失敗
     */
    /* package */ boolean updatePollingStatus(InstanceDto instanceDto) {
        int updateCount = 0;

        // ポーリング情報検索
        Polling polling = pollingDao.findInstanceId(instanceDto.getInstanceId());

        // 情報が無い場合は追加
        if (polling == null) {
            // With no polling row yet, one is created that is due now and already marked
            // executing.
            polling = new Polling();
            polling.setInstanceId(instanceDto.getInstanceId());
            polling.setNextPollingDatetime(new Date());
            polling.setDuringExecute(true);
            updateCount = pollingDao.insert(polling);

            // あれば更新
        } else {
            // For an existing row only the executing flag changes; its next polling time is kept.
            polling.setDuringExecute(true);
            updateCount = pollingDao.update(polling);
        }

        // 1件以外の場合は更新失敗
        if (updateCount != 1) {
            // The insert or update must touch exactly one row; any other count is logged as fatal
            // and reported as false.
            Logger.getLogger(getClass()).fatal("PollingDao.update", null);
            return false;
        }

        // ポーリング状態更新成功
        return true;
    }
}
