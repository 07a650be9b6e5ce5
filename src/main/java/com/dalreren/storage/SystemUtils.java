/*
 * Collects device, app and environment facts as strings (SIM, memory, CPU bits and ABIs, su files,
 * version, channel), plus network checks, task-based activity lookups and failure reporting.
 * Stored values in PrefStore take precedence: a non-empty request version or channel code beats
 * the package data, and loadSvnInfo copies an asset into PrefStore once per process before
 * getSvnRevision reads it back. notifyServerFailure starts ObserverNotifyThread, which calls back
 * into notifyObserver to invoke the observer's update method by reflection. showDialog posts
 * FailDialogRunnable to the main looper. Most methods catch exceptions and return a default.
 */
package com.dalreren.storage;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dalreren.bean.MsgResult;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class SystemUtils
{
	/**
	 * Written only inside the synchronized loadSvnInfo and never cleared here, so the asset is
	 * parsed at most once per process.
	 */
	static boolean svnInfoLoaded = false;
	// 每次弹窗前重置为15
	static int dialogDelay =0;
	/**
	 * Fills the PrefStore keys svn.info.revision and svn.info.relative.url from the asset;
	 * getSvnRevision calls this before every read, and the flag makes later calls return at once.
	 */
	private static synchronized void loadSvnInfo(Context context)
	{
		if(svnInfoLoaded)
		{
			return;
		}

		// The flag is set before reading, so a missing or unreadable file is never retried in this
		// process. The synchronized modifier stops concurrent callers from reading twice.
		svnInfoLoaded = true;
		InputStream inputStream = null;
		try
		{
			// A missing asset throws FileNotFoundException here and takes the branch below that
			// only logs a message, without a stack trace.
			inputStream = context.getAssets().open("svninfo.txt");
			InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
			BufferedReader bufferedReader = new BufferedReader(reader);
			String lineString;
			while(null!=(lineString=bufferedReader.readLine()))
			{
				// Only lines with exactly one colon are used. "Revision: 1234" gives name
				// "Revision" and value "1234", but a value that itself holds a colon splits into
				// three parts and the line is skipped.
				String[] infos = lineString.split(":");
				if(2!=infos.length)
				{
					continue;
				}

				String name = infos[0];
				String value = infos[1];
				if(null!=name && null!=value)
				{
					name = name.trim();
					value = value.trim();
				}
				else
				{
					continue;
				}

				// Names are matched exactly after trimming, so " Revision : 1234 " stores "1234",
				// while "revision" or any other name is ignored; a later matching line overwrites
				// an earlier one.
				if("Revision".equals(name))
				{
					PrefStore.putString(context, "svn.info.revision", value);
				}
				else if("Relative URL".equals(name))
				{
					PrefStore.putString(context, "svn.info.relative.url", value);
				}
			}
		} catch (FileNotFoundException e)
		{
			PayLog.logMessage("DZ SVN INFO FILE NOT EXIST!");
		}
		catch (Exception e)
		{
			PayLog.logException(e);
		}
		finally
		{
			// Only the asset stream is closed, since the two readers only wrap it; this also runs
			// when readLine throws.
			closeQuietly(inputStream);
		}
	}

	/**
	 * Accepts null, and a failure while closing is logged and swallowed, so this never throws to
	 * the caller.
	 */
	public static void closeCursor(Cursor cursor)
	{
		try
		{
			if(null!=cursor)
			{
				cursor.close();
			}
		}
		catch(Exception e)
		{
			PayLog.logException(e);
		}
	}

	/**
	 * 获取SIM卡状态、序列号、运营商、国籍、网络运营商及网络类型，以@分隔
	 */
	public static String getSimInfo(Context context)
	{
		// Fields are joined by "@" in a fixed order: SIM state, serial, operator code, operator
		// name, country, network operator, its name, network type, e.g.
		// "良好@<serial>@<operator>@...".
		StringBuffer stringBuffer = new StringBuffer();
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any other state appends nothing, so the result then starts with "@".
			switch (tm.getSimState())
			{
			case TelephonyManager.SIM_STATE_UNKNOWN:
				stringBuffer.append("未知状态");
				break;
			case TelephonyManager.SIM_STATE_ABSENT:
				stringBuffer.append("无卡");
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				stringBuffer.append("需要PIN解锁");
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				stringBuffer.append("需要PUK解锁");
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				stringBuffer.append("需要NetworkPIN解锁");
				break;
			case TelephonyManager.SIM_STATE_READY:
				stringBuffer.append("良好");
				break;
			}

			//Bring SIMSerialNumber && sim card status
			if((tm.getSimSerialNumber()) != null)
			{
				stringBuffer.append("@" + tm.getSimSerialNumber().toString());
			}
			else
			{
				stringBuffer.append("@" + "无法取得SIM卡号");
			}
			//Bring SIMOperator
			if(tm.getSimOperator().equals(""))
			{
				stringBuffer.append("@" + "无法取得供货商代码");
			}
			else
			{
				stringBuffer.append("@" + tm.getSimOperator().toString());
			}
			//Bring SIMOperatorName
			if(tm.getSimOperatorName().equals(""))
			{
				stringBuffer.append("@" + "无法取得供货商");
			}
			else
			{
				stringBuffer.append("@" + tm.getSimOperatorName().toString());
			}
			//Bring SIMCountryIso
			if(tm.getSimCountryIso().equals(""))
			{
				stringBuffer.append("@" + "无法取得国籍");
			}
			else
			{
				stringBuffer.append("@" + tm.getSimCountryIso().toString());
			}
			//network operator 
			if(tm.getNetworkOperator().equals(""))
			{
				stringBuffer.append("@" + "无法取得网络运营商");
			}
			else
			{
				stringBuffer.append("@" + tm.getNetworkOperator());
			}

			//network operator name
			if(tm.getNetworkOperatorName().equals(""))
			{
				stringBuffer.append("@" + "无法取得网络运营商名称");
			}
			else
			{
				stringBuffer.append("@" + tm.getNetworkOperatorName());
			}
			//network type, if known
			if(!(tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN))
			{
				// The network type is appended as its integer constant, not as a name.
				stringBuffer.append("@" + tm.getNetworkType());
			}
			else
			{
				stringBuffer.append("@" + "无法取得网络类型");
			}
		}
		catch(Exception e)
		{
			// Any exception, such as a null from one of the string getters or a denied phone-state
			// permission, ends the string early; what was appended so far is still returned.
			PayLog.logException(e);
		}
		return stringBuffer.toString();
	}

	public static boolean isOnPaymentPage(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The list holds at most the top task; get(0) throws on an empty list, and nothing here
		// catches it.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		ComponentName topActivity = runningTaskInfos.get(0).topActivity;
		String runningActivityName = topActivity.getClassName();
		// The top activity's fully qualified class name must equal one of these fixed strings
		// exactly, so renaming any of these classes stops it matching.
		if(runningActivityName.equals("com.tormedex.activity.BookDetailChapterActivity")  ||
				runningActivityName.equals("com.tormedex.pay.ui.RechargeWebView") || 
				runningActivityName.equals("com.tormedex.pay.ui.LoginDialogActivity") ||
				runningActivityName.equals("com.tormedex.pay.ui.MoreLoginActivity") ||
				runningActivityName.equals("com.tormedex.pay.ui.UnRechargeActivity") || 
				runningActivityName.equals("com.tormedex.pay.ui.EnterOrderActivity") ||
				runningActivityName.equals("com.tormedex.pay.DzProxyActivity") || 
				runningActivityName.equals("com.tormedex.activity.BookDetailActivity") ||
				runningActivityName.equals("com.tormedex.activity.reader.ReaderActivity"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static Activity getCurrentActivity(Context context)
	{
		Activity activity = null;
		try
		{
			// 应用上下文为空时在此抛出异常
			context.getApplicationContext().getClass();
			// currentActivityThread is static, so invoke takes null as its target.
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			// This reads a private platform field by reflection. Any failure is logged and null is
			// returned.
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map activities = (Map) activitiesField.get(activityThread);
			// Records are visited in map order; the first whose Activity matches the top task's
			// class is returned, and the others are skipped.
			for(Object activityRecord : activities.keySet())
			{
				if(null == activity)
				{
					Object activityClientRecord = activities.get(activityRecord);
					Field activityField = activityClientRecord.getClass().getDeclaredField("activity");
					activityField.setAccessible(true);
					Object obj = activityField.get(activityClientRecord);
					ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
					ComponentName topActivity = runningTaskInfos.get(0).topActivity;
					String runningActivityName = topActivity.getClassName();
					// An Activity's default toString begins with its class name, so the record
					// whose object contains the top task's class name is returned.
					if(obj.toString().contains(runningActivityName))
					{
						return (Activity) obj;
					}
					else
					{
						continue;
					}
				}
			}
		}
		catch (Exception e)
		{
			PayLog.logException(e);
		}
		// activity is not assigned in the loop, so reaching here returns null: no record matched,
		// the map was empty, or reflection failed.
		return activity;
	}

	public static boolean hasProxyService(Context context)
	{
		boolean serviceExist = false;
		try
		{
			// getServiceInfo throws NameNotFoundException when this service is not declared for
			// the context's package; only that exception maps to false.
			ComponentName serviceComponent = new ComponentName(context, "com.tormedex.pay.DzProxyService");
			// The returned ServiceInfo is discarded; only whether the lookup throws matters.
			context.getPackageManager().getServiceInfo(serviceComponent, PackageManager.GET_META_DATA);
			serviceExist = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{

		}
		return serviceExist;
	}

	/**
	 * 检测该设备是否具备发送短信的能力。
	 */
	public static boolean hasSmsApp(Context context)
	{
		Uri uri = Uri.parse("smsto:123"); // 无意义
		// ACTION_SENDTO with an smsto: URI resolves only to apps that compose SMS, so the number
		// only gives the URI a valid form.
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		// Only activities that declare CATEGORY_DEFAULT count as an SMS sender.
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// A null result means no activity takes the intent; a resolved activity with any package
		// name counts as true.
		if (null != info && null != info.activityInfo && null != info.activityInfo.packageName)
		{
			return true;
		}

		return false;
	}

	/**
	 * 判断当前进程是否是UI进程
	 */
	public static boolean isMainProcess(Context context)
	{
		try
		{
			// The main process is named after the package, while a secondary process such as
			// "pkg:remote" is not. A null name, or any exception, gives false.
			return TextUtils.equals(getPackageName(context), getCurrentProcessName(context));
		}
		catch (Exception e)
		{
			return false;
		}
	}


	/** Get current process name. */
	private static String getCurrentProcessName(Context context)
	{
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) 
		{
			if (process.pid == pid) 
			{
				// If no entry matches this pid, null is returned.
				processName = process.processName;
				break;
			}
		}
		return processName;
	}

	/**
	 * 返回包名
	 */
	public static String getPackageName(Context context)
	{
		String packageName = null;
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			packageName = info.packageName;
		}
		catch (Exception e)
		{
			PayLog.logException(e);
		}

		return packageName;
	}

	//获取物理总内存大小 返回KB
	private static int getTotalMemory()
	{
		BufferedReader br = null;
		try
		{
			FileReader fileReader = new FileReader("/proc/meminfo");
			// 8192 is the reader's buffer size in chars.
			br = new BufferedReader(fileReader, 8192);
			String[] memInfo = null;
			for(int i=0;i<100;i++)
			{
				String string = br.readLine();
				// A line such as "MemTotal:  3915796 kB" splits into ["MemTotal:", "3915796",
				// "kB"] and returns 3915796. The scan stops after 100 lines, and 0 is returned
				// when nothing matches.
				memInfo = string.split("\\s+");
				if(memInfo.length >= 2 && "MemTotal:".equals(memInfo[0]))
				{
					return Integer.valueOf(memInfo[1]);
				}
			}
		}
		catch (IOException e)
		{

		}
		finally
		{
			SystemUtils.closeQuietly(br);
		}

		// Reached when the file cannot be opened or read, or when 100 lines pass without a
		// MemTotal line; getMemoryInfo then reports 0M.
		return 0;
	}

	/**
	 * Closes each non-null argument in order; an IOException on one is logged and the rest are
	 * still closed, and a null array returns at once.
	 */
	public static void closeQuietly(Closeable... closeables )
	{
		if (closeables == null)
		{
			return;
		}

		for (Closeable closeable : closeables)
		{
			if(null != closeable)
			{
				try
				{
					closeable.close();
				}
				catch (IOException ioe)
				{
					PayLog.logException(ioe);
				}
			}
		}
	}

	/**
	 * Total memory always comes from /proc/meminfo; the context only supplies ActivityManager's
	 * low-memory flag, e.g. "3824M isLow:false", or "3824M isLow:" with nothing after it when
	 * context is null.
	 */
	public static String getMemoryInfo(Context context)
	{
		String memory = null;
		int TotalMemory = 0;
		if(context == null)
		{
			TotalMemory = getTotalMemory()>>10;
			memory = TotalMemory + "M isLow:";
		}
		else
		{
			ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(info);
			// The value is in KB, so shifting right by 10 gives MB: 3915796 >> 10 = 3824.
			TotalMemory = getTotalMemory()>>10;
			memory = TotalMemory + "M isLow:"+ info.lowMemory;
		}
		return memory;
	}

	/**
	 * Looks only at the active network and has no try/catch, so a null context or a missing
	 * service throws to the caller; no active network gives false.
	 */
	public static boolean isNetworkAvailable(Context ctx)
	{
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(null != info)
		{
			result = info.isAvailable();
		}
		return result;
	}

	public static boolean isPhoneNumber(String phoneNumberString)
	{
		// find() accepts any run of eleven digits starting with 1 anywhere in the text, so
		// "tel:13800138000" and a 12-digit string also match.
		return matchesPattern(phoneNumberString, "1[0-9]{10}");
	}

	public static boolean matchesPattern(String text, String pattern)
	{
		// The pattern is compiled on every call. A null text throws.
		return Pattern.compile(pattern).matcher(text).find();
	}

	public static int dipToPx(Context context, float dipValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// The result is truncated, not rounded: 10dp at density 1.33 gives 13px.
		return (int) (dipValue * scale);
	}

	public static boolean isAppInForeground(Context context)
	{
		boolean isInForeground = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// This is true if any of up to 100 tasks has this package at its top or base, even when
		// that task is not in front.
		List<ActivityManager.RunningTaskInfo> runningActivityList = activityManager.getRunningTasks(100);
		String currentPackageName = context.getPackageName();
		for(ActivityManager.RunningTaskInfo aRunningActivityList : runningActivityList)
		{
			if(aRunningActivityList.topActivity.getPackageName().equals(currentPackageName) || 
					aRunningActivityList.baseActivity.getPackageName().equals(currentPackageName))
			{
				isInForeground = true;
				break;
			}
		}
		return isInForeground;
	}

	public static boolean	isNetworkConnected(Context context)
	{
		try
		{
			// Unlike isNetworkAvailable, every failure here is caught and gives false.
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			if(conn != null)
			{ 
				NetworkInfo[] tNetInfo = conn.getAllNetworkInfo(); 
				if(tNetInfo != null)
				{
					for(int i = 0; i < tNetInfo.length; i ++)
					{
						// Every network is scanned for CONNECTED, whereas isNetworkAvailable only
						// looks at the active one.
						if(tNetInfo[i].getState() == NetworkInfo.State.CONNECTED)
						{
							return true;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// This failure goes to standard error through printStackTrace, not to PayLog.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 从meta信息中获取渠道编号
	 */
	private static String getChannelFromMetaData(Context context)
	{
		try
		{
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo == null || appInfo.metaData == null)
			{
				return null;
			}

			// A numeric meta-data value is stored as an Integer, so getString returns null for it
			// and getInt is tried next. A real value of -1 is treated as absent.
			String channelCode = appInfo.metaData.getString("UMENG_CHANNEL");
			if (channelCode != null)
			{
				return channelCode;
			}
			else
			{
				int res =  appInfo.metaData.getInt("UMENG_CHANNEL", -1);
				if (-1 != res)
				{
					return String.valueOf(res);
				}
			}

			// This fallback is used when the key is missing; null is returned only when meta-data
			// is absent or an exception occurs.
			return "K201002";
		}
		catch (Exception e)
		{
			PayLog.logException(e);
		}
		return null;
	}

	public static String getEnvironmentTag(Context context)
	{
		StringBuilder sb = new StringBuilder();
		// Example result: "<BIT_64_BIT><ABI_{arm64-v8a, armeabi-v7a}_ABI><ROOT_false_ROOT>".
		sb.append("<BIT_");
		sb.append(getCpuArchBits());
		sb.append("_BIT>");

		sb.append("<ABI_");
		sb.append(getCpuAbis());
		sb.append("_ABI>");

		sb.append("<ROOT_");
		sb.append(isRooted());
		sb.append("_ROOT>");

		return sb.toString();
	}

	/**
	 * 获取类的一个公共静态属性值，失败时返回null。
	 * <br/>
	 * 目前用于在Android 5.0以上系统获取多个系统支持的CPU ABI
	 */
	public static Object getStaticField(Class<?> clz, String key)
	{
		Object msg = null;
		try
		{
			// getField finds only public fields, including inherited ones; a missing or non-public
			// field throws NoSuchFieldException and null is returned.
			Field field = clz.getField(key);
			// For a static field the argument to get is ignored. A missing field or any failure
			// yields null.
			msg = field.get(clz);
		}
		catch (Exception e)
		{
		}

		return msg;
	}

	/**
	 * 获取支持CPU ABI列表, 以字符串形式返回，格式类似"{armeabi, x86}"
	 */
	public static String getCpuAbis()
	{
		// SUPPORTED_ABIS is read through getStaticField, so a missing field falls through to the
		// older fields instead of failing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			try
			{
				// do/while(false) lets each break fall through to the older fields below.
				do
				{
					Object abisObj = getStaticField(Build.class, "SUPPORTED_ABIS");
					if (abisObj == null)
					{
						break;
					}

					// A value that is not a String[] throws ClassCastException, which is caught
					// below and also leads to the fallback.
					String[] abis = (String[]) abisObj;
					if (abis.length <= 0)
					{
						break;
					}

					String result = "{";
					for (int n = 0, size = abis.length; n < size; n++)
					{
						result += abis[n] + ", ";
					}

					// This strips the trailing ", ": {"arm64-v8a", "x86"} gives "{arm64-v8a,
					// x86}".
					return result.substring(0, result.length() - 2) + "}";
				} while (false);
			}
			catch (Exception e)
			{
			}
		}

		// 5.0 以下系统或获取失败时
		return "{" + Build.CPU_ABI + ", " + Build.CPU_ABI2 + "}";
	}

	public static String getCpuArchBits()
	{
		String cpuArchBits = "32";
		// The checks run in order and the first hit wins; the result is "32" only when all three
		// fail.
		do
		{
			// Any non-empty value of this property counts as 64-bit; a failed lookup returns the
			// empty default and moves on to the next check.
			if (getSystemProperty("ro.product.cpu.abilist64", "").length() > 0)
			{
				logInfo("###############getSystemPropertyCPU arch is 64bit");
				cpuArchBits = "64";
				break;
			}

			if (isCpuInfo64())
			{
				cpuArchBits = "64";
				break;
			}

			if (isLibc64())
			{
				cpuArchBits = "64";
				break;
			}

			logInfo("###############getArchType()return cpu DEFAULT 32bit!");
		} while (false);

		return cpuArchBits;
	}



	/**
	 * SystemProperties is reached by reflection and its static get takes a null target; every
	 * lookup is logged, and any failure returns def unchanged.
	 */
	private static String getSystemProperty(String key, String def)
	{
		String value = def;
		try
		{
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method getMethod = clz.getMethod("get", String.class, String.class);
			value = (String) getMethod.invoke(null, key, def);
		}
		catch (Exception e)
		{
			logInfo("getSystemPropertykey = " + key + "+error = " + e.getMessage());
		}

		logInfo("getSystemProperty" + key + " = " + value);

		return value;
	}




	/**
	 * 通过libc.so的ELF头判断系统是否是64位系统。
	 */
	private static boolean isLibc64()
	{

		try
		{
			File libcFile = new File("/system/lib/libc.so");
			if (libcFile != null && libcFile.exists())
			{
				byte[] elfIndent = readElfHeader(libcFile);
				// Byte 4 of the ELF e_ident is EI_CLASS: 2 means a 64-bit object and 1 a 32-bit
				// one. A 64-bit libc under /system/lib is checked first, then /system/lib64.
				if (elfIndent != null && elfIndent[4] == 2)
				{
					logInfo("###############isLibc64()/system/lib/libc.so is 64bit");
					return true;
				}
			}

			File libc64Path = new File("/system/lib64/libc.so");
			if (libc64Path != null && libc64Path.exists())
			{
				byte[] elfIndent = readElfHeader(libc64Path);
				if (elfIndent != null && elfIndent[4] == 2)
				{
					logInfo("###############isLibc64()/system/lib64/libc.so is 64bit");
					return true;
				}
			}
		}
		catch (Exception e)
		{
		}

		return false;
	}


	// Like readelf, we read the "e_indent" file header at the
	// very start of the binary.
	@SuppressWarnings("resource")
	private static byte[] readElfHeader(File f)
	{
		if (f != null && f.exists())
		{
			FileInputStream raf = null;
			try
			{
				raf = new FileInputStream(f);
				if (raf != null)
				{
					// The e_ident block is the first 16 bytes of an ELF file. If a single read
					// returns fewer bytes, the method returns null and the caller treats the file
					// as not 64-bit.
					byte e_indent[] = new byte[16];
					int i = raf.read(e_indent, 0, e_indent.length);

					if (i != e_indent.length)
					{
						logInfo("readELFHeadrIndentArrayError: e_indent lenght should be " + 16 + "+but actual is " + i);
					}
					else
					{
						return e_indent;
					}
				}
			}
			catch (Throwable e)
			{
				logInfo("readELFHeadrIndentArrayError:" + e.toString());
			}
			finally
			{
				// The stream is closed on every path, including after e_indent has been returned.
				if (raf != null)
				{
					try
					{
						raf.close();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}


	/**
	 * Returns false when /proc/cpuinfo is missing or unreadable; getCpuArchBits runs this only
	 * after the system property check fails.
	 */
	private static boolean isCpuInfo64()
	{
		File cpuInfo = new File("/proc/cpuinfo");
		if (cpuInfo != null && cpuInfo.exists())
		{
			InputStream inputStream = null;
			InputStreamReader inputReader = null;
			BufferedReader bufReader = null;
			try
			{
				inputStream = new FileInputStream(cpuInfo);
				inputReader = new InputStreamReader(inputStream);
				bufReader = new BufferedReader(inputReader, 512);
				String arch = bufReader.readLine();
				// Only the first line of /proc/cpuinfo is checked, lowercased. For example
				// "AArch64 Processor rev 4" becomes "aarch64 processor rev 4", which contains
				// "arch64".
				if (arch != null && arch.length() > 0 && arch.toLowerCase(Locale.US).contains("arch" + 64))
				{
					logInfo("###############isCPUInfo64()/proc/cpuinfo contains is arch" + 64);
					return true;
				}

				logInfo("###############isCPUInfo64()/proc/cpuinfo is not arch" + 64);
			}
			catch (Throwable e1)
			{
				logInfo("###############isCPUInfo64()read /proc/cpuinfo error = " + e1.toString());
			}
			finally
			{
				// Closing the BufferedReader also closes the stream under it, so the second close
				// has no further effect.
				if (bufReader != null)
				{
					try
					{
						bufReader.close();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				if (inputStream != null)
				{
					try
					{
						inputStream.close();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}




	/**
	 * 判断是否root授权。
	 * <br/>
	 * 检测/system/bin/su或/system/xbin/su文件是否存在。
	 */
	public static boolean isRooted()
	{
		boolean result = false;
		try
		{
			// Only these two fixed paths are checked.
			File suFile = new File("/system/bin/su");
			// Only existence is checked: the file is not run and its permissions are not read.
			if (suFile.exists())
			{
				result = true;
				return result;
			}
			suFile = new File("/system/xbin/su");
			if (suFile.exists())
			{
				result = true;
				return result;
			}
		}
		catch (Exception e)
		{

		}
		return false;
	}

	public static boolean isMiuiV8()
	{
		Runtime runtime = Runtime.getRuntime();
		BufferedReader reader = null;
		try
		{
			// This runs getprop in a child process. A null first line throws inside the try and
			// gives false.
			Process process = runtime.exec("getprop ro.miui.ui.version.name");
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			String miuiInfo = reader.readLine();
			// For example, a first line "V8" returns true, while an empty line or a name without
			// "V8" returns false.
			if(miuiInfo.contains("V8"))
			{
				return true;
			}
		}
		catch (Exception e)
		{
		} finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				} catch (Exception e)
				{
				}
			}
		}

		return false;
	}
	
	/**
	 * synchronized covers only the write to dialogDelay; the dialog is built later on the main
	 * thread, so this returns before it is shown.
	 */
	public static synchronized void showDialog(Context context, String title, String alert, String buttonText, String cancelBtnTxt,
			DialogInterface.OnClickListener cancelListener, DialogInterface.OnCancelListener onCancelListener)
	{
		// A null context or empty alert does nothing and leaves dialogDelay unchanged.
		if (context != null && !TextUtils.isEmpty(alert))
		{
			dialogDelay =15;
			// The dialog is posted to the main looper so it is shown on the UI thread whatever the
			// calling thread.
			Handler mainThreadHandler = new Handler(Looper.getMainLooper());
			// FailDialogRunnable takes the texts in a different order: the cancel text and cancel
			// listener come before the button text.
			mainThreadHandler.post(new FailDialogRunnable(context, title, alert, cancelBtnTxt, cancelListener,buttonText,onCancelListener));
		}
	}

	/**
	 * e must be non-null, since its message is logged first; servicesObserver is passed unchecked
	 * to ObserverNotifyThread, which reports SERVER_FAILURE through notifyObserver.
	 */
	public static void notifyServerFailure(Context context, String call, Exception e,Serializable servicesObserver)
	{
		PayLog.logTagged("SystemUtils: ", "popServerFailDialog call = " + call + " Exception:" + e.getMessage());

		// The observer is notified on a new thread, and only when call is non-empty.
		if (!TextUtils.isEmpty(call))
		{
			new ObserverNotifyThread(context,servicesObserver).start();
		}
	}

	public static void notifyObserver(Serializable servicesObserver,MsgResult result)
	{
		try {
			// The class-name comparison is exact, so subclasses of MsgResult are ignored.
			if(result != null && result.getClass().getName().equals(MsgResult.class.getName())){
				Class clazz = servicesObserver.getClass(); 
				// An observer not named DzNetStatusObserver must be a direct subclass:
				// getDeclaredMethod looks only at the one class and not further up the hierarchy.
				// Failures are printed and never rethrown.
				if(!"DzNetStatusObserver".equals(clazz.getSimpleName())){
					clazz = clazz.getSuperclass(); 
				}
			    // getDeclaredMethod also finds non-public methods, but invoke runs without
			    // setAccessible, so update must be accessible from this class or an
			    // IllegalAccessException is printed.
			    Method m = clazz.getDeclaredMethod("update",int.class,Map.class); 
			    // what is boxed for the int parameter, and the observer receives the same map
			    // object that the result holds.
			    m.invoke(servicesObserver, result.what,result.map); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-empty stored value makes getVersionName return it instead of the package's
	 * versionName; storing an empty string brings the package value back.
	 */
	public static void setRequestVersion(Context context, String versionName)
	{
		PrefStore.putString(context, "req.version.name", versionName);
	}

	/**
	 * A non-empty value here overrides the manifest meta-data in getChannelCode; storing an empty
	 * string makes it fall back again.
	 */
	public static void setChannelCode(Context context, String channelcode)
	{
		PrefStore.putString(context, "channelCode", channelcode);
	}

	/**
	 * 输出带SystemUtils前缀的日志
	 */
	public static void logInfo(String string)
	{
		PayLog.logMessage("SystemUtils: " + string);
	}

	/**
	 * 获取SVN修订版本号
	 */
	public static String getSvnRevision(Context context)
	{
		loadSvnInfo(context);
		// This returns "_un_known_" when the asset is missing or has no Revision line.
		String version = PrefStore.getString(context, "svn.info.revision", "_un_known_");
		return version;
	}

	public static String getChannelCode(final Context context)
	{
		// A stored non-empty channel code overrides the manifest meta-data. The result may be
		// null.
		String channelCode = PrefStore.getString(context, "channelCode", "");
		if (TextUtils.isEmpty(channelCode))
		{
			channelCode = getChannelFromMetaData(context);
		}

		return channelCode;
	}

	/**
	 * 获取版本名
	 */
	public static String getVersionName(Context context)
	{
		// A stored request version wins over the package versionName. On an exception the value
		// stays empty.
		String requestVersion = PrefStore.getString(context, "req.version.name", "");
		if (TextUtils.isEmpty(requestVersion))
		{
			try
			{
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				requestVersion = packageInfo.versionName;
				if (null == requestVersion || requestVersion.length() <= 0)
				{
					requestVersion = "";
				}
			}
			catch (Exception e)
			{
				PayLog.logError("VersionInfo: Exception", e);
			}
		}
		return requestVersion;
	}


	public static String getSdkVersionName()
	{
		String sdkVersionName = "";
		try
		{
			// For example, API level 28 gives "android28".
			sdkVersionName = "android" + Build.VERSION.SDK_INT;
		}
		catch (Exception e)
		{
		}
		return sdkVersionName;
	}

	public static String getOsVersion()
	{
		String osVersion = "";
		try
		{
			// Build.VERSION.RELEASE is the user-visible version string, e.g. "Android 9".
			osVersion ="Android " + Build.VERSION.RELEASE;
		}
		catch (Exception e)
		{
		}
		return osVersion;
	}

	public static String getBrand()
	{
		return Build.BRAND;
	}

	public static String getModel()
	{
		return Build.MODEL;
	}

	public static String getScreenWidth(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The display's width is returned as decimal text, e.g. "1080"; getScreenHeight works the
		// same way for the height.
		int screenWidth = wm.getDefaultDisplay().getWidth();
		return screenWidth + "";

	}

	public static String getScreenHeight(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenHeight = wm.getDefaultDisplay().getHeight();
		return screenHeight + "";
	}

	/**
	 * 获取指定包签名证书的MD5，失败时返回空串
	 */
	public static String getAppSignNature(Context context, String packageName)
	{
		// Only the first signing certificate is hashed; each MD5 byte becomes two lowercase hex
		// digits, so byte -1 gives "ff" and a full result has 32 characters.
		StringBuilder md5 = new StringBuilder();
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(packageInfo.signatures[0].toByteArray()))
			{
				md5.append(String.format("%02x", b));
			}
		}
		catch (Exception e)
		{
			// An unknown package, a null signatures array or a missing MD5 provider ends up here,
			// and an empty string is returned.
			PayLog.logException(e);
		}
		return md5.toString();
	}

}
