/*
 * Stand-in backend: the face store and face packs. At start it builds each pack of the seed table below as a zip the
 * way the app's Downloader unpacks it (one top folder named like the zip's base name, holding config.json as
 * FacePanelData reads it, a small GIF89a per face and a PNG thumb), and serves the zip, the GIFs, thumbs, icons and
 * banners at loopback URLs. Each user's added packs are kept in memory.
 */
package standin;

import static standin.ApiStandIn.ROUTES;
import static standin.ApiStandIn.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FaceRoutes {
    /** Seed: id, name, colour, downloadable (0 = only the tips), tips. */
    private static final Object[][] SEED = {
            {"pk_cat", "Cats", 0xE07020, 1, ""},
            {"pk_dog", "Dogs", 0x2070E0, 1, ""},
            {"pk_vip", "Crowns", 0xC0A000, 0, "Crowns are for VIP members only"},
    };
    private static final String[] FACES = {"hello", "laugh", "cry"};

    static final class Pack {
        String id, name, icon, banner, zip, tips;
        int allow;
        final List<JSONObject> faces = new ArrayList<JSONObject>();
    }

    static final Map<String, Pack> PACKS = new LinkedHashMap<String, Pack>();
    /** user id → ids of the packs the user added, in order of adding */
    static final Map<Long, Set<String>> ADDED = new HashMap<Long, Set<String>>();

    private FaceRoutes() {
    }

    static void register() {
        for (Object[] s : SEED) {
            PACKS.put((String) s[0], build((String) s[0], (String) s[1], (Integer) s[2], (Integer) s[3], (String) s[4]));
        }
        ROUTES.put("/face/store/list", req -> {
            Set<String> mine = added(State.me(req));
            JSONArray banners = new JSONArray(), faces = new JSONArray();
            for (Pack p : PACKS.values()) {
                banners.put(obj("packageID", p.id, "name", p.name, "img", p.banner));
                faces.put(info(p, mine));
            }
            return obj("status", 1, "banners", banners, "faces", faces);
        });
        ROUTES.put("/face/detail", req -> {
            Pack p = pack(req);
            JSONObject o = info(p, added(State.me(req)));
            JSONArray faces = new JSONArray();
            for (JSONObject f : p.faces) {
                faces.put(obj("name", f.getString("name"), "icon", f.getString("thumb")));
            }
            return o.put("status", 1).put("banner", p.banner).put("faces", faces)
                    .put("description", p.faces.size() + " moving faces of " + p.name.toLowerCase())
                    .put("copyright", "Stand-in art");
        });
        ROUTES.put("/face/my/list", req -> {
            Set<String> mine = added(State.me(req));
            JSONArray faces = new JSONArray();
            for (String id : mine) {
                faces.put(info(PACKS.get(id), mine));
            }
            return obj("status", 1, "faces", faces);
        });
        ROUTES.put("/face/my/add", req -> {
            Pack p = pack(req);
            if (p.allow == 0) {
                throw new ApiStandIn.Fail(3002, p.tips);
            }
            added(State.me(req)).add(p.id);
            return ApiStandIn.ok();
        });
    }

    private static Pack pack(ApiStandIn.Req req) {
        Pack p = PACKS.get(req.str("packageID"));
        if (p == null) {
            throw new ApiStandIn.Fail(3001, "no such face package");
        }
        return p;
    }

    /** Ids of the packs the user added (a copy). */
    public static Set<String> added(long userId) {
        synchronized (State.class) {
            Set<String> s = ADDED.get(userId);
            return s == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(s);
        }
    }

    private static Set<String> added(State.User u) {
        Set<String> s = ADDED.get(u.userID);
        if (s == null) {
            s = new LinkedHashSet<String>();
            ADDED.put(u.userID, s);
        }
        return s;
    }

    /** A pack as FaceInfo reads it, with isAdded for this user. */
    private static JSONObject info(Pack p, Set<String> mine) {
        return obj("packageID", p.id, "name", p.name, "icon", p.icon, "img", p.banner, "url", p.zip,
                "isAdded", mine.contains(p.id) ? 1 : 0, "isAllowDownload", p.allow, "tips", p.tips,
                "buttonText", p.allow == 1 ? "Free" : "VIP", "newflag", p.allow,
                "illustration", obj("content", p.allow == 1 ? "Free for all" : "VIP only",
                        "color", p.allow == 1 ? "" : "#ff0000", "img", ""));
    }

    private static Pack build(String id, String name, int rgb, int allow, String tips) {
        Pack p = new Pack();
        p.id = id;
        p.name = name;
        p.allow = allow;
        p.tips = tips;
        p.icon = ApiStandIn.store(id + "_icon.png", png(rgb, 48, 48));
        p.banner = ApiStandIn.store(id + "_banner.png", png(rgb, 240, 90));
        String dir = "face_" + id;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            JSONArray emotions = new JSONArray();
            for (int i = 0; i < FACES.length; i++) {
                int shade = rgb ^ (0x303030 * (i + 1));
                byte[] gif = gif(new int[]{rgb, shade}, 32, 32);
                byte[] thumb = png(shade, 32, 32);
                JSONObject f = obj("name", FACES[i], "text", "[" + FACES[i] + "]",
                        "thumb", ApiStandIn.store(dir + "_" + i + ".png", thumb),
                        "url", ApiStandIn.store(dir + "_" + i + ".gif", gif),
                        "gif_path", i + ".gif", "thumb_path", i + "_thumb.png");
                f.put("gif", f.getString("url"));
                emotions.put(f);
                p.faces.add(f);
                put(zip, dir + "/" + i + ".gif", gif);
                put(zip, dir + "/" + i + "_thumb.png", thumb);
            }
            JSONObject config = obj("name", name, "icon", p.icon, "emotions", emotions);
            put(zip, dir + "/config.json", config.toString().getBytes(StandardCharsets.UTF_8));
            zip.close();
            ApiStandIn.FILES.put(dir + ".zip", bytes.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        p.zip = ApiStandIn.LOOPBACK + "/files/" + dir + ".zip";
        return p;
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A GIF89a of w x h with one frame of solid colour per entry of rgbs, 200 ms each, looping. */
    static byte[] gif(int[] rgbs, int w, int h) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes("GIF89a".getBytes(StandardCharsets.US_ASCII));
        le(o, w);
        le(o, h);
        o.write(0xF1); // global table of 4 colours
        o.write(0);
        o.write(0);
        for (int i = 0; i < 4; i++) {
            int c = i < rgbs.length ? rgbs[i] : 0;
            o.write(c >> 16 & 0xFF);
            o.write(c >> 8 & 0xFF);
            o.write(c & 0xFF);
        }
        o.writeBytes(new byte[]{0x21, (byte) 0xFF, 11});
        o.writeBytes("NETSCAPE2.0".getBytes(StandardCharsets.US_ASCII));
        o.writeBytes(new byte[]{3, 1, 0, 0, 0});
        for (int f = 0; f < rgbs.length && f < 4; f++) {
            o.writeBytes(new byte[]{0x21, (byte) 0xF9, 4, 0, 20, 0, 0, 0});
            o.write(0x2C);
            le(o, 0);
            le(o, 0);
            le(o, w);
            le(o, h);
            o.write(0);
            o.write(2); // LZW minimum code size: codes of 3 bits, clear 4, end 5
            // each pixel a literal code, with a clear code every 2 literals so the code width stays 3 bits
            List<Integer> codes = new ArrayList<Integer>();
            for (int i = 0; i < w * h; i++) {
                if (i % 2 == 0) {
                    codes.add(4);
                }
                codes.add(f);
            }
            codes.add(5);
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            int acc = 0, bits = 0;
            for (int c : codes) {
                acc |= c << bits;
                bits += 3;
                while (bits >= 8) {
                    packed.write(acc & 0xFF);
                    acc >>= 8;
                    bits -= 8;
                }
            }
            if (bits > 0) {
                packed.write(acc & 0xFF);
            }
            byte[] data = packed.toByteArray();
            for (int i = 0; i < data.length; i += 255) {
                int n = Math.min(255, data.length - i);
                o.write(n);
                o.write(data, i, n);
            }
            o.write(0);
        }
        o.write(0x3B);
        return o.toByteArray();
    }

    /** A PNG of w x h in one colour. */
    static byte[] png(int rgb, int w, int h) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        be(ihdr, w);
        be(ihdr, h);
        ihdr.writeBytes(new byte[]{8, 2, 0, 0, 0});
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return o.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] data) {
        be(o, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeBytes(t);
        o.writeBytes(data);
        be(o, (int) crc.getValue());
    }

    private static void le(ByteArrayOutputStream o, int v) {
        o.write(v & 0xFF);
        o.write(v >> 8 & 0xFF);
    }

    private static void be(ByteArrayOutputStream o, int v) {
        o.write(v >>> 24);
        o.write(v >> 16 & 0xFF);
        o.write(v >> 8 & 0xFF);
        o.write(v & 0xFF);
    }
}
