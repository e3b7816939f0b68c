package jp.co.albebex.indicator.api.v1;

import java.text.MessageFormat;

import jp.co.albebex.bom6.indicator.util.BomMessageUtil;

public final class ApiMessageFormat {

    private String UserName;
    private String IpAddress;
    private String Resouce;
    private String ResouceCategory;

    private static String SYSLOG_FORM = "[API] {0}[{1}] {2} {3}";

    private static String LOG_FORM = "[API] {0}[{1}] {2} {3}";

    private static String RESPONSE_MESSAGE_FORM = "USER : {0}[{1}]  /  RESOUCE : {2}  / {3}";

    public ApiMessageFormat() {
        this.UserName = "";
        this.IpAddress = "";
        this.Resouce = "";
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public void setIpAddress(String ipAddress) {
        this.IpAddress = ipAddress;
    }

    public void setResouce(String resouce) {
        this.Resouce = resouce;
    }

    public void setResouceCategory(String resouceCategory) {
        this.ResouceCategory = resouceCategory;
    }

    public String getSyslogMessage(String message) {
        return MessageFormat.format(SYSLOG_FORM, this.UserName, this.IpAddress,
            getResouceForm(this.ResouceCategory, reduceWord(this.Resouce, 150)), message);
    }

    public String getSyslogMessage(String message, Object... arguments) {
        return getSyslogMessage(BomMessageUtil.getDetail(message, arguments));
    }

    public String getLogMessage(String message) {
        return MessageFormat.format(LOG_FORM, this.UserName, this.IpAddress,
            getResouceForm(this.ResouceCategory, this.Resouce), message);
    }

    public String getLogMessage(String message, Object... arguments) {
        return getLogMessage(BomMessageUtil.getDetail(message, arguments));
    }

    public String getResponseMessage(String message) {
        return MessageFormat.format(RESPONSE_MESSAGE_FORM, this.UserName, this.IpAddress,
            getResouceForm(this.ResouceCategory, this.Resouce), message);
    }

    public String getResponseMessage(String message, Object... arguments) {
        return getResponseMessage(BomMessageUtil.getDetail(message, arguments));
    }

    private String getResouceForm(String resouceCategory, String resouce) {
        String form = "";
        if (resouceCategory != null && resouceCategory.length() > 0) {
            form = form + resouceCategory;
        }
        if (resouce != null && resouce.length() > 0) {
            form = form + "[" + resouce + "]";
        }
        return form;
    }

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
