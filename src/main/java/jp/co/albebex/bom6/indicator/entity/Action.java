/*
 * Maps one row of the action table to a serializable bean that S2Dao reads and writes property by
 * property. Seven boolean condition flags mark the states that should trigger the action, and
 * getExecuteTrigger packs them into a BitSet in a fixed order so callers can test them by index.
 * The other fields hold the group, what to run and how, a single-run flag, and creation and update
 * audit data.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Date;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

/**
 * S2Dao matches each property to a column of the action table by name.
 */
@Bean(table = "action")
public class Action implements Serializable {
    /**
     * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With IDENTITY the database generates the key on insert and S2Dao writes it back into this
     * field, so a new Action leaves it unset.
     */
    @Id(IdType.IDENTITY)
    private long actionId;
    private String actionName;
    private long groupId;
    private boolean enabled;
    /**
     * The seven condition flags default to false, so a new Action yields an empty trigger set
     * until some are turned on.
     */
    private boolean conditionNormal;
    private boolean conditionWarning;
    private boolean conditionDanger;
    private boolean conditionFailure;
    private boolean conditionMonitorDisconnect;
    private boolean conditionHelperDisconnect;
    private boolean conditionComputerDisconnect;
    private String actionKind;
    private String actionCommand;
    private String actionParams;
    private String actionWorkingDirectory;
    /**
     * Not part of getExecuteTrigger, so it never shows up in the returned bits.
     */
    private boolean singleRun;
    /**
     * Dates are held by reference: the getter returns this object and the setter keeps the
     * caller's, so mutating either one changes the entity.
     */
    private Date createDatetime;
    private long createUserId;
    private Date updateDatetime;
    private long updateUserId;
    
    public long getActionId() {
        return actionId;
    }
    
    public void setActionId(long actionId) {
        this.actionId = actionId;
    }
    
    public String getActionName() {
        return actionName;
    }
    
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
    
    public long getGroupId() {
        return groupId;
    }
    
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public boolean isConditionNormal() {
        return conditionNormal;
    }
    
    public void setConditionNormal(boolean conditionNormal) {
        this.conditionNormal = conditionNormal;
    }
    
    public boolean isConditionWarning() {
        return conditionWarning;
    }
    
    public void setConditionWarning(boolean conditionWarning) {
        this.conditionWarning = conditionWarning;
    }
    
    public boolean isConditionDanger() {
        return conditionDanger;
    }
    
    public void setConditionDanger(boolean conditionDanger) {
        this.conditionDanger = conditionDanger;
    }
    
    public boolean isConditionFailure() {
        return conditionFailure;
    }
    
    public void setConditionFailure(boolean conditionFailure) {
        this.conditionFailure = conditionFailure;
    }
    
    public boolean isConditionMonitorDisconnect() {
        return conditionMonitorDisconnect;
    }
    
    public void setConditionMonitorDisconnect(boolean conditionMonitorDisconnect) {
        this.conditionMonitorDisconnect = conditionMonitorDisconnect;
    }
    
    public boolean isConditionHelperDisconnect() {
        return conditionHelperDisconnect;
    }
    
    public void setConditionHelperDisconnect(boolean conditionHelperDisconnect) {
        this.conditionHelperDisconnect = conditionHelperDisconnect;
    }
    
    public boolean isConditionComputerDisconnect() {
        return conditionComputerDisconnect;
    }
    
    public void setConditionComputerDisconnect(boolean conditionComputerDisconnect) {
        this.conditionComputerDisconnect = conditionComputerDisconnect;
    }
    
    public String getActionKind() {
        return actionKind;
    }
    
    public void setActionKind(String actionKind) {
        this.actionKind = actionKind;
    }
    
    public String getActionCommand() {
        return actionCommand;
    }
    
    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }
    
    public String getActionParams() {
        return actionParams;
    }
    
    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }
    
    public String getActionWorkingDirectory() {
        return actionWorkingDirectory;
    }
    
    public void setActionWorkingDirectory(String actionWorkingDirectory) {
        this.actionWorkingDirectory = actionWorkingDirectory;
    }
    
    public Date getCreateDatetime() {
        return createDatetime;
    }
    
    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }
    
    public long getCreateUserId() {
        return createUserId;
    }
    
    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }
    
    public Date getUpdateDatetime() {
        return updateDatetime;
    }
    
    public void setUpdateDatetime(Date updateDatetime) {
        this.updateDatetime = updateDatetime;
    }
    
    public long getUpdateUserId() {
        return updateUserId;
    }
    
    public void setUpdateUserId(long updateUserId) {
        this.updateUserId = updateUserId;
    }
    
    /**
     * Builds a fresh BitSet on each call, so a caller may change it without touching this entity;
     * bit 0 is computer disconnect, then helper, monitor, failure, danger, warning, and normal at
     * bit 6.
     */
    public BitSet getExecuteTrigger() {
        BitSet set = new BitSet();
        // Each flag's bit is its position in this sequence, so moving a line renumbers every bit
        // after it and breaks callers that test fixed indexes.
        int i = 0;
        set.set(i, conditionComputerDisconnect);
        i++;
        set.set(i, conditionHelperDisconnect);
        i++;
        set.set(i, conditionMonitorDisconnect);
        i++;
        set.set(i, conditionFailure);
        i++;
        set.set(i, conditionDanger);
        i++;
        set.set(i, conditionWarning);
        i++;
        // set(i, false) leaves bit i clear, so false flags add nothing; with only failure and
        // warning true the result is {3, 5}, cardinality 2, length 6.
        set.set(i, conditionNormal);
        i++;
        return set;
    }

    public boolean isSingleRun() {
        return singleRun;
    }

    public void setSingleRun(boolean singleRun) {
        this.singleRun = singleRun;
    }
}
