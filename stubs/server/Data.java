package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server stand-in: the shipped catalogue (categories and books from the app's bundled
 * src/main/assets lists; articles, music, config from data/*.json; files under data/files) and what
 * the run has told it (users, sessions, SMS codes, devices, locations, records, uploaded heads).
 */
class Data {
    /** The placeholder key Buddha.sign appends; the two must stay equal. */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";

    final File files;
    final List<JsonObject> cates, books, articles, music;
    final Set<String> donateChannels = new HashSet<>();

    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, Long> smsExpiry = new ConcurrentHashMap<>();
    final Map<Integer, User> users = new ConcurrentHashMap<>();
    final Set<String> devices = ConcurrentHashMap.newKeySet();
    final Map<String, Location> locations = new ConcurrentHashMap<>();
    final List<Map<String, String>> records = new ArrayList<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    final Set<String> usedWxCodes = new HashSet<>();
    private int nextUserId = 10001;

    static class User {
        int id;
        String phone = "", wxOpenId, nick = "", headSrc = "", session;
        int sex, score, donateTag;

        String title() {
            return score >= 50 ? "精进居士" : score >= 10 ? "随喜居士" : "初发心";
        }

        String shownName() {
            if (!nick.isEmpty()) return nick;
            return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : "佛友";
        }
    }

    static class Location {
        int uid, lat, lng;
    }

    Data(String dir) throws IOException {
        files = new File(dir, "files");
        // the categories and books are the ones the app bundles and imports at its first start
        String assets = System.getProperty("stub.assetsDir", "src/main/assets");
        cates = load(assets, "cateInfo.json");
        books = load(assets, "booklist.json");
        for (JsonObject b : books) {
            b.addProperty("fileLength", new File(files, b.get("catePath").getAsString()).length());
        }
        music = load(dir, "music.json");
        for (JsonObject m : music) {
            String obj = m.get("oss_obj").getAsString();
            m.addProperty("src", "http://oss.media-host.example/music/" + obj);
            m.addProperty("file_length", new File(files, "music/" + obj).length());
        }
        articles = load(dir, "articles.json");
        articles.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonObject config = read(new File(dir, "config.json")).getAsJsonObject();
        for (JsonElement c : config.getAsJsonArray("donateChannels")) donateChannels.add(c.getAsString());
    }

    private static JsonElement read(File f) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private static List<JsonObject> load(String dir, String name) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : (JsonArray) read(new File(dir, name))) list.add(e.getAsJsonObject());
        return list;
    }

    synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return newUser(u -> u.phone = phone);
    }

    synchronized User userByWx(String openId) {
        for (User u : users.values()) if (openId.equals(u.wxOpenId)) return u;
        return newUser(u -> u.wxOpenId = openId);
    }

    private User newUser(java.util.function.Consumer<User> init) {
        User u = new User();
        u.id = nextUserId++;
        init.accept(u);
        users.put(u.id, u);
        return u;
    }

    /** The user whose live session this is, or null. */
    User bySession(String id, String session) {
        try {
            User u = users.get(Integer.parseInt(id));
            return u != null && u.session != null && u.session.equals(session) ? u : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
