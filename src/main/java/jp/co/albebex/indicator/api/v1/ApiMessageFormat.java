/*
 * Formats API message text for syslog, for the application log and for API responses, using the
 * caller's user name, IP address and resource. Callers fill those values through the setters, and
 * then each getter places a message into a fixed pattern. The overloads that take arguments first
 * expand a message key through BomMessageUtil.getDetail. Only the syslog variant shortens the
 * resource to 150 characters; the log and response variants keep it whole.
 */
package jp.co.albebex.indicator.api.v1;

import java.text.MessageFormat;

import jp.co.albebex.bom6.indicator.util.BomMessageUtil;

public final class ApiMessageFormat {

    private String UserName;
    private String IpAddress;
    private String Resource;
    private String ResourceCategory;

    /**
     * The syslog and log patterns are identical, while the response pattern labels each part for
     * the reader.
     */
    private static String SYSLOG_FORM = "[API] {0}[{1}] {2} {3}";

    private static String LOG_FORM = "[API] {0}[{1}] {2} {3}";

    private static String RESPONSE_MESSAGE_FORM = "USER : {0}[{1}]  /  RESOUCE : {2}  / {3}";

    /**
     * ResourceCategory is left null here, which getResourceForm treats the same as empty.
     */
    public ApiMessageFormat() {
        this.UserName = "";
        this.IpAddress = "";
        this.Resource = "";
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public void setIpAddress(String ipAddress) {
        this.IpAddress = ipAddress;
    }

    public void setResource(String resource) {
        this.Resource = resource;
    }

    public void setResourceCategory(String resourceCategory) {
        this.ResourceCategory = resourceCategory;
    }

    public String getSyslogMessage(String message) {
        return MessageFormat.format(SYSLOG_FORM, this.UserName, this.IpAddress,
            getResourceForm(this.ResourceCategory, reduceWord(this.Resource, 150)), message);
    }

    public String getSyslogMessage(String message, Object... arguments) {
        return getSyslogMessage(BomMessageUtil.getDetail(message, arguments));
    }

    public String getLogMessage(String message) {
        return MessageFormat.format(LOG_FORM, this.UserName, this.IpAddress,
            getResourceForm(this.ResourceCategory, this.Resource), message);
    }

    public String getLogMessage(String message, Object... arguments) {
        return getLogMessage(BomMessageUtil.getDetail(message, arguments));
    }

    public String getResponseMessage(String message) {
        return MessageFormat.format(RESPONSE_MESSAGE_FORM, this.UserName, this.IpAddress,
            getResourceForm(this.ResourceCategory, this.Resource), message);
    }

    public String getResponseMessage(String message, Object... arguments) {
        return getResponseMessage(BomMessageUtil.getDetail(message, arguments));
    }

    /**
     * Example: category "group" with resource "a/b" gives "group[a/b]", only a category gives
     * "group", and neither gives "".
     */
    private String getResourceForm(String resourceCategory, String resource) {
        String form = "";
        if (resourceCategory != null && resourceCategory.length() > 0) {
            form = form + resourceCategory;
        }
        if (resource != null && resource.length() > 0) {
            form = form + "[" + resource + "]";
        }
        return form;
    }

    /**
     * Keeps the head and the tail of an over-long word, joined by "...", at exactly maxLength
     * characters. With maxLength 150, shortWidth is 150 - 50 = 100, so the tail is "..." plus the
     * last 100 characters (103 in all), the head is the first 47 characters, and the result is 150
     * characters. The word must not be null.
     */
    private String reduceWord(String word, int maxLength) {
        int shortWidth = maxLength - (int) (maxLength / 3.0);

        if (word.length() > maxLength) {
            String shortStr = "...";
            shortStr = shortStr + word.substring(word.length() - shortWidth);
            word = word.substring(0, (maxLength - shortStr.length()));
            word = word + shortStr;
        }
        return word;
    }
}
