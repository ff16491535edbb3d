/*
 * Static helpers over PackageManager, ActivityManager and launcher intents. They install, remove
 * and launch packages, and read package and version details from an APK file or from installed
 * packages. They also check manifest declarations, permissions, meta-data and shortcuts, and query
 * running tasks and services. Methods taking a local path parse an archive file through
 * getPackageInfo(context, localPath); those taking a package name ask about installed packages.
 * Many methods catch any exception, print its stack trace and return a default of null, false, an
 * empty string or -1, so callers cannot tell a failure from a missing result.
 */
package com.zalviren.unco.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class ApkUtils
{

	public static boolean installApk(Context context, String localPath)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required when the context is not an Activity. The method returns true once
		// the intent is sent, whether or not installation happens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File apkfile = new File(localPath);
		intent.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		return true;
	}

	public static void uninstallApk(Context context, String packageName)
	{
		// The package: scheme URI names the package for the system uninstall screen.
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE);
		intent.setData(packageURI);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isCompeleteApk(Context context, String localPath)
	{
		File apkfile = new File(localPath);
		// A path counts as complete only if the file exists and the package manager can parse it
		// as an archive; a file it cannot parse gives false.
		if (apkfile.exists() && getPackageInfo(context, localPath) != null)
		{
			return true;
		}
		return false;
	}

	public static String getVersionName(Context context)
	{
		// Reads this app's own version; an empty string, not null, signals that the lookup failed.
		String result = "";
		PackageInfo packageInfo = getPackageInfo(context);
		if(packageInfo!=null)
		{
			result = packageInfo.versionName;
		}
		return result;
	}
	
	public static String getVersionName(Context context, String packageName)
	{
		String result = "";
		PackageInfo packageInfo = getInstallPackageInfo(context, packageName);
		if(packageInfo!=null)
		{
			result = packageInfo.versionName;
		}
		return result;
	}

	public static int getVersionCode(Context context)
	{
		// -1 marks a failed lookup, since real version codes are positive.
		int versionCode = -1;
		PackageInfo packageInfo = getPackageInfo(context);
		if(packageInfo!=null)
		{
			versionCode = packageInfo.versionCode;
		}
		return versionCode;
	}

	public static String getPackageName(Context context, String localPath)
	{
		String packageName = null;
		PackageInfo packageInfo = getPackageInfo(context, localPath);
		if(packageInfo!=null)
		{
			packageName = packageInfo.packageName;
		}
		return packageName;
	}

	public static PackageInfo getPackageInfo(Context context, String localPath)
	{
		PackageInfo packageInfo = null;
		try
		{
			PackageManager packageManager = context.getPackageManager();
			// Parses the file at localPath without installing it, and GET_ACTIVITIES also fills in
			// its declared activities. A missing or unparsable file yields null.
			packageInfo = packageManager.getPackageArchiveInfo(localPath,
					PackageManager.GET_ACTIVITIES);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return packageInfo;
	}

	public static PackageInfo getPackageInfo(Context context)
	{
		PackageInfo packageInfo = null;
		try
		{
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace(System.err);
		}
		return packageInfo;
	}
	
	public static PackageInfo getInstallPackageInfo(Context context, String packageName)
	{
		try
		{
			// GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, so a
			// match here does not prove the app is currently installed. A null packageName throws
			// inside the loop and ends in null.
			List<PackageInfo> list = context.getApplicationContext()
					.getPackageManager()
					.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			for (PackageInfo packageInfo : list)
			{
				if(packageName.equals(packageInfo.packageName))
				{
					return packageInfo;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static int compareVersion(String older, String newer)
	{
		int result = 0;
		if(older!=null && newer!=null)
		{
			String[] array0 = older.split("\\.");
			String[] array1 = newer.split("\\.");
			try
			{
				// Compares dotted numeric versions part by part, over the shorter length only:
				// "1.2.10" against "1.3" gives -1 at the second part, while "1.2" against "1.2.1"
				// gives 0. A null argument also gives 0, as does a non-numeric part reached before
				// any difference.
				for(int i=0;i<array0.length && i<array1.length;i++)
				{
					int a = Integer.parseInt(array0[i]);
					int b = Integer.parseInt(array1[i]);
					if(a < b)
					{
						result = -1;
					}
					else if(a == b)
					{
						result = 0;
					}
					else
					{
						result = 1;
					}
					if(result!=0)
					{
						break;
					}
				}
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static boolean isInstall(Context context, String packageName)
	{
		boolean result = false;
		try
		{
			PackageManager packageManager = context.getPackageManager();
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// the catch turns that into false.
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
					0);
			if(packageInfo!=null)
			{
				result = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean isInstall(Context context, String packageName, String versionName)
	{
		boolean result = false;
		try
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
					0);
			// Both the name and versionName must match exactly; a null versionName throws here and
			// also ends in false.
			if(packageName.equals(packageInfo.packageName) && versionName.equals(packageInfo.versionName))
			{
				result = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public static void launchApk(Context context, String packageName)
	{
		try
		{
			PackageManager packageManager = context.getPackageManager();
			// getLaunchIntentForPackage returns null for a package without a launcher activity.
			// The resulting exception is caught, so nothing starts and no error reaches the
			// caller.
			Intent intent = packageManager
					.getLaunchIntentForPackage(packageName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static boolean hasPermission(Context context, String permission)
	{
		try
		{
			// Only an explicit PERMISSION_DENIED gives false; if the check itself throws, the
			// method still returns true.
			if(context.checkCallingOrSelfPermission(permission)==PackageManager.PERMISSION_DENIED)
			{
				return false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

	public static boolean hasDefinedActivity(Context context,
			Class<? extends Activity> activity)
	{
		return getActivityInfo(context, activity)!=null;
	}

	public static boolean hasDefinedService(Context context,
			Class<? extends Service> service)
	{
		return getServiceInfo(context, service)!=null;
	}

	public static ActivityInfo getActivityInfo(Context context,
			Class<? extends Activity> activity)
	{
		try
		{
			// ActivityInfo.name holds the fully qualified class name, so the class's getName is
			// compared, and only activities declared in this app's manifest are found.
			String clsName = activity.getName();
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_ACTIVITIES);
			if(packageInfo==null)
			{
				return null;
			}
			ActivityInfo[] activities = packageInfo.activities;
			if(activities==null)
			{
				return null;
			}
			if (activities != null)
			{
				for (int i = 0; i < activities.length; i++)
				{
					ActivityInfo activityInfo = activities[i];
					if (activityInfo.name.equals(clsName))
					{
						return activityInfo;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static ServiceInfo getServiceInfo(Context context,
			Class<? extends Service> service)
	{
		try
		{
			// Same lookup as getActivityInfo, over the services declared in this app's manifest.
			String clsName = service.getName();
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SERVICES);
			if(packageInfo==null)
			{
				return null;
			}
			ServiceInfo[] services = packageInfo.services;
			if(services==null)
			{
				return null;
			}
			if (services != null)
			{
				for (int i = 0; i < services.length; i++)
				{
					ServiceInfo serviceInfo = services[i];
					if (serviceInfo.name.equals(clsName))
					{
						return serviceInfo;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getMetaData(Context context, String key)
	{
		try
		{
			ApplicationInfo applicationInfo = context
					.getPackageManager().getApplicationInfo(
							context.getPackageName(), PackageManager.GET_META_DATA);
			if(applicationInfo!=null)
			{
				Bundle metaData = applicationInfo.metaData;
				if(metaData!=null)
				{
					// getString returns null for a value not stored as a String, such as numeric
					// meta-data, so that case also ends in null.
					Object value = metaData.getString(key);
					if(value!=null)
					{
						return value.toString();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/** 删除快捷方式。 */
	public static void deleteShortCut(Activity activity, String name)
	{
		// 删除快捷方式的操作
		try
		{
			Intent shortCutIntent = new Intent(
					"com.android.launcher.action.UNINSTALL_SHORTCUT");
			shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

			// The broadcast carries the shortcut name plus a MAIN/LAUNCHER intent for the calling
			// activity's own class.
			Intent intent = new Intent();
			intent.setClass(activity, activity.getClass());
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

			activity.sendBroadcast(shortCutIntent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** 判断快捷方式是否存在。 */
	public static boolean hasShortcut(Activity activity, String name)
	{
		boolean isInstallShortcut = false;
		try
		{
			ContentResolver cr = activity.getContentResolver();
			String AUTHORITY = "com.android.launcher.settings";
			Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
					+ "/favorites?notify=true");
			// Looks the name up by title in the launcher's favorites table; if the first provider
			// gives no cursor, the second authority is tried.
			Cursor c = cr.query(CONTENT_URI, null, "title=?",
					new String[] { name }, null);
			if (c == null)
			{
				AUTHORITY = "com.android.launcher2.settings";
				CONTENT_URI = Uri.parse("content://" + AUTHORITY
						+ "/favorites?notify=true");
				c = cr.query(CONTENT_URI, null, "title=?", new String[] { name },
						null);
			}
			if (c != null)
			{
				// Any matching row means the shortcut exists. The cursor is closed once counted,
				// and an exception from either query yields false.
				isInstallShortcut = c.getCount() > 0;
				c.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isInstallShortcut;
	}
	
	public static String getForegroundAppPackageName(Context context)
	{
		String packageName = null;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> taskInfo = null;
		// Only the top task is requested, and its top activity's package is taken as the
		// foreground app; an empty list leaves null.
		taskInfo = am.getRunningTasks(1);

		if (taskInfo != null && !taskInfo.isEmpty())
		{
			ComponentName cn = taskInfo.get(0).topActivity;
			packageName = cn.getPackageName();
		}
		return packageName;
	}
	
	public static boolean isRunningForeground(Context context, String packageName)
	{
		if (TextUtils.isEmpty(packageName))
		{
			return false;
		}

		String foregroundPackageName = getForegroundAppPackageName(context);
		// Compared this way round, a null foreground name gives false rather than throwing.
		if (packageName.equals(foregroundPackageName))
		{
			return true;
		}

		return false;
	}
	
	public static boolean isServiceRunning(Context context, String serviceName)
	{
		boolean result = false;
		ActivityManager activtyManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = activtyManager
				.getRunningServices(Integer.MAX_VALUE);
		// Compares each running service's class name, so serviceName must be fully qualified;
		// Integer.MAX_VALUE asks for every running service.
		for (ActivityManager.RunningServiceInfo info : runningServiceInfos)
		{
			if(serviceName.equals(info.service.getClassName()))
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
}
