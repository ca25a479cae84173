/*
 * Hosts the Unity player and bridges its public static methods to the IMYSDKCom implementation.
 * onCreate stores the activity in a static field, requests phone-state permission, starts
 * Bluetooth audio-device monitoring once that permission is held, and installs a SouthEastSDKCom
 * through DoInit. Static entry points and lifecycle overrides forward to the installed
 * implementation when one is present and otherwise return fixed defaults. Because every static
 * method dereferences _instance, none of them may run before onCreate has set it.
 */
package com.fentavo.baseactivity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{
    /**
     * Assigned in onCreate before super.onCreate runs; each static method dereferences it, and a
     * later onCreate of a new activity replaces it.
     */
    private  static  MainActivity _instance;

    /**
     * Null until DoInit runs; each forward checks it, so calls made before installation become
     * no-ops or return defaults.
     */
    private  IMYSDKCom _sdkcom;
    private ScreenAdapter _adapter;
    private final String[] READ_PHONE_PERMISSION = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE};
    private final int READ_PHONE_REQUEST_CODE = 1002;

    /**
     * Stores the implementation and hands it this activity through Init only when it is non-null;
     * the screen adapter is created afterwards even when null is passed.
     */
    public static void DoInit(IMYSDKCom sdkcomClz)
    {
        _instance._sdkcom = sdkcomClz;
        if(_instance._sdkcom!=null)
        {
            _instance._sdkcom.Init(_instance);
        }

        GetAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        _instance=this;
        super.onCreate(savedInstanceState);
        // Monitoring depends on READ_PHONE_STATE: when it is already granted monitoring starts
        // here, otherwise onRequestPermissionsResult starts it once request code 100 comes back
        // granted.
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    100);
        } else {
            ListenAudioManager();
        }

        // The permission request above is asynchronous, so Init can run before the user has
        // answered it.
        DoInit(new SouthEastSDKCom());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code 100 request from onCreate is handled, and only its first result is checked
        // because that request asks for a single permission.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ListenAudioManager();
            }
        }
    }

    /**
     * Created once and reused, so onDestroy can unregister the same object; it stays null below
     * API 23 or when monitoring never started, and onDestroy then skips unregistering.
     */
    AudioDeviceCallback audioDeviceCallback;
    void ListenAudioManager() {
        // AudioDeviceCallback and registerAudioDeviceCallback need API 23, so older devices get no
        // monitoring at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                if(audioDeviceCallback == null){
                    audioDeviceCallback = new AudioDeviceCallback() {
                        // Reports whether any device in the batch is Bluetooth A2DP; it returns
                        // false without scanning when the device lacks audio output, so wired or
                        // USB changes never reach Unity.
                        private boolean hasBluetoothA2dpDevice(AudioDeviceInfo[] addedDevices) {
                            PackageManager pm = getPackageManager();
                            if (!pm.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT))
                                return false;

                            for (AudioDeviceInfo device : addedDevices) {
                                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                                    return true;
                                }
                            }
                            return false;
                        }
                        @Override
                        public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                            // Unity is told through the JMessage object's OnAudioDevicesChangedMY
                            // method, with OnAudioDevicesAdded as the argument; a batch without an
                            // A2DP device sends nothing.
                            if (hasBluetoothA2dpDevice(addedDevices)) {
                                Log.d("dongnanya", "AAAAA onAudioDevicesAdded: onAudioDevicesAdded");
                                //通过蓝牙连接的输入或输出设备
                                UnityPlayer.UnitySendMessage("JMessage","OnAudioDevicesChangedMY","OnAudioDevicesAdded");
                                Log.d("dongnanya", "BBBBB onAudioDevicesAdded: onAudioDevicesAdded");
                            }
                        }
                        @Override
                        public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                            // Same as the added case but with OnAudioDevicesRemoved as the
                            // argument.
                            if (hasBluetoothA2dpDevice(removedDevices)) {
                                Log.d("dongnanya", "AAAAA onAudioDevicesRemoved: onAudioDevicesRemoved");
                                //通过蓝牙连接的输入或输出设备
                                UnityPlayer.UnitySendMessage("JMessage","OnAudioDevicesChangedMY","OnAudioDevicesRemoved");
                                Log.d("dongnanya", "BBBBB onAudioDevicesRemoved: onAudioDevicesRemoved");
                            }
                        }
                    };
                }
                // The Handler binds to the calling thread's Looper, so device callbacks arrive on
                // that thread; its Callback returns false and handles nothing itself.
                Handler mHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        return false;
                    }
                });
                // 设置回调来监听设备
                mAudioManager.registerAudioDeviceCallback(audioDeviceCallback, mHandler);
            }
        }
    }

    /**
     * This and the lifecycle overrides below call the implementation first and the superclass
     * afterwards, so the SDK sees each event before the superclass handles it.
     */
    public  void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(_sdkcom!=null)
            _sdkcom.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onStart()
    {
        if(_sdkcom!=null)
            _sdkcom.onStart();
        super.onStart();
    };
    public void onPause()
    {
        if(_sdkcom!=null)
            _sdkcom.onPause();
        super.onPause();
    };
    public void onResume()
    {
        if(_sdkcom!=null)
            _sdkcom.onResume();
        super.onResume();
    };
    public void onNewIntent(Intent intent) {
        if(_sdkcom!=null)
            _sdkcom.onNewIntent(intent);
        super.onNewIntent(intent);
    };
    public void onStop()
    {
        if(_sdkcom!=null)
            _sdkcom.onStop();
         super.onStop();
    };
    /**
     * The SDK is torn down first, then the cached audio callback is unregistered, and
     * super.onDestroy runs last.
     */
    public void onDestroy() {
        if(_sdkcom!=null)
            _sdkcom.onDestroy();
        if (audioDeviceCallback != null)
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).unregisterAudioDeviceCallback(audioDeviceCallback);
        super.onDestroy();
    };

    public void onRestart() {
        if(_sdkcom!=null)
            _sdkcom.onRestart();
        super.onRestart();
    };


    public static void Login()
    {
        if(_instance._sdkcom!=null)
            _instance._sdkcom.Login();
    }

    public static void freeLogin() {
        if(_instance._sdkcom!=null)
            _instance._sdkcom.freeLogin();
    }

    public static void Pay(String orderInfo) {
        if(_instance._sdkcom!=null)
            _instance._sdkcom.Pay(orderInfo);
    }

    public static boolean CanLogout()
    {
        if(_instance._sdkcom!=null)
            return _instance._sdkcom.CanLogout();

        return false;
    }

    public static boolean CanSwitchLogin()
    {
        if(_instance._sdkcom!=null)
            return _instance._sdkcom.CanSwitchLogin();

        return false;
    }

    /**
     * With no implementation, logout reports success (true), whereas CanLogout and CanSwitchLogin
     * report false.
     */
    public static boolean Logout()
    {
        if(_instance._sdkcom!=null)
           return _instance._sdkcom.Logout();

        return true;
    }

    /**
     * The implementation's result is ignored and the value returned is always the superclass's, so
     * the SDK cannot consume a key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(_instance._sdkcom!=null)
            _instance._sdkcom.onKeyDown(keyCode,event);

        return super.onKeyDown(keyCode, event);
    }



    public static void SendUserData(int serverId, String serverName, String roleId, String roleName, int vipLevel, String roleLevel, long gender)
    {
        if(_instance._sdkcom!=null)
            _instance._sdkcom.SendUserData(serverId,serverName,roleId,roleName,vipLevel,roleLevel,gender);
    }
    public static void SendCustomData(String eventName, String data) {
        if (_instance._sdkcom != null)
            _instance._sdkcom.SendCustomData(eventName, data);
    }
    public static void SendTaskData(String taskId, String taskState)
{
    if(_instance._sdkcom!=null)
        _instance._sdkcom.SendTaskData(taskId,taskState);
}
    public static void SendPurchaselog(String platform,String eventToken,String goodsId, String orderId,String priceText, String customParams)
    {
        if(_instance._sdkcom!=null)
            _instance._sdkcom.SendPurchaselog(platform,eventToken,goodsId,orderId,priceText,customParams);
    }
    public static void SendFBandFireBaseLog(String eventName,String target) {
        if(_instance._sdkcom!=null)
            _instance._sdkcom.SendFBandFireBaseLog(eventName,target);
    }


public static  void  ShowWebView(String roleId,String  serverId)
{
    if(_instance._sdkcom!=null)
        _instance._sdkcom.ShowWebView(roleId,serverId);
 }

    public static  void  ShowPopUpDialog()
    {
        if(_instance._sdkcom!=null)
            _instance._sdkcom.ShowPopUpDialog();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig);
    }

       public static  void switchLogin()
    {
        if(_instance._sdkcom!=null)
            _instance._sdkcom.switchLogin();
    }

    public static void enterUserCenter() {
        if(_instance._sdkcom!=null)
            _instance._sdkcom.enterUserCenter();
    }
    public static void ShareScreenshottoFB(String  path)
    {
        if(_instance._sdkcom!=null)
            _instance._sdkcom.ShareScreenshottoFB(path);

    }
    /**
     * This getter and the three after it return the same fixed string when no implementation is
     * installed.
     */
    public static String GetIMEI() {

        if(_instance._sdkcom!=null)
            return _instance._sdkcom.GetIMEI();

        return "0000000000";
    }
    public static String GetUnionID()
    {
        if(_instance._sdkcom!=null)
            return _instance._sdkcom.GetUnionID();

        return  "0000000000";
    }
    public static  String GetSDKVersion()
    {
        if(_instance._sdkcom!=null)
            return _instance._sdkcom.GetSDKVersion();

        return  "0000000000";
    }
    public static  String GetGameChannel()
    {
        if(_instance._sdkcom!=null)
            return _instance._sdkcom.GetGameChannel();

        return  "0000000000";
    }

    /**
     * Schedules the launch intent as an RTC alarm 10 ms ahead, then finishes the activity and
     * kills the process; the alarm is held by the system, so it relaunches the app after the
     * process is gone. FLAG_IMMUTABLE meets the mutability flag that recent Android versions
     * require on every PendingIntent.
     */
    public static void restartApplication() {
        final Intent intent = _instance.getPackageManager().getLaunchIntentForPackage(_instance.getPackageName());
        final PendingIntent restartIntent = PendingIntent.getActivity(_instance, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        final AlarmManager alarmManager = (AlarmManager) _instance.getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 10, restartIntent);
        _instance.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean IsAgreed() {
        if(_instance._sdkcom!=null)
            return _instance._sdkcom.IsAgreed();
        return false;
    }

    /**
     * Creates the adapter on the first call and returns the cached one afterwards, so the device
     * type is judged once per activity; the tag "Notach" becomes the adapters' log tag.
     */
    public static ScreenAdapter GetAdapter() {
        if (_instance._adapter == null) {
            _instance._adapter = ScreenAdapter.createScreenAdapter(_instance, "Notach");
        }
        return _instance._adapter;

    }

    public static void openMarket(){
        try {
            Uri marketUri = Uri.parse("market://details?id=" + _instance.getPackageName());

            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // 添加FLAG_ACTIVITY_NEW_TASK标志

            _instance.startActivity(marketIntent);
        } catch (Throwable e) {
            e.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
