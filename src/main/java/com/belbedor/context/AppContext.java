/*
 * Holds app-wide configuration. An environment flag chooses between the remote API base and a
 * local mock base. getInstance lazily builds one shared instance whose serviceUrls map ties each
 * subsystem key to a full endpoint, and the static getters derive base and update addresses from
 * the same flag. getServiceUrl reads only that map, so it works only through the instance
 * getInstance returns.
 */
package com.belbedor.context;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序上下文
 */
public final class AppContext {
	/**
	 * getInstance and getUpdateUrl test this against "Dep", while the base-URL getters test it
	 * against "Mock". Any other value therefore gets mock endpoints from getInstance but apiUrl
	 * from getBaseUrl.
	 */
	private static String environment = "Dep";//当前环境
	public static String apiUrl = "http://api.widget.example:8080/";// 线上环境
	public static String mockUrl = "http://192.168.1.203:8080/";// 本地服务
	private static Map<String, Object> sharedCache = new HashMap<String, Object>();
	private static AppContext instance = null;
	public static int maxSize = 150;
	
	//支持模拟服务
	private Map<String, Object> serviceUrls = new HashMap<String, Object>();
	
	/**
	 * Fills serviceUrls only on the first call; later calls return the same object. With "Dep",
	 * PAYMENT and ORDERCENTRE map to apiUrl plus "method", and every other key maps to apiUrl plus
	 * the service action path.
	 */
	public static AppContext getInstance(){
		if(instance == null){
			instance = new AppContext();
			if(environment.equals("Dep")){
				instance.serviceUrls.put("PRODUCT", apiUrl + "service_serviceAction.do");
				instance.serviceUrls.put("ADS", apiUrl + "service_serviceAction.do");
				instance.serviceUrls.put("HELP",apiUrl + "service_serviceAction.do");
				instance.serviceUrls.put("BASEDATA",apiUrl + "service_serviceAction.do");
				instance.serviceUrls.put("ACCOUNT",apiUrl + "service_serviceAction.do");
				instance.serviceUrls.put("ORDER",apiUrl + "service_serviceAction.do");
				instance.serviceUrls.put("CHANNEL",apiUrl + "service_serviceAction.do");
				instance.serviceUrls.put("SHOP",apiUrl+"service_serviceAction.do");
				instance.serviceUrls.put("SSO",apiUrl + "service_serviceAction.do");
				instance.serviceUrls.put("PAYMENT", apiUrl + "method");
				instance.serviceUrls.put("ORDERCENTRE",apiUrl+"method");
			}else{
				instance.serviceUrls.put("PRODUCT", mockUrl + "service_serviceAction.do");
				instance.serviceUrls.put("ADS", mockUrl + "service_serviceAction.do");
				instance.serviceUrls.put("HELP", mockUrl + "service_serviceAction.do");
				instance.serviceUrls.put("BASEDATA", mockUrl + "service_serviceAction.do");
				instance.serviceUrls.put("ACCOUNT", mockUrl + "service_serviceAction.do");
				instance.serviceUrls.put("ORDER", mockUrl + "service_serviceAction.do");
				instance.serviceUrls.put("CHANNEL", mockUrl + "service_serviceAction.do");
				instance.serviceUrls.put("SHOP", mockUrl + "service_serviceAction.do");
				instance.serviceUrls.put("SSO", mockUrl + "service_serviceAction.do");
				instance.serviceUrls.put("ORDERCENTRE",mockUrl + "service_serviceAction.do");
				// In the mock branch, PAYMENT alone points to a fixed host of its own rather than
				// to mockUrl.
				instance.serviceUrls.put("PAYMENT", "http://192.168.16.220:8005/service_sendPay.do");
			}
		}
		return instance;
	}

	/**
	 * 目录地址
	 */
	public final static String screenshotDir = Environment.getExternalStorageDirectory().toString()+File.separator+"acme/screenshot";
	
	public static String getWebsite(){
		return "http://www.acme.example";
	}
	
	/**
	 * 获得更新的http地址
	 */
	public static String getUpdateUrl(String code){
		// A null or empty code skips the environment check and yields the remote address.
		// Otherwise "Dep" yields the remote address whatever the code is, and any other
		// environment yields the local one.
		if(!TextUtils.isEmpty(code)){
			if(environment.equals("Dep")){
				return code.equals("1") ? "http://appupdate.widget.example/zfit.apk" : "http://appupdate.widget.example/zfit.apk";
			}else{
				return "http://192.168.1.203:8080/zfit.apk";
			}
		}
		return "http://appupdate.widget.example/zfit.apk";
	}
	
	/**
	 * 根据环境返回api地址
	 */
	public static String getBaseUrl(){
		return environment.equals("Mock") ? mockUrl : apiUrl;
	}
	
	/**
	 * 获得base Url
	 */
	public static String getAltBaseUrl(){
		return environment.equals("Mock") ? mockUrl : apiUrl;
	}
	
	/**
	 * 返回子系统的方法url
	 */
	public final String getServiceUrl(String key){
		// Both branches read the same map, so the result depends only on how getInstance filled
		// it. An unregistered key makes get return null, and toString then throws
		// NullPointerException.
		return environment.equals("Mock") ? serviceUrls.get(key).toString() : serviceUrls.get(key).toString();
	}

	/**
	 * 第三方登录类型枚举
	 */
	public enum thirdRegisterType {
		/** QQ */
		QQ("QQ"),
		/** 微信 */
		WX("WX"),
		/** Facebook */
		FB("FB"),
		/** Twitter */
		TT("TT");
		
		private String type = null;
		
		private thirdRegisterType(String type) {
			this.type = type;
		}

		public final String getType() {
			return type;
		}
	}
}
