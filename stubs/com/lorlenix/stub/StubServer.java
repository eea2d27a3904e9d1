/*
 * Each request runs from handle through read, which URL-decodes the fields, checks the sig and
 * DES-decodes values, and on to answer, which picks a builder by path; envelope then wraps what
 * that builder returns. All handler threads share the static state: server, data dir, base URL and
 * hit counts. data needs start to have set sBase and sDataDir first.
 */
package com.lorlenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlenix.browser.utils.AESEncryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands for the servers the app talks to and that cannot be had: the browser API
 * (RequestConstants paths /browserapi/browser/*, /interface/interface_toutiao/get_swtich_ad), the ad
 * config (adsdk AdConstants.URL_AD /interface/v1/ad/get_ads), the news API (com.news.sdk.net.ServerApi
 * /newsapi/infoflow/*, /user/auth/*) and the org.jz.virtual API (/fsapi/foldingspace/*), plus the
 * ad click, tracking and file hosts. One HTTP server on 127.0.0.1, port chosen at start; the app is
 * pointed at it with -Dlorlenix.server=<base URL>.
 *
 * It answers from the data files in stubs/data (read on every request, so a test may point it at a
 * copy and change them) by the request's parameters, in the protocol the app's parsers read:
 * GET values and sig DES-encoded (AESEncryptUtil), POST params = DES(JSON) with sig = DES("params=" +
 * params); replies {success, encrypt, data} with data DES-encoded unless the request asked encrypt=0.
 * In data files "{server}" becomes the base URL, "{md5:NAME}" and "{size:NAME}" the MD5 and size of
 * stubs/data/files/NAME, which /files/NAME serves. A data file that cannot be read answers 500.
 */
public class StubServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int PAGE = 10;
    private static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<>();
    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static File sDataDir;
    private static String sBase;

    /** Starts the server on a free port with stubs/data (or -Dlorlenix.stubdata); returns its base URL. */
    public static String start() {
        return start(new File(System.getProperty("lorlenix.stubdata", "stubs/data")));
    }

    /** Starts the server on a free port with the given data directory; returns its base URL. */
    public static synchronized String start(File dataDir) {
        return start(dataDir, 0);
    }

    /**
     * A second start keeps the running server and its port, and only switches the data directory
     * it reads from.
     */
    private static synchronized String start(File dataDir, int port) {
        if (sServer != null) {
            sDataDir = dataDir;
            return sBase;
        }
        try {
            sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen", e);
        }
        sDataDir = dataDir;
        // These are daemon threads, so the server does not keep the JVM alive; main joins its own
        // thread to stay up.
        sExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        sServer.setExecutor(sExecutor);
        sServer.createContext("/", StubServer::handle);
        sServer.start();
        sBase = "http://127.0.0.1:" + sServer.getAddress().getPort();
        return sBase;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
            sBase = null;
        }
    }

    /** How many requests reached this path since the JVM started. */
    public static int hits(String path) {
        AtomicInteger n = HITS.get(path);
        return n == null ? 0 : n.get();
    }

    /** java ... com.lorlenix.stub.StubServer [port] [dataDir] */
    public static void main(String[] args) throws InterruptedException {
        com.lorlenix.browser.utils.Log.DEBUG = false; // android.util.Log needs an Android runtime
        File dir = new File(args.length > 1 ? args[1] : System.getProperty("lorlenix.stubdata", "stubs/data"));
        System.out.println(start(dir, args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- request

    private static final class Req {
        String path;
        Map<String, String> p = new HashMap<>(); // GET values (decoded) and POST form fields
        JsonElement params;                       // decoded POST "params"
        boolean badSig;

        /**
         * POST form fields and decoded GET values win over keys of the decoded params object, and
         * an empty value counts as missing, giving def.
         */
        String get(String key, String def) {
            String v = p.get(key);
            if (v == null && params != null && params.isJsonObject() && params.getAsJsonObject().has(key)) {
                v = params.getAsJsonObject().get(key).getAsString();
            }
            return v == null || v.isEmpty() ? def : v;
        }

        long num(String key) {
            try {
                return Long.parseLong(get(key, "0").trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            // For "a=X&sig=Z" the raw "a=X" must equal the DES-decoded Z; a query that starts with
            // sig has nothing signed and is marked bad.
            int s = query.indexOf("&sig=");
            if (s < 0 && query.startsWith("sig=")) {
                r.badSig = true;
            }
            if (s >= 0) { // sig = DES of everything before it
                r.badSig = !query.substring(0, s).equals(des(false, url(query.substring(s + 5))));
                query = query.substring(0, s);
            }
            for (String kv : query.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) {
                    String v = url(kv.substring(e + 1));
                    // Values are DES-decoded only in signed queries, and the raw value is kept
                    // when decoding gives null.
                    String plain = s >= 0 ? des(false, v) : null; // signed queries carry DES values
                    r.p.put(url(kv.substring(0, e)), plain != null ? plain : v);
                }
            }
        }
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            String body = new String(readAll(ex.getRequestBody()), UTF8);
            for (String kv : body.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) {
                    r.p.put(url(kv.substring(0, e)), url(kv.substring(e + 1)));
                }
            }
            String params = r.p.get("params");
            if (params != null) {
                // The body sig covers "params=" plus the still-encoded params value, and it is
                // checked before params itself is decoded and parsed.
                r.badSig = !("params=" + params).equals(des(false, r.p.get("sig")));
                String json = des(false, params);
                r.params = json == null ? null : JsonParser.parseString(json);
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex) {
        try {
            Req r = read(ex);
            // The hit is counted before dispatch, so adClick always finds its own entry, and
            // bad-sig or unknown paths are counted too.
            HITS.computeIfAbsent(r.path, k -> new AtomicInteger()).incrementAndGet();
            if (r.path.startsWith("/files/")) {
                serveFile(ex, r.path.substring(7));
                return;
            }
            if (r.path.equals("/track")) {
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            if (r.path.equals("/adclick")) {
                json(ex, adClick(r));
                return;
            }
            if (r.badSig) {
                json(ex, fail("bad sig"));
                return;
            }
            JsonElement reply = answer(r);
            if (reply == null) {
                send(ex, 404, "text/plain", ("no such path " + r.path).getBytes(UTF8));
            } else {
                json(ex, reply);
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private static JsonElement answer(Req r) throws IOException {
        String path = r.path;
        switch (path) {
            // browser API
            case "/browserapi/browser/onlineapp":
            case "/browserapi/browser/recurl":
            case "/browserapi/browser/searchengine":
            case "/browserapi/browser/hotsite":
            case "/browserapi/browser/classifiedsite":
            case "/browserapi/browser/switch":
            case "/browserapi/browser/banner":
            case "/browserapi/browser/chlist":
            case "/browserapi/browser/startpagead":
                return envelope(r, versioned(r, "browser/" + last(path), Integer.MAX_VALUE));
            case "/browserapi/browser/hotword":
                return envelope(r, versioned(r, "browser/hotword", r.num("num") > 0 ? (int) r.num("num") : Integer.MAX_VALUE));
            case "/browserapi/browser/associateword":
                return envelope(r, associateWords(r));
            case "/browserapi/browser/weather":
                JsonObject weather = weather(r);
                return weather == null ? fail("unknown city") : envelope(r, weather);
            case "/browserapi/browser/appup":
                return envelope(r, appUp(r, "browser/appup"));
            case "/browserapi/browser/fmobiad":
            case "/newsapi/infoflow/fmobiad":
                return fmobiAd();
            case "/interface/interface_toutiao/get_swtich_ad":
                return envelope(r, data("browser/switch_ly_ad"));
            // ad config
            case "/interface/v1/ad/get_ads":
                return envelope(r, data("adsdk/ads").getAsJsonObject().get("list"));
            // news API
            case "/newsapi/infoflow/appup":
                return envelope(r, appUp(r, "news/appup"));
            case "/newsapi/infoflow/chlist":
                return envelope(r, versioned(r, "news/chlist", Integer.MAX_VALUE));
            case "/newsapi/infoflow/newinfo":
                return envelope(r, newsPage(r, true, true));
            case "/newsapi/infoflow/previousinfo":
                return envelope(r, newsPage(r, false, true));
            case "/newsapi/infoflow/newdata":
                return envelope(r, newsPage(r, true, false));
            case "/newsapi/infoflow/getdatabytitle":
            case "/newsapi/infoflow/recommendnews":
                return envelope(r, newsFiltered(r));
            case "/user/auth/tourist_login":
                return envelope(r, tourist(r));
            case "/user/auth/synappotheruser":
                return envelope(r, thirdInfo(r));
            // org.jz.virtual API
            case "/fsapi/foldingspace/appup":
                return envelope(r, appUp(r, "jz/appup"));
            case "/fsapi/foldingspace/startpagead":
            case "/fsapi/foldingspace/applistad":
            case "/fsapi/foldingspace/banner":
                return envelope(r, versioned(r, "jz/" + last(path), Integer.MAX_VALUE));
            case "/fsapi/foldingspace/containerlc":
            case "/fsapi/foldingspace/containerapplc":
                return statistics(r);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- answers

    /**
     * {timestamp, state, list} from a file {timestamp, list}: state 1 with the list when the client's
     * stamp (ver) is older, 0 when the list is empty (clear), 2 with no list when it is current.
     */
    private static JsonObject versioned(Req r, String name, int max) throws IOException {
        JsonObject file = data(name).getAsJsonObject();
        long ts = file.get("timestamp").getAsLong();
        JsonArray all = file.getAsJsonArray("list");
        JsonArray list = new JsonArray();
        boolean current = r.num("ver") >= ts;
        // When ver is at or above the file's timestamp, the loop adds nothing and the state is 2;
        // for example, a timestamp of 100 and a ver of 0 give state 1 and up to max items.
        for (int i = 0; !current && i < all.size() && i < max; i++) {
            list.add(all.get(i));
        }
        JsonObject d = new JsonObject();
        d.addProperty("timestamp", ts);
        d.addProperty("state", current ? 2 : all.size() == 0 ? 0 : 1);
        d.add("list", list);
        return d;
    }

    /** Words of the file whose name contains the keyword, at most PAGE. */
    private static JsonObject associateWords(Req r) throws IOException {
        JsonObject file = data("browser/associateword").getAsJsonObject();
        String key = r.get("keyword", "").trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonElement w : file.getAsJsonArray("list")) {
            String name = w.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT);
            // An empty keyword matches nothing, so the list stays empty rather than holding every
            // word.
            if (!key.isEmpty() && name.contains(key) && list.size() < PAGE) {
                list.add(w);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("timestamp", file.get("timestamp").getAsLong());
        d.add("list", list);
        return d;
    }

    /** The city named by cityid or city (with or without its 市/区/县 suffix); today and forecast dated from today. */
    private static JsonObject weather(Req r) throws IOException {
        String cityId = r.get("cityid", "");
        String city = strip(r.get("city", ""));
        for (JsonElement e : data("browser/weather").getAsJsonObject().getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (!(cityId.equals(c.get("cityid").getAsString())
                    || (!city.isEmpty() && city.equals(strip(c.get("city").getAsString()))))) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.add("city", c.get("city"));
            d.add("cityid", c.get("cityid"));
            JsonArray days = c.getAsJsonArray("days");
            JsonArray forecast = new JsonArray();
            Calendar cal = Calendar.getInstance();
            for (int i = 0; i < days.size(); i++) {
                JsonObject day = days.get(i).getAsJsonObject().deepCopy();
                day.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(cal.getTime()));
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes the
                // seven characters in that order.
                day.addProperty("week", "星期" + "日一二三四五六".charAt(cal.get(Calendar.DAY_OF_WEEK) - 1));
                cal.add(Calendar.DAY_OF_MONTH, 1);
                // The file's first day becomes today and takes the city's current fields; the
                // later days form the forecast, each dated one day on.
                if (i == 0) {
                    day.add("curTemp", c.get("curTemp"));
                    day.add("aqi", c.get("aqi"));
                    day.add("suggestion", c.get("suggestion"));
                    d.add("today", day);
                } else {
                    forecast.add(day);
                }
            }
            d.add("forecast", forecast);
            return d;
        }
        return null;
    }

    /** State 1 and the version when the file's versioncode is above the client's app_ver_code, else 0. */
    private static JsonObject appUp(Req r, String name) throws IOException {
        JsonObject file = data(name).getAsJsonObject();
        boolean newer = file.get("versioncode").getAsLong() > r.num("app_ver_code");
        JsonArray list = new JsonArray();
        if (newer) {
            JsonObject item = file.deepCopy();
            item.remove("timestamp");
            item.addProperty("versioncode", file.get("versioncode").getAsString());
            list.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("timestamp", file.get("timestamp"));
        d.addProperty("state", newer ? 1 : 0);
        d.add("list", list);
        return d;
    }

    /** Ad reply, no envelope: state 1 with the ad spaces of the file, 0 when it has none. */
    private static JsonObject fmobiAd() throws IOException {
        JsonObject ad = data("news/fmobiad").getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("state", ad.getAsJsonArray("adspace").size() == 0 ? 0 : 1);
        reply.add("ad_fmobi", ad);
        return reply;
    }

    /** An ad click: the dstlink of the creative named by cid (else the first), with a click id. */
    private static JsonObject adClick(Req r) throws IOException {
        String cid = r.get("cid", "");
        JsonObject hit = null;
        for (JsonElement space : data("news/fmobiad").getAsJsonObject().getAsJsonArray("adspace")) {
            for (JsonElement c : space.getAsJsonObject().getAsJsonArray("creative")) {
                // The first creative is kept as a fallback and is replaced only by the first
                // creative whose cid matches.
                if (hit == null || (cid.equals(c.getAsJsonObject().get("cid").getAsString())
                        && !cid.equals(hit.get("cid").getAsString()))) {
                    hit = c.getAsJsonObject();
                }
            }
        }
        if (hit == null) {
            return fail("no ad");
        }
        JsonObject d = new JsonObject();
        // The suffix is the /adclick count, so successive clicks get rising numbers.
        d.addProperty("clickid", hit.get("cid").getAsString() + "-" + HITS.get("/adclick").get());
        d.add("dstlink", hit.get("dstlink"));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("data", d);
        return reply;
    }

    /**
     * A page of the channel's news (cid 1 = all channels), newest first: newer than ctime (all when
     * ctime is 0) or older than it; with ads, the file's ad sits inside the page, never at its ends.
     */
    private static JsonObject newsPage(Req r, boolean newer, boolean withAd) throws IOException {
        long cid = r.num("cid");
        long ctime = r.num("ctime");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : news()) {
            JsonObject n = e.getAsJsonObject();
            long t = n.get("ctime").getAsLong();
            boolean inTime = newer ? (ctime == 0 || t > ctime) : (ctime == 0 || t < ctime);
            if ((cid == 1 || n.get("cid").getAsLong() == cid) && inTime) {
                hits.add(n);
            }
        }
        // With newer and a nonzero ctime, the page holds the hits nearest after ctime, not the
        // newest ones.
        JsonArray list = page(hits, newer && ctime != 0);
        if (withAd && list.size() >= 3) {
            JsonArray spaces = data("news/fmobiad").getAsJsonObject().getAsJsonArray("adspace");
            if (spaces.size() > 0) {
                JsonObject ad = new JsonObject();
                ad.addProperty("ntype", 30);
                JsonObject fmobi = new JsonObject();
                JsonArray one = new JsonArray();
                one.add(spaces.get(0));
                fmobi.add("adspace", one);
                ad.add("ad_fmobi", fmobi);
                JsonArray withIt = new JsonArray();
                for (int i = 0; i < list.size(); i++) {
                    withIt.add(list.get(i));
                    // The ad goes in after the second item, and with at least three items one
                    // always follows it; for example, 3 items give item, item, ad, item.
                    if (i == 1) {
                        withIt.add(ad);
                    }
                }
                list = withIt;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("timestamp", System.currentTimeMillis());
        d.add("list", list);
        return d;
    }

    /** Search (title in the title, older than ctime if given) or related news (same channel as nid). */
    private static JsonObject newsFiltered(Req r) throws IOException {
        String title = r.get("title", null);
        long nid = r.num("nid");
        long ctime = r.num("ctime");
        long cid = -1;
        for (JsonElement e : news()) {
            // The last item with that nid sets the channel; without one, cid stays -1 and related
            // mode matches nothing.
            if (e.getAsJsonObject().get("nid").getAsLong() == nid) {
                cid = e.getAsJsonObject().get("cid").getAsLong();
            }
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : news()) {
            JsonObject n = e.getAsJsonObject();
            boolean match = title != null
                    ? n.get("title").getAsString().toLowerCase(Locale.ROOT).contains(title.toLowerCase(Locale.ROOT))
                    : n.get("cid").getAsLong() == cid && n.get("nid").getAsLong() != nid;
            if (match && (ctime == 0 || n.get("ctime").getAsLong() < ctime)) {
                hits.add(n);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("timestamp", System.currentTimeMillis());
        d.add("list", page(hits, false));
        return d;
    }

    /** At most PAGE items newest first; the PAGE oldest of them when only items newer than a time are asked. */
    private static JsonArray page(List<JsonObject> hits, boolean oldestFirst) {
        Collections.sort(hits, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong());
            }
        });
        // For example, 25 hits sorted newest first give a from of 15, so items 15 to 24 are taken,
        // still newest first.
        int from = oldestFirst ? Math.max(0, hits.size() - PAGE) : 0;
        JsonArray list = new JsonArray();
        for (int i = from; i < hits.size() && i < from + PAGE; i++) {
            list.add(hits.get(i));
        }
        return list;
    }

    private static JsonArray news() throws IOException {
        return data("news/news").getAsJsonObject().getAsJsonArray("list");
    }

    /** A visitor's open_id derived from its device_id, so the same device gets the same one. */
    private static JsonObject tourist(Req r) {
        String device = r.get("device_id", "");
        if (device.isEmpty()) {
            return fail("no device_id");
        }
        JsonObject d = new JsonObject();
        d.addProperty("open_id", "t" + md5(device.getBytes(UTF8)).substring(0, 16));
        d.addProperty("userScore", 0);
        return d;
    }

    /** Echoes the keys stored for the user. */
    private static JsonObject thirdInfo(Req r) {
        String openId = r.get("open_id", "");
        if (openId.isEmpty() || r.params == null || !r.params.getAsJsonObject().has("list")) {
            return fail("no open_id or list");
        }
        JsonObject d = new JsonObject();
        d.addProperty("open_id", openId);
        d.addProperty("stored", r.params.getAsJsonObject().getAsJsonArray("list").size());
        return d;
    }

    /** Statistics: success with the count of records received (params = JSON array). */
    private static JsonObject statistics(Req r) {
        if (r.params == null || !r.params.isJsonArray() || r.params.getAsJsonArray().size() == 0) {
            return fail("no records");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("timestamp", System.currentTimeMillis());
        reply.addProperty("count", r.params.getAsJsonArray().size());
        return reply;
    }

    // ---------------------------------------------------------------- protocol and files

    /** {success:true, encrypt, data}: data DES-encoded (encrypt 1) unless the request said encrypt=0. */
    private static JsonObject envelope(Req r, JsonElement data) {
        if (data.isJsonObject() && data.getAsJsonObject().has("success")) {
            return data.getAsJsonObject(); // already a failure reply
        }
        boolean plain = "0".equals(r.p.get("encrypt"));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("encrypt", plain ? 0 : 1);
        if (plain) {
            reply.add("data", data);
        } else {
            reply.addProperty("data", des(true, data.toString()));
        }
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        return reply;
    }

    private static final Pattern MACRO = Pattern.compile("\\{(md5|size):([^}]+)\\}");

    /** A data file with {server}, {md5:NAME} and {size:NAME} filled in. */
    private static JsonElement data(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(sDataDir, name + ".json").toPath()), UTF8);
        text = text.replace("{server}", sBase);
        Matcher m = MACRO.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            byte[] bytes = Files.readAllBytes(file(m.group(2)).toPath());
            // Hex digests and decimal sizes contain no $ or backslash, which appendReplacement
            // would treat specially.
            m.appendReplacement(sb, m.group(1).equals("md5") ? md5(bytes) : String.valueOf(bytes.length));
        }
        m.appendTail(sb);
        return JsonParser.parseString(sb.toString());
    }

    private static File file(String name) throws IOException {
        File f = new File(new File(sDataDir, "files"), name);
        if (name.contains("..") || !f.isFile()) {
            throw new IOException("no file " + name);
        }
        return f;
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        File f;
        try {
            f = file(url(name));
        } catch (IOException e) {
            send(ex, 404, "text/plain", e.getMessage().getBytes(UTF8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void json(HttpExchange ex, JsonElement reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange that there is no body, so an empty reply opens no
        // output stream.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String des(boolean encode, String s) {
        return s == null ? null : encode ? AESEncryptUtil.encoderByDES(s) : AESEncryptUtil.decoderByDES(s);
    }

    private static String url(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String strip(String city) {
        city = city.trim();
        return city.matches(".+[市区县]") ? city.substring(0, city.length() - 1) : city;
    }
}
