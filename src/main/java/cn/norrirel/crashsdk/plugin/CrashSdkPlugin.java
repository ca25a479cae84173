/*
 * Gives a game engine access to a crash-reporting implementation and to the engine's current
 * Activity, reaching every outside class by name through ReflectionUtil. The Activity comes from
 * Unity's static currentActivity field or from Cocos2d-x's static getContext. Custom log text goes
 * to the crash implementation's createCustomLogFile, and the outcome is only logged. getActivity
 * caches the Unity Activity in a static weak reference, getApplicationContext derives its cached
 * context from that Activity, and runUiThread posts work to that Activity.
 */
package cn.norrirel.crashsdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

public class CrashSdkPlugin {

	//===============================================================================================
	// CONSTANTS
	//===============================================================================================
	
	private static final String TAG = "CrashSdkPlugin";
	
	/**
	 * Class names are resolved at run time, so these classes need not be present at compile time;
	 * a failed lookup is caught in the calling method.
	 */
	private static final String CLASS_UNITY_PLAYER		= "com.unity3d.player.UnityPlayer"; 		// unity的Activity class 名
	private static final String CLASS_COCOS_ACTIVITY	= "org.cocos2dx.lib.Cocos2dxActivity"; 		// cocos2dx的Activity class 名
	private static final String CLASS_CRASHSDK_IMPL		= "cn.gosdk.export.FTAPI"; 		// 异常崩溃实现类 名
	/**
	 * Returned by getVersion; this is the plugin's own version, not the crash implementation's.
	 */
	private static final String CRASHSDK_VERSION	= "1.0"; 		// 插件版本号
	
	
	//===============================================================================================
	// 成员变量
	//===============================================================================================
	
	private static WeakReference<Activity> sActivity;
	
	/**
	 * Weak references let the Activity and context be collected; each getter looks them up again
	 * once get() returns null.
	 */
	private static WeakReference<Context> sContext;

	
	//===============================================================================================
	// 方法
	//===============================================================================================
	
	/**
	 * 获取Unity平台activity
	 */
	public static Activity getUnityActivity(){
		Object unityPlayer = null;
		try {
			unityPlayer = ReflectionUtil.getStaticField(CLASS_UNITY_PLAYER,"currentActivity",null);
			
			// A value that is not an Activity is handled like a failed lookup, and the method
			// falls through to return null.
			if (unityPlayer!=null && unityPlayer instanceof Activity) {                                     
		    	Log.d(TAG, "get this" + unityPlayer.toString());
		    	return (Activity)unityPlayer; 
			}
		} catch (Exception e) {
			Log.w(TAG, "获取 Unity的Activity失败!");
		}
		
    	return null;   
    }
	
	
	/**
	 * 记录log日志
	 * @param msg
	 */
	public static void writeLog(final String msg){
		Log.i(TAG, "log:" + msg);
	}
	
	/**
	 * 创建自定义日志文件
	 * @param msg
	 */
	public static void createCustomLogFile(String msg){
		try {
			// The message goes with the fixed second argument "csharp"; the two String.class types
			// select a two-string method.
			final Object flag = ReflectionUtil.invokeStaticMethod(CLASS_CRASHSDK_IMPL, "createCustomLogFile", new Object[] { msg, "csharp" }, String.class, String.class);
			
			// A null or non-Boolean result is logged as "not found", not as a failed submission.
			if (flag!=null && flag instanceof Boolean) {
		    	// The Boolean is turned back into a string and parsed, so "true" counts as success
		    	// and anything else as failure.
		    	if (Boolean.valueOf(flag.toString())) {
					Log.d(TAG, "提交数据成功!");
				} else {
					Log.d(TAG, "提交数据失败!");
				}
			} else {
				Log.d(TAG, "找不到函数或类!");         
			}
			
		} catch (Exception e) {
			Log.w(TAG, "获取 cn.gosdk.export.FTAPI失败!");
		}
	}
	
	/**
	 * 获取Cocos2d-x平台activity
	 */
	public static Activity getCocosActivity() {
	    try {
	        // Calls Cocos2d-x's static getContext with no arguments and accepts the result only if
	        // it is an Activity.
	        Object cocos2dxActivity = ReflectionUtil.invokeStaticMethod(CLASS_COCOS_ACTIVITY, "getContext", null);
	        if (cocos2dxActivity != null && cocos2dxActivity instanceof Activity) {
	            return (Activity) cocos2dxActivity;
	        }
	    } catch (Exception e) {
	    	Log.w(TAG, "获取 Cocos2dx 的Activity失败!");
	    }
	    return null;
	}
	
	
	/** 获取当前activtiy */
	private static Activity getActivity() {
		// 延迟加载,减少反射的调用次数
		if (sActivity == null || sActivity.get() == null) {
			// Only the Unity lookup is tried here; getCocosActivity is not consulted.
			Activity activity = null;

			// 取Unity的Activity
			activity = getUnityActivity();
			
			// On a failed lookup the old, cleared reference is kept, so the get() below returns
			// null.
			if (activity != null) {
				sActivity = new WeakReference<Activity>(activity);
			}
		}
		if (sActivity != null) {
			return sActivity.get();
		}
		return null;
	}
	
	/** 获取当前activtiy的ApplicationContext */
	private static Context getApplicationContext() {
		// The context comes from the Activity that getActivity finds, so it stays null while no
		// Unity Activity is available.
		if (sContext == null || sContext.get() == null) {
			Activity activity = getActivity();
			if (activity != null) {
				sContext = new WeakReference<Context>(activity.getApplicationContext());
			}
		}
		if (sContext != null) {
			return sContext.get();
		}
		return null;
	}
	
	/**
	 * 切换至UI线程
	 * 
	 * @param runnable
	 */
	private static void runUiThread(Runnable runnable) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(runnable);
		} else {
			// With no Activity, the runnable runs on a new background thread, not the UI thread.
			new Thread(runnable).start();
		}
	}
	
	/**
	 * 获取插件版本号
	 */
	public static String getVersion(){
		
		return CRASHSDK_VERSION;
	}
	
}
