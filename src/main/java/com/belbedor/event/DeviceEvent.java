package com.belbedor.event;

/**
 * Band event posted on EventBus. type 2 is a lost connection, 3 an unbound device; the Aurora O2
 * sync steps use their own types (7 to 23): 7 carries a frame to send, 8 and 9 a status, 17 the
 * calorie total, 18 to 20 a count or step total, 23 two battery bytes.
 */
public class DeviceEvent {

	private int type;
	private int value;
	private int intValue;
	private byte[] payload;
	private byte firstByte;
	private byte secondByte;
	private boolean success;

	public int getType() {
		return type;
	}

	/**
	 * The type under the other names callers use.
	 */
	public int getEventType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setEventType(int type) {
		this.type = type;
	}

	public void setEventCode(int type) {
		this.type = type;
	}

	public void setState(int type) {
		this.type = type;
	}

	public void setConnectState(int type) {
		this.type = type;
	}

	/**
	 * The value: a reply status, a count or the total steps.
	 */
	public int getStatus() {
		return value;
	}

	public void setStatus(int value) {
		this.value = value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * The calorie total of a finished sync.
	 */
	public int getDuration() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public byte[] getData() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public void setFirstByte(byte firstByte) {
		this.firstByte = firstByte;
	}

	public void setSecondByte(byte secondByte) {
		this.secondByte = secondByte;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setHandled(boolean success) {
		this.success = success;
	}

	/**
	 * Marks the event as handled with success.
	 */
	public void handle() {
		success = true;
	}

}
