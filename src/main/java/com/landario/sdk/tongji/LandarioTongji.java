/*
 * Sends analytics events through the shared TongjiTracker. Each send method builds a new key-value
 * map and passes it, together with the current user name, user id, nickname, the calling Activity
 * and an event name, to trackClick, trackStart or trackStop. The setters only store values, and
 * each later send reads them, so identity and server must be set before the events that should
 * carry them. destroy asks the tracker to flush whatever it still holds.
 */
package com.landario.sdk.tongji;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LandarioTongji {
	/**
	 * Holds the application context rather than the caller's context, so this object does not keep
	 * an Activity alive.
	 */
	private Context mContext = null;
	private String successname = "success";
	private String xaid = "ooo";
	TongjiTracker mobsdkAgent = null;
	/**
	 * Replaced by a new map on every send, so it only ever refers to the payload of the most
	 * recent event.
	 */
	Map mapKV = null;

	/**
	 * These defaults are sent until the matching setter is called: "server_name_1" for the server
	 * and empty strings for the user fields.
	 */
	private String servername = "server_name_1";
	private String userId = "";
	private String user = "";
	private String userAlliasName = "";

	/**
	 * context must be non-null, because getApplicationContext is called on it before the tracker
	 * is fetched.
	 */
	public LandarioTongji(Context context) {
		mContext = context.getApplicationContext();
		mobsdkAgent = TongjiTracker.getInstance(mContext);

	}

	/**
	 * Flushes only when a tracker was obtained. Nothing here stops later sends from running after
	 * this call.
	 */
	public void destroy() {
		if (mobsdkAgent != null) {
			mobsdkAgent.flush();
		}
	}

	/**
	 * The D, I, O and S senders all report an "update" event whose payload is one key set to "1"
	 * or "2". For example, sendD2 sends {"d":"2"}.
	 */
	public void sendD1(Activity activity) {
		mapKV = new HashMap();
		mapKV.put("d", "1");
		mobsdkAgent.trackClick(xaid, user, userId, userAlliasName, activity,
				"update", mapKV);

	}

	public void sendD2(Activity activity) {
		mapKV = new HashMap();
		mapKV.put("d", "2");
		mobsdkAgent.trackClick(xaid, user, userId, userAlliasName, activity,
				"update", mapKV);
	}

	public void sendI1(Activity activity) {
		mapKV = new HashMap();
		mapKV.put("i", "1");
		mobsdkAgent.trackClick(xaid, user, userId, userAlliasName, activity,
				"update", mapKV);
	}

	public void sendI2(Activity activity) {
		mapKV = new HashMap();
		mapKV.put("i", "2");
		mobsdkAgent.trackClick(xaid, user, userId, userAlliasName, activity,
				"update", mapKV);
	}

	/**
	 * "login" and "loginold" share the same payload: state set to successname and server set to
	 * the current server name.
	 */
	public void sendLogin(Activity activity) {
		mapKV = new HashMap();
		mapKV.put("state", successname);
		mapKV.put("server", servername);
		mobsdkAgent.trackClick(xaid, user, userId, userAlliasName, activity,
				"login", mapKV);
	}

	/**
	 * 老接口上报登录事件
	 * 
	 * @param activity
	 */
	public void sendLoginOld(Activity activity) {
		mapKV = new HashMap();
		mapKV.put("state", successname);
		mapKV.put("server", servername);
		mobsdkAgent.trackClick(xaid, user, userId, userAlliasName, activity,
				"loginold", mapKV);
	}

	public void sendO1(Activity activity) {
		mapKV = new HashMap();
		mapKV.put("o", "1");
		mobsdkAgent.trackClick(xaid, user, userId, userAlliasName, activity,
				"update", mapKV);
	}

	/**
	 * Both price and cporderno are passed on unchanged as strings, under the keys "total" and
	 * "cporderno".
	 */
	public void sendPay(Activity activity, String cporderno, String price) {

		mapKV = new HashMap();
		mapKV.put("server", servername);
		mapKV.put("total", price);
		mapKV.put("cporderno", cporderno);

		mobsdkAgent.trackClick(xaid, user, userId, userAlliasName, activity,
				"pay", mapKV);
	}

	public void sendRegister(Activity activity) {

		mapKV = new HashMap();
		mapKV.put("state", successname);

		mobsdkAgent.trackClick(xaid, user, userId, userAlliasName, activity,
				"register", mapKV);
	}

	public void sendS1(Activity activity) {
		mapKV = new HashMap();
		mapKV.put("s", "1");
		mobsdkAgent.trackClick(xaid, user, userId, userAlliasName, activity,
				"update", mapKV);
	}

	public void sendS2(Activity activity) {
		mapKV = new HashMap();
		mapKV.put("s", "2");

		mobsdkAgent.trackClick(xaid, user, userId, userAlliasName, activity,
				"update", mapKV);
	}

	/**
	 * Start and stop go to their own tracker calls without an event name, and each carries only
	 * the server name.
	 */
	public void sendStart(Activity activity) {
		mapKV = new HashMap();
		mapKV.put("server", servername);
		mobsdkAgent.trackStart(xaid, user, userId, userAlliasName, activity,
				mapKV);
	}

	public void sendStop(Activity activity) {
		mapKV = new HashMap();
		mapKV.put("server", servername);
		mobsdkAgent.trackStop(xaid, user, userId, userAlliasName, activity,
				mapKV);
	}

	/**
	 * 设置用户昵称
	 * 
	 * @param userAlliasName
	 *            用户昵称
	 */
	public void setAlliasName(String userAlliasName) {
		this.userAlliasName = userAlliasName;
	}

	/**
	 * Affects only events sent after this call, because each send reads servername at the moment
	 * it runs.
	 */
	public void setCp_server_id(String server) {
		this.servername = server;
	}

	public void setUserId(String u) {
		this.userId = u;
	}

	public void setUserName(String name) {
		this.user = name;
	}
}
