/*
 * Collects device details. The identifier falls back from the telephony device id to the Wi-Fi MAC
 * address to the Android ID. The class also gives model and release strings, a local IP address
 * chosen from the network interfaces, and a smart-bar check. The IP lookup first tries
 * iGetLocalIpAddress_Ex, which works on mGetAllLocalIpAddress's list of every interface address,
 * and scans the interfaces itself only when that gives nothing.
 */
package com.zalviren.unco.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtils
{

	private static String usbtetheringip = "192.168.42.129";

	/**
	 * 获取用户唯一识别码，唯一识别一个用户的手机
	 * 
	 * @param context
	 * @return imei , wifi , android  
	 */
	public static String getUdid(Context context)
	{
		// A null or empty result at each step moves to the next source; if all three are empty,
		// the last value, possibly null, is returned.
		String udid = getDeviceId(context);
		if(TextUtils.isEmpty(udid))
		{
			//取不到imei，使用wifi的mac地址
			udid = getMacAddress(context);
			if(TextUtils.isEmpty(udid))
			{
				//取不到wifi的mac地址，使用Android id
				udid = getAndroidId(context);
			}
		}
		return udid;
	}

	/**
	 * 获取用户唯一识别码，唯一识别一个手机
	 * 
	 * @param context
	 * @return imei
	 */
	public static String getDeviceId(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Without READ_PHONE_STATE this throws a SecurityException: null then, so getUdid moves on.
		try
		{
			return tm.getDeviceId();
		}
		catch(SecurityException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static String getMacAddress(Context context)
	{
		String macAddress = "";
		try
		{
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// Without a Wi-Fi service or connection info, the exception is caught and the initial
			// empty string is returned.
			macAddress = info.getMacAddress();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return macAddress;

	}
	
	public static String getAndroidId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	
	public static String getDeviceModel() 
	{
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
	
	public static String getDeviceSystemVer() 
	{
		return Build.VERSION.RELEASE;
	}

	public static String iGetLocalIpAddress()
	{
		String retIPAddress = "127.0.0.1";
		try
		{
			retIPAddress = iGetLocalIpAddress_Ex();
			// A non-empty result from the preferred search is used as is; otherwise every
			// interface is scanned again below.
			if (!TextUtils.isEmpty(retIPAddress))
				return retIPAddress;
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en != null && en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				if (intf == null)
					continue;
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr != null
						&& enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress != null && !inetAddress.isLoopbackAddress()
							&& inetAddress.getHostAddress() != null)
					{
						String sRe = inetAddress.getHostAddress().toString();
						// Skips loopback addresses and any containing fe80, the IPv6 link-local
						// prefix, and takes the first other address, IPv4 or IPv6, in interface
						// order.
						if (!TextUtils.isEmpty(sRe) && !sRe.contains("fe80"))
						{
							retIPAddress = sRe;
							return retIPAddress;
						}
					}
				}
			}
			// No usable address, or any exception, gives the loopback address.
			retIPAddress = "127.0.0.1";
			return retIPAddress;
		}
		catch (Exception ex)
		{
			retIPAddress = "127.0.0.1";
		}
		return retIPAddress;
	}

	private static boolean includeUsbtetheringIP(String[] IP)
	{
		for (String tem : IP)
		{
			// Prefix match, so each element of IP must be non-null; a null array throws, and the
			// caller's catch handles that.
			if (tem.startsWith(usbtetheringip))
			{
				return true;
			}
		}
		return false;
	}

	private static String iGetLocalIpAddress_Ex()
	{
		String retIPAdressList = "";
		try
		{
			String tem[] = mGetAllLocalIpAddress( );
			// The else below belongs to this if, not to the loop. When any address starts with the
			// tethering value, that value is returned; otherwise the first address starting with
			// 192. wins. A null list throws inside includeUsbtetheringIP, and the method then
			// returns an empty string.
			if(!includeUsbtetheringIP(tem))
			for (String ip : tem)
			{
				if(ip.startsWith("192."))
				{
					return ip;
				}
			}
			else
			{
				return usbtetheringip;
			}
		}
		catch (Exception e)
		{

		}
		return retIPAdressList;
	}

	/**
	 * 判断是否存在智能栏（SmartBar）
	 */
	public static boolean hasSmartBar()
	{
		try
		{
			// 新型号可用反射调用Build.hasSmartBar()
			Method method = Class.forName("android.os.Build").getMethod(
					"hasSmartBar");
			// invoke with null calls the static method. If the method is absent, the exception
			// falls through to the device-name check, where only mx2 gives true.
			return ((Boolean) method.invoke(null)).booleanValue();
		}
		catch (Exception e)
		{
		}
		// 反射不到Build.hasSmartBar()，则用Build.DEVICE判断
		if (Build.DEVICE.equals("mx2"))
		{
			return true;
		}
		else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9"))
		{
			return false;
		}
		return false;
	}

	private static String[] mGetAllLocalIpAddress( )
	{
		StringBuffer sb = new StringBuffer();
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements(); )
            {
                NetworkInterface intf = en.nextElement();
                if (intf == null)
                    continue;
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr != null && enumIpAddr.hasMoreElements(); )
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress != null && inetAddress.getHostAddress() != null)
                    {
                        String sRe = inetAddress.getHostAddress().toString();
                        if (!TextUtils.isEmpty(sRe))
                        {
                        	// Joining with ';' and splitting afterwards builds the array; loopback
                        	// addresses are included here, unlike in the fallback scan.
                        	sb.append(sRe).append(';');
                        }
                    }
                }
            }
        }
        catch (SocketException e)
        {
            return null;
        }
        // Null when no address was found or enumeration failed.
        return sb.length() > 0 ? sb.toString().split(";") : null;
	}
}
