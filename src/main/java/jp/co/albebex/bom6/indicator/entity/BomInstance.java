/*
 * Maps one row of the bom_instance table to a serializable bean describing an instance: its
 * numeric key, a separate string ID and display name, the host, domain and logon account used to
 * reach it, a connection type, and creation and update audit data. Every accessor only reads or
 * writes its field, with no checks or conversion.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.Date;

import org.seasar.dao.annotation.tiger.Bean;

/**
 * BOMのインスタンスです。
 */
@Bean(table = "bom_instance")
public class BomInstance implements Serializable {
    /**
     * Fixed at 1; changing it breaks deserialization of instances written under the old value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A long key, distinct from the String bomInstanceId below; the two must not be swapped.
     */
    private long instanceId;

    // インスタンス名
    private String bomInstanceId;
    // インスタンス表示名
    private String bomInstanceName;

    // インスタンス情報
    private String host;
    private String domain;
    private String logonUserId;
    /**
     * Stored exactly as passed: this class neither encrypts nor decrypts, so callers must supply
     * the already encrypted string.
     */
    private String logonPasswordEncrypted;
    /**
     * Boxed, unlike the primitive IDs, so it can be null when no connection type is recorded.
     */
    private Integer connectionType;

    /**
     * Dates are kept by reference, so mutating a Date passed in or returned changes this entity.
     */
    private Date createDatetime;
    /**
     * Primitive, so an unset creator ID reads as 0 rather than null.
     */
    private long createUserId;
    private Date updateDatetime;
    private long updateUserId;

    /**
     * インスタンスIDを取得します。
     * @return
     */
    public long getInstanceId() {
        return instanceId;
    }

    /**
     * インスタンスIDを設定します。
     * @param instanceId
     */
    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * BOMインスタンスIDを取得します。
     * @return
     */
    public String getBomInstanceId() {
        // Returns the string ID, not the numeric key from getInstanceId.
        return bomInstanceId;
    }

    /**
     * BOMインスタンスIDを設定します。
     * @param bomInstanceId
     */
    public void setBomInstanceId(String bomInstanceId) {
        this.bomInstanceId = bomInstanceId;
    }

    /**
     * BOMインスタンス名を取得します。
     * @return
     */
    public String getBomInstanceName() {
        return bomInstanceName;
    }

    /**
     * BOMインスタンス名を設定します。
     * @param bomInstanceName
     */
    public void setBomInstanceName(String bomInstanceName) {
        this.bomInstanceName = bomInstanceName;
    }

    /**
     * ホスト名を取得します。
     * @return
     */
    public String getHost() {
        return host;
    }

    /**
     * ホスト名を設定します。
     * @param host
     */
    public void setHost(String host) {
        // No format check: any string, including null, is stored as the host.
        this.host = host;
    }

    /**
     * ドメイン名を取得します。
     * @return
     */
    public String getDomain() {
        return domain;
    }

    /**
     * ドメイン名を設定します。
     * @param domain
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * ログオンユーザーIDを取得します。
     * @return
     */
    public String getLogonUserId() {
        return logonUserId;
    }

    /**
     * ログオンユーザIDを設定します。
     * @param logonUserId
     */
    public void setLogonUserId(String logonUserId) {
        this.logonUserId = logonUserId;
    }

    /**
     * ログオンパスワードの暗号化した文字列を取得します。
     * @return
     */
    public String getLogonPasswordEncrypted() {
        return logonPasswordEncrypted;
    }

    /**
     * ログオンパスワードの暗号化した文字列を設定します。
     * @param logonPasswordEncrypted
     */
    public void setLogonPasswordEncrypted(String logonPasswordEncrypted) {
        this.logonPasswordEncrypted = logonPasswordEncrypted;
    }

    /**
     * 接続方法を取得します。
     * @return
     */
    public Integer getConnectionType() {
        // May return null; unboxing it straight into an int then throws NullPointerException.
        return connectionType;
    }

    /**
     * 接続方法を設定します。
     * @param connectionType
     */
    public void setConnectionType(Integer connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * データの作成日時を取得します。
     * @return
     */
    public Date getCreateDatetime() {
        return createDatetime;
    }

    /**
     * データの作成日時を設定します。
     * @param createDatetime
     */
    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    /**
     * 作成者のIDを取得します。
     * @return
     */
    public long getCreateUserId() {
        return createUserId;
    }

    /**
     * 作成者のIDを設定します。
     * @param createUserId
     */
    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    /**
     * データの更新日時を取得します。
     * @return
     */
    public Date getUpdateDatetime() {
        return updateDatetime;
    }

    /**
     * データの更新日時を設定します。
     * @param updateDatetime
     */
    public void setUpdateDatetime(Date updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    /**
     * 更新者のIDを取得します。
     * @return
     */
    public long getUpdateUserId() {
        return updateUserId;
    }

    /**
     * 更新者のIDを設定します。
     * @param updateUserId
     */
    public void setUpdateUserId(long updateUserId) {
        // Accepts any long, including 0 or negatives; no check ties it to an existing user.
        this.updateUserId = updateUserId;
    }

}
