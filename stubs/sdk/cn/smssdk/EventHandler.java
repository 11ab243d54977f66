package cn.smssdk;

/**
 * Stand-in for the SMS code SDK's event handler. SMSSDK calls afterEvent on the main thread with
 * the event (1 supported countries, 2 code sent, 3 code checked), the result (-1 success, 0
 * failure) and the data of the event.
 */
public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
