/*
 * Stand-in, for runs and tests, of the network services the app calls over http://, none of which
 * can be reached here: the web API (http://api.travelguide.example/api/ and api.travelapp.example/api/,
 * any host whose path starts with /api/), Google's geocoder (/maps/api/geocode/json), the coordinate
 * offset service (API location/offset), Google's map tiles (hosts mt*, path /vt/: one placeholder tile)
 * and the file hosts (www.tour-guide.example, www.travelguide.example: images, audio, update package,
 * city pack: files/pack links to src/main/assets/pack).
 * start() points the JVM's http.proxyHost/http.proxyPort at it, so the app's URLs stay as they are.
 * Answers are computed from stubs/server/data.json and the request's params; files come from
 * stubs/server/files/. Paths are relative to the project root (where tests run).
 */
package cn.com.zalvidor.android.leziyou.wuzhen.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

	private static final String DIR = "stubs/server/";
	private final HttpServer http;
	private final JSONObject data;
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	/** memberId/hotspotId already signed in */
	private final Set<String> signed = Collections.synchronizedSet(new HashSet<String>());

	/** Starts on a free loopback port and sets http.proxyHost/http.proxyPort to it. */
	public static StubServer start() {
		try {
			StubServer s = new StubServer();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + s.getPort());
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private StubServer() throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(new File(DIR + "data.json").toPath()), UTF_8));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Request lines received, oldest first: method, URL and the decoded form body. */
	public List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** The version version/getVersionInfo answers (data.json: "1.0"). */
	public void setVersion(String v) {
		data.getJSONObject("version").put("version", v);
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8), path = uri.getPath();
		Map<String, String> p = new HashMap<String, String>();
		parse(uri.getRawQuery(), p);
		parse(body, p);
		requests.add(ex.getRequestMethod() + " " + uri + (body.isEmpty() ? "" : " " + URLDecoder.decode(body, UTF_8)));
		byte[] out = null;
		int code = 200;
		try {
			if (path.startsWith("/api/")) {
				Object o = api(path.substring(5), p);
				out = o == null ? null : JSON.toJSONString(o).getBytes(UTF_8);
			} else if (path.equals("/maps/api/geocode/json")) {
				out = JSON.toJSONString(geocode(p)).getBytes(UTF_8);
			} else {
				String host = String.valueOf(uri.getHost());
				// Every map tile request (hosts starting with mt, path /vt/) gets the same single
				// tile.png whatever its coordinates, unlike the real tile servers, which return
				// the imagery of the requested tile.
				File f = new File(DIR + "files/" + (host.startsWith("mt") && path.startsWith("/vt/") ? "tile.png" : path.substring(1)));
				out = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
		}
		if (out == null) {
			ex.sendResponseHeaders(code == 200 ? 404 : code, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", path.startsWith("/api/") || path.startsWith("/maps/") ? "application/json;charset=UTF-8" : "application/octet-stream");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	private static void parse(String s, Map<String, String> p) {
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
	}

	/** Answer of one "action/method"; null gives 404. */
	private Object api(String am, Map<String, String> p) {
		String city = p.get("cityId"), member = p.get("memberId"), id = p.get("id");
		double lat = p.containsKey("latitude") ? Double.parseDouble(p.get("latitude")) : 0, lng = p.containsKey("longitude") ? Double.parseDouble(p.get("longitude")) : 0;
		switch (am) {
		case "channel/getChannelList":
			return list(sort(pick("channels", "parentId", p.get("parentId"), "cityId", city), "orderId", false));
		case "channel/searchChannel":
			String kw = p.get("keyword");
			return list(pick("channels", "cityId", city).stream().filter(c -> kw != null && c.getString("channelName").contains(kw)).collect(Collectors.toList()));
		case "channel/getChannelListAndTags":
			List<JSONObject> chs = sort(pick("channels", "parentId", p.get("parentId"), "cityId", city), "orderId", false);
			if (chs.isEmpty()) // no sub-channels: no allTag, as the list screen expects
				return root(new JSONObject());
			String tags = chs.stream().map(c -> c.getString("titleTag")).filter(Objects::nonNull).distinct().collect(Collectors.joining(","));
			return root(new JSONObject().fluentPut("allTag", tags).fluentPut("chList", chs));
		case "channel/getSortChannelList": // without orderId, so the list keeps this order
			return list(sort(pick("channels", "parentId", p.get("parentId"), "cityId", city), "2".equals(p.get("type")) ? "score" : "popularity", true)
					.stream().map(c -> { JSONObject o = c.clone(); o.remove("orderId"); return o; }).collect(Collectors.toList()));
		case "city/getCityInfo":
			return one("city", byId("cities", city));
		case "city/getAllCitys":
			return list(pick("cities"));
		case "hotspot/getHotspotList":
			return list(pick("hotspots", "cityId", city));
		case "hotspot/getHotspotById":
			return one("hotspot", byId("hotspots", id));
		case "hotspot/pointNearHotspots": // within 20 km, nearest first
			List<JSONObject> near = pick("hotspots").stream().filter(h -> km(h, lat, lng) <= 20).collect(Collectors.toList());
			near.sort(Comparator.comparingDouble(h -> km(h, lat, lng)));
			return list(near);
		case "login/put":
			return root(new JSONObject().fluentPut("result", true));
		case "note/getNote":
			return one("note", byId("notes", id));
		case "signin/signByGps": // a sign-in point within 100 m
			JSONObject at = pick("hotspots", "signin", "1").stream().filter(h -> km(h, lat, lng) <= 0.1).findFirst().orElse(null);
			return msg(at == null ? "附近没有签到点，请到签到点100米内再签到" : sign(member, at));
		case "signin/signByCode":
			String hid = data.getJSONObject("signCodes").getString(String.valueOf(p.get("code")));
			return msg(hid == null ? "无效的签到码" : sign(member, byId("hotspots", hid)));
		case "signin/getUnSignHotspotList":
			return list(pick("hotspots", "cityId", city, "signin", "1").stream().filter(h -> !signed.contains(member + "/" + h.get("id"))).collect(Collectors.toList()));
		case "signin/prizeNumber":
			return new JSONObject().fluentPut("prizeCode", data.getString("prizeCode") + "-" + p.get("activityId") + "-" + member);
		case "specmes/getList":
			return list(pick("specMes", "cityId", city));
		case "specmes/getSpecMes":
			return one("specMes", byId("specMes", id));
		case "travel_note/getTravelNotesByMember":
			return list(pick("travelNotes", "memberId", member));
		case "travel_note/add":
			JSONArray notes = data.getJSONArray("travelNotes");
			synchronized (notes) {
				notes.add(new JSONObject().fluentPut("id", 1000 + notes.size()).fluentPut("memberId", Long.valueOf(member)).fluentPut("title", p.get("title")).fluentPut("content", p.get("content")));
			}
			return root(new JSONObject().fluentPut("result", true));
		case "version/getVersionInfo":
			return one("version", data.getJSONObject("version"));
		case "weather/getWeatherByCityId":
			return one("weather", data.getJSONObject("weather").getJSONObject(String.valueOf(city)));
		case "location/offset":
			JSONObject d = data.getJSONObject("offset");
			return root(new JSONObject().fluentPut("latitude", lat + d.getDoubleValue("latitude")).fluentPut("longitude", lng + d.getDoubleValue("longitude")));
		case "pack/down":
			List<JSONObject> pk = pick("packs", "cityId", id);
			return new JSONObject().fluentPut("name", pk.isEmpty() ? null : pk.get(0).getString("name"));
		case "pack/queryNew":
			return new JSONObject().fluentPut("list", newer(pick("packs"), p.get("sycDate")));
		case "personal_note/syncNoteInfo":
			return new JSONObject().fluentPut("personalNoteList", pick("personalNotes", "memberId", member));
		case "travel_line/viewLine":
			return one("travelLine", byId("travelLines", p.get("lineId")));
		case "travel_line/line":
			return list(newer(pick("travelLines", "cityId", p.get("city_id")), p.get("sycDate")));
		case "map_img/queryMap":
			return list(pick("mapImgs", "cityName", p.get("cityName"), "title", p.get("title")));
		default:
			return null;
		}
	}

	/** The rows updated after since (all of them without since). */
	private static List<JSONObject> newer(List<JSONObject> rows, String since) {
		return rows.stream().filter(r -> since == null || r.getString("sycDate").compareTo(since) > 0).collect(Collectors.toList());
	}

	/** Reverse (latlng: the data's city within 15 km) or forward (address: a city's name) geocoding. */
	private JSONObject geocode(Map<String, String> p) {
		JSONObject found = null;
		if (p.containsKey("latlng")) {
			String[] ll = p.get("latlng").split(",");
			// Reverse geocoding only finds a city from data.json whose centre is less than 15 km
			// away, and answers ZERO_RESULTS everywhere else (for example Beijing), unlike
			// Google's geocoder, which returns addresses for places anywhere it has data.
			double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]), best = 15;
			for (JSONObject c : pick("cities"))
				if (km(c, lat, lng) < best) {
					best = km(c, lat, lng);
					found = c;
				}
		} else {
			// Forward geocoding matches only an exact city name from data.json, unlike Google's
			// geocoder, which also resolves partial and free-form addresses.
			List<JSONObject> l = pick("cities", "name", p.get("address"));
			found = l.isEmpty() ? null : l.get(0);
		}
		JSONObject r = new JSONObject().fluentPut("status", found == null ? "ZERO_RESULTS" : "OK").fluentPut("results", new JSONArray());
		if (found != null) {
			String name = found.getString("name");
			JSONObject comp = new JSONObject().fluentPut("long_name", name).fluentPut("short_name", name).fluentPut("types", Arrays.asList("locality", "political"));
			JSONObject loc = new JSONObject().fluentPut("lat", found.getDoubleValue("latitude")).fluentPut("lng", found.getDoubleValue("longitude"));
			// A result carries only one locality component and geometry.location, while Google's
			// answers also hold fields such as formatted_address and further address components.
			r.getJSONArray("results").add(new JSONObject().fluentPut("address_components", Arrays.asList(comp)).fluentPut("geometry", new JSONObject().fluentPut("location", loc)));
		}
		return r;
	}

	private String sign(String member, JSONObject h) {
		return signed.add(member + "/" + h.get("id")) ? "签到成功：" + h.getString("name") : "您已在" + h.getString("name") + "签到过";
	}

	/** Items of a data table whose keys equal the given values (pairs key, value; null values match all). */
	private List<JSONObject> pick(String table, String... kv) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = data.getJSONArray(table);
		synchronized (a) {
			next: for (int i = 0; i < a.size(); i++) {
				for (int k = 0; k < kv.length; k += 2)
					if (kv[k + 1] != null && !kv[k + 1].equals(String.valueOf(a.getJSONObject(i).get(kv[k]))))
						continue next;
				l.add(a.getJSONObject(i));
			}
		}
		return l;
	}

	private JSONObject byId(String table, String id) {
		List<JSONObject> l = pick(table, "id", String.valueOf(id));
		return l.isEmpty() ? null : l.get(0);
	}

	private static List<JSONObject> sort(List<JSONObject> l, String key, boolean desc) {
		Comparator<JSONObject> c = Comparator.comparingDouble(o -> o.getDoubleValue(key));
		l.sort(desc ? c.reversed() : c);
		return l;
	}

	private static double km(JSONObject o, double lat, double lng) {
		double a = Math.toRadians(o.getDoubleValue("latitude")), b = Math.toRadians(lat);
		double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng - o.getDoubleValue("longitude")) / 2), 2);
		return 2 * 6378.137 * Math.asin(Math.sqrt(h));
	}

	private static JSONObject root(Object o) {
		return new JSONObject().fluentPut("root", o);
	}

	private static JSONObject list(List<JSONObject> l) {
		return root(new JSONObject().fluentPut("list", l));
	}

	private static JSONObject one(String name, JSONObject o) {
		return root(new JSONObject().fluentPut(name, o));
	}

	private static JSONObject msg(String m) {
		return root(new JSONObject().fluentPut("msg", m));
	}
}
