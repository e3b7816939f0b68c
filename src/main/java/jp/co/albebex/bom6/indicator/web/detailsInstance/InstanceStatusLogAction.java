/*
 * Backs the status log view of a single instance. It lists the instance's entries with paging, a
 * date range, and status and count filters; sets or clears the confirm flag on chosen entries; and
 * confirms all of the instance's entries at once. Request fields are parsed one by one, with each
 * failure logged and that field left unset. The typed values go to the injected BomLogLogic, whose
 * results are returned as JSON, or as a plain count string for the bulk confirm. Both confirm
 * handlers write an information event through SystemLogUtil that names the user held in the bound
 * LoginUserDto.
 */
package jp.co.albebex.bom6.indicator.web.detailsInstance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.dto.InstanceDto;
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
 * 状態ログのロジック
 */
public class InstanceStatusLogAction {
    /** 状態ログページ情報 */
    @Binding
    private InstanceStatusLogPage instanceStatusLogPage;
    /** グループ＆インスタンスロジック */
    @Binding
    private GroupInstanceLogic groupInstanceLogic;
    /** BOMログロジック */
    @Binding
    private BomLogLogic bomLogLogic;
    /** ログイン情報 */
    @Binding
    private LoginUserDto loginUserDto;

    // Lifecycle Methods ---------------------------------------------------------------------------
    /**
     * @see Page#initialize()
     */
    public Class<?> initialize() {

        // The instance kind is copied onto the page only when an instance id is set and
        // getInstance returns a match.
        if(instanceStatusLogPage.getInstanceId() != null) {
            InstanceDto instanceDto =
                groupInstanceLogic.getInstance(instanceStatusLogPage.getInstanceId());
            if(instanceDto != null) {
                instanceStatusLogPage.setInstanceType(instanceDto.getInstanceKind());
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
     * 状態ログを表示します。
     * @param param { id:インスタンスID、maxRow:最大取得数、offset:開始位置、order:true:時系列昇順、false:降順、
     *                  beginDate:開始日、endDate:終了日、
     *                  filterStatusList:状態のリスト、
     *                  filterFailureCount:死活異常数、filterDangerCount:危険数、
     *                  filterWarningCount:警告数、filterNormalCount:正常数、
     *                  filterOutline:概要}
     * @return JSON形式のBomStatusLogList
     * @see BomLogLogic#getStatusLogs
     */
    public String ajaxStatusLogList(String param) {
        Map map = null;
        try {
            // Text that is not valid JSON, decodes to a non-object such as an array, or decodes to
            // null leaves map null, and the handler answers "[]" without querying.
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
        List<String> filterStatusList = null;
        Long filterFailureCount = null;
        Long filterDangerCount = null;
        Long filterWarningCount = null;
        Long filterNormalCount  = null;
        String filterOutline = null;
        
        // Each numeric field is read via toString() and Long.parseLong, so 20 and "20" both give
        // 20L. A failure is logged and the field stays null, and the query is still made with null
        // in its place.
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
        // Only a JSON boolean is honoured; a string such as "false" leaves the default ascending
        // order.
        if(map.get("order") instanceof Boolean) {
            order = (boolean) map.get("order");
        }
        // Both dates come as epoch seconds: beginDate 10 becomes 10000 ms and endDate 10 becomes
        // 10999 ms, so the end covers the whole of its last second.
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
        // Unlike the group handler, empty strings are kept here, so [""] sends a one-element list
        // holding an empty string. A non-list value fails the cast before the list is created, and
        // the filter stays null.
        if (map.containsKey("filterStatusList")){
            try {
                List statusList = (List) map.get("filterStatusList");
                filterStatusList = new ArrayList<String>();
                for (Object status : statusList) {
                    filterStatusList.add(status.toString());
                }
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("filterStatusList", e);
            }
        }
        // The four count filters are parsed the same way as the paging numbers, each on its own,
        // so one bad count does not unset the others.
        if (map.containsKey("filterFailureCount")){
            try {
                filterFailureCount = Long.parseLong(map.get("filterFailureCount").toString());
            } catch (NumberFormatException e) {
                Logger.getLogger(getClass()).error("filterFailureCount", e);
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("filterFailureCount", e);
            }
        }
        if (map.containsKey("filterDangerCount")){
            try {
                filterDangerCount = Long.parseLong(map.get("filterDangerCount").toString());
            } catch (NumberFormatException e) {
                Logger.getLogger(getClass()).error("filterDangerCount", e);
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("filterDangerCount", e);
            }
        }
        if (map.containsKey("filterWarningCount")){
            try {
                filterWarningCount = Long.parseLong(map.get("filterWarningCount").toString());
            } catch (NumberFormatException e) {
                Logger.getLogger(getClass()).error("filterWarningCount", e);
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("filterWarningCount", e);
            }
        }
        if (map.containsKey("filterNormalCount")){
            try {
                filterNormalCount = Long.parseLong(map.get("filterNormalCount").toString());
            } catch (NumberFormatException e) {
                Logger.getLogger(getClass()).error("filterNormalCount", e);
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("filterNormalCount", e);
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
        List<Long> instanceIdList = new ArrayList<Long>();
        // getStatusLogs takes a list of instance ids even though this page supplies only one; a
        // missing or unparseable id becomes a single null element.
        instanceIdList.add(id);

        // This call takes the four counts between the status list and the outline; the null placed
        // before the status list is sent as is.
        Object ret = bomLogLogic.getStatusLogs(instanceIdList, maxRow, offset, order,
                                                         beginDate, endDate,
                                                         null, filterStatusList,
                                                         filterFailureCount, filterDangerCount,
                                                         filterWarningCount, filterNormalCount,
                                                         filterOutline);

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
        // stays empty. The update, the event log and the read-back below still run with no ids.
        List<Long> idList = new ArrayList<Long>();

        // step1. パラメータ変換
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
        
        // step2. 確認フラグの制御
        boolean flag = Boolean.parseBoolean(confirmFlag);
        // The flag comes from Boolean.parseBoolean, which is true only for "true" in any letter
        // case, so null or "1" clears it. Unlike the group handler, one message key serves both
        // values, and the message carries the user name without the IP, plus the id count.
        bomLogLogic.setStatusLogConfirmFlag(idList, flag);
        
        // step3. イベントログの記録
        SystemLogUtil.information("", 
                BomMessageUtil.getDetail("information.update_confirm_status", loginUserDto.getUserName(), idList.size()));
        
        // return
        return JSON.encode(bomLogLogic.getStatusLogs(idList));
    }

    /**
     * Confirms every status log entry of one instance and returns the number reported by
     * setStatusLogAllConfirmFlag as a plain string, after writing it to the event log.
     */
    public String ajaxAllConfirmStatus(String instanceIdString){
        
        List<Long> idList = new ArrayList<Long>();
        String count = "";
                
        try {
            // On a null or non-numeric id the error is logged and idList stays empty; that empty
            // list is still passed to setStatusLogAllConfirmFlag, and the resulting count is
            // logged and returned.
            idList.add(Long.parseLong(instanceIdString));
        }catch (ClassCastException e) {
            Logger.getLogger(getClass()).error(instanceIdString, e);
        }catch (NumberFormatException e) {
            Logger.getLogger(getClass()).error(instanceIdString, e);
        }
        
        // 指定インスタンスを一括で確認済みにします。
        count = String.valueOf(bomLogLogic.setStatusLogAllConfirmFlag(idList, true));
        
        // ログの出力
        SystemLogUtil.information("", 
                BomMessageUtil.getDetail("information.update_confirm_status", loginUserDto.getUserName(), count));

        return count;
    }

}
