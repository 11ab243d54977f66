/*
 * Static helpers for form input and display: date arithmetic on "yyyy-MM-dd" strings, zero-padded
 * time strings, mapping server error codes to localized messages, hex and byte conversion, and
 * format checks for email, password, nickname and digits. The methods are independent of each
 * other; the only shared state is the static patterns and formatters.
 */
package com.belbedor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.belbedor.exception.AppExceptionMsg;
import com.belbedor.zfitapp.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 各种表单格式的处理静态工具类
 * 包括：日期、数字、邮箱格式、密码格式、昵称格式、验证码格式的判断，以及十六进制转换等；
 * 
 *
 */
public final class FormatUtils {
  /**
   * isEmail matches the whole string: word characters with optional parts separated by -, + or .,
   * an @, then a domain that contains at least one dot.
   */
  private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
  public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
  private static final SimpleDateFormat SHORT_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
  public static final Pattern INTEGER_PATTERN = Pattern.compile("^\\d+$|-\\d+$");
  private static final Pattern DECIMAL_PATTERN = Pattern.compile("\\d+\\.\\d+$|-\\d+\\.\\d+$");

  /**
   * Returns the character's index in the uppercase digit string, so 'B' gives 11; lowercase or
   * non-hex characters give -1, which is why callers uppercase first.
   */
  private static byte hexCharToByte(char ch) {
    String hexDigits = "0123456789ABCDEF";
    return (byte) hexDigits.indexOf(ch);
  }

  /**
   * Description:格式化数字
   */
  public static String formatNumber(int i) {
    // Uses the default locale's pattern, which groups thousands; for example, 1234567 becomes
    // "1,234,567" in an English locale.
    DecimalFormat format = new DecimalFormat();
    return format.format(i);
  }

  /**
   * Description:得到指定月的最后一天
   */
  public static String getLastDayOfMonth(int year, int month) {
    Calendar cal;
    cal = Calendar.getInstance();
    // 先置为1号，避免当前日期大于目标月天数时跳到下个月
    cal.set(Calendar.DAY_OF_MONTH, 1);
    cal.set(Calendar.YEAR, year);
    // Calendar months are zero-based, so month 1 means February, and a leap year then yields day
    // 29.
    cal.set(Calendar.MONTH, month);
    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ");
    // The pattern ends with a space, so the result does too.
    return format.format(cal.getTime());
  }

  /**
   * Description:拼出18:00-21:00这样时间字串
   */
  public static String formatTime(int start_h, int start_m, int end_h, int end_m) {
    // For example, (8, 5, 21, 0) gives "08:05-21:00".
    return new StringBuilder(String.valueOf(padTwoDigits(start_h))).append(":")
        .append(padTwoDigits(start_m)).append("-").append(padTwoDigits(end_h)).append(":").append(
            padTwoDigits(end_m)).toString();
  }

  /**
   * 将错误代码转换成描述信息并返回
   */
  public static String getErrorMessage(Context context, String errCode) {
    // This is the default for empty or unknown codes; the chain below compares with equals and the
    // first match wins, and codes 16 and 25 share one message.
    String errMsg = context.getResources().getString(R.string.serverisbusytxt);

    if (TextUtils.isEmpty(errCode))
      return errMsg;
    if (errCode.equals(AppExceptionMsg.ERROR_CODE_7)) {
      errMsg = context.getString(R.string.registrationfailedtxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_8)) {
      errMsg = context.getString(R.string.usernameorpassworderrortxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_9)) {
      errMsg = context.getString(R.string.phonenumberalreadyexiststxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_10)) {
      errMsg = context.getString(R.string.emailalreadyexiststxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_11)) {
      errMsg = context.getString(R.string.verificationcodeinvalidtxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_12)) {
      errMsg = context.getString(R.string.numberofmessagesexceedsthelimittxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_13)) {
      errMsg = context.getString(R.string.verificationcodehasexpiredtxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_16)) {
      errMsg = context.getString(R.string.failedtosendmailtxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_24)) {
      errMsg = context.getString(R.string.SMSsendingerrortxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_25)) {
      errMsg = context.getString(R.string.failedtosendmailtxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_27)) {
      errMsg = context.getString(R.string.accounthasbeenregisteredtxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_28)) {
      errMsg = context.getString(R.string.equipmenthasbeenboundovertxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_29)) {
      errMsg = context.getString(R.string.nobindinginformationtxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_30)) {
      errMsg = context.getString(R.string.accountdoesnotexisttxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_3)) {
      errMsg = context.getString(R.string.accountorpwdwrongtxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_33)) {
      errMsg = context.getString(R.string.hasbeyourfriendstxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_34)) {
      errMsg = context.getString(R.string.isinblacklisttxt);
    } else if (errCode.equals(AppExceptionMsg.ERROR_CODE_35)) {
      errMsg = context.getString(R.string.notsendagintxt);
    } else {
      errMsg = context.getResources().getString(R.string.serverisbusytxt);
    }
    return errMsg;
  }

  /**
   * 以字符串方式按指定格式，格式化日期时间
   * 
   * @param date
   * @param format
   * @return
   */
  public static String formatDate(Date date, String format) {
    // A new formatter is built on each call, in the default locale and time zone; an invalid
    // pattern throws IllegalArgumentException.
    SimpleDateFormat fmt = new SimpleDateFormat(format);
    return fmt.format(date);
  }

  /**
   * 将byte数组转换为16进制字符串，每个byte占两位
   */
  public static String bytesToHex(byte[] data) {
    StringBuilder result = new StringBuilder("");
    if (data != null && data.length > 0) {
      for (int i = 0; i < data.length; i++) {
        // Masking with 0xFF turns the signed byte into 0 to 255; for example, -1 gives "ff", and
        // 10 gives "a", which is padded to "0a" below.
        String hexString = Integer.toHexString(data[i] & 0xFF);
        if (hexString.length() < 2) {
          result.append(0);
        }
        result.append(hexString);
      }
      return result.toString();
    }
    // Null or empty input returns null, not an empty string.
    return null;
  }

  /**
   * 将Byte数组转换为16进制字符串，每个byte占两位
   */
  public static String bytesToHex(Byte[] data) {
    StringBuilder result = new StringBuilder("");
    if (data != null && data.length > 0) {
      for (int i = 0; i < data.length; i++) {
        // Each element is unboxed here, so a null element throws NullPointerException.
        String hexString = Integer.toHexString(data[i] & 0xFF);
        if (hexString.length() < 2) {
          result.append(0);
        }
        result.append(hexString);
      }
      return result.toString();
    }
    return null;
  }

  /**
   * 获取指定日期的上一天
   * 
   * @param date_str
   * @return
   */
  public static Date getYesterday(String date_str) {
    Calendar calendar = Calendar.getInstance();
    Date date = null;
    try {
      // A parse failure returns null below; parse also accepts extra text after a valid date
      // prefix, and the result is midnight in the default time zone.
      date = new SimpleDateFormat("yyyy-MM-dd").parse(date_str);
    } catch (ParseException e) {
      e.printStackTrace();
      return null;
    }
    calendar.setTime(date);
    // The lenient Calendar turns day 0 into the last day of the previous month, so the first of a
    // month steps back across the month boundary.
    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
    return calendar.getTime();
  }

  /**
   * 获取指定日期前n天的日期
   * 
   * @param date_str
   * @param num
   * @return
   */
  public static Date getDateBefore(String date_str, int num) {
    Calendar calendar = Calendar.getInstance();
    Date date = null;
    try {
      date = new SimpleDateFormat("yyyy-MM-dd").parse(date_str);
    } catch (ParseException e) {
      e.printStackTrace();
      return null;
    }
    calendar.setTime(date);
    // The same rollover applies for any num, and a negative num moves forward.
    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - num);
    return calendar.getTime();
  }

  /**
   * Parse a string to a date. If error, return null.
   * 
   * @param raw
   * @param pattern
   * @return
   */
  public static Date parseDate(String raw, String pattern) {
    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    Date value = null;
    try {
      // Failure returns null silently, while the other date parsers print the stack trace first.
      value = sdf.parse(raw);
    } catch (ParseException ignored) {
    }
    return value;
  }

  /**
   * 检测一个数字是否小于10，如果是则在高位补0
   * 
   * @param num
   * @return
   */
  private static String padTwoDigits(int num) {
    // Any value below 10, negatives included, gets a leading "0".
    if (num < 10)
      return "0" + num;
    else
      return new StringBuilder(String.valueOf(num)).toString();
  }

  /**
   * String转byte
   * 
   * @param hexString
   * @return byte[]
   */
  public static byte[] hexToBytes(String hexString) {
    if (hexString == null || hexString.equals("")) {
      return null;
    }
    // Uppercasing lets hexCharToByte accept lowercase digits.
    hexString = hexString.toUpperCase();
    // An odd length drops the last character; for example, "ABC" converts only "AB".
    int length = hexString.length() / 2;
    char[] hexChars = hexString.toCharArray();
    byte[] d = new byte[length];
    for (int i = 0; i < length; i++) {
      int pos = i * 2;
      // The high nibble is shifted left; for example, "1A" gives 1<<4 | 10 = 26, and "F0" gives
      // 240, which the cast turns into -16.
      d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
    }
    return d;
  }

  public static String formatHourMinute(int hour, int minute) {
    // For example, (9, 30) gives "09:30".
    return new StringBuilder(String.valueOf(padTwoDigits(hour))).append(":").append(
        padTwoDigits(minute)).toString();
  }

  /**
   * 获取date的第2天
   * 
   * @param date_str
   * @return
   */
  public static Date getTomorrow(String date_str) {
    Calendar calendar = Calendar.getInstance();
    Date date = null;
    try {
      date = new SimpleDateFormat("yyyy-MM-dd").parse(date_str);
    } catch (ParseException e) {
      e.printStackTrace();
      return null;
    }
    calendar.setTime(date);
    // Day 32 or beyond the month's length rolls into the next month.
    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
    return calendar.getTime();
  }

  /**
   * Description:得到指定月的第一天
   */
  public static String getFirstDayOfMonth(int year, int month) {
    Calendar cal;
    cal = Calendar.getInstance();
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month);
    // getMinimum gives 1, the first day; the output ends with a space, as in getLastDayOfMonth.
    cal.set(Calendar.DAY_OF_MONTH, cal.getMinimum(Calendar.DAY_OF_MONTH));
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ");
    return format.format(cal.getTime());
  }

  /**
   * 空字符串或null转换为""
   * 
   * @param str
   * @return
   */
  public static String nullToEmpty(String str) {
    // Returns "" for null or "", otherwise the same string, whitespace included.
    return (TextUtils.isEmpty(str) ? "" : str);
  }

  /**
   * 判断是否是email地址
   */
  public static boolean isEmail(final String str) {
    // Blank strings are rejected before matching, and the full string must then match.
    if (str != null && str.trim().length() != 0) {
      return EMAIL_PATTERN.matcher(str).matches();
    } else {
      return false;
    }
  }

  /**
   * 密码格式判断
   * @param passStr
   * @return
   */
  public static boolean isValidPassword(final String passStr) {
    if (TextUtils.isEmpty(passStr)) {
      return false;
    }

    // Allows 6 to 20 characters, each a letter, a digit or one of @!#$%^&*.~, so spaces and other
    // symbols fail; the pattern is compiled on each call.
    final String pattern = "^[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~]{6,20}$";
    Pattern pat = Pattern.compile(pattern);
    Matcher match = pat.matcher(passStr);
    return match.matches();
  }

  /**
   * 昵称（用户名）格式判断
   * @param name
   * @return
   */
  public static boolean isValidNickname(String name) {

    if (TextUtils.isEmpty(name)) {
      return false;
    }

    // Counts UTF-16 units, so a character outside the Basic Multilingual Plane counts as two; the
    // content itself is not checked.
    if (name.length() < 2 || name.length() > 14) {
      return false;
    }

    return true;
  }

  /**
   * 全数字格式判断
   * @param data
   * @return
   */
  public static boolean isDigitsOnly(String data) {
    if (data == null || "".equals(data))
      return false;
    // Allows ASCII 0 to 9 only; the empty case is already rejected above, so at least one digit is
    // required.
    final String pattern = "^[0-9]*$";
    Pattern pat = Pattern.compile(pattern);
    Matcher match = pat.matcher(data);
    return match.matches();
  }

  /**
   * 统计中文字符的个数
   * @param data
   * @return
   */
  public static int countChineseChars(String data) {
    // Throws NullPointerException for null input.
    char[] charSet = data.toCharArray();
    int ChineseNumber = 0;
    for (int i = 0; i < charSet.length; i++) {
      if (CharMatch(charSet[i]))
        ++ChineseNumber;
    }
    return ChineseNumber;
  }

  // 通过UnicodeBlock的方法判断
  // 判断是否是中文字符，不仅限于中文简体和繁体
  private static boolean CharMatch(char c) {
    // Also counts CJK punctuation, full-width forms and general punctuation, so the total is not
    // limited to ideographs.
    Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
    // 包括： CJK统一汉字、 CJK兼容汉字、 CJK扩展A、 CJK扩展B、 CJK符号和标点、 全角/半角字符、 通用标点
    return (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
        || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
        || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
        || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
        || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
  }

}
