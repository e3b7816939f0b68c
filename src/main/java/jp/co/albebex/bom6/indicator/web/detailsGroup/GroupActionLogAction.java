/*
 * Gives action log rows to the group action log page over ajax. ajaxActionLog decodes one JSON
 * object of search conditions and turns each known key into a typed argument. It passes them all
 * to BomLogLogic.getActionLog and returns its rows as a JSON array. Each key is parsed on its own,
 * so a bad value is logged and leaves only its own argument at the default. The default is null,
 * or true for order. Input that cannot be decoded returns an empty array without calling the
 * logic.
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

/**
 * アクションログを参照する。
 *
 */
public class GroupActionLogAction {

    /** ログロジック */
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

    /**
     * アクションログを取得する。
     *
     * @param row 検索条件(JSON)
     * @return アクションログリスト
     */
    public String ajaxActionLog(String row) {
        // If the JSON cannot be decoded or is not an object, rowMap stays null and an empty list is
        // returned.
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

        Long groupId = null;
        if (rowMap.containsKey("groupId")) {
            try {
                // Values pass through toString, so both a JSON number 12 and the string "12" give
                // 12. A fraction such as 12.5 fails parseLong, and the group id stays null.
                groupId = Long.parseLong(rowMap.get("groupId").toString());
            } catch (NumberFormatException e) {
                Logger.getLogger(this.getClass()).error("groupId", e);
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("groupId", e);
            }
        }

        Long maxRow = null;
        if (rowMap.containsKey("maxRow")) {
            try {
                // Paging values have no range check, so zero or negative numbers reach the logic
                // as they are.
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
        // Only a real JSON boolean changes the order. The string "false" is not a Boolean, so the
        // default true stays.
        if (rowMap.get("order") instanceof Boolean) {
            order = (Boolean) rowMap.get("order");
        }

        Date beginDate = null;
        if (rowMap.containsKey("beginDate")) {
            try {
                Long beginDateL = Long.parseLong(rowMap.get("beginDate").toString());
                beginDate = new Date();
                // The request sends epoch seconds, so 10 becomes 10000 ms, the start of that
                // second.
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
                // Adding 999 makes the end inclusive of its whole last second: 10 becomes 10999
                // ms.
                endDate.setTime(endDateL * 1000 + 999);
            } catch (NumberFormatException e) {
                Logger.getLogger(this.getClass()).error("endDate", e);
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("endDate", e);
            }
        }

        String filterActionName = null;
        if (rowMap.containsKey("filterActionName")) {
            try {
                // Any JSON value is taken as text, so the number 5 becomes "5".
                filterActionName = rowMap.get("filterActionName").toString();
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("filterActionName", e);
            }
        }

        String filterInstanceName = null;
        if (rowMap.containsKey("filterInstanceName")) {
            try {
                filterInstanceName = rowMap.get("filterInstanceName").toString();
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("filterInstanceName", e);
            }
        }

        List<String> filterConditionList = null;
        if (rowMap.containsKey("filterConditionList")) {
            try {
                // A value that is not a list fails this cast before the list is created, so the
                // filter stays null. Each element is kept in its string form.
                List<?> conditionList = (List<?>) rowMap.get("filterConditionList");

                filterConditionList = new ArrayList<String>();
                for (Object condition : conditionList) {
                    filterConditionList.add(condition.toString());
                }
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("filterConditionList", e);
            }
        }

        List<Integer> filterResultCodeList = null;
        if (rowMap.containsKey("filterResultCodeList")) {
            try {
                List<?> resultCodeList = (List<?>) rowMap.get("filterResultCodeList");

                // A single bad code drops the whole list.
                filterResultCodeList = new ArrayList<Integer>();
                for (Object resultCode : resultCodeList) {
                    // Each element must parse as an int: 3 and "3" are accepted, while "3.0"
                    // throws.
                    filterResultCodeList.add(Integer.parseInt(resultCode.toString()));
                }
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("filterResultCodeList", e);
            } catch (NumberFormatException e) {
                filterResultCodeList = null;
                Logger.getLogger(this.getClass()).error("filterResultCodeList", e);
            }
        }

        List<Integer> filterExitCodeList = null;
        if (rowMap.containsKey("filterExitCodeList")) {
            try {
                List<?> exitCodeList = (List<?>) rowMap.get("filterExitCodeList");

                filterExitCodeList = new ArrayList<Integer>();
                for (Object exitCode : exitCodeList) {
                    filterExitCodeList.add(Integer.parseInt(exitCode.toString()));
                }
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("filterExitCodeList", e);
            } catch (NumberFormatException e) {
                // The list may already be partly filled at the first bad code. Setting it back to
                // null drops the whole exit-code filter, not just that entry.
                filterExitCodeList = null;
                Logger.getLogger(this.getClass()).error("filterExitCodeList", e);
            }
        }

        String filterOutline = null;
        if (rowMap.containsKey("filterOutline")) {
            try {
                filterOutline = rowMap.get("filterOutline").toString();
            } catch (ClassCastException e) {
                Logger.getLogger(this.getClass()).error("filterOutline", e);
            }
        }

        // Every argument except order may be null. A list sent empty is passed as an empty list,
        // not as null.
        List<Map<String, String>> actionLogList = bomLogLogic.getActionLog(groupId, maxRow, offset, order, beginDate, endDate, filterActionName, filterInstanceName, filterConditionList, filterResultCodeList, filterExitCodeList, filterOutline);
        return JSON.encode(actionLogList);
    }
}
