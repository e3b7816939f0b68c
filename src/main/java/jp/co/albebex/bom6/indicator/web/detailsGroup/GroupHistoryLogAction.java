/*
 * Gives history log rows to a group page over ajax. ajaxHistoryLogList decodes a JSON object of
 * search conditions. It turns the id, paging, sort order, time range, type list and text filters
 * into typed arguments and returns BomLogLogic.getBomHistoryLog's rows as a JSON array. A bad or
 * missing value is logged and falls back to null, or to true for order. Input that cannot be
 * decoded returns an empty array.
 */
package jp.co.albebex.bom6.indicator.web.detailsGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.logic.BomLogLogic;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class GroupHistoryLogAction {

    @Binding
    private BomLogLogic bomLogLogic;

    /**
     * 初期化する。
     *
     * @return 次の画面
     */
    public Class<?> initialize() {
        return null;
    }

    /**
     * 画面を描画する前に何かする。
     *
     * @return 次の画面
     */
    public Class<?> prerender() {
        return null;
    }


    //ajax
    public String ajaxHistoryLogList(String row) {
        // If decoding fails, rowMap stays null and an empty list is returned.
        Map<?, ?> rowMap = null;
        try {
            rowMap = (Map<?, ?>) JSON.decode(row);
        } catch (JSONException e) {
            Logger.getLogger(this.getClass()).error(row, e);
        } catch (ClassCastException e) {
            Logger.getLogger(this.getClass()).error(row, e);
        }
        if (rowMap == null) {
            return "[]";
        }

        Long id = null;
        if (rowMap.containsKey("id")) {
            try {
                // The key here is "id", not "groupId". A number or a numeric string is accepted,
                // and anything else leaves it null.
                id = Long.parseLong(rowMap.get("id").toString());
            } catch (NumberFormatException e) {
                Logger.getLogger(this.getClass()).error("id", e);
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("id", e);
            }
        }

        Long maxRow = null;
        if (rowMap.containsKey("maxRow")) {
            try {
                maxRow = Long.parseLong(rowMap.get("maxRow").toString());
            } catch (NumberFormatException e) {
                Logger.getLogger(this.getClass()).error("maxRow", e);
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("maxRow", e);
            }
        }

        Long offset = null;
        if (rowMap.containsKey("offset")) {
            try {
                offset = Long.parseLong(rowMap.get("offset").toString());
            } catch (NumberFormatException e) {
                Logger.getLogger(this.getClass()).error("offset", e);
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("offset", e);
            }
        }

        boolean order = true;
        if (rowMap.get("order") instanceof Boolean) {
            // Only a JSON boolean overrides the default true.
            order = (Boolean) rowMap.get("order");
        }

        Date beginDate = null;
        if (rowMap.containsKey("beginDate")) {
            try {
                Long beginDateL = Long.parseLong(rowMap.get("beginDate").toString());
                beginDate = new Date();
                // Seconds become milliseconds: 10 becomes 10000.
                beginDate.setTime(beginDateL * 1000);
            } catch (NumberFormatException e) {
                Logger.getLogger(this.getClass()).error("beginDate", e);
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("beginDate", e);
            }
        }

        Date endDate = null;
        if (rowMap.containsKey("endDate")) {
            try {
                Long endDateL = Long.parseLong(rowMap.get("endDate").toString());
                endDate = new Date();
                // 10 becomes 10999 ms, so the whole last second is included.
                endDate.setTime(endDateL * 1000 + 999);
            } catch (NumberFormatException e) {
                Logger.getLogger(this.getClass()).error("endDate", e);
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("endDate", e);
            }
        }

        List<Long> filterTypeList = null;
        if (rowMap.containsKey("filterTypeList")) {
            try {
                List<?> typeList = (List<?>) rowMap.get("filterTypeList");
                // An empty type list leaves the filter null, so the logic gets the same argument
                // for an empty list as for a missing key.
                if (typeList.size() > 0) {
                    filterTypeList = new ArrayList<Long>();
                    for (Object type : typeList) {
                        // Each element is read by Long.valueOf on its text. One bad element sets
                        // the whole list back to null.
                        filterTypeList.add(Long.valueOf(type.toString()));
                    }
                }
            } catch (NumberFormatException e) {
                filterTypeList = null;
                Logger.getLogger(this.getClass()).error("filterTypeList", e);
            } catch (ClassCastException e) {
                // A value that is not a list fails the cast before the list is made, so the filter
                // stays null.
                Logger.getLogger(this.getClass()).error("filterTypeList", e);
            }
        }

        String filterName = null;
        if (rowMap.containsKey("filterName")) {
            try {
                // Any JSON value is used in its string form.
                filterName = rowMap.get("filterName").toString();
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("filterName", e);
            }
        }

        String filterCategory = null;
        if (rowMap.containsKey("filterCategory")) {
            try {
                filterCategory = rowMap.get("filterCategory").toString();
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("filterCategory", e);
            }
        }

        String filterSummary = null;
        if (rowMap.containsKey("filterSummary")) {
            try {
                filterSummary = rowMap.get("filterSummary").toString();
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("filterSummary", e);
            }
        }

        // Every argument except order may be null here.
        List<Map<String, String>> historyLogList = bomLogLogic.getBomHistoryLog(id, maxRow, offset, order, beginDate, endDate, filterTypeList, filterName, filterCategory, filterSummary);
        return JSON.encode(historyLogList);
    }

}
