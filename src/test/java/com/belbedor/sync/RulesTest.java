/*
 * Each test calls one helper with fixed inputs and checks exact results; only handleResponseByCode
 * builds a screen, reading its toasts and next activity through Robolectric shadows. The bottom
 * helpers build replies from JSON and turn toasts, dates and day cursors into comparable strings.
 */
package com.belbedor.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.belbedor.base.BaseActivity;
import com.belbedor.bean.BaseResponse;
import com.belbedor.device.ByteUtils;
import com.belbedor.device.ValueCalculator;
import com.belbedor.utils.Crc16Utils;
import com.belbedor.utils.FormatUtils;
import com.belbedor.zfitapp.ChangePwdActivity;
import com.belbedor.zfitapp.LoginActivity;
import com.belbedor.zfitapp.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** Rules the screens rest on: server reply codes, band frame bytes, CRC16, record dates, form formats. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void handleResponseByCode() {
		// ChangePwdActivity serves only as a concrete BaseActivity with a real context.
		BaseActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		assertTrue(a.handleResponse(null));
		assertEquals(a.getString(R.string.serverisbusytxt), toast());
		// False means the reply passed: "ok" and "F11111" both return false, while every other
		// reply here returns true with a toast.
		assertFalse(a.handleResponse(reply("ok", "")));
		assertFalse(a.handleResponse(reply("F11111", "")));
		assertTrue(a.handleResponse(reply("0x0000", "from server")));
		assertEquals("from server", toast());
		assertTrue(a.handleResponse(reply("F0003", "")));
		assertEquals(a.getString(R.string.accountorpwdwrongtxt), toast());
		assertTrue(a.handleResponse(reply("F9999", "")));
		assertEquals(a.getString(R.string.serverisbusytxt), toast());
		assertTrue(a.handleResponse(reply("F0019", "")));
		assertEquals(a.getString(R.string.loginaginpleasetxt), toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With no active network, a null reply gives the network text instead of the busy text
		// seen at the start.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(a.handleResponse(null));
		assertEquals(a.getString(R.string.network_fail), toast());
	}

	@Test
	public void bandFrameBytesAndCalorie() {
		// Big-endian: 0x10 * 256 + 0x01 = 272; a single 0xff reads as 255, not -1.
		assertEquals(272, ByteUtils.bytesToInt(new byte[] {0x10, 0x01}));
		assertEquals(255, ByteUtils.bytesToInt(new byte[] {(byte) 0xff}));
		assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 1, 0, 1}, ByteUtils.byteToBits((byte) 0x05));
		assertArrayEquals(new byte[] {0x01, 0x02}, ByteUtils.intToBytes(0x0102, 2));
		assertArrayEquals(new byte[] {0x01, 0x02, 0x03, 0x04, 0x05}, ByteUtils.longToBytes(0x0102030405L, 2));
		// Accepted: 8 bytes led by 0xab 0xdf; refused: a 0x20 second byte, 7 bytes, or null.
		assertTrue(ByteUtils.isValidFrame(new byte[] {(byte) 0xab, (byte) 0xdf, 0, 0, 0, 0, 0, 0}));
		assertFalse(ByteUtils.isValidFrame(new byte[] {(byte) 0xab, 0x20, 0, 0, 0, 0, 0, 0}));
		assertFalse(ByteUtils.isValidFrame(new byte[7]));
		assertFalse(ByteUtils.isValidFrame(null));
		assertEquals(6.125F, ValueCalculator.computeValue(10000, 70), 1e-4F);
	}

	@Test
	public void crc16Checksum() {
		// Results are four lowercase hex digits; empty input gives "0000", and the common check
		// string "123456789" gives bb3d.
		assertEquals("50c0", Crc16Utils.computeChecksum(new byte[] {0x01, 0x01}));
		assertEquals("0000", Crc16Utils.computeChecksum(new byte[0]));
		assertEquals("4040", Crc16Utils.computeChecksum(new byte[] {-1}));
		assertEquals("bb3d", Crc16Utils.computeChecksum("123456789".getBytes()));
	}

	@Test
	public void recordDateAdvancesOverMonthAndYearEnds() {
		DeviceDataManager m = DeviceDataManager.getInstance();
		// Months are 1-based; the cases cover month and year ends and the leap rules: 2000 and
		// 2016 are leap, 1900 is not.
		assertDate(2015, 1, 31, m.advanceDate(2015, 1, 30, 1));
		assertDate(2015, 5, 1, m.advanceDate(2015, 4, 30, 1));
		assertDate(2016, 2, 29, m.advanceDate(2016, 2, 28, 1));
		assertDate(2015, 3, 1, m.advanceDate(2015, 2, 28, 1));
		assertDate(2000, 2, 29, m.advanceDate(2000, 2, 28, 1));
		assertDate(1900, 3, 1, m.advanceDate(1900, 2, 28, 1));
		// A step of 2 from 31 December crosses into the next year and lands on 2 January.
		assertDate(2016, 1, 2, m.advanceDate(2015, 12, 31, 2));
	}

	@Test
	public void dateHexAndFormRules() {
		assertEquals("18:00-21:00", FormatUtils.formatTime(18, 0, 21, 0));
		assertEquals("07:05", FormatUtils.formatHourMinute(7, 5));
		// The month argument is 0-based here (1 is February), and the result ends with a space.
		assertEquals("2016-02-29 ", FormatUtils.getLastDayOfMonth(2016, 1));
		assertEquals("2015-02-28 ", FormatUtils.getLastDayOfMonth(2015, 1));
		assertEquals("2015-02-01 ", FormatUtils.getFirstDayOfMonth(2015, 1));
		assertEquals("2016-02-29", day(FormatUtils.getYesterday("2016-03-01")));
		assertEquals("2016-01-01", day(FormatUtils.getTomorrow("2015-12-31")));
		assertEquals("2016-02-25", day(FormatUtils.getDateBefore("2016-03-03", 7)));
		assertArrayEquals(new byte[] {(byte) 0xab, 0x0c}, FormatUtils.hexToBytes("ab0c"));
		assertEquals("ab0c", FormatUtils.bytesToHex(new byte[] {(byte) 0xab, 0x0c}));
		assertNull(FormatUtils.bytesToHex(new byte[0]));
		// Per these cases, six characters with symbols pass; five characters, a space, or 21
		// characters fail.
		assertTrue(FormatUtils.isValidPassword("ab@1.~"));
		assertFalse(FormatUtils.isValidPassword("abc12"));
		assertFalse(FormatUtils.isValidPassword("abc 123"));
		assertFalse(FormatUtils.isValidPassword("a12345678901234567890"));
		assertTrue(FormatUtils.isValidNickname("ab"));
		assertFalse(FormatUtils.isValidNickname("abcdefghijklmno"));
	}

	private static BaseResponse reply(String code, String msg) {
		// Code and msg are pasted into the JSON unescaped, so they must hold no quotes or
		// backslashes.
		return new Gson().fromJson("{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}", BaseResponse.class);
	}

	private static String toast() {
		// Reads basetoast_txt from the latest toast's custom view, so each check sees only the
		// newest toast.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.basetoast_txt)).getText().toString();
	}

	private static String day(Date d) {
		return FormatUtils.formatDate(d, "yyyy-MM-dd");
	}

	private static void assertDate(int y, int m, int d, DateCursor c) {
		// Compares as "y-m-d" without zero padding, for example "2015-1-31".
		assertEquals(y + "-" + m + "-" + d, c.year + "-" + c.month + "-" + c.day);
	}
}
