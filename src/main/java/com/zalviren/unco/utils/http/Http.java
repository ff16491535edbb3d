/*
 * Central entry point for the app's HTTP calls. The executeAuth methods build a method node and
 * run it through a chain of nodes, while the executeBase methods send one request with the common
 * headers and parse the JSON reply into a Result. When a reply's status is listed in the static
 * status table, executeNode hands it to a handler node, which may fetch a ticket or session and
 * then replay the original request. Token and sessions live in static fields, loaded lazily from
 * CacheManager and written back on every save, and both go into getBaseHeaders for each request.
 */
package com.zalviren.unco.utils.http;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.RequestBody;
import com.zalviren.unco.modle.AppContext;
import com.zalviren.unco.modle.CacheManager;
import com.zalviren.unco.modle.etries.KeyValue;
import com.zalviren.unco.utils.ApkUtils;
import com.zalviren.unco.utils.DeviceUtils;
import com.zalviren.unco.utils.DisplayUtils;
import com.zalviren.unco.utils.NetworkUtils;
import com.zalviren.unco.utils.http.nodes.HttpNode;
import com.zalviren.unco.utils.http.nodes.InvalidTokenNode;
import com.zalviren.unco.utils.http.nodes.RequestSessionNode;
import com.zalviren.unco.utils.http.nodes.RequestTicketNode;
import com.zalviren.unco.utils.http.nodes.method.GetMethodNode;
import com.zalviren.unco.utils.http.nodes.method.MethodNode;
import com.zalviren.unco.utils.http.nodes.method.PostFileMethodNode;
import com.zalviren.unco.utils.http.nodes.method.PostJsonMethodNode;
import com.zalviren.unco.utils.http.nodes.method.PostMethodNode;
import com.zalviren.unco.utils.http.nodes.method.PutMethodNode;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class Http {

	private static volatile ConcurrentHashMap<String, String> sessionMap = null;
	private static volatile String token = null;

	/**
	 * Maps a reply status to the node class that handles it; statuses not listed pass through
	 * executeNode unchanged.
	 */
	private static SparseArray<Class<? extends HttpNode>> array = new SparseArray<Class<? extends HttpNode>>();

	static {
		array.put(1001, InvalidTokenNode.class);
		array.put(1002, RequestTicketNode.class);
		array.put(1003, RequestTicketNode.class);
	}

	/**
	 * Starts the chain at the ticket step: the empty-URL GET node is the request to replay, and
	 * RequestSessionNode fills its URL from the session reply while it is still empty.
	 */
	public static Result executeAuthGetByTikectUrl(String url) throws Exception {
		GetMethodNode originalNode = new GetMethodNode("", null, null);

		RequestTicketNode ticketNode = new RequestTicketNode();
		// The original node was never initialised, so its index is 0 and the ticket node gets
		// index 1.
		ticketNode.init(originalNode, originalNode);
		// Placeholder reply whose only use here is to carry the URL that the ticket node fetches.
		Result result = new Result(302, "", null);
		result.url = url;
		return ticketNode.exe(result);
	}

	/**
	 * Same as the ticket entry point but starts at the session step, skipping the token request.
	 */
	public static Result executeAuthGetBySessionUrl(String url) throws Exception {
		GetMethodNode originalNode = new GetMethodNode("", null, null);

		RequestSessionNode sesstionNode = new RequestSessionNode();
		sesstionNode.init(originalNode, originalNode);
		Result result = new Result(302, "", null);
		result.url = url;
		return sesstionNode.exe(result);
	}

	public static Result executeAuthGet(String url, Map<String, ?> params, Map<String, String> headers)
			throws Exception {
		GetMethodNode node = new GetMethodNode(url, params, headers);
		// Initialising with itself as predecessor gives this node index 1 (0 + 1); the other
		// executeAuth methods pass null and reach index 1 through the increment instead.
		node.init(node, node);

		return node.exe(null);
	}

	public static Result executeAuthPost(String url, Map<String, ?> params, Map<String, String> headers)
			throws Exception {
		PostMethodNode node = new PostMethodNode(url, params, headers);
		node.init(node, null);

		return node.exe(null);
	}

	public static Result executeAuthPostJson(String url, Map<String, ?> params, Map<String, String> headers)
			throws Exception {
		PostJsonMethodNode node = new PostJsonMethodNode(url, params, headers);
		node.init(node, null);

		return node.exe(null);
	}

	public static Result executeAuthPostFile(String url, Map<String, ?> params, Map<String, HttpBody> httpbodys,
			Map<String, String> headers) throws Exception {

		PostFileMethodNode node = new PostFileMethodNode(url, params, httpbodys, headers);

		node.init(node, null);

		return node.exe(null);
	}

	public static Result executeAuthPut(String url, Map<String, ?> params, Map<String, String> headers)
			throws Exception {
		PutMethodNode node = new PutMethodNode(url, params, headers);
		node.init(node, null);

		return node.exe(null);
	}

	/**
	 * Looks up a handler by data.status; for example, 1002 creates a RequestTicketNode chained
	 * after preNode and returns whatever it returns, while an unlisted status returns data as
	 * given. Handler classes need a public no-argument constructor for newInstance.
	 */
	public static Result executeNode(MethodNode originalNode, HttpNode preNode, Result data) throws Exception {
		Class<? extends HttpNode> handleNodeClass = array.get(data.status);
		if (handleNodeClass != null) {
			HttpNode handleNode = handleNodeClass.newInstance();
			handleNode.init(originalNode, preNode);
			data = handleNode.exe(data);
		}
		return data;

	}

	/**
	 * The status field is required, because getInt throws without it; result, url, message and
	 * paging are optional. For example, {"status":1001,"message":"x"} yields status 1001, result
	 * "", message "x", and null url and paging.
	 */
	public static Result jsonToResultData(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		int status = jsonObject.getInt("status");
		String result = "";
		if (jsonObject.has("result")) {
			result = jsonObject.getString("result");
		}
		Result data = new Result(status, result, jsonObject);
		if (jsonObject.has("url")) {
			data.url = jsonObject.getString("url");
		}
		if (jsonObject.has("message")) {
			data.message = jsonObject.getString("message");
		}
		if (jsonObject.has("paging")) {
			data.paging = new Gson().fromJson(jsonObject.getString("paging"), Paging.class);
		}
		return data;
	}

	/**
	 * Builds a fresh map on each call, so callers may add to it without affecting other requests.
	 */
	public static Map<String, String> getBaseHeaders() {
		Context context = AppContext.getInstance();
		Map<String, String> map = new HashMap<String, String>();
		map.put("User-Agent", AppContext.getUserAgent());
		map.put("device", "android");
		map.put("device-sys-ver", android.os.Build.VERSION.RELEASE);
		map.put("device-model", android.os.Build.MODEL);
		map.put("udid", DeviceUtils.getUdid(context));
		DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(context);
		map.put("screen-width", String.valueOf(displayMetrics.widthPixels));
		map.put("screen-height", String.valueOf(displayMetrics.heightPixels));
		map.put("app-ver", String.valueOf(ApkUtils.getVersionCode(context)));
		map.put("network", NetworkUtils.getNetworkType(context));
		map.put("channel", "ydyx");

		String token = getToken();
		if (token != null) {
			map.put("token", token);
		}
		// Saved sessions go in last and replace any fixed header with the same name.
		map.putAll(getSessions());

		return map;
	}

	/**
	 * getSessions is called first so sessionMap is loaded from the cache before it is serialised;
	 * the whole map is then saved again.
	 */
	public static void saveSession(KeyValue session) throws Exception {
		getSessions().put(session.key, session.value);
		String json = new Gson().toJson(sessionMap);
		CacheManager.put(CacheManager.KEY_STRING_SESSION_JSON, json);
	}

	public static void saveToken(String token) {
		Http.token = token;
		CacheManager.put(CacheManager.KEY_STRING_TONKEN, token);
	}

	/**
	 * Reads the cache only while no token is held; if the cache also yields null, it is read again
	 * on the next call.
	 */
	public static String getToken() {
		if (token == null) {
			token = CacheManager.getString(CacheManager.KEY_STRING_TONKEN);
		}
		return token;
	}

	private static Object lock = new Object();

	/**
	 * Double-checked lazy load, where the volatile field lets threads skip the lock once the map
	 * exists. If the cached JSON cannot be parsed, the stack trace is printed and the map starts
	 * empty.
	 */
	public static Map<String, String> getSessions() {
		if (sessionMap == null) {
			synchronized (lock) {
				if (sessionMap == null) {
					// Filled before it is published, so no thread sees it without the saved sessions.
					ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
					String json = CacheManager.getString(CacheManager.KEY_STRING_SESSION_JSON);
					if (json != null) {
						try {
							Type classOfT = new TypeToken<HashMap<String, String>>() {
							}.getType();
							HashMap<String, String> hashMap = new Gson().fromJson(json, classOfT);
							map.putAll(hashMap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					sessionMap = map;
				}
			}
		}
		return sessionMap;
	}

	public static Result executeBaseGet(String url) throws Exception {
		return executeBaseGet(url, null);
	}

	public static Result executeBaseGet(String url, Map<String, ?> param) throws Exception {
		return executeBaseGet(url, param, null);
	}

	/**
	 * Caller headers are merged after the base ones and win on equal names. The reply goes
	 * straight to jsonToResultData with no handler node, so status-driven steps happen only
	 * through executeNode.
	 */
	public static Result executeBaseGet(String url, Map<String, ?> param, Map<String, String> headers)
			throws Exception {
		Map<String, String> base = Http.getBaseHeaders();
		if (headers != null) {
			base.putAll(headers);
		}
		String json = HttpUtils.executeGet(url, param, base);
		return jsonToResultData(json);
	}

	public static Result executeBasePost(String url, Map<String, ?> param, Map<String, String> headers)
			throws Exception {
		Map<String, String> base = Http.getBaseHeaders();
		if (headers != null) {
			base.putAll(headers);
		}
		String json = HttpUtils.executePost(url, param, base);
		return jsonToResultData(json);
	}

	public static Result executeBasePostJson(String url, Map<String, ?> param, Map<String, String> headers)
			throws Exception {
		Map<String, String> base = Http.getBaseHeaders();
		if (headers != null) {
			base.putAll(headers);
		}
		String json = HttpUtils.executePostJson(url, param, base);
		return jsonToResultData(json);
	}

	public static Result executeBasePostFile(String url, Map<String, ?> param, Map<String, HttpBody> httpBodys,
			Map<String, String> headers) throws Exception {
		Map<String, String> base = Http.getBaseHeaders();
		if (headers != null) {
			base.putAll(headers);
		}
		String json = HttpUtils.executePostFile(url, param, httpBodys, base);
		return jsonToResultData(json);
	}

	public static Result executeBasePut(String url, Map<String, ?> param, Map<String, String> headers) throws Exception {
		Map<String, String> base = Http.getBaseHeaders();
		if (headers != null) {
			base.putAll(headers);
		}
		String json = HttpUtils.executePut(url, param, base);
		return jsonToResultData(json);
	}

	/**
	 * Deferred work attached to a Result by a handler node and run later by executeUIAction.
	 */
	public static interface UIAction {
		public void exe();
	}

	/**
	 * Pairs a file name with its OkHttp request body for the file-posting methods.
	 */
	public static class HttpBody {
		RequestBody requstBody;
		String fileName;

		public RequestBody getRequstBody() {
			return requstBody;
		}

		public String getFileName() {
			return fileName;
		}

		public HttpBody(String fileName, RequestBody requstBody) {
			this.requstBody = requstBody;
			this.fileName = fileName;
		}
	}

	public static class Paging {
		public int length;
		public int current;
		public int size;
		public int count;
	}

	/**
	 * Runs each attached action once and then clears it, so a second call on the same results does
	 * nothing; null arrays, null results and results without an action are skipped.
	 */
	public static void executeUIAction(Result... datas) {
		if (datas != null) {
			for (Result data : datas) {
				if (data != null && data.action != null) {
					data.action.exe();
					data.action = null;
				}
			}
		}
	}
	
}
