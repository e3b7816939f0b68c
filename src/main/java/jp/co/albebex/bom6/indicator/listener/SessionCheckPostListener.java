/*
 * Runs the inherited login check before request values are applied, a phase JSF reaches only on
 * postback, so submitted forms are checked before their values are used.
 */
package jp.co.albebex.bom6.indicator.listener;

import javax.faces.event.PhaseId;

/**
 * POSTリクエストでのセッションチェックを行う。
 *
 * 
 */
public class SessionCheckPostListener extends SessionCheckGetListener {

    /**
     * SERIAL VERSION UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ
     */
    public SessionCheckPostListener() {
        // do nothing
    }

    @Override
    public PhaseId getPhaseId() {
        return PhaseId.APPLY_REQUEST_VALUES;
    }
}
