/*
 * Handles callbacks from the GeTui push SDK by logging them: the service process value, the SDK's
 * online state and each pass-through payload. When a client id arrives, it also binds the current
 * session user's login id as the push alias, so pushes can target the courier by account. Command
 * results are received and ignored.
 */
package com.talvatia.courier;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import app.config.Session;

/**
 * 接收个推SDK的回调：服务进程、ClientId、在线状态、透传消息和命令结果
 */
public class GeTuiIntentService extends GTIntentService {

	@Override
	public void onReceiveServicePid(Context context, int status) {
		Log.e("TAG", "onReceiveServicePid -> ServicePid = " + status);
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.e("TAG", "onReceiveClientId -> clientid = " + clientid);
		// Binds the logged-in courier's login id as the alias each time a client id arrives. The
		// log shows whether the bind call returned true.
		Log.e("TAG", PushManager.getInstance().bindAlias(context, Session.getUser().loginId) ? "绑定成功" : "绑定失败");
		
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Log.e("TAG", "onReceiveOnlineState -> OnlineState = " + online);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		msg.getAppid();
		msg.getTaskId();
		msg.getMessageId();
		byte[] payload = msg.getPayload();
		msg.getPkgName();
		msg.getClientId();

		// The payload bytes are turned into text with the platform default charset, and only the
		// payload is used.
		Log.d("TAG", "receiver payload = " + new String(payload));
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
	}

}
