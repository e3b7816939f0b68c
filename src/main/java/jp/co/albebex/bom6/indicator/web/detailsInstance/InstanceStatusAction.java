/*
 * Backs the operating status view of one instance: initialize copies the instance kind onto the
 * bound page object, and the Ajax handler returns the monitor list for an instance id as JSON.
 */
package jp.co.albebex.bom6.indicator.web.detailsInstance;

import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.logic.BomLogLogic;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;

import net.arnx.jsonic.JSON;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

/**
 * 稼動状況のロジック
 */
public class InstanceStatusAction {
    /** 稼働状況ページ情報 */
    @Binding
    private InstanceStatusPage instanceStatusPage;
    /** グループ＆インスタンスロジック */
    @Binding
    private GroupInstanceLogic groupInstanceLogic;
    /** BOMログロジック */
    @Binding
    private BomLogLogic bomLogLogic;
    
    // Lifecycle Methods ---------------------------------------------------------------------------
    /**
     * @see Page#initialize()
     */
    public Class<?> initialize() {

        // The kind is copied only when the page holds an instance id and getInstance finds it;
        // otherwise the instance type is left unchanged.
        if(instanceStatusPage.getInstanceId() != null) {
            InstanceDto instanceDto =
                groupInstanceLogic.getInstance(instanceStatusPage.getInstanceId());
            if(instanceDto != null) {
                instanceStatusPage.setInstanceType(instanceDto.getInstanceKind());
            }
        }

        return null;
    }

    /**
     * @see Page#prerender()
     */
    public Class<?> prerender() {
        return null;
    }

    // Event Handlers ------------------------------------------------------------------------------
    /**
     * 稼働状況を表示します。
     * @param instanceIdString インスタンスID
     * @return JSON形式の稼働状況、IDが不正な場合はnull
     * @see BomLogLogic#getBomMonitorList
     */
    public String ajaxMonitorStatus(String instanceIdString) {
        long id;

        // Unlike the list handlers, a bad id ends the request early: a null or non-numeric string
        // is logged and the handler returns null instead of a JSON value.
        try {
            id = Long.parseLong(instanceIdString);
        } catch (NumberFormatException e) {
            Logger.getLogger(getClass()).error("instanceIdString", e);
            return null;
        } catch (ClassCastException e) {
            Logger.getLogger(getClass()).error("instanceIdString", e);
            return null;
        }

        // Reaching this call means an id was parsed, since both failure paths return above.
        Object monitorList = bomLogLogic.getBomMonitorList(id);
        return JSON.encode(monitorList);
    }
}
