package cn.smssdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the SMS code SDK (cn.smssdk). getSupportedCountries lists the zones of the
 * "name,zone" entries of the smssdk_country_group_a array, each with a rule of 5 to 15 digits.
 * getVerificationCode keeps a new random 4-digit code for the zone and number and sends it to the
 * phone as an SMS_RECEIVED broadcast (a GSM SMS-DELIVER pdu from 1069, text "Verification code:
 * NNNN"). submitVerificationCode checks the typed code against the kept one (a right code is used
 * up). Results reach the registered EventHandlers on the main thread.
 */
public final class SMSSDK {
	/** Gets the code read from an incoming SMS. */
	public interface VerifyCodeReadListener {
		void onReadVerifyCode(String code);
	}

	private static Context context;
	private static final List<EventHandler> handlers = new ArrayList<>();
	private static final Map<String, String> codes = new HashMap<>();

	public static void initSDK(Context ctx, String appKey, String appSecret) {
		context = ctx.getApplicationContext();
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static void getSupportedCountries() {
		ArrayList<HashMap<String, Object>> countries = new ArrayList<>();
		Resources res = context.getResources();
		for (String entry : res.getStringArray(res.getIdentifier("smssdk_country_group_a", "array", context.getPackageName()))) {
			HashMap<String, Object> country = new HashMap<>();
			country.put("zone", entry.substring(entry.lastIndexOf(',') + 1).trim());
			country.put("rule", "^\\d{5,15}$");
			countries.add(country);
		}
		post(1, -1, countries);
	}

	public static void getVerificationCode(String zone, String phone) {
		String code = String.valueOf(1000 + new Random().nextInt(9000));
		codes.put(zone + " " + phone, code);
		post(2, -1, null);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { deliverPdu("1069", "Verification code: " + code) });
		sms.putExtra("format", "3gpp");
		context.sendBroadcast(sms);
	}

	public static void submitVerificationCode(String zone, String phone, String code) {
		boolean right = code.equals(codes.get(zone + " " + phone));
		HashMap<String, Object> data = new HashMap<>();
		data.put("country", zone);
		data.put("phone", phone);
		if (right) {
			codes.remove(zone + " " + phone);
		}
		post(3, right ? -1 : 0, right ? data : new Throwable("wrong verification code"));
	}

	private static void post(int event, int result, Object data) {
		new Handler(Looper.getMainLooper()).post(() -> {
			for (EventHandler handler : new ArrayList<>(handlers)) {
				handler.afterEvent(event, result, data);
			}
		});
	}

	// SMS-DELIVER: no SMSC, sender in swapped semi-octets, UCS2 text, time stamp of now
	private static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0);
		pdu.write(4);
		pdu.write(from.length());
		pdu.write(0x81);
		for (int i = 0; i < from.length(); i += 2) {
			pdu.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 15) << 4 | from.charAt(i) - '0');
		}
		pdu.write(0);
		pdu.write(8);
		Calendar now = Calendar.getInstance();
		int[] stamp = { now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0 };
		for (int value : stamp) {
			pdu.write(value % 10 << 4 | value / 10);
		}
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		return pdu.toByteArray();
	}
}
