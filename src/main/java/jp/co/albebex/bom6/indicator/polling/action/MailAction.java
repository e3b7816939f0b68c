/*
 * Sends one mail through JavaMail and records the outcome in the inherited Action fields. Execute
 * first loads the JSON action parameters into mailActionParameter, then builds session properties
 * for host, port, timeout, encryption and optional SMTP authentication, builds an ISO-2022-JP
 * message and sends it while the session's debug transcript is captured into outputString. A
 * successful send gives SUCCESS and exit code 0; messaging errors give ERROR and other exceptions
 * FAILURE, both with exit code -1 and a false return.
 */
package jp.co.albebex.bom6.indicator.polling.action;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import jp.co.albebex.bom6.indicator.dto.ActionDto;
import jp.co.albebex.bom6.indicator.util.ActionStatusUtil;
import jp.co.albebex.bom6.indicator.util.MailActionParameterUtil;
import jp.co.albebex.bom6.indicator.util.MailAuthenticationTypeUtil;
import jp.co.albebex.bom6.indicator.util.SmtpCryptTypeUtil;

import net.arnx.jsonic.JSONException;

import org.apache.log4j.Logger;

public class MailAction extends Action {

	/** 標準出力のエンコーディングです。 */
	public static final String ENCODING = "ISO-2022-JP";

	/** バッファのサイズです。 */
	public static final int BUFFER_SIZE = (1024 * 1024);

	/** SMTPのタイムアウト */
	private long timeout;
	/**
	 * Filled by setJson in Execute; the authenticator reads the user and password from it when
	 * JavaMail asks.
	 */
	private MailActionParameterUtil mailActionParameter;

	/**
	 * @param actionDto
	 */
	public MailAction(ActionDto actionDto, long timeout) {
		super(actionDto);
		this.timeout = timeout;
		this.mailActionParameter = new MailActionParameterUtil();
	}

	/**
	 * メールアクションを実施する。
	 */
	@Override
	public boolean Execute() {
		int ret = 0;

		Logger.getLogger(this.getClass()).debug("action timeout " + this.timeout);

		this.actionBeginDate = new Date();

		// パラメータにはSMTPパスワードが含まれるため、ログには出力しない
		Logger.getLogger(this.getClass()).info(String.format("Mail Action Execute [%s]", this.actionDto.getActionName()));

		{
			// アクションパラメータを取得する
			try {
				// On any of the three parse errors Execute returns false with the result code,
				// exit code, outline and end date left as they were.
				this.mailActionParameter.setJson(this.actionDto.getActionParams());
			} catch (JSONException e) {
				Logger.getLogger(this.getClass()).fatal(this.actionDto.getActionName(), e);
				return false;
			} catch (ClassCastException e) {
				Logger.getLogger(this.getClass()).fatal(this.actionDto.getActionName(), e);
				return false;
			} catch (ParseException e) {
				Logger.getLogger(this.getClass()).fatal(this.actionDto.getActionName(), e);
				return false;
			}
		}

		// メール送信
		{
			try {
				Properties props = new Properties();
				props.put("mail.host", this.mailActionParameter.getMailHost());
				props.put("mail.smtp.host", this.mailActionParameter.getMailHost());
				props.put("mail.smtp.port", this.mailActionParameter.getSmtpPort());
				// The same timeout value is passed as the SMTP socket timeout, which JavaMail
				// reads in milliseconds, and only from a String or an Integer.
				props.put("mail.smtp.timeout", String.valueOf(this.timeout));

				// SMTP暗号化方式を設定する。
				if (this.mailActionParameter.getSmtpCryptTypeUtil().equals(SmtpCryptTypeUtil.SSL_TLS)) {
					// ソケットファクトリの設定
					props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
					// With fallback off, a failed SSL connection is not retried as a plain socket.
					props.setProperty("mail.smtp.socketFactory.fallback", "false");
					props.setProperty("mail.smtp.socketFactory.port", this.mailActionParameter.getSmtpPort());
				} else if (this.mailActionParameter.getSmtpCryptTypeUtil().equals(SmtpCryptTypeUtil.STARTTLS)) {
					// Any other encryption type adds no setting, so the connection stays
					// unencrypted.
					props.put("mail.smtp.starttls.enable", "true");
				}

				// Stays null unless SMTP_AUTH is chosen, giving a session without authentication.
				Authenticator authe = null;
				// SMTP認証方式を設定する。
				if (this.mailActionParameter.getMailAuthenticationTypeUtil().equals(MailAuthenticationTypeUtil.SMTP_AUTH)) {
					// SMTP認証の場合
					props.setProperty("mail.smtp.auth", "true");

					// Authenticationの匿名クラスを定義
					authe = new Authenticator() {
						@Override
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(MailAction.this.mailActionParameter.getSmtpUser(), MailAction.this.mailActionParameter.getSmtpPassword());
						}
					};
				}

				// セッションの設定
				Session session = Session.getInstance(props, authe);

				// MimeMeesageの設定
				MimeMessage mime = new MimeMessage(session);
				// The String form lets the to-address hold several comma-separated addresses.
				mime.setRecipients(Message.RecipientType.TO, this.mailActionParameter.getToAddress());
				mime.setFrom(new InternetAddress(this.mailActionParameter.getFromAddress()));
				mime.setSubject(this.mailActionParameter.getSubject(), ENCODING);
				mime.setText(this.mailActionParameter.getMessage(), ENCODING);
				mime.setSentDate(new Date());

				// メール送信
				{
					PrintStream standardOut = System.out;
					PrintStream standardErr = System.err;
					// The pipe is read only after Transport.send returns on this same thread, so
					// its 1 MiB buffer bounds the debug output the send can write.
					PipedInputStream pin = new PipedInputStream(BUFFER_SIZE);
					PipedOutputStream pout = new PipedOutputStream(pin);
					PrintStream sout = new PrintStream(pout);
					try {
						// System.out and System.err are process-wide, so output from other threads
						// during the send also goes into the pipe.
						System.setOut(sout);
						System.setErr(sout);
						session.setDebug(true);
						Transport.send(mime);
					} finally {
						System.setOut(standardOut);
						System.setErr(standardErr);
					}
					byte[] readBuffer = new byte[BUFFER_SIZE];
					// One read takes what is buffered, up to BUFFER_SIZE bytes, which is decoded
					// as ISO-2022-JP.
					int read = pin.read(readBuffer);
					this.outputString = new String(readBuffer, 0, read, ENCODING);
				}

			} catch (SendFailedException e) {
				// SendFailedException is a subclass of MessagingException, so it must be caught
				// first; both count as ERROR.
				Logger.getLogger(this.getClass()).error(e, e);
				this.resultCode = ActionStatusUtil.ERROR.getCode();
				this.exitCode = -1;
				this.outlineString += e.getMessage();
				ret = -1;
			} catch (MessagingException e) {
				Logger.getLogger(this.getClass()).error(e, e);
				this.resultCode = ActionStatusUtil.ERROR.getCode();
				this.exitCode = -1;
				this.outlineString += e.getMessage();
				ret = -1;
			} catch (Exception e) {
				// Any other exception counts as FAILURE and appends its toString rather than its
				// message.
				Logger.getLogger(this.getClass()).error(e, e);
				this.resultCode = ActionStatusUtil.FAILURE.getCode();
				this.exitCode = -1;
				this.outlineString += e.toString();
				ret = -1;
			}
		}

		// Set on every send path, failed or not.
		this.actionEndDate = new Date();
		// ret stays 0 only when no catch block ran.
		if (ret == 0) {
			Logger.getLogger(this.getClass()).info(String.format("Mail Action Exit [%s][%dmSec]", this.actionDto.getActionName(), this.actionEndDate.getTime() - this.actionBeginDate.getTime()));

			this.resultCode = ActionStatusUtil.SUCCESS.getCode();
			this.outlineString += "メールアクションは正常に終了しました。";
			this.exitCode = 0;
			return true;
		} else {
			return false;
		}

	}
}
