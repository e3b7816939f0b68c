/*
 * Holds the state of the log export form for the action. The currentType, currentId and
 * currentLogType fields are redirect-scoped, carrying the preselection that the action's
 * initialize copies into the form. The remaining fields, including both option lists, are
 * subapplication-scoped, so they keep their values across requests within the subapplication.
 * Annotations declare the input rules: required fields, a path length limit, a fixed set of log
 * type names and dates in yyyy/MM/dd form. The target type's allowed names come from
 * getTargetTypeValidator instead of an annotation.
 */
package jp.co.albebex.bom6.indicator.web.logFileOutput;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.faces.validator.Validator;

import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;

import org.seasar.teeda.extension.annotation.convert.DateTimeConverter;
import org.seasar.teeda.extension.annotation.scope.RedirectScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;
import org.seasar.teeda.extension.annotation.validator.Length;
import org.seasar.teeda.extension.annotation.validator.RegularExpression;
import org.seasar.teeda.extension.annotation.validator.Required;
import org.seasar.teeda.extension.validator.TRegularExpressionValidator;

public class LogFileOutputPage {

	/**
	 * Redirect-scoped inputs, read only by initialize to preselect the form.
	 */
	@RedirectScope
	private String currentType;

	@RedirectScope
	private Long currentId;

	@RedirectScope
	private String currentLogType;

	@SubapplicationScope()
	@Required()
	private String targetType;
	
	@SubapplicationScope()
	private List<Map<String,String>> targetTypeItems;
	
	/**
	 * Required, and at most 632 characters long; a longer value gets the standard length message.
	 */
	@SubapplicationScope()
	@Required()
	@Length(
			maximum = 632,
			maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String targetPath;

	/**
	 * Accepts only these four log type names.
	 */
	@SubapplicationScope()
	@Required()
	@RegularExpression(pattern = "(STATUS_LOG)|(HISTORY_LOG)|(ACTION_LOG)|(RECV_LOG)")
	private String logType;
	
	@SubapplicationScope()
	private List<Map<String,String>> logTypeItems;
	
	/**
	 * Both dates are parsed from and shown as yyyy/MM/dd, so a value entered in the form carries
	 * no time of day.
	 */
	@SubapplicationScope()
	@Required()
	@DateTimeConverter(pattern = "yyyy/MM/dd")
	private Date beginDate;
	
	@SubapplicationScope()
	@Required()
	@DateTimeConverter(pattern = "yyyy/MM/dd")
	private Date endDate;
	
	/**
	 * @return currentType
	 */
	public String getCurrentType() {
		return currentType;
	}

	/**
	 * @param currentType セットする currentType
	 */
	public void setCurrentType(String currentType) {
		this.currentType = currentType;
	}
	
	/**
	 * @return currentId
	 */
	public Long getCurrentId() {
		return currentId;
	}

	/**
	 * @param currentId セットする currentId
	 */
	public void setCurrentId(Long currentId) {
		this.currentId = currentId;
	}
	
	/**
	 * @return currentLogType
	 */
	public String getCurrentLogType() {
		return currentLogType;
	}

	/**
	 * @param currentLogType セットする currentLogType
	 */
	public void setCurrentLogType(String currentLogType) {
		this.currentLogType = currentLogType;
	}
	
	/**
	 * @return targetType
	 */
	public String getTargetType() {
		return targetType;
	}

	/**
	 * @param targetType セットする targetType
	 */
	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}
	
	/**
	 * Builds the allowed pattern from GROUP plus the current instance type list. Because format
	 * starts non-empty, the length check always holds and every name is preceded by "|". For
	 * example, types A and B give "(GROUP)|(A)|(B)".
	 */
	public Validator getTargetTypeValidator() {
		TRegularExpressionValidator validator = new TRegularExpressionValidator();
		
		//GROUPと各インスタンス種別のいずれかに一致するパターン
		String format = "(GROUP)";
		
		for(InstanceTypeUtil item : InstanceTypeUtil.getInstanceTypeList()) {
			if (format.length() > 0) {
				format += "|";
			}
			format += "(" + item.getName() + ")";
		}
		validator.setPattern(format);
		
		return validator;
	}

	/**
	 * @return targetTypeItems
	 */
	public List<Map<String,String>> getTargetTypeItems() {
		return targetTypeItems;
	}

	/**
	 * @param targetTypeItems セットする targetTypeItems
	 */
	public void setTargetTypeItems(List<Map<String,String>> targetTypeItems) {
		this.targetTypeItems = targetTypeItems;
	}
	
	/**
	 * @return targetPath
	 */
	public String getTargetPath() {
		return targetPath;
	}

	/**
	 * @param targetPath セットする targetPath
	 */
	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	/**
	 * @return logType
	 */
	public String getLogType() {
		return logType;
	}

	/**
	 * @param logType セットする logType
	 */
	public void setLogType(String logType) {
		this.logType = logType;
	}

	/**
	 * @return logTypeItems
	 */
	public List<Map<String,String>> getLogTypeItems() {
		return logTypeItems;
	}

	/**
	 * @param logTypeItems セットする logTypeItems
	 */
	public void setLogTypeItems(List<Map<String,String>> logTypeItems) {
		this.logTypeItems = logTypeItems;
	}

	/**
	 * @return beginDate
	 */
	public Date getBeginDate() {
		return beginDate;
	}

	/**
	 * @param beginDate セットする beginDate
	 */
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	/**
	 * @return endDate
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @param endDate セットする endDate
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
