/*
 * Holds the settings of a mail-sending action and converts them to and from a JSON object whose
 * keys are the PARAMETER_ constants. setJson decodes a JSON string and overwrites only the fields
 * whose keys are present, so absent keys leave the current values (initially empty strings or
 * NONE) in place. The SMTP password is stored encrypted in the JSON: setJson passes it through
 * Crypt.decrypt before keeping it, and getJson passes it through Crypt.encrypt on the way out.
 * getJson writes every field, except that it leaves out the password key when the password is null
 * or empty.
 */
package jp.co.albebex.bom6.indicator.util;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import jp.co.albebex.bom6.indicator.soap.Crypt;

import net.arnx.jsonic.JSON;

/**
 * メール送信アクションのパラメータ定義Util
 *
 */
public class MailActionParameterUtil {
	
	/** SMTPサーバ */
	public static final String PARAMETER_SMTP_HOST = "SMTP_HOST";
	/** SMTPサーバのポート番号 */
	public static final String PARAMETER_SMTP_PORT = "SMTP_PORT";
	/** SMTP暗号化種別 */
	public static final String PARAMETER_SMTP_CRYPT = "SMTP_CRYPT";
	/** SMTP認証方式 */
	public static final String PARAMETER_SMTP_AUTH = "SMTP_AUTH";
	/** SMTPアカウント */
	public static final String PARAMETER_SMTP_USER = "SMTP_USER";
	/** SMTPアカウントのパスワード */
	public static final String PARAMETER_SMTP_PASSWORD = "SMTP_PASSWORD";
	/** FROM */
	public static final String PARAMETER_FROM_ADDRESS = "FROM_ADDRESS";
	/** TO */
	public static final String PARAMETER_TO_ADDRESS = "TO_ADDRESS";
	/** 件名 */
	public static final String PARAMETER_SUBJECT = "SUBJECT";
	/** 本文 */
	public static final String PARAMETER_MESSAGE = "MESSAGE";
	
	/** メールサーバ */
	private String mailHost = "";
	/** SMTPサーバポート番号 */
	private String smtpPort = "";
	/** SMTP暗号化種別 */
	private SmtpCryptTypeUtil smtpCryptTypeUtil = SmtpCryptTypeUtil.NONE;
	/** メール認証種別 */
	private MailAuthenticationTypeUtil mailAuthenticationTypeUtil = MailAuthenticationTypeUtil.NONE;
	/** SMTPアカウント */
	private String smtpUser = "";
	/** SMTPアカウントのパスワード */
	private String smtpPassword = "";
	/** FROM */
	private String fromAddress = "";
	/** TO */
	private String toAddress = "";
	/** 件名 */
	private String subject = "";
	/** 本文 */
	private String message = "";
	
	/**
	 * jsonをパース
	 * @param json
	 * @throws ParseException
	 */
	public void setJson(final String json) throws ParseException {
		// The decoded object is used as a map from key to string; the fields are then assigned in
		// a fixed order, which matters when a later step throws.
		Map<String, String> parameterMap = JSON.decode(json);
		
		// A present key replaces the field with whatever it maps to, so a key with a null value
		// leaves the field null rather than at its default.
		if (parameterMap.containsKey(MailActionParameterUtil.PARAMETER_SMTP_HOST)) {
			this.mailHost = parameterMap.get(MailActionParameterUtil.PARAMETER_SMTP_HOST);
		}
		if (parameterMap.containsKey(MailActionParameterUtil.PARAMETER_SMTP_PORT)) {
			this.smtpPort = parameterMap.get(MailActionParameterUtil.PARAMETER_SMTP_PORT);
		}
		if (parameterMap.containsKey(MailActionParameterUtil.PARAMETER_SMTP_CRYPT)) {
			this.smtpCryptTypeUtil = SmtpCryptTypeUtil.parse(parameterMap.get(MailActionParameterUtil.PARAMETER_SMTP_CRYPT));
		}
		if (parameterMap.containsKey(MailActionParameterUtil.PARAMETER_SMTP_AUTH)) {
			// MailAuthenticationTypeUtil.parse only accepts "NONE" or "SMTP_AUTH"; any other value
			// throws ParseException out of setJson after host, port and crypt type have already
			// been updated, while user, password, addresses, subject and message keep their
			// previous values.
			this.mailAuthenticationTypeUtil = MailAuthenticationTypeUtil.parse(parameterMap.get(MailActionParameterUtil.PARAMETER_SMTP_AUTH));
		}
		if (parameterMap.containsKey(MailActionParameterUtil.PARAMETER_SMTP_USER)) {
			this.smtpUser = parameterMap.get(MailActionParameterUtil.PARAMETER_SMTP_USER);
		}
		if (parameterMap.containsKey(MailActionParameterUtil.PARAMETER_SMTP_PASSWORD)) {
			// The stored value is the encrypted form, so it is decrypted before being kept; the
			// field and getSmtpPassword therefore hold the usable password.
			this.smtpPassword = parameterMap.get(MailActionParameterUtil.PARAMETER_SMTP_PASSWORD);
			this.smtpPassword = Crypt.decrypt(this.smtpPassword);
		}
		if (parameterMap.containsKey(MailActionParameterUtil.PARAMETER_FROM_ADDRESS)) {
			this.fromAddress = parameterMap.get(MailActionParameterUtil.PARAMETER_FROM_ADDRESS);
		}
		if (parameterMap.containsKey(MailActionParameterUtil.PARAMETER_TO_ADDRESS)) {
			this.toAddress = parameterMap.get(MailActionParameterUtil.PARAMETER_TO_ADDRESS);
		}
		if (parameterMap.containsKey(MailActionParameterUtil.PARAMETER_SUBJECT)) {
			this.subject = parameterMap.get(MailActionParameterUtil.PARAMETER_SUBJECT);
		}
		if (parameterMap.containsKey(MailActionParameterUtil.PARAMETER_MESSAGE)) {
			this.message = parameterMap.get(MailActionParameterUtil.PARAMETER_MESSAGE);
		}
	}
	
	/**
	 * jsonを取得
	 * @return json
	 */
	public String getJson() {
		// HashMap keeps no key order, so the order of keys in the produced JSON is not fixed.
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put(MailActionParameterUtil.PARAMETER_SMTP_HOST, this.mailHost);
		parameterMap.put(MailActionParameterUtil.PARAMETER_SMTP_PORT, this.smtpPort);
		parameterMap.put(MailActionParameterUtil.PARAMETER_SMTP_CRYPT, this.smtpCryptTypeUtil.getName());
		// getName returns the same string that parse matches on, so the authentication type
		// survives a getJson then setJson round trip.
		parameterMap.put(MailActionParameterUtil.PARAMETER_SMTP_AUTH, this.mailAuthenticationTypeUtil.getName());
		parameterMap.put(MailActionParameterUtil.PARAMETER_SMTP_USER, this.smtpUser);
		// With no password the SMTP_PASSWORD key is omitted, so a later setJson of this JSON keeps
		// whatever password the receiving object already holds instead of clearing it.
		if (this.smtpPassword != null && this.smtpPassword.length() > 0) {
			parameterMap.put(MailActionParameterUtil.PARAMETER_SMTP_PASSWORD, Crypt.encrypt(this.smtpPassword));
		}
		parameterMap.put(MailActionParameterUtil.PARAMETER_FROM_ADDRESS, this.fromAddress);
		parameterMap.put(MailActionParameterUtil.PARAMETER_TO_ADDRESS, this.toAddress);
		parameterMap.put(MailActionParameterUtil.PARAMETER_SUBJECT, this.subject);
		parameterMap.put(MailActionParameterUtil.PARAMETER_MESSAGE, this.message);
		return JSON.encode(parameterMap);
	}
	
	/*************************************************************
	 * getter/setter
	 *************************************************************/
	public String getMailHost() {
		return mailHost;
	}
	public void setMailHost(String mailHost) {
		this.mailHost = mailHost;
	}
	public String getSmtpPort() {
		return smtpPort;
	}
	public void setSmtpPort(String smtpPort) {
		this.smtpPort = smtpPort;
	}
	public SmtpCryptTypeUtil getSmtpCryptTypeUtil() {
		return smtpCryptTypeUtil;
	}
	public void setSmtpCryptTypeUtil(SmtpCryptTypeUtil smtpCryptTypeUtil) {
		this.smtpCryptTypeUtil = smtpCryptTypeUtil;
	}
	public MailAuthenticationTypeUtil getMailAuthenticationTypeUtil() {
		return mailAuthenticationTypeUtil;
	}
	public void setMailAuthenticationTypeUtil(MailAuthenticationTypeUtil mailAuthenticationTypeUtil) {
		this.mailAuthenticationTypeUtil = mailAuthenticationTypeUtil;
	}
	public String getSmtpUser() {
		return smtpUser;
	}
	public void setSmtpUser(String smtpUser) {
		this.smtpUser = smtpUser;
	}
	public String getSmtpPassword() {
		// After setJson this is the decrypted password; after setSmtpPassword it is exactly the
		// value that was set.
		return smtpPassword;
	}
	public void setSmtpPassword(String smtpPassword) {
		// The value is kept as given and is only encrypted when getJson builds the JSON.
		this.smtpPassword = smtpPassword;
	}
	public String getFromAddress() {
		return fromAddress;
	}
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}
	public String getToAddress() {
		return toAddress;
	}
	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
}
