/*
 * Sends form or query requests through Apache HttpClient and returns the response body as text. It
 * also uploads a file and unwraps a JSON reply. request picks the route: URLs starting with
 * lowercase "https" always go to postHttps whatever postOrget says, "POST" goes to postForm, and
 * anything else goes to getRequest. Only postHttps keeps a client between calls, in the static
 * httpClient; the other paths build a client per call and shut it down afterwards. Every failure
 * leaves as NetAccessException via sneakyThrow, so callers get a checked exception that no
 * signature declares.
 */
package com.belbedor.network;

import com.google.gson.Gson;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.context.AppLog;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class HttpUtils {

	/**
	 * Shared HTTPS client, built on the first postHttps call and reused by every later one.
	 */
	private static HttpClient httpClient = null;

	/**
	 * 请求地址（HTTPS、POST 或 GET）。
	 * 
	 * @param url
	 * @param paramMap 请求参数
	 * @param postOrget "POST" 时以表单方式提交，否则以 GET 方式请求
	 * @return 响应文本内容.
	 */
	public static String request(String url, Map<String, String> paramMap,
			String postOrget) {
		// paramMap must be non-null here and on the POST route, since keySet() is read directly;
		// only the GET route accepts null.
		if (url.startsWith("https")) {
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			for (String key : paramMap.keySet()) {
				formParams.add(new BasicNameValuePair(key, paramMap.get(key)));
			}
			return postHttps(url, formParams);
		} else {
			// The comparison is case-sensitive, so "post" falls through to GET.
			if (postOrget.equals("POST")) {
				// post请求,用表单的方式post
				List<NameValuePair> formParams = new ArrayList<NameValuePair>();
				for (String key : paramMap.keySet()) {
					formParams
							.add(new BasicNameValuePair(key, paramMap.get(key)));
				}
				return postForm(url, formParams);
			} else {
				// Get请求
				return getRequest(url, paramMap);
			}

		}
	}

	/**
	 * 以POST方式请求数据（HTTPS）。
	 * 
	 * @param url
	 * @param paramMap
	 * @return 响应文本内容.
	 */
	private static String postHttps(String url,
			List<NameValuePair> paramMap)
			 {
		try {
			HttpPost httpPost = new HttpPost(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramMap,
					HTTP.UTF_8);
			httpPost.setEntity(entity);
			// The class lock makes the null check and the creation one step, so concurrent first
			// calls build only one client and connection manager.
			synchronized (HttpUtils.class) {
			if (httpClient == null) {
				HttpParams httpParams = new BasicHttpParams();
				HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
				HttpProtocolParams.setUseExpectContinue(httpParams, true);
				// These settings allow up to 100 pooled connections, 3000 ms to connect and 3000
				// ms between reads. They hold for every HTTPS call, because the client is built
				// only once.
				ConnManagerParams.setMaxTotalConnections(httpParams, 100);
				HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
				HttpConnectionParams.setSoTimeout(httpParams, 3000);
				// Only the https scheme on port 443 is registered, so this client serves only
				// https URLs, which is how request routes here.
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("https",
						new SslSocketFactory(), 443));
				ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
						httpParams, schemeRegistry);
				httpClient = new DefaultHttpClient(manager, httpParams);
			}
			}
			HttpResponse response = httpClient.execute(httpPost);
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			throw sneakyThrow(new NetAccessException("通过HTTPS方式，从" + url + "获取数据出现错误:"
					+ e.getMessage(), e));
		}
	}

	/**
	 * 以POST方式请求数据
	 * 
	 * @param url
	 * @param paramMap
	 * @return 响应文本内容.
	 */
	private static String postForm(String url,
			List<NameValuePair> paramMap) {
		try {
			HttpPost httpPost = new HttpPost(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramMap,
					HTTP.UTF_8);
			httpPost.setEntity(entity);
			// A fresh client is made on each call; the finally block shuts its connection manager
			// down after the body has been read into a string.
			@SuppressWarnings("deprecation")
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpPost);
				return EntityUtils.toString(response.getEntity());
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			throw sneakyThrow(new NetAccessException("通过POST方式，从" + url + "获取数据出现错误:"
					+ e.getMessage(), e));
		}
	}

	/**
	 * 以GET方式请求数据.
	 * 
	 * @return 响应文本内容.
	 */
	private static String getRequest(String url,
			Map<String, String> paramMap) {
		try {
			StringBuffer params = new StringBuffer();
			// Null values are skipped, keys are appended as given, and only values are URL-encoded
			// as UTF-8. Example: {q="a b"} gives url + "?q=a+b&", and an empty or null map gives
			// url + "?".
			if (paramMap != null) {
				for (String key : paramMap.keySet()) {
					if (paramMap.get(key) != null) {
						params.append(key + "=")
								.append(URLEncoder.encode(paramMap.get(key),
										"UTF-8")).append("&");
					}
				}
			}
			// The trailing "&" left by the loop stays in the URL.
			HttpGet httpGet = new HttpGet(url + "?" + params);
			
			AppLog.logVerbose("HttpDataConnector", "url==   "+url + "?" + params);
			@SuppressWarnings("deprecation")
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpGet);
				return EntityUtils.toString(response.getEntity()); // 得到返回的字符串
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw sneakyThrow(new NetAccessException("通过GET方式，从" + url + "获取数据出现错误。", e));
		}
	}

	/**
	 * Post 方式上传文件
	 * 
	 * @param url
	 * @param file
	 * @return 响应中的 result 内容
	 */
	public static String postFile(String url, File file, String type,
			String userid, String fileName) {
		String results = "";
		String rspString = "";
		HttpClient httpClient = new DefaultHttpClient();
		// Uploads get 60000 ms timeouts, twenty times those of the HTTPS client.
		httpClient.getParams().setParameter("http.connection.timeout",
				Integer.valueOf(60000));
		httpClient.getParams().setParameter("http.socket.timeout",
				Integer.valueOf(60000));
		try {
			FileEntity fileEntity = new FileEntity(file,
					"binary/octet-stream");
			// type, userid and fileName are joined into the query without encoding.
			String requestUrl = url + "?" + "type=" + type + "&" + "userid=" + userid + "&"
					+ "fileName=" + fileName;
			System.out.println(requestUrl);
			HttpPost httpPost = new HttpPost(requestUrl);
			httpPost.setEntity(fileEntity); // 发送文件
			HttpResponse response = httpClient.execute(httpPost);
			String rspstr = EntityUtils.toString(response.getEntity());
			Gson gson = new Gson();
			RspStringEntity rspEntity = gson.fromJson(rspstr,
					RspStringEntity.class);
			String code = rspEntity.getCode();
			// A reply whose code is not exactly "ok" throws NetAccessException with the server's
			// msg. The catch below wraps it again, so the caller sees the URL message with that
			// msg after the colon.
			if ("ok".equals(code)) {
				results = rspEntity.getResult();
			} else {
				rspString = rspEntity.getMsg();
				throw new NetAccessException(rspString, null);
			}
		} catch (Exception e) {
			throw sneakyThrow(new NetAccessException("通过POST方式，从" + url + "获取数据出现错误:"
					+ e.getMessage(), e));
		} finally {
			// Runs on success and on failure, releasing this call's connections.
			if (httpClient.getConnectionManager() != null)
				httpClient.getConnectionManager().shutdown();

		}
		return results;
	}

	/**
	 * 抛出受检异常而无需在方法签名中声明。
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException and the cast erases to Throwable, so
		// the checked exception escapes undeclared. The return type only lets callers write throw
		// sneakyThrow(...) so that control flow ends there.
		throw (T) thrown;
	}

}
