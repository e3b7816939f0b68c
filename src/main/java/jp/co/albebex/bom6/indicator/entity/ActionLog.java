/*
 * Maps one row of the action_log table to a serializable bean recording a single run of an action:
 * the action, group and instance it concerned, when it ran and for how long, its result and exit
 * codes, output, and an outline string. Its seven status flags cover the same states as the
 * condition flags of Action, but no BitSet view is built here. Every accessor only stores or
 * returns its field.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.Date;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

/**
 * アクションの実行結果を記録するエンティティです。
 */
@Bean(table = "action_log")
public class ActionLog implements Serializable {

    /**
     * Fixed at 1; changing it breaks deserialization of instances written under the old value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database generates this key on insert and S2Dao writes it back, so a new log leaves it
     * unset.
     */
    @Id(IdType.IDENTITY)
    private long actionLogId;
    /**
     * groupId, actionId and instanceId are primitive longs, so none can be null and an unset one
     * reads as 0.
     */
    private long groupId;
    private long actionId;
    /**
     * Held by reference; getDatetime returns this same Date, so a caller mutating it changes the
     * entity.
     */
    private Date datetime;
    /**
     * A plain double; this class fixes no unit, so writers and readers must agree on one.
     */
    private double duration;
    /**
     * resultCode and exitCode are separate ints that both default to 0, so a 0 alone does not show
     * that a value was ever set.
     */
    private int resultCode;
    private int exitCode;
    private String output;
    private long instanceId;
    /**
     * Each status flag defaults to false and is stored independently; nothing here stops several
     * being true at once.
     */
    private boolean statusNormal;
    private boolean statusWarning;
    private boolean statusDanger;
    private boolean statusFailure;
    private boolean statusMonitorDisconnect;
    private boolean statusHelperDisconnect;
    private boolean statusComputerDisconnect;
    /**
     * May be null; no trimming or length limit is applied before it is stored.
     */
    private String outlineString;
    
    public long getActionLogId() {
        return actionLogId;
    }
    
    public void setActionLogId(long actionLogId) {
        this.actionLogId = actionLogId;
    }
    
    public long getGroupId() {
        return groupId;
    }
    
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
    
    public long getActionId() {
        return actionId;
    }
    
    public void setActionId(long actionId) {
        this.actionId = actionId;
    }
    
    public Date getDatetime() {
        return datetime;
    }
    
    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }
    
    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public int getResultCode() {
        return resultCode;
    }
    
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    
    public int getExitCode() {
        return exitCode;
    }
    
    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    public String getOutput() {
        return output;
    }
    
    public void setOutput(String output) {
        this.output = output;
    }
    
    public long getInstanceId() {
        return instanceId;
    }
    
    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
    }

    public boolean isStatusNormal() {
        return statusNormal;
    }
    
    public void setStatusNormal(boolean statusNormal) {
        this.statusNormal = statusNormal;
    }

    public boolean isStatusWarning() {
        return statusWarning;
    }
    
    public void setStatusWarning(boolean statusWarning) {
        this.statusWarning = statusWarning;
    }

    public boolean isStatusDanger() {
        return statusDanger;
    }
    
    public void setStatusDanger(boolean statusDanger) {
        this.statusDanger = statusDanger;
    }

    public boolean isStatusFailure() {
        return statusFailure;
    }
    
    public void setStatusFailure(boolean statusFailure) {
        this.statusFailure = statusFailure;
    }

    public boolean isStatusMonitorDisconnect() {
        return statusMonitorDisconnect;
    }

    public void setStatusMonitorDisconnect(boolean statusMonitorDisconnect) {
        this.statusMonitorDisconnect = statusMonitorDisconnect;
    }

    public boolean isStatusHelperDisconnect() {
        return statusHelperDisconnect;
    }

    public void setStatusHelperDisconnect(boolean statusHelperDisconnect) {
        this.statusHelperDisconnect = statusHelperDisconnect;
    }
    
    public boolean isStatusComputerDisconnect() {
        return statusComputerDisconnect;
    }
    
    public void setStatusComputerDisconnect(boolean statusComputerDisconnect) {
        this.statusComputerDisconnect = statusComputerDisconnect;
    }

    public String getOutlineString() {
        return outlineString;
    }
    
    public void setOutlineString(String outlineString) {
        this.outlineString = outlineString;
    }
    
    
}
