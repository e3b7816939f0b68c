/*
 * Accepts a value only when its string form equals one of targets, ignoring case. A null value
 * always passes. On no match it throws with the error.contains message, filled with the component
 * label and the targets joined by commas.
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
 * 含有バリデータ（リスト）
 *
 * targetsに指定された値のいずれとも一致しない場合エラー。
 * 値とtargetsの大文字小文字は問わない。
 *
 */
public class ContainsValidator implements Validator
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
		// Null passes here, so required-ness must be checked by another validator.
		if (value == null)
			return;

		String valueStr = value.toString();

		boolean matched = false;
		// targets must be set before validation, since looping over a null array throws. With
		// targets {"Yes","No"}, the value "yes" matches.
		for(String target: getTargets()){
			if(valueStr.equalsIgnoreCase(target)){
				matched = true;
				break;
			}
		}

		// An empty targets array leaves matched false, so every non-null value is rejected.
		if(matched == false) {
			FacesMessage message = FacesMessageUtil.getMessage(fContext,
					"error.contains", new String[] { UIComponentUtil.getLabel(component), getTargetsString() });
			throw new ExtendValidatorException(message, new String[] { "error.contains" });
		}
	}

	public String[] getTargets() {
		return targets;
	}

	public void setTargets(String[] targets) {
		this.targets = targets;
	}
	
	/**
	 * 表示用targets文字列
	 * @return 表示用targets文字列
	 */
	public String getTargetsString(){
		// Joins with commas, so {"a","b"} gives "a,b". An empty first target leaves str empty, so
		// {"", "x"} gives "x".
		String str = "";
		for(String target: getTargets()){
			if(str.isEmpty()){
				str = target;
			}else{
				str += ","+target;
			}
		}
		return str;
	}
}
