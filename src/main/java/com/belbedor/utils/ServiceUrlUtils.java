/*
 * Holds two unrelated helpers: one looks up a contact's display name by phone number, and one
 * builds request URLs whose service name, method and optional parameters go into an encoded query
 * string.
 */
package com.belbedor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.belbedor.context.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class ServiceUrlUtils {
  public static String getContactName(Context context, String phoneNumber) {
    ContentResolver cr = context.getContentResolver();
    String[] projection = new String[] { 
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER };
    String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
    // A null number becomes the text "null". Matching is exact on the stored number text, so the
    // same number written in another format finds nothing.
    String[] selectionArgs = new String[] { String.valueOf(phoneNumber) };
    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
        selection, selectionArgs, null);

    try {
      if (pCur != null && pCur.getCount() > 0) {
        pCur.moveToPosition(0);
        // Only the first matching row is used; with no match or no cursor, the number itself is
        // returned.
        String name = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
        return name;
      }
    } finally {
      // Runs even when the name is returned, so the cursor is always closed.
      if (pCur != null) {
        pCur.close();
      }
    }
    return phoneNumber;
  }

  /**
   * Description:创建URL
   */
  public static String buildRequestUrl(String requestUrl, String service, String method,
      String parameters) {
    // HashMap iteration order is not fixed, so the order of the query parameters can vary.
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("serviceName", service);
    params.put("method", method);
    if (null != parameters) {
      params.put("parameters", parameters);
    }
    // For example, service "user", method "login" and no parameters give requestUrl followed by
    // "?serviceName=user&method=login&", with the pairs in either order and a trailing '&'.
    String url = requestUrl + encodeParams(params, "UTF-8");
    AppLog.logVerbose("BelbedorTools", "url======" + url);
    return url;
  }

  /**
   * Description:组装参数
   */
  public static String encodeParams(Map<String, Object> params, String paramsEncoding) {
    StringBuilder encodedParams = new StringBuilder();
    try {
      encodedParams.append("?");
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
        encodedParams.append('=');
        // Every value must be a String, or the cast throws ClassCastException; an empty map yields
        // just "?".
        encodedParams.append(URLEncoder.encode((String) entry.getValue(), paramsEncoding));
        encodedParams.append('&');
      }
      return encodedParams.toString();
    } catch (UnsupportedEncodingException uee) {
      // Happens only when the charset name is not supported.
      throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
    }
  }
}
