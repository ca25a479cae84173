/*
 * Puts plain text on the system clipboard, first preparing a Looper on threads that have none.
 */
package com.valrevan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

public class ClipboardTools {

	/**
	 * Static, so every instance shares it and each copy call overwrites it.
	 */
	public static ClipboardManager clipboard;
	
	/**
	 * 拷贝字符串到剪切板中
	 */
	public void copyTextToClipboard(final Context context, final String data){
		// Looper.prepare throws if the thread already has a Looper, hence this check.
		if(Looper.myLooper() == null)
		{
		    Looper.prepare();
		}
		clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

		// 将文本内容放到系统剪贴板里。
		ClipData cd = ClipData.newPlainText("data", data);
		clipboard.setPrimaryClip(cd);
	}
}
