/*
 * Gives Unity a single headless Fragment attached to the current Unity Activity, which reads
 * bundled assets, calls back into a Unity GameObject and restarts the app. GetInstance has to run
 * first, because it alone sets the asset manager, the top-level asset listing and the GameObject
 * name. An instance made through the public constructor has these fields null. Asset reads return
 * null on any failure.
 */
package com.fentavo.Bleach;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class myPlugin extends Fragment {
	private static final String TAG = "myPlugin";
	
	/**
	 * Shared singleton, created and configured only by the first GetInstance call.
	 */
	private static myPlugin Instance;
    private String gameObjectName;
    protected AssetManager assetManager;
    protected String[] _allpaths; //所有包内文件路径
    protected Set<String> _allAssets; //所有包内文件
	
    public static myPlugin GetInstance(String name) {
    	// Later calls ignore their name: GetInstance("A") followed by GetInstance("B") still sends
    	// callbacks to "A".
    	if(Instance == null) {
    		Instance = new myPlugin();
    		// 把插件对象添加到Unity Player中去
			UnityPlayer.currentActivity
				.getFragmentManager()
				.beginTransaction()
				.add(Instance, "myPlugin")
				.commit();
			
			//获取资源管理器
			Instance.assetManager = UnityPlayer.currentActivity.getAssets();

			Instance._allAssets = new HashSet<String>();
			
			try {
				// list("") returns only entries at the root of assets; if it throws, _allpaths
				// stays null and the set stays empty.
				Instance._allpaths = Instance.assetManager.list(""); //读取目标文件路径文件
				Collections.addAll(Instance._allAssets, Instance._allpaths);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Instance.gameObjectName = name;
    	}
		return Instance;
    }
    
    public myPlugin(){

    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true); //保持实例不被销毁
	}  
	
	public void SayHello(){
		// Calls the PluginCallBack method on the GameObject named at the first GetInstance call.
		UnityPlayer.UnitySendMessage(this.gameObjectName, "PluginCallBack", "Hello Unity!");
	}
	
	public int CalculateAdd(int a, int b) {
		// Ordinary int addition wraps on overflow, e.g. Integer.MAX_VALUE + 1 gives
		// Integer.MIN_VALUE.
		return a + b;
	}

	public String[] GetFilesList(){
		// Returns the stored array itself, which is null if listing failed.
		return _allpaths;
	}

	//读取assets二进制数据
	public byte[] ReadAssetsBinary(String Path)
	{
		// True when this instance was not created through GetInstance.
		if (assetManager == null) return null;

		byte[] buff = null;
		InputStream input = null;
		try {
			input = assetManager.open(Path);
			if(input == null){
				Log.e(TAG,"ReadAssetsBinary: " + Path);
				return null;
			}
		} catch (IOException e1) {
			Log.e(TAG,e1.toString());
			return null;
		}
		try {
			Log.d(TAG,"ReadAssetsBinary: " + Path);
			// The buffer length is whatever available() reports, and a single read call fills it.
			int size = input.available();
			Log.d(TAG,"ReadAssetsBinary size : " + size);
			buff = new byte[size];
			input.read(buff);
		} catch (IOException e) {
			Log.e(TAG,e.toString());
			buff = null;
		}
		// A failure to close throws away data that was read successfully and returns null.
		try {
			input.close();
		} catch (IOException e1) {
			Log.e(TAG,e1.toString());
			return null;
		}

		return buff;
	}

	//读取assets文本文件 返回字符串类型数据
	public String readAssetsText(String Filename){
		String finalret;
		byte[] buff = ReadAssetsBinary(Filename);
		if(buff ==null) return null;

		try {
			Log.e(TAG,"Convert the buffer into a string");
			// Bytes are decoded as UTF-8; any exception is logged and null is returned.
			finalret = new String(buff, "utf-8");
			Log.e(TAG,"buff string:" + finalret);
			return finalret;
		} catch (Exception e) {
			Log.e(TAG,e.toString());
		}
		return null;
	}

	//重启游戏
	public void restartApplication() {
		// The Activity is captured before finish() so the thread can still start the new launch.
		final Activity _activity = UnityPlayer.currentActivity;
		new Thread() {
			@Override
			public void run() {
				Intent intent = UnityPlayer.currentActivity.getBaseContext().getPackageManager().
						getLaunchIntentForPackage(_activity.getBaseContext().getPackageName());
				// CLEAR_TOP on the package's own launch intent, followed by killing this process,
				// makes the relaunch start in a fresh process.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_activity.startActivity(intent);

				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} .start();
		// finish() runs on the calling thread and may happen before the background thread starts
		// the intent.
		_activity.finish();
	}
}
