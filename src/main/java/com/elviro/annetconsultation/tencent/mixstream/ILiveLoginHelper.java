/*
 * Logs a user into iLive with an IM id and signature, and turns the result into the app's IM
 * online or offline state. On success it sets ImState.isConnected, notifies ImLoginManager,
 * registers the IM message and refresh listeners and loads friends. On failure it only clears the
 * flag and notifies.
 */
package com.elviro.annetconsultation.tencent.mixstream;

import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.ImLoginManager;
import com.elviro.annetconsultation.tencent.ImState;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

public class ILiveLoginHelper {
	
	
	/**
	 * IM登录成功
	 */
	static void onImLoginSuccess() {
		// This method is package-private, so other classes in this package can drive the same
		// online path without a login call.
		onImOnline();
	}
	
	
	/**
	 * IM登录失败
	 */
	static void onImLoginFailure() {
		onImOffline();
	}
	
	
	/**
	 * 通过im账号统一登录直播平台
	 * @param id	用户id
	 * @param sig	用户签名
	 */
	public static void login(String id, String sig) {
		// Returns at once; the outcome arrives later through the callback.
		ILiveLoginManager.getInstance().iLiveLogin(id, sig, new ILiveCallBack() {
			@Override
			public void onSuccess(Object data) {
				LogUtil.debug("iLive登陆成功, data" + (data != null ? data.toString() : ""));
				ILiveLoginHelper.onImLoginSuccess();
			}

			@Override
			public void onError(String module, int errCode, String errMsg) {
				LogUtil.debug("iLive登陆失败, module:" + module + ", errCode:" + errCode
						+ ", errMsg" + errMsg);
				ILiveLoginHelper.onImLoginFailure();
			}
		});
	}
	
	
	/**
	 * 表示IM模块离线
	 */
	private static void onImOffline() {
		ImState.isConnected = false;
		ImLoginManager.getInstance().notifyStateChanged();
	}
	
	
	/**
	 * 表示IM模块在线(即与即时通信模块连接成功)
	 */
	private static void onImOnline() {
		ToastUtil.show("通讯模块连接成功");
		LogUtil.debug("IM登录成功！！！");
		ImState.isConnected = true;
		ImLoginManager.getInstance().notifyStateChanged();
		IMMessageHandler.getInstance().registerMessageListener();	// 开启监听
		IMMessageHandler.getInstance().registerRefreshListener();
		ImLoginManager.getInstance().loadFriends();
	}

}
