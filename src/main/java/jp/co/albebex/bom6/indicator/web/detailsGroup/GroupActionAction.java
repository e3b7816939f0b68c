/*
 * Answers the ajax request for a group's action list. ajaxActionSetting parses the id text as a
 * long and returns GroupInstanceLogic's action setting list for it as JSON text. The lifecycle
 * methods do nothing.
 */
package jp.co.albebex.bom6.indicator.web.detailsGroup;

import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;

import net.arnx.jsonic.JSON;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

/**
 * 紐付いたアクション一覧表示を行う。
 *
 */
public class GroupActionAction {

    /** グループ・インスタンスロジック */
    @Binding
    private GroupInstanceLogic groupInstanceLogic;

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


    // ajax
    public String ajaxActionSetting(String id) {
        Long targetId = null;
        try {
            // A null or non-numeric id, such as "12a", makes parseLong throw. The id is then
            // logged and the method returns null, not JSON.
            targetId = Long.parseLong(id);
        } catch (NumberFormatException e) {
            Logger.getLogger(getClass()).error(id, e);
            return null;
        }
        return JSON.encode(groupInstanceLogic.getActionSettingList(targetId));
    }
}
