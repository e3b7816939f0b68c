/* Stand-in for Teeda's FacesMessageUtil (served by no registry reached here), written from this
 * project's callers: messages are read from the application's message bundle, the summary under
 * the key and the detail under key_detail; a key the bundle lacks stands for itself. */
package javax.faces.internal;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

public final class FacesMessageUtil {
	/** The message bundle named in faces-config.xml. */
	private static volatile String bundleName = "appMessages";

	private FacesMessageUtil() {
	}

	public static void setBundleName(String name) {
		bundleName = name;
	}

	public static void addErrorMessage(String messageId) {
		addErrorMessage(messageId, null);
	}

	public static void addErrorMessage(String messageId, Object[] args) {
		FacesMessage message = getMessage(FacesContext.getCurrentInstance(), messageId, args);
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		FacesContext.getCurrentInstance().addMessage(null, message);
	}

	public static void addInfoMessage(String messageId) {
		FacesMessage message = getMessage(FacesContext.getCurrentInstance(), messageId, null);
		message.setSeverity(FacesMessage.SEVERITY_INFO);
		FacesContext.getCurrentInstance().addMessage(null, message);
	}

	public static String getDetail(String messageId, Object[] args) {
		return format(messageId + "_detail", messageId, args);
	}

	public static FacesMessage getMessage(FacesContext context, String messageId, Object[] args) {
		return new FacesMessage(FacesMessage.SEVERITY_ERROR, format(messageId, messageId, args),
				format(messageId + "_detail", messageId, args));
	}

	public static FacesMessage[] getAllMessages() {
		FacesContext context = FacesContext.getCurrentInstance();
		java.util.List<FacesMessage> list = new java.util.ArrayList<FacesMessage>();
		if (context != null) {
			for (Iterator<?> i = context.getMessages(); i.hasNext();) {
				list.add((FacesMessage) i.next());
			}
		}
		return list.toArray(new FacesMessage[0]);
	}

	private static String format(String key, String fallback, Object[] args) {
		String pattern;
		try {
			pattern = ResourceBundle.getBundle(bundleName, Locale.JAPANESE).getString(key);
		} catch (MissingResourceException e) {
			return fallback;
		}
		return new MessageFormat(pattern, Locale.JAPANESE).format(args == null ? new Object[0] : args);
	}
}
