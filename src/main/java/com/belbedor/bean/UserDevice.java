/*
 * Serializable link between a user id and a device code. It carries its own id plus creation and
 * last-update Date values, all set and read through plain accessors.
 */
package com.belbedor.bean;

import java.io.Serializable;
import java.util.Date;

public class UserDevice implements Serializable{
	/**
	 * Java serialization compares this value on read, so changing it makes previously serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private Date createTime;
    
    /**
     * No format or null check is applied, so whatever string is set is returned unchanged.
     */
    private String deviceCode;
    
    private String id;
    
    private Date lastUpdateTime;
    
    private String userId;

    public Date getCreateTime() {
        return this.createTime;
    }

    public String getDeviceCode() {
        return this.deviceCode;
    }

    public String getId() {
        return this.id;
    }

    public Date getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    

}
