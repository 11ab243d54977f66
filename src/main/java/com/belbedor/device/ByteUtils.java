/*
 * Static helpers that convert between numbers and bytes, split a byte into bits, check a frame and
 * look up a contact by phone number; the methods share no state.
 */
package com.belbedor.device;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteUtils
{
  /**
   * Copies up to four bytes into a zeroed buffer and reads them little-endian, so shorter input is
   * padded with zero high bytes; e.g. {0x20, 0x01} gives 0x0120 = 288.
   */
  public static int bytesToInt(byte[] bytes)
  {
    byte[] buffer = new byte[4];
    for (int i = 0; i < bytes.length; i++)
      buffer[i] = bytes[i];
    ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    return byteBuffer.getInt();
  }

  /**
   * Returns the display name of the first contact whose number column equals number exactly, or an
   * empty string when none matches.
   */
  public static String getContactName(Context context, String number) {
    Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "data1 = ?", new String[] { number }, null);
    String name;
    if (cursor.moveToFirst())
    {
      name = cursor.getString(cursor.getColumnIndex("display_name"));
    }
    else
    {
      name = "";
    }
    cursor.close();
    return name;
  }

  /**
   * Fills from index 7 down, so bits[0] is the most significant bit: 5 gives 0,0,0,0,0,1,0,1.
   */
  public static byte[] byteToBits(byte value) {
    byte[] bits = new byte[8];
    for (int i = 7; ; i--)
    {
      if (i < 0)
        return bits;
      bits[i] = ((byte)(value & 0x1));
      value = (byte)(value >> 1);
    }
  }

  /**
   * Big-endian, keeping the low length bytes of value: 0x0102 with length 2 gives 01 02.
   */
  public static byte[] intToBytes(int value, int length) {
    byte[] bytes = new byte[length];
    for (int i = 0; ; i++)
    {
      if (i >= length)
        return bytes;
      bytes[i] = ((byte)(value >> (-1 + (length - i)) * 8));
    }
  }

  /**
   * Always produces five bytes, most significant first: 0x0102030405L gives 01 02 03 04 05.
   */
  public static byte[] longToBytes(long value, int length) {
    byte[] bytes = new byte[5];
    for (int i = 0; ; i++)
    {
      if (i >= 5)
        return bytes;
      bytes[i] = ((byte)(int)(value >> (-1 + (5 - i)) * 8));
    }
  }

  /**
   * Accepts only 8-byte frames whose second byte has bit 5 clear, because index 2 of byteToBits is
   * bit 5 (mask 0x20).
   */
  public static boolean isValidFrame(byte[] frame) {
    return (frame != null) && (frame.length == 8) && (byteToBits(frame[1])[2] == 0);
  }
}
