/*
 * Response type that holds one device binding directly as deviceCode, id and userId fields rather
 * than under a result field. This matches the flat object in the sample above.
 */
package com.belbedor.bean;

/*
{"deviceCode":"88888","id":"56f82eda9e16c9e85f448578","userId":"456"}
*/
public class RspGetDeivceByDeviceEntity extends BaseResponse{
	private String deviceCode;
	private String id;
	private String userId;

	public String getDeviceCode() {
		return deviceCode;
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
