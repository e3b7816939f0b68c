/*
 * Rejects a value whose string form contains any target as a substring, comparing
 * case-sensitively. A null value passes. The error.not_contains message names the component label
 * and the first target found.
 */
package jp.co.albebex.bom6.indicator.validator;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.internal.FacesMessageUtil;
import javax.faces.internal.UIComponentUtil;
import javax.faces.validator.Validator;

import org.seasar.teeda.extension.exception.ExtendValidatorException;

/**
 * 非含有バリデータ（リスト）
 *
 * targetsに指定された値を含む場合エラー。
 * 値とtargetsの大文字小文字を区別する。
 *
 */
public class NotContainsValidator implements Validator
{
	protected String[] targets;

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * javax.faces.validator.Validator#validate(javax.faces.context.FacesContext,
	 * javax.faces.component.UIComponent, java.lang.Object)
	 */
	public void validate(FacesContext fContext, UIComponent component, Object value) throws FacesException
	{
		if (value == null)
			return;

		// Targets are tried in array order and the first hit is reported. For value "admin123" and
		// targets {"admin","123"}, only "admin" is named. An empty target string matches every
		// non-null value.
		for(String target: getTargets()){
			if(value.toString().contains(target)){
				FacesMessage message = FacesMessageUtil.getMessage(fContext,
						"error.not_contains", new String[] { UIComponentUtil.getLabel(component), target });
				throw new ExtendValidatorException(message, new String[] { "error.not_contains" });
			}
		}
	}

	public String[] getTargets() {
		return targets;
	}

	public void setTargets(String[] targets) {
		this.targets = targets;
	}
}
