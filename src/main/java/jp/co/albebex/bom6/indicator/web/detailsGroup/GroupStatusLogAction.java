/*
 * Serves the Ajax calls behind a group's status log view: it reads a filtered, paged list of
 * status log entries, sets or clears the confirm flag on chosen entries, and marks every entry
 * under a group as confirmed. Each handler turns its string arguments into typed values, logging
 * and skipping any field that fails to parse. It then passes them to the injected BomLogLogic and
 * returns the result, as JSON for the list and flag calls and as plain text for the bulk confirm.
 * The two confirm handlers also write an information event through SystemLogUtil that names the
 * logged-in user.
 */
package jp.co.albebex.bom6.indicator.web.detailsGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.logic.BomLogLogic;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

/**
 * 全配下のステータスのロジック
 */
public class GroupStatusLogAction {
    /** ログインユーザ情報 */
    @Binding
    private LoginUserDto loginUserDto;
    /** BOMログロジック */
    @Binding
    private BomLogLogic bomLogLogic;
    /** グループ＆インスタンスロジック */
    @Binding
    private GroupInstanceLogic groupInstanceLogic;
    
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

    // Event Handlers ------------------------------------------------------------------------------
    /**
     * ステータスの一覧を表示します。
     * @param param { id:親、maxRow:最大取得数、offset:開始位置、order:true:時系列昇順、false:降順、
     *                  beginDate:開始日、endDate:終了日、filterStatusList:ステータスのリスト、
     *                  filterName:対象名、filterOutline:概要 }
     * @return JSON形式のBomStatusLogList
     * @see BomLogLogic#getStatusLogs
     */
    public String ajaxStatusLogList(String param) {
        // If the body is not valid JSON, decodes to something other than an object (for example an
        // array), or is a literal JSON null, map stays null and the handler answers with an empty
        // JSON array.
        Map map = null;
        try {
            map = (Map) JSON.decode( param );
        } catch (JSONException e) {
            Logger.getLogger(getClass()).error(param, e);
        } catch (ClassCastException e) {
            Logger.getLogger(getClass()).error(param, e);
        }
        if (map == null) {
            return "[]";
        }

        Long id = null;
        Long maxRow = null;
        Long offset = null;
        boolean order = true;
        Date beginDate = null;
        Date endDate = null;
        String filterName = null;
        List<String> filterStatusList = null;
        String filterOutline = null;
        
        // Each numeric field is read through toString() and Long.parseLong, so both a JSON number
        // 20 and a string "20" give 20L. A bad value is logged and the field stays null, and the
        // query is still made with null in its place.
        if (map.containsKey("id")) {
            try {
                id = Long.parseLong(map.get("id").toString());
            } catch (NumberFormatException e) {
                Logger.getLogger(getClass()).error("id", e);
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("id", e);
            }
        }
        
        if (map.containsKey("maxRow")) {
            try {
                maxRow = Long.parseLong(map.get("maxRow").toString());
            } catch (NumberFormatException e) {
                Logger.getLogger(getClass()).error("maxRow", e);
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("maxRow", e);
            }
        }
        
        if (map.containsKey("offset")) {
            try {
                offset = Long.parseLong(map.get("offset").toString());
            } catch (NumberFormatException e) {
                Logger.getLogger(getClass()).error("offset", e);
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("offset", e);
            }
        }
        
        // Only a real JSON boolean overrides the default ascending order; a string such as "false"
        // is not an instance of Boolean and leaves order true.
        if(map.get("order") instanceof Boolean) {
            order = (boolean) map.get("order");
        }
        
        // Dates arrive as whole epoch seconds and are scaled to milliseconds: beginDate 10 becomes
        // 10000 ms, the first instant of that second.
        if (map.containsKey("beginDate")) {
            try {
                Long epochSeconds = Long.parseLong(map.get("beginDate").toString());
                beginDate = new Date();
                beginDate.setTime(epochSeconds * 1000);
            } catch (NumberFormatException e) {
                Logger.getLogger(getClass()).error("beginDate", e);
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("beginDate", e);
            }
        }
        
        // The end is given the extra 999 ms so that it covers the whole of its last second:
        // endDate 10 becomes 10999 ms, which keeps entries logged within that second inside the
        // range.
        if (map.containsKey("endDate")) {
            try {
                Long epochSeconds = Long.parseLong(map.get("endDate").toString());
                endDate = new Date();
                endDate.setTime(epochSeconds * 1000 + 999);
            } catch (NumberFormatException e) {
                Logger.getLogger(getClass()).error("endDate", e);
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("endDate", e);
            }
        }
        
        if (map.containsKey("filterName")){
            try {
                filterName = map.get("filterName").toString();
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("filterName", e);
            }
        }
        
        // Blank entries are dropped, so ["", "x"] filters on "x" alone and [""] gives an empty,
        // not null, list. If the value is not a list, the cast fails before the list is created
        // and the filter stays null.
        if (map.containsKey("filterStatusList")){
            try {
                List statusList = (List) map.get("filterStatusList");
                filterStatusList = new ArrayList<String>();
                for (Object status : statusList) {
                    if(status.toString().length() > 0){
                        filterStatusList.add(status.toString());
                    }
                }
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("filterStatusList", e); 
            }
        }
        
        if (map.containsKey("filterOutline")){
            try {
                filterOutline = map.get("filterOutline").toString();
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("filterOutline", e);
            }
        }

        // 取得
        Object ret = bomLogLogic.getStatusLogs(id, maxRow, offset, order,
                                                         beginDate, endDate,
                                                         filterName, filterStatusList, filterOutline);
        return JSON.encode(ret);        
        
    }
    /**
     * 監視ログの確認フラグを変更します。
     * @param idListJson ステータスログIDのリスト(JSON形式)
     * @param confirmFlag 確認フラグ
     * @return JSON形式のBomStatusLogList
     */
    public String ajaxConfirmStatus(String idListJson, String confirmFlag) {
        // If the text cannot be decoded or is not a JSON array, the error is logged and the list
        // stays empty, and the update and event log below still run with zero ids.
        List<Long> idList = new ArrayList<Long>();
        
        try {
            Object obj = JSON.decode(idListJson);
            
            for(Object id : (List) obj) {
                idList.add(Long.parseLong(id.toString()));
            }
        } catch (JSONException e) {
            Logger.getLogger(getClass()).error(idListJson, e);
        } catch (ClassCastException e) {
            Logger.getLogger(getClass()).error(idListJson, e);
        }
        
        // step2. 確認フラグの設定
        boolean flag = Boolean.parseBoolean(confirmFlag);
        // The flag comes from Boolean.parseBoolean, which is true only for "true" in any letter
        // case, so null, "1" or "yes" all clear the flag on the listed entries.
        bomLogLogic.setStatusLogConfirmFlag(idList, flag);
        
        // step3. イベントログの記録
        if (flag == true) {
            // The message key follows the flag, and each message carries the user name with IP and
            // the number of ids handled, for example 3 for the list [1, 2, 3].
            SystemLogUtil.information("", 
                    BomMessageUtil.getDetail("information.update_confirm_status_true", loginUserDto.getUserNameIp(), idList.size()));
        } else {
            SystemLogUtil.information("", 
                    BomMessageUtil.getDetail("information.update_confirm_status_false", loginUserDto.getUserNameIp(), idList.size()));
        }
        // return
        return JSON.encode(bomLogLogic.getStatusLogs(idList));
    }
    
    /**
     * Confirms the status logs of the instances that getInstanceIdList returns for the given group
     * id, and writes an event log with the count. It returns that count as plain text, the value
     * of setStatusLogAllConfirmFlag passed through String.valueOf.
     */
    public String ajaxAllConfirmStatus(String groupIdString){
        
        long parentId = 0;
        List instanceList;
        String count = "";
                
        // A null or non-numeric group id is logged and parentId keeps its initial 0, which is then
        // passed on to getInstanceIdList unchanged.
        try {
             parentId = Long.parseLong(groupIdString);
        }catch (ClassCastException e) {
            Logger.getLogger(getClass()).error(groupIdString, e);
        }catch (NumberFormatException e) {
            Logger.getLogger(getClass()).error(groupIdString, e);
        }
        
        // 配下を一括で確認済みにします。
        instanceList = groupInstanceLogic.getInstanceIdList(parentId, null);
        // The flag is always true here, so unlike ajaxConfirmStatus this handler can only set the
        // confirm flag and never clear it.
        count = String.valueOf(bomLogLogic.setStatusLogAllConfirmFlag(instanceList, true));

        // ログの出力
        SystemLogUtil.information("", 
                BomMessageUtil.getDetail("information.update_confirm_status", loginUserDto.getUserNameIp(), count));
        return count;
    }
}
