/*
 * Answers the Ajax request for a group's summary: the id string is parsed, passed to
 * BomLogLogic.getGroupSummaryList, and the result is returned encoded as JSON.
 */
package jp.co.albebex.bom6.indicator.web.detailsGroup;

import jp.co.albebex.bom6.indicator.logic.BomLogLogic;

import net.arnx.jsonic.JSON;

import org.seasar.framework.container.annotation.tiger.Binding;

public class GroupSummaryAction {
    /** BOMログロジック */
    @Binding
    private BomLogLogic bomLogLogic;
    
    // Lifecycle Methods ---------------------------------------------------------------------------
    /**
     * @see Page#initialize()
     */
    public Class<?> initialize() {
        return null;
    }

    /**
     * @see Page#prerender()
     */
    public Class<?> prerender() {
        return null;
    }

    // Event Handler -------------------------------------------------------------------------------
    public String ajaxChildObjects(String instanceGroupId) {
        Long id = null;
        Object list;

        // A non-numeric or null string makes Long.parseLong throw NumberFormatException, so the
        // lookup runs with a null id instead of failing.
        try {
            id = Long.parseLong(instanceGroupId);
        } catch (NumberFormatException e) {
            id = null;
        }

        list = bomLogLogic.getGroupSummaryList(id);
        return JSON.encode(list);
    }
}
