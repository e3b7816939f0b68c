package jp.co.albebex.bom6.indicator.polling;

import com.sun.mail.imap.IMAPMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMultipart;

import jp.co.albebex.bom6.indicator.dao.BomRecvLogDao;
import jp.co.albebex.bom6.indicator.dao.MailSettingDao;
import jp.co.albebex.bom6.indicator.dto.RecvTaskDto;
import jp.co.albebex.bom6.indicator.entity.BomRecvLog;
import jp.co.albebex.bom6.indicator.entity.MailSetting;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.RecvMonitorKindUtil;
import jp.co.albebex.bom6.indicator.util.RecvStatusUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/**
 * メール受信実行クラス
 */
public class RecvWorker extends Thread {

	/** インターバル */
    public static final long INTERVAL = 1000L;

    /** 接続タイムアウト */
	public static final int CONNECT_TIMEOUT = 60000;

	/** 受信タイムアウト */
	public static final int RECV_TIMEOUT = 60000;

    private static Object synroot = new Object();

    private volatile boolean running = false;
    private boolean runAvailable = true;
    private volatile boolean forceStop;

    private S2Container container;
    private MailSettingDao mailSettingDao;
    private BomRecvLogDao bomRecvLogDao;

    public RecvWorker(int id) {
        super("BOM Recv Worker " + id);
        setDaemon(true);
    }

	/**
	 * Blocks until setRunning has been called at least once, so another thread cannot read running
	 * before run() starts. Interrupts are swallowed and the wait resumes. Returns false once the
	 * thread has ended, even if running is still true.
	 */
	public synchronized boolean isRunning() {
	    while(runAvailable) {
	        try {
	            wait();
	        } catch (InterruptedException ex) {
	        }
	    }
        return (running && isAlive());
	}

	public synchronized void setRunning(boolean running) {
	    // Only the first call releases threads waiting in isRunning. Later calls just change the
	    // flag.
	    if(runAvailable) {
	        runAvailable = false;
    	    notifyAll();
	    }
		this.running = running;
	}

    public synchronized boolean isForceStop() {
        return forceStop;
    }

    public synchronized void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

	/**
	 * Each pass drains the shared receive queue and then sleeps for whatever is left of INTERVAL.
	 * This means passes start at most once per second.
	 */
	public void run() {
		setRunning( true);
		setForceStop( false);
		initialize();
		while ( isRunning()) {
		    Date passStart = new Date();
		    try {
                // poll returns null when the queue is empty, which ends the drain. Several workers
                // may poll the same queue, so each task goes to exactly one of them.
                for ( RecvTaskDto task = RecvQueue.getInstance().poll(); task != null; task = RecvQueue.getInstance().poll()) {
                    if ( task.getRecvTaskKindUtil() == RecvMonitorKindUtil.RECV_MAIL) {
                        MailSetting setting = task.getMailSetting();
                        // 実行中フラグを ON
                        setting.setDuringExecute( true);
                        // The flag is stored before receiving because the scheduler skips settings
                        // marked as executing. Without it, the same setting would be queued again
                        // while this receive is still running.
                        mailSettingDao.updateDuringExecute( setting);

                        Date start = new Date();
                        // recvMail handles mail errors itself and returns whatever logs it
                        // gathered. It also sets lastPollDatetime and clears duringExecute on this
                        // in-memory setting. Those changes are written below only if the row still
                        // exists.
                        List<BomRecvLog> logs = recvMail( setting);
                        try {
                            for (BomRecvLog log : logs) {
                                bomRecvLogDao.insert(log);
                            }
                            if (logs.size() > 0) {
                                // システムログに登録
                                SystemLogUtil.information("",
                                        BomMessageUtil.getDetail("information.task_recv_mail",
                                                setting.getDisplayName(), logs.size(), (new Date().getTime() - start.getTime()) / 1000.0));
                            } else {
                                // ログにだけ出力
                                Logger.getLogger(getClass()).info(BomMessageUtil.getDetail("information.no_recv_mail", setting.getDisplayName()));
                            }
                        } finally {
                            // The setting is re-read so the next poll time is computed from its
                            // current stored values. If the setting was deleted meanwhile, nothing
                            // is written back. Written even when a log insert failed, so the
                            // executing flag is cleared.
                            MailSetting dbSetting = mailSettingDao.selectById( setting.getMailSetId());
                            if(dbSetting != null) {
                                setting.setNextPollDatetime(task.getNextPollingDatetime(setting.getLastPollDatetime(), dbSetting));
                                mailSettingDao.updateExecuteData(setting);
                            }
                        }
                    }
                    // Checked after every task, including tasks that are not mail receives. Tasks
                    // left in the queue stay there.
                    if ( isForceStop()) {
                        setRunning( false);
                        break; // ループを抜ける
                    }
                } // for
                // Also ends the loop when another thread has called setRunning(false).
                if ( !isRunning()) {
                    break; // 処理待ち中に停止指示があれば抜ける
                }
            } catch (Exception ex) {
                // An exception ends this drain. Remaining queued tasks are picked up on the next
                // pass.
                Logger.getLogger(getClass()).fatal( ex, ex);
            } // try-catch
            try {
                // For example, a pass of 300 ms sleeps 700 ms. A pass of 1000 ms or more does not
                // sleep at all.
                long elapsed = new Date().getTime() - passStart.getTime();
                if ( elapsed < INTERVAL) {
                    Thread.sleep( INTERVAL - elapsed);
                }
            } catch ( Exception ex) {
                Logger.getLogger(getClass()).fatal( ex, ex);
            }
		} // while
		// Leaving through a break, or because isAlive is false, still leaves running false.
		setRunning( false);
	} // run()

	void initialize() {
        // synroot is static, so container lookups are serialized across all workers.
        synchronized(synroot) {
            // s2container 構築
            container = SingletonS2ContainerFactory.getContainer();

            // メール設定データアクセス
            mailSettingDao = (MailSettingDao) container.getComponent( MailSettingDao.class);
            // BOM 受信ログデータアクセス
            bomRecvLogDao = (BomRecvLogDao) container.getComponent( BomRecvLogDao.class);
        }
	} // initialize()

    /**
     * メールサーバから未読メールを受信し、受信ログを作成する
     * @param setting メール設定
     * @return 受信ログリスト
     */
    List<BomRecvLog> recvMail( MailSetting setting) {
        // Taken before connecting, and stored as lastPollDatetime even when the receive fails.
        Date startTime = new Date();
        List<BomRecvLog> logs = new ArrayList<BomRecvLog>();
        try {
            Properties properties = new Properties();
            // The lower-cased protocol forms keys such as "mail.imap.host" and also names the
            // store.
            String protocol = setting.getProtocolKind().toLowerCase();
            properties.put( "mail." + protocol + ".host", setting.getComputerName());
            properties.put( "mail." + protocol + ".port", setting.getRecvServicePort());
            // JavaMail reads both timeouts in milliseconds, so each is 60 seconds.
            properties.put( "mail." + protocol + ".connectiontimeout", CONNECT_TIMEOUT);
            properties.put( "mail." + protocol + ".timeout", RECV_TIMEOUT);
            if (setting.isUseSsl()) {
                properties.put( "mail." + protocol + ".socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                // Without fallback, a failed SSL connection fails instead of retrying over a plain
                // socket.
                properties.put( "mail." + protocol + ".socketFactory.fallback", false);
                properties.put( "mail." + protocol + ".socketFactory.port", setting.getRecvServicePort());
            }

            final String mailUser = setting.getUserName();
            final String mailPass = setting.getPassword();

            // getInstance creates a new session on every call, so one setting's host, port and SSL
            // properties do not carry over to another.
            Session session = Session.getInstance( properties, new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication( mailUser, mailPass);          // PasswordAuthentication を生成し、設定したユーザー名とパスワードを返す
                }
            });

            Store store = null;
            Folder folder = null;
            try {
                store = session.getStore(protocol);
                store.connect();
                folder = store.getFolder("INBOX");
                // Write access is needed because SEEN and DELETED flags are set on the messages.
                folder.open( Folder.READ_WRITE);
                Message[] messages = folder.getMessages();
                // Any exception while handling one message ends the loop for this setting. Logs
                // built before it are still returned.
                for (Message message : messages) {
                    // Only unread messages are handled. Because they are marked SEEN below, each
                    // one is handled once.
                    if ( !message.getFlags().contains( Flags.Flag.SEEN)) {

                        Object content = message.getContent();
                        ByteArrayOutputStream source = new ByteArrayOutputStream();
                        if ( message instanceof IMAPMessage) {
                            IMAPMessage inMessage = (IMAPMessage) message;
                            int len;
                            int size = 1024;
                            byte[] buf = new byte[size];
                            InputStream is = inMessage.getInputStream();
                            // read returns -1 at end of stream. A zero-length read writes nothing
                            // and the loop continues.
                            while ( true) {
                                len = is.read( buf);
                                if ( len >= 0) {
                                    source.write( buf, 0, len);
                                }
                                if ( len < 0) {
                                    break;
                                }
                            } // while
                        } else {
                            message.writeTo( source);
                        }

                        String messageId = null;
                        // Only the first Message-Id header is used. If it is missing or empty, a
                        // digest of the source text takes its place so duplicates can still be
                        // detected.
                        String messageIdHeaders[] = message.getHeader("Message-Id");
                        if (messageIdHeaders != null) {
                            messageId = messageIdHeaders[0];
                        }
                        if (messageId == null || messageId.length() <= 0) {
                            messageId = RecvTaskDto.getMessageDigest(source.toString());
                        }

                        // Flags are set before the duplicate check, so messages already logged are
                        // still marked read, and deleted if configured.
                        message.setFlag ( Flags.Flag.SEEN, true);
                        if ( setting.isDelMail()) {
                            // Deletion only takes effect when the folder is closed with expunge in
                            // the finally block.
                            message.setFlag ( Flags.Flag.DELETED, true);
                        }

                        // A message whose id is already in the receive log is not logged again.
                        int cnt = bomRecvLogDao.getMessageCount( messageId);
                        if (cnt <= 0) {
                            BomRecvLog log = new BomRecvLog();
                            if ( content instanceof Multipart) {
                                MimeMultipart mPart = (MimeMultipart) content;
                                // Only the first body part's content is kept as the message text.
                                // A first part that is itself a multipart (an alternative) gives
                                // its own first part.
                                Object part = mPart.getBodyPart(0).getContent();
                                while (part instanceof Multipart) {
                                    part = ((Multipart) part).getBodyPart(0).getContent();
                                }
                                log.setMessage(part.toString());
                            } else {
                                log.setMessage(content.toString());
                            }
                            log.setRecvSetId( setting.getMailSetId());
                            log.setSendTime(message.getSentDate());
                            log.setRecvTime(new Date());
                            log.setBomMonitorKind(RecvMonitorKindUtil.RECV_MAIL.getId());
                            log.setMessageId(messageId);
                            log.setSubject(message.getSubject());

                            log.setSource(source.toString("UTF-8"));

                            StringBuilder sbAddrs = new StringBuilder();
                            // A mail without From (and Sender) gives no addresses, so an empty sender.
                            Address[] from = message.getFrom() != null ? message.getFrom() : new InternetAddress[0];
                            try {
                                for( InternetAddress addr: (InternetAddress[]) from) {
                                    if ( sbAddrs.length() > 0) {
                                        sbAddrs.append( ", ");
                                    }
                                    String eml = addr.getAddress();
                                    if ( eml != null && eml.length() > 0) {
                                        sbAddrs.append( addr.getAddress());
                                    }
                                }
                            } catch ( Exception ignore) {
                                // Any failure in the first pass, such as a From entry that is not
                                // an InternetAddress, restarts the list using each Address's
                                // string form.
                                sbAddrs.setLength(0);
                                for ( Address addr : from) {
                                    if ( sbAddrs.length() > 0) {
                                        sbAddrs.append( ", ");
                                    }
                                    sbAddrs.append( addr.toString());
                                }
                            }
                            log.setSendFrom( sbAddrs.toString());
                            if (log.getMessageId() == null || log.getMessageId().length() < 1) {
                                log.setMessageId(RecvTaskDto.getMessageDigest(log.getSource()));
                            }
                            log.setStatus(RecvStatusUtil.SUCCESS.getCode());
                            logs.add(log);
                        }
                    }
                }
            } catch (NoSuchProviderException nspe) {
                SystemLogUtil.error("", BomMessageUtil.getDetail("error.no_such_provider",
                        setting.getDisplayName(), protocol, nspe.getMessage()));
                Logger.getLogger(getClass()).fatal( nspe, nspe);
            } catch (AuthenticationFailedException afe) {
                SystemLogUtil.error("", BomMessageUtil.getDetail("error.mail_auth_failed",
                        setting.getDisplayName(), afe.getMessage()));
                Logger.getLogger(getClass()).fatal( afe, afe);
            } catch (MessagingException me) {
                SystemLogUtil.error("", BomMessageUtil.getDetail("error.messaging_failed",
                        setting.getDisplayName(), me.getMessage()));
                Logger.getLogger(getClass()).fatal( me, me);
            } catch (Exception ex) {
                SystemLogUtil.error("", BomMessageUtil.getDetail("error.task_recv_mail",
                        setting.getDisplayName(), ex.getMessage()));
                Logger.getLogger(getClass()).fatal( ex, ex);
            } finally {
                try {
                    if ( folder != null && folder.isOpen()) {
                        // Closing with true expunges the messages flagged DELETED. The folder is
                        // closed before its store, which is closed even if this close fails.
                        folder.close( true); // 削除をコミット
                    }
                } finally {
                    if ( store != null && store.isConnected()) {
                        store.close();
                    }
                }
            } // try-catch
        } catch (Exception ex) {
            SystemLogUtil.error("", BomMessageUtil.getDetail("error.task_recv_mail",
                    setting.getDisplayName(), ex.getMessage()));
            Logger.getLogger(getClass()).fatal( ex, ex);
        } // try-catch
        // Runs whether or not the receive succeeded.
        setting.setLastPollDatetime(startTime);
        setting.setDuringExecute(false);
        return logs;
    }

}
