/*
 * Request path shared by the data APIs. root builds a fresh instance and adds the name/value pairs
 * as form fields. It posts them to the action's URL and returns the response's root object. one
 * and list then build domain objects by reflection from a JSONObject constructor. open and read
 * also serve GET callers; read checks the status before it parses the UTF-8 body.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import cn.com.zalvidor.android.leziyou.wuzhen.common.FileUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 以表单（UTF-8）POST 参数，返回 JSON 对象。值为 null 的参数不发送。
 */
public class JsonDataApi extends WebDataApi {

	/**
	 * Holds the form body built so far, as name=value pairs joined by '&'.
	 */
	private final StringBuilder params = new StringBuilder();

	/** 每次一个新实例，参数互不影响 */
	public static JsonDataApi getInstance() {
		return new JsonDataApi();
	}

	public void addParam(String name, String value) {
		if (value == null)
			return;
		try {
			// For example, adding (cityId, 800) and then (q, a b) gives cityId=800&q=a+b; names
			// are appended without encoding.
			params.append(params.length() > 0 ? "&" : "").append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this wrap only satisfies the checked exception.
			throw new RuntimeException(e);
		}
	}

	/** 非 200、空或坏 JSON 时抛出异常 */
	public JSONObject postForJsonResult(String url) throws Exception {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(params.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 10 s to connect and 30 s to read; the call throws once either limit passes.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		return conn;
	}

	static JSONObject read(HttpURLConnection conn) throws Exception {
		if (conn.getResponseCode() != 200)
			throw new IOException(conn.getURL() + " HTTP " + conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileUtil.write(in, bytes, null);
		in.close();
		// parseObject returns null for an empty body, and that case is turned into an exception.
		JSONObject jo = JSON.parseObject(bytes.toString("UTF-8"));
		if (jo == null)
			throw new IOException(conn.getURL() + " 无数据");
		return jo;
	}

	/** 按 名,值,名,值… 发送，返回响应的 root 对象 */
	static JSONObject root(String action, String method, Object... nameValues) throws Exception {
		JsonDataApi api = getInstance();
		// Pairs are read two at a time, so nameValues must have an even length; a null value drops
		// that parameter.
		for (int i = 0; i < nameValues.length; i += 2)
			api.addParam((String) nameValues[i], nameValues[i + 1] == null ? null : nameValues[i + 1].toString());
		JSONObject root = api.postForJsonResult(getUrl(action, method)).getJSONObject("root");
		if (root == null)
			throw new IOException(action + "/" + method + " 无 root");
		return root;
	}

	/** root 下的单个对象（由 c 的 JSONObject 构造函数生成），缺失时为 null */
	static <T> T one(JSONObject root, String name, Class<T> c) throws Exception {
		JSONObject jo = root.getJSONObject(name);
		// The class needs a public constructor that takes a JSONObject, or getConstructor throws.
		return jo == null ? null : c.getConstructor(JSONObject.class).newInstance(jo);
	}

	/** root.list 转为可修改的列表 */
	static <T> List<T> list(JSONObject root, Class<T> c) throws Exception {
		List<T> result = new ArrayList<T>();
		JSONArray array = root.getJSONArray("list");
		if (array != null) {
			Constructor<T> make = c.getConstructor(JSONObject.class);
			for (int i = 0; i < array.size(); i++)
				result.add(make.newInstance(array.getJSONObject(i)));
		}
		return result;
	}
}
