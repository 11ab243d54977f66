/*
 * Mutable, Serializable holder for one reminder record. It keeps a start hour and minute, an end
 * hour and minute, a spacing, a repeat string, an int on/off flag, and owner, id and timestamp
 * fields. Each field is reached only through its own getter and setter.
 */
package com.belbedor.bean;

import java.io.Serializable;
import java.util.Date;

public class SportRemindItem implements Serializable {
    /**
     * Keep this constant fixed, or instances serialized with the current value will fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6588691269459803761L;

    private Date createTime;

    /**
     * Hours and minutes are plain ints with no range check, so the setters accept any value,
     * negatives included.
     */
    private int endHour;

    private int endMin;

    private String id;

    /**
     * This is an int rather than a boolean, and no accessor here limits or interprets its values.
     */
    private int isOpen;

    private Date lastUpdateTime;

    /**
     * This is a free-form string that this class never checks or parses.
     */
    private String repeat;

    private int spacing;

    private int startHour;

    private int startMin;

    private String userId;

    public Date getCreateTime() {
        return this.createTime;
    }

    public int getEndHour() {
        return this.endHour;
    }

    public int getEndMin() {
        return this.endMin;
    }

    public String getId() {
        return this.id;
    }

    public int getIsOpen() {
        return this.isOpen;
    }

    public Date getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public String getRepeat() {
        return this.repeat;
    }

    public int getSpacing() {
        return this.spacing;
    }

    public int getStartHour() {
        return this.startHour;
    }

    public int getStartMin() {
        return this.startMin;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
