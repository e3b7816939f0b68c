/*
 * Serves the command bar. Before rendering, it turns the page's type and id into a display path.
 * Its ajax methods answer the browser with paths, type/id pairs as JSON, sorted autocomplete
 * candidates and the server clock. All path work goes through the injected GroupInstanceLogic,
 * while the page bean carries type, id and address between requests. One method also flags the
 * status log of every instance under the root group as confirmed and stamps each one with a new
 * polling time.
 */
package jp.co.albebex.bom6.indicator.web.commandBar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.logic.BomLogLogic;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import net.arnx.jsonic.JSON;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class CommandBarAction {
    @Binding
    private BomLogLogic bomLogLogic;
    @Binding
    private CommandBarPage commandBarPage;
    
    @Binding
    GroupInstanceLogic groupInstanceLogic;

    public Class<?> initialize() {
        return null;
    }

    /**
     * Copies the path for the page's current type and id into address, so the bar shows the
     * current location.
     */
    public Class<?> prerender() {
        String path = groupInstanceLogic.getPath(commandBarPage.getType(), commandBarPage.getId());
        commandBarPage.setAddress(path);

        return null;
    }

    /**
     * An id that is not a number is logged and passed on as null, so getPath is still called
     * instead of the request failing.
     */
    public String ajaxPath(String type, String id) {
        Long instanceId = null;
        try {
            instanceId = Long.parseLong(id);
        } catch (NumberFormatException exp) {
            Logger.getLogger(this.getClass()).error("idString", exp);
        }

        return groupInstanceLogic.getPath(type, instanceId);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public String ajaxId(String path) {
        Map map = new HashMap();

        String type = null;
        Long id = null;
        String name = null;

        // The path is tried first as a group. Only if that fails is its last segment looked up as
        // an instance inside the parent group. Null is returned when the parent group or that
        // instance is missing.
        Long groupId = groupInstanceLogic.getGroupId(path);

        if (groupId == null) {
            String parentGroupPath = groupInstanceLogic.extractParentGroupPath(path);
            Long parentGroupId = groupInstanceLogic.getGroupId(parentGroupPath);
            if (parentGroupId == null) {
                return null;
            } else {
                name = groupInstanceLogic.extractCurrentName(path);
                InstanceDto dto = groupInstanceLogic.getInstance(parentGroupId.longValue(), name);
                if (dto == null) {
                    return null;
                }
                type = dto.getInstanceKind();
                id = dto.getInstanceId();
            }
        } else {
            type = InstanceTypeUtil.GROUP.getName();
            id = groupId;
        }
        // The id is sent as a string, so a reply reads like {"type":..., "id":"42"}.
        map.put("type", type);
        map.put("id", String.valueOf(id));

        return JSON.encode(map);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public String ajaxAutoCompleteCandidate() {
        List<String> candidate = new ArrayList<String>();

        List<String> groupPathList = groupInstanceLogic.getAllGroupPathList();
        candidate.addAll(groupPathList);

        // Each group adds its instances as the group path combined with each display name. The
        // whole list, group paths included, is then sorted as plain strings.
        for (String groupPath : groupPathList) {
            Long groupId = groupInstanceLogic.getGroupId(groupPath);
            List<String> displayNameList = groupInstanceLogic.getInstanceDisplayNameList(groupId);
            for (String displayName : displayNameList) {
                String instancePath = groupInstanceLogic.combinePath(groupPath, displayName);
                candidate.add(instancePath);
            }
        }
        Collections.sort(candidate);

        return JSON.encode(candidate);
    }

    public String ajaxServerTime() {
        // Milliseconds are divided down to whole seconds and the remainder is dropped: 1500 ms
        // becomes 1.
        long epoch = new Date().getTime() / 1000;

        return String.valueOf(epoch);
    }

    /**
     * 全インスタンスを対象に、状態確認とポーリングを実行する。
     */
    @SuppressWarnings("unchecked")
    public void ajaxAllInstanceStatusCheckAndPolling() {
        List<Long> instanceIdList = groupInstanceLogic.getInstanceIdList(BuildInUtil.GROUP_ROOT_ID, null);
        if (instanceIdList.isEmpty()) {
            return;
        }

        // The confirm flag is set for the whole list before any polling time is touched. An empty
        // list has already returned early and writes no log entry.
        bomLogLogic.setStatusLogAllConfirmFlag(instanceIdList, true);

        for (Long instanceId : instanceIdList) {
            // A SQLException on one instance is logged and the loop moves on. Each instance gets
            // its own current time, and the information log below is written either way.
            try {
                groupInstanceLogic.updatePollingDatetime(groupInstanceLogic.getInstance(instanceId), null, null, new Date() /* now */);
            } catch (SQLException e) {
                Logger.getLogger(this.getClass()).error("allPolling", e);
            }
        }

        SystemLogUtil.information("", BomMessageUtil.getDetail("information.allstatuscheck_and_allpolling"));
    }

}
