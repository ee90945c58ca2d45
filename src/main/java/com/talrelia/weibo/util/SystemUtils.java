/*
 * Reports whether this app's process is in the foreground or background, and finds a non-loopback
 * IP address on the device.
 */
package com.talrelia.weibo.util;

import android.app.ActivityManager;
import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public final class SystemUtils {
	/**
	 * 获取程序状态
	 * 
	 * @return 0：其他; 1：前台; -1：后台
	 */
	public static int getProcessState(Context context) {
		String packName = context.getPackageName();

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> apps = activityManager
				.getRunningAppProcesses();
		// Returns at the first process whose name equals the package name and whose importance is
		// exactly foreground (1) or background (-1). Any other importance keeps the search going,
		// which ends in 0.
		if (packName != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : apps) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					if (packName.equals(appProcess.processName)) {
						return 1;
					}
				} else if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					if (packName.equals(appProcess.processName)) {
						return -1;
					}
				}
			}
		}

		return 0;
	}
	
	/**
	 * Returns the first non-loopback address across all interfaces in enumeration order, which may
	 * be IPv4 or IPv6, and prints it to stdout. Returns null when no such address exists or
	 * listing the interfaces fails.
	 */
	public static String getLocalIpAddress() {  
	    try {  
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {  
	            NetworkInterface ni = en.nextElement();  
	            for (Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses(); enumIpAddr.hasMoreElements();) {  
	                InetAddress inetAddress = enumIpAddr.nextElement();  
	                if (!inetAddress.isLoopbackAddress()) {  
	                    String s = inetAddress.getHostAddress().toString();  
	                    System.out.println("SystemUtils.getLocalIpAddress():"+s);
	                    return s;  
	                }  
	            }  
	        }  
	    } catch (SocketException ex) {  
	        ex.printStackTrace();  
	    }  
	    return null;  
	} 
}
