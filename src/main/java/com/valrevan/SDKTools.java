/*
 * Forwards lifecycle and key events to one SDK object from SDKFactory, which is held statically
 * and shared by every SDKTools instance. InitSdk must be called first; until then every other call
 * does nothing.
 */
package com.valrevan;

import android.app.NativeActivity;
import android.content.Context;
import android.view.KeyEvent;

import com.platform.main.sdk.base.InterfaceActivity;
import com.platform.main.sdk.base.SDKFactory;

public class SDKTools {
	
    protected static InterfaceActivity sdk;
    
    public void InitSdk(Context context) {
    	// Repeat calls are no-ops, so the factory and onCreate run only once per process.
    	if(sdk != null) return;
    	sdk = SDKFactory.getSDK();
    	// The context has to be a NativeActivity, otherwise the cast throws ClassCastException.
    	sdk.onCreate((NativeActivity) context);
    }

    public void Destroy() {
    	if(sdk != null) sdk.onDestroy();
    }
    public void Pause() {
    	if(sdk != null) sdk.onPause();
    }
    public void Resume() {
    	if(sdk != null) sdk.onResume();
    }
    public void KeyDown(int keyCode, KeyEvent event){
    	if(sdk != null) sdk.onKeyDown(keyCode, event);
    }

}
