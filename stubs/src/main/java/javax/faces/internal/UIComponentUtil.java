/* Stand-in for Teeda (served by no registry reached here), written from this project's callers. */
package javax.faces.internal;

import javax.faces.component.UIComponent;

public final class UIComponentUtil {
	private UIComponentUtil() {
	}

	/** The label of an input: its "label" attribute, else its id. */
	public static String getLabel(UIComponent component) {
		Object label = component.getAttributes().get("label");
		return label != null ? label.toString() : component.getId();
	}
}
