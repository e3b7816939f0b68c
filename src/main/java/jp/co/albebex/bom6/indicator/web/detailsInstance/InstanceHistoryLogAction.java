/*
 * Backs the history log view of a single instance. On initialize it copies the instance kind onto
 * the bound page object when the page holds a known instance id. The Ajax handler decodes a JSON
 * filter object field by field, logging and dropping any value it cannot parse. It then wraps the
 * single instance id in a list, asks BomLogLogic.getBomHistoryLog for the matching page of
 * entries, and returns them as JSON.
 */
package jp.co.albebex.bom6.indicator.web.detailsInstance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.logic.BomLogLogic;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

/**
 * 履歴ログのロジック
 */
public class InstanceHistoryLogAction {
    /** 履歴ログページ情報 */
    @Binding
    private InstanceHistoryLogPage instanceHistoryLogPage;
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

        // Skipped when the page has no instance id or getInstance finds nothing, which leaves the
        // instance type unchanged.
        if(instanceHistoryLogPage.getInstanceId() != null) {
            InstanceDto instanceDto =
                groupInstanceLogic.getInstance(instanceHistoryLogPage.getInstanceId());
            if(instanceDto != null) {
                instanceHistoryLogPage.setInstanceType(instanceDto.getInstanceKind());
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
     * 履歴ログを表示します。
     * @param param { id:インスタンスID、maxRow:最大取得数、offset:開始位置、order:true:時系列昇順、false:降順、
     *                  beginDate:開始日、endDate:終了日、
     *                  filterTypeList:タイプのリスト、
     *                  filterCategory:カテゴリ、filterSummary:概要 }
     * @return JSON形式のBomHistoryLogList
     * @see BomLogLogic#getBomHistoryLog
     */
    public String ajaxHistoryLogList(String param) {
        Map map = null;
        
        // Undecodable text, a JSON array or a JSON null all leave map null, and the check below
        // answers these with an empty JSON array.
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
        List<Long> filterTypeList = null;
        String filterCategory = null;
        String filterSummary = null;
        
        // Numeric fields accept either a JSON number or a numeric string, because the value goes
        // through toString() before Long.parseLong. A value that fails is logged and left null
        // rather than ending the request.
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
        // Only a JSON boolean changes the order; any other value, including the string "false",
        // keeps the default true.
        if(map.get("order") instanceof Boolean) {
            order = (boolean) map.get("order");
        }
        // Epoch seconds become milliseconds: beginDate 10 gives 10000 ms, the start of that
        // second.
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
        
        // The extra 999 ms makes the end cover its whole second: endDate 10 gives 10999 ms.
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
        // Every element must parse as a Long: ["1", 2] gives [1, 2], while ["1", "x"] throws on
        // "x" and the whole filter is reset to null. An empty list is also turned into null, and a
        // value that is not a list fails the cast and stays null.
        if (map.containsKey("filterTypeList")){
            try {
                List typeList = (List) map.get("filterTypeList");
                if (0 < typeList.size()) {
                    filterTypeList = new ArrayList<Long>();
                    for (Object type : typeList) {
                        filterTypeList.add( Long.valueOf(type.toString()) );
                    }
                } else {
                    filterTypeList = null;
                }
            } catch (NumberFormatException e) {
                filterTypeList = null;
                Logger.getLogger(getClass()).error("filterTypeList", e);
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("filterTypeList", e);
            }
        }
        // Text filters keep whatever toString() gives, so a JSON number 5 becomes the string "5".
        if (map.containsKey("filterCategory")){
            try {
                filterCategory = map.get("filterCategory").toString();
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("filterCategory", e);
            }
        }
        if (map.containsKey("filterSummary")){
            try {
                filterSummary = map.get("filterSummary").toString();
            } catch (ClassCastException e) {
                Logger.getLogger(getClass()).error("filterSummary", e);
            }
        }

        // 取得
        List<Long> instanceIdList = new ArrayList<Long>();
        // The logic call takes a list of instance ids, and this page always sends exactly one; if
        // the id was missing or failed to parse, that one element is null.
        instanceIdList.add(id);

        // The null between the type filter and the category is passed through as is, because this
        // handler never supplies that argument.
        Object ret = bomLogLogic.getBomHistoryLog(instanceIdList, maxRow, offset, order,
                                                             beginDate, endDate,
                                                             filterTypeList, 
                                                             null, filterCategory, filterSummary);

        return JSON.encode(ret);
    }

}
