// Stand-in for the backend's data and business rules (the real server can't be had): in-memory
// state loaded from backend/seed.json, and the work of every api the module and the base-library
// stand-ins compose. Its entries that use the state (package-private) are synchronized.
package cn.sylarel.xinangou.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class BackendState {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final String baseUrl;
    private final JsonObject config, users, shops, buyers, advs, share;
    private final JsonArray labels;
    /** Subjects and ad rows, newest pubdate first. */
    private final List<JsonObject> subjects = new ArrayList<>();
    private final List<JsonObject> quotes = new ArrayList<>();
    private final Map<String, Map<String, String>> ignored = new HashMap<>();
    private final Map<String, Set<String>> seen = new HashMap<>();
    private final Map<String, List<String>> snapshots = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Map<String, List<JsonObject>> calls = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private int seq;

    BackendState(String seedJson, String baseUrl) {
        this.baseUrl = baseUrl;
        JsonObject seed = GSON.fromJson(seedJson.replace("{base}", baseUrl), JsonObject.class);
        config = seed.getAsJsonObject("config");
        labels = seed.getAsJsonArray("labels");
        users = withIds(seed.getAsJsonObject("users"));
        shops = withIds(seed.getAsJsonObject("shops"));
        buyers = withIds(seed.getAsJsonObject("buyers"));
        advs = seed.getAsJsonObject("advs");
        share = seed.getAsJsonObject("share");
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            subjects.add(e.getAsJsonObject());
        }
        subjects.sort((a, b) -> str(b, "pubdate").compareTo(str(a, "pubdate")));
        for (JsonElement e : seed.getAsJsonArray("quotes")) {
            quotes.add(e.getAsJsonObject());
        }
    }

    private static JsonObject withIds(JsonObject map) {
        for (Map.Entry<String, JsonElement> e : map.entrySet()) {
            e.getValue().getAsJsonObject().addProperty("id", e.getKey());
        }
        return map;
    }

    /** Answers one call as HttpResult JSON: {"result":{success,code,message},"data":...}. */
    synchronized String call(String api, String token, JsonObject data) {
        JsonObject result = new JsonObject();
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        calls.computeIfAbsent(api, k -> new ArrayList<>()).add(data.deepCopy());
        try {
            answer.add("data", handle(api == null ? "" : api, token == null ? "" : token, data));
            result.addProperty("success", true);
            result.addProperty("code", "ok");
        } catch (Fail f) {
            result.addProperty("success", false);
            result.addProperty("code", f.code);
            result.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            result.addProperty("success", false);
            result.addProperty("code", "param_error");
            result.addProperty("message", "参数错误：" + e);
        }
        return GSON.toJson(answer);
    }

    private JsonElement handle(String api, String token, JsonObject d) {
        switch (api) {
            case "mtop.order.business.pbid": return pbid(token, d);
            case "mtop.order.ignoreSubject": return ignoreSubject(user(token), d);
            case "mtop.view.subject.by.pic": return count("pic:" + id(subject(str(d, "id"))));
            case "mtop.order.business.sds": return detail(token, subject(str(d, "id")));
            case "mtop.order.business.bbs": return validate(user(token), subject(str(d, "sid")));
            case "mtop.order.business.bid": return bid(user(token), d);
            case "mtop.order.bid.times.left": return timesLeft(user(token));
            case "mtop.order.business.myBid": return myBid(user(token), d);
            case "mtop.order.business.fbinit": return evaluateForm(user(token), str(d, "sid"));
            case "mtop.order.business.sfb": return evaluate(user(token), d);
            case "mtop.shop.store.getShopManagerInfo": return shopInfo(token, str(d, "id"));
            case "mtop.shop.store.mfyShopMgr4order": return saveShop(user(token), d);
            case "mtop.shop.store.myShopId": return idOf(shopOf(user(token)));
            case "mtop.shop.store.makeShopQuick": return makeShop(user(token));
            case "mtop.app.updateSoundSetting": return updateSound(user(token), d);
            case "mtop.app.getSoundSetting": return user(token).get("sound");
            case "mtop.order.romSet": return romSet(user(token), d);
            case "mtop.order.getRomSet": return obj("rom", user(token).get("rom"));
            case "mtop.cat.sysCates": return sysCates(num(d, "level", 1));
            case "mtop.im.getChatUserIMInfo": return chatUser(user(token), str(d, "id"));
            case "mtop.share.conf": return need(share, str(d, "type"), "share_not_found", "没有该分享配置");
            case "mtop.adv.list": return obj("items", advs.has(str(d, "area")) ? advs.get(str(d, "area")) : new JsonArray());
            case "mtop.adv.track": return track(d);
            case "mtop.order.newRelatedCount": return newRelatedCount(user(token));
            case "mtop.oss.upload": return upload(user(token), d);
            default: throw new Fail("unknown_api", "未知接口：" + api);
        }
    }

    // ---- opportunity list ----

    private JsonObject pbid(String token, JsonObject d) {
        int rtm = num(d, "rtm", 0);
        int pn = Math.max(1, num(d, "pn", 1));
        int ps = Math.max(1, num(d, "ps", 10));
        JsonObject user = token.isEmpty() ? null : users.getAsJsonObject(token);
        JsonObject shop = null;
        if (rtm == 1) {
            shop = shopOf(user(token));
            if (shop == null) {
                throw new Fail("not_completed_info", "您还没有完善商铺资料，系统无法为您推荐匹配的生意");
            }
        }
        Set<String> hidden = hiddenFor(user);
        String responseId = str(d, "requestId");
        List<String> ids = pn > 1 ? snapshots.get(responseId) : null;
        if (ids == null) {
            ids = new ArrayList<>();
            for (JsonObject s : subjects) {
                if (active(s) && matches(s, rtm, shop) && !hidden.contains(id(s))) {
                    ids.add(id(s));
                }
            }
            responseId = "r" + (++seq);
            snapshots.put(responseId, ids);
        }
        hidden.addAll(split(str(d, "bided")));
        hidden.addAll(split(str(d, "ignored")));
        JsonArray list = new JsonArray();
        for (int i = (pn - 1) * ps; i < Math.min(ids.size(), pn * ps); i++) {
            if (!hidden.contains(ids.get(i))) {
                list.add(row(subject(ids.get(i))));
                if (rtm == 1) {
                    seenBy(user).add(ids.get(i));
                }
            }
        }
        JsonObject page = page(list, pn, ps, ids.size());
        page.addProperty("responseId", responseId);
        return page;
    }

    /** rtm 0: all but stock (ad rows too); 1: non-stock subjects in the shop's categories; 3: stock. */
    private boolean matches(JsonObject s, int rtm, JsonObject shop) {
        boolean stock = s.has("stock") && s.get("stock").getAsBoolean();
        if (rtm == 3) {
            return stock && !isAd(s);
        } else if (rtm == 1) {
            return !stock && !isAd(s) && split(str(shop, "cates")).contains(str(s, "cate"));
        }
        return !stock;
    }

    /** What a signed-in user no longer sees: subjects ignored or already quoted. */
    private Set<String> hiddenFor(JsonObject user) {
        Set<String> hidden = new HashSet<>();
        if (user != null) {
            hidden.addAll(ignoredBy(user).keySet());
            for (JsonObject q : quotes) {
                if (str(q, "uid").equals(id(user))) {
                    hidden.add(str(q, "sid"));
                }
            }
        }
        return hidden;
    }

    private JsonObject newRelatedCount(JsonObject user) {
        JsonObject shop = shopOf(user);
        Set<String> hidden = hiddenFor(user);
        int count = 0;
        for (JsonObject s : subjects) {
            if (shop != null && active(s) && matches(s, 1, shop) && !hidden.contains(id(s)) && !seenBy(user).contains(id(s))) {
                count++;
            }
        }
        return obj("count", count);
    }

    /** Records the reason why the user ignores the subject; the answer carries no data. */
    private JsonElement ignoreSubject(JsonObject user, JsonObject d) {
        JsonObject s = subject(str(d, "subjectId"));
        String reason = str(d, "reason").trim();
        if (reason.isEmpty()) {
            throw new Fail("param_error", "请选择忽略原因");
        }
        ignoredBy(user).put(id(s), reason);
        return JsonNull.INSTANCE;
    }

    /** A list row (Opportunity): the subject with its buyer's fields, category name and accept button. */
    private JsonObject row(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.remove("cate");
        o.remove("stock");
        o.remove("limit");
        if (isAd(s)) {
            return o;
        }
        JsonObject buyer = buyers.getAsJsonObject(str(s, "uid"));
        for (String key : new String[]{"tx", "nn", "cn", "at", "ste", "mb", "mobile", "email", "buyerBadges"}) {
            o.add(key, buyer.get(key));
        }
        o.addProperty("ad", 1);
        o.addProperty("sten", str(label(num(s, "cate", 0)), "n"));
        int left = Math.max(0, num(s, "limit", 0) - quotesWith("sid", id(s)).size());
        JsonObject bt = obj("n", left > 0 ? "立即报价" : "已抢完");
        bt.addProperty("v", left);
        o.add("bt", bt);
        return o;
    }

    // ---- detail and quoting ----

    private JsonObject detail(String token, JsonObject s) {
        if (isAd(s)) {
            throw new Fail("subject_not_found", "该生意不存在");
        }
        JsonObject o = row(s);
        o.addProperty("ts", str(s, "pubdate"));
        // the detail's et is the time left in ms (its countdown runs from it), not the end date
        o.addProperty("et", Math.max(0, s.get("et").getAsLong() - System.currentTimeMillis()));
        List<JsonObject> qs = quotesWith("sid", id(s));
        JsonArray bidList = new JsonArray();
        JsonArray icons = new JsonArray();
        for (JsonObject q : qs) {
            JsonObject shop = shopOf(users.getAsJsonObject(str(q, "uid")));
            JsonObject bid = obj("shopName", shop.get("name"));
            bid.add("shopIcon", shop.get("icon"));
            bid.addProperty("keyFlag", num(shop, "keyFlag", 0));
            bid.addProperty("authFlag", num(shop, "authFlag", 0));
            bid.addProperty("bidTimes", quotesWith("uid", str(q, "uid")).size());
            bid.add("sellerBadges", shop.has("badges") ? shop.get("badges") : new JsonArray());
            bidList.add(bid);
            icons.add(shop.get("icon"));
        }
        o.add("bidList", bidList);
        o.add("sellerIcons", icons);
        o.addProperty("qouterAmout", qs.size());
        o.addProperty("ratio", qs.size() / (float) num(s, "limit", 1));
        int total = 0;
        for (JsonObject other : subjects) {
            total += str(other, "uid").equals(str(s, "uid")) ? 1 : 0;
        }
        o.addProperty("totalNiches", total);
        JsonObject mine = quoteOf(id(s), token);
        if (mine != null) {
            JsonObject bv = obj("ts", mine.get("ts"));
            bv.addProperty("st", num(mine, "st", 1) == 1 ? "现货" : "定制");
            double p = mine.get("p").getAsDouble();
            bv.addProperty("pr", p < 0 ? "面议" : BigDecimal.valueOf(p).stripTrailingZeros().toPlainString() + "元");
            bv.add("mq", mine.get("mq"));
            bv.add("sr", mine.get("desc"));
            bv.add("ps", mine.get("pics"));
            o.add("bv", bv);
        }
        return o;
    }

    /** The pre-quote checks, in the order the codes are answered. */
    private void check(JsonObject user, JsonObject s) {
        if (isAd(s)) {
            throw new Fail("subject_not_found", "该生意不存在");
        }
        if (shopOf(user) == null) {
            throw new Fail("not_completed_info", "完善商铺信息，一键接生意！");
        }
        if (quoteOf(id(s), id(user)) != null) {
            throw new Fail("bid_exists", "您已经报过价了");
        }
        if (!active(s) || quotesWith("sid", id(s)).size() >= num(s, "limit", 0)) {
            throw new Fail("subject_completed", "该生意的报价已满");
        }
        if (num(user, "bidsLeft", 0) <= 0) {
            throw new Fail("bid_limited", "您本月的报价次数已用完，如需更多次数请联系客服");
        }
        int min = num(config, "minProducts", 0);
        if (num(user, "products", 0) < min) {
            throw new Fail("num_of_product_too_less", "您上架的产品不足" + min + "个，上传产品后即可报价");
        }
        if (!user.get("qualified").getAsBoolean()) {
            throw new Fail("seller_not_qualified", "您还没有通过市场认证，认证后即可报价");
        }
    }

    private JsonObject validate(JsonObject user, JsonObject s) {
        check(user, s);
        int left = num(user, "bidsLeft", 0);
        JsonObject o = obj("pl", left);
        o.addProperty("ds", "您本月还剩" + left + "次报价机会");
        if (user.has("bbsRedirect")) {
            o.add("redirect", user.get("bbsRedirect"));
        }
        return o;
    }

    private JsonObject bid(JsonObject user, JsonObject d) {
        JsonObject s = subject(str(d, "sid"));
        check(user, s);
        int st = num(d, "st", 0);
        double p = d.has("p") ? d.get("p").getAsDouble() : 0;
        if (st != 1 && st != 2) {
            throw new Fail("param_error", "请选择是否现货");
        }
        if (p != -1 && p <= 0) {
            throw new Fail("param_error", "请输入产品单价");
        }
        JsonObject q = obj("sid", id(s));
        q.addProperty("uid", id(user));
        q.addProperty("st", st);
        q.addProperty("p", p);
        q.addProperty("mq", str(d, "mq"));
        q.addProperty("desc", str(d, "desc"));
        q.add("pics", d.has("pics") ? d.get("pics") : new JsonArray());
        q.addProperty("ts", format.format(new Date()));
        q.addProperty("viewed", false);
        quotes.add(q);
        user.addProperty("bidsLeft", num(user, "bidsLeft", 0) - 1);
        return obj("pl", num(user, "bidsLeft", 0));
    }

    /** A redirect once the quotes left drop to config.fewLeft or below. */
    private JsonObject timesLeft(JsonObject user) {
        int left = num(user, "bidsLeft", 0);
        JsonObject o = obj("left", left);
        if (left <= num(config, "fewLeft", 0)) {
            JsonObject redirect = config.getAsJsonObject("timesRedirect").deepCopy();
            redirect.addProperty("msg", String.format(Locale.CHINA, str(redirect, "msg"), left));
            o.add("redirect", redirect);
        }
        return o;
    }

    // ---- my quotes and evaluation ----

    /** status 1: subjects still open, 2: ended, else all; newest quote first. */
    private JsonObject myBid(JsonObject user, JsonObject d) {
        int status = num(d, "status", 0);
        int pn = Math.max(1, num(d, "pn", 1));
        int ps = Math.max(1, num(d, "ps", 10));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject q : quotesWith("uid", id(user))) {
            boolean open = active(subject(str(q, "sid")));
            if (status == 0 || (status == 1) == open) {
                mine.add(q);
            }
        }
        mine.sort((a, b) -> str(b, "ts").compareTo(str(a, "ts")));
        JsonArray list = new JsonArray();
        for (int i = (pn - 1) * ps; i < Math.min(mine.size(), pn * ps); i++) {
            JsonObject q = mine.get(i);
            JsonObject s = subject(str(q, "sid"));
            JsonObject buyer = buyers.getAsJsonObject(str(s, "uid"));
            JsonObject o = obj("id", id(s));
            for (String key : new String[]{"pn", "ds", "uid"}) {
                o.add(key, s.get(key));
            }
            for (String key : new String[]{"tx", "nn", "cn", "at", "buyerBadges"}) {
                o.add(key, buyer.get(key));
            }
            o.add("ts", q.get("ts"));
            o.addProperty("sten", str(label(num(s, "cate", 0)), "n"));
            boolean viewed = q.get("viewed").getAsBoolean();
            JsonObject iv = obj("n", viewed ? "采购商已查看" : "采购商未查看");
            iv.addProperty("v", viewed ? 1 : 0);
            o.add("iv", iv);
            JsonObject eval = q.getAsJsonObject("eval");
            JsonObject bt = obj("n", eval != null ? "已评价" : "评价");
            bt.addProperty("v", eval != null ? num(eval, "s", 0) : 0);
            bt.addProperty("p", eval != null ? "sylarel://evaluateDetail?sid=" + id(s) : "");
            o.add("bt", bt);
            list.add(o);
        }
        return page(list, pn, ps, mine.size());
    }

    private JsonObject evaluateForm(JsonObject user, String sid) {
        JsonObject q = myQuote(user, sid);
        JsonObject buyer = buyers.getAsJsonObject(str(subject(sid), "uid"));
        JsonObject eval = q.getAsJsonObject("eval");
        int defaultScore = num(config, "defaultScore", 10);
        JsonObject o = obj("ds", eval != null ? num(eval, "s", 0) : defaultScore);
        o.add("ls", config.get("evalLabels"));
        o.add("sm", config.get("scoreTexts"));
        JsonObject b = obj("userIcon", buyer.get("tx"));
        b.add("nickname", buyer.get("nn"));
        b.addProperty("defaultScore", defaultScore);
        b.addProperty("buyerId", Long.parseLong(id(buyer)));
        o.add("buyer", b);
        return o;
    }

    /** s: 1-10; ls: 1-3 label codes; ratings: "buyerId,score(1-10),comment" of the subject's buyer. */
    private JsonObject evaluate(JsonObject user, JsonObject d) {
        JsonObject q = myQuote(user, str(d, "sid"));
        if (q.has("eval")) {
            throw new Fail("evaluated", "您已经评价过了");
        }
        int s = num(d, "s", 0);
        if (s < 1 || s > 10) {
            throw new Fail("param_error", "请为采购商打分");
        }
        List<String> ls = split(str(d, "ls"));
        Set<String> known = new HashSet<>();
        for (JsonElement e : config.getAsJsonArray("evalLabels")) {
            known.add(str(e.getAsJsonObject(), "v"));
        }
        if (ls.isEmpty() || ls.size() > 3 || !known.containsAll(ls)) {
            throw new Fail("param_error", "请选择1-3个评价标签");
        }
        String[] ratings = str(d, "ratings").split(",", 3);
        int buyerScore = ratings.length == 3 ? Integer.parseInt(ratings[1].trim()) : 0;
        if (!ratings[0].equals(str(subject(str(d, "sid")), "uid")) || buyerScore < 1 || buyerScore > 10) {
            throw new Fail("param_error", "采购商评分无效");
        }
        JsonObject eval = obj("rt", num(d, "rt", 0));
        eval.addProperty("s", s);
        eval.addProperty("d", str(d, "d"));
        eval.addProperty("ls", String.join(",", ls));
        eval.addProperty("buyerScore", buyerScore);
        eval.addProperty("buyerComment", ratings[2]);
        eval.addProperty("ts", format.format(new Date()));
        q.add("eval", eval);
        return new JsonObject();
    }

    // ---- shop, settings, categories, IM, ads, upload ----

    private JsonObject shopInfo(String token, String shopId) {
        JsonObject shop = shopId.isEmpty() ? shopOf(user(token)) : shops.getAsJsonObject(shopId);
        if (shop == null) {
            throw new Fail("shop_not_found", "商铺不存在");
        }
        JsonArray cates = new JsonArray();
        for (String code : split(str(shop, "cates"))) {
            JsonObject cate = obj("n", str(label(Integer.parseInt(code)), "n"));
            cate.addProperty("v", code);
            cates.add(cate);
        }
        JsonObject o = obj("sysCates", cates);
        for (String key : new String[]{"mainSell", "mainBrand", "mgrPeriod", "mgrType", "factoryPics", "sellChannel"}) {
            o.addProperty(key, str(shop, key));
        }
        return o;
    }

    private JsonObject saveShop(JsonObject user, JsonObject d) {
        JsonObject shop = shopOf(user);
        if (shop == null) {
            throw new Fail("not_completed_info", "请先完善商铺信息");
        }
        if (d.has("sysCates")) {
            List<String> codes = split(str(d, "sysCates"));
            for (String code : codes) {
                if (num(label(Integer.parseInt(code.trim())), "level", 0) != 2) {
                    throw new Fail("param_error", "类目不存在：" + code);
                }
            }
            if (codes.size() > 6) {
                throw new Fail("param_error", "最多选择6个二级类目");
            }
            shop.addProperty("cates", String.join(",", codes));
        }
        if (d.has("mainSell")) {
            shop.addProperty("mainSell", str(d, "mainSell"));
        }
        return new JsonObject();
    }

    private JsonObject makeShop(JsonObject user) {
        JsonObject shop = shopOf(user);
        if (shop == null) {
            String id = "s" + (shops.size() + 1);
            for (int n = shops.size() + 2; shops.has(id); n++) {
                id = "s" + n;
            }
            shop = obj("id", id);
            shop.addProperty("uid", id(user));
            shop.addProperty("name", str(user, "nick") + "的商铺");
            shop.addProperty("cates", "");
            shops.add(id, shop);
            user.addProperty("shop", id);
        }
        return idOf(shop);
    }

    private JsonObject updateSound(JsonObject user, JsonObject d) {
        JsonObject sound = user.getAsJsonObject("sound");
        for (String key : new String[]{"enableSubject", "enableFan", "enableVisitor"}) {
            if (d.has(key)) {
                int value = num(d, key, -1);
                if (value != 0 && value != 1) {
                    throw new Fail("param_error", key + " 只能是0或1");
                }
                sound.addProperty(key, value);
            }
        }
        return new JsonObject();
    }

    private JsonObject romSet(JsonObject user, JsonObject d) {
        if (!d.has("rom")) {
            throw new Fail("param_error", "缺少rom");
        }
        user.addProperty("rom", d.get("rom").getAsBoolean());
        return new JsonObject();
    }

    private JsonArray sysCates(int level) {
        JsonArray list = new JsonArray();
        for (JsonElement e : labels) {
            if (num(e.getAsJsonObject(), "level", 0) == level) {
                JsonObject label = obj("n", e.getAsJsonObject().get("n"));
                label.add("v", e.getAsJsonObject().get("v"));
                list.add(label);
            }
        }
        return list;
    }

    /** id is a buyer's user id or a subject id (its buyer is meant). */
    private JsonObject chatUser(JsonObject user, String id) {
        JsonObject buyer = buyers.has(id) ? buyers.getAsJsonObject(id) : null;
        if (buyer == null) {
            buyer = buyers.getAsJsonObject(str(subject(id), "uid"));
        }
        return obj("accid", buyer.get("accid"));
    }

    private JsonObject track(JsonObject d) {
        String type = str(d, "type");
        if (str(d, "id").isEmpty() || !(type.equals("view") || type.equals("click"))) {
            throw new Fail("param_error", "缺少广告id或类型");
        }
        return count("adv:" + str(d, "area") + ":" + str(d, "id") + ":" + type);
    }

    private JsonObject upload(JsonObject user, JsonObject d) {
        byte[] bytes = Base64.getDecoder().decode(str(d, "content"));
        int[] size = imageSize(bytes);
        if (size == null) {
            throw new Fail("file_invalid", "只能上传图片");
        }
        String name = "u" + (++seq) + "-" + str(d, "name").replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, bytes);
        JsonObject o = obj("url", baseUrl + "img/" + name);
        o.addProperty("width", size[0]);
        o.addProperty("height", size[1]);
        o.addProperty("type", str(d, "type"));
        return o;
    }

    synchronized List<JsonObject> calls(String api) {
        return new ArrayList<>(calls.getOrDefault(api, new ArrayList<>()));
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** Width and height of a PNG, GIF or JPEG, else null. */
    static int[] imageSize(byte[] b) {
        ByteBuffer bb = ByteBuffer.wrap(b);
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return new int[]{bb.getInt(16), bb.getInt(20)};
        }
        if (b.length > 10 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            bb.order(ByteOrder.LITTLE_ENDIAN);
            return new int[]{bb.getShort(6) & 0xffff, bb.getShort(8) & 0xffff};
        }
        if (b.length > 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            for (int i = 2; i + 9 < b.length && (b[i] & 0xff) == 0xff; i += 2 + (bb.getShort(i + 2) & 0xffff)) {
                int marker = b[i + 1] & 0xff;
                if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                    return new int[]{bb.getShort(i + 7) & 0xffff, bb.getShort(i + 5) & 0xffff};
                }
            }
        }
        return null;
    }

    // ---- helpers ----

    private JsonObject user(String token) {
        JsonObject user = token.isEmpty() ? null : users.getAsJsonObject(token);
        if (user == null) {
            throw new Fail("need_login", "请先登录");
        }
        return user;
    }

    private JsonObject shopOf(JsonObject user) {
        return user == null || str(user, "shop").isEmpty() ? null : shops.getAsJsonObject(str(user, "shop"));
    }

    private JsonObject subject(String id) {
        for (JsonObject s : subjects) {
            if (id(s).equals(id)) {
                return s;
            }
        }
        throw new Fail("subject_not_found", "该生意不存在");
    }

    /** The quotes whose key ("sid" or "uid") has this value. */
    private List<JsonObject> quotesWith(String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : quotes) {
            if (str(q, key).equals(value)) {
                list.add(q);
            }
        }
        return list;
    }

    private JsonObject quoteOf(String sid, String uid) {
        for (JsonObject q : quotesWith("sid", sid)) {
            if (str(q, "uid").equals(uid)) {
                return q;
            }
        }
        return null;
    }

    private JsonObject myQuote(JsonObject user, String sid) {
        JsonObject q = quoteOf(sid, id(user));
        if (q == null) {
            throw new Fail("bid_not_found", "您没有对该生意报过价");
        }
        return q;
    }

    private Map<String, String> ignoredBy(JsonObject user) {
        return ignored.computeIfAbsent(id(user), k -> new LinkedHashMap<>());
    }

    private Set<String> seenBy(JsonObject user) {
        return seen.computeIfAbsent(id(user), k -> new HashSet<>());
    }

    /** The label with this code, or null (str and num then give "" and the fallback). */
    private JsonObject label(int code) {
        for (JsonElement e : labels) {
            if (num(e.getAsJsonObject(), "v", 0) == code) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject count(String key) {
        counters.merge(key, 1, Integer::sum);
        return obj("count", counters.get(key));
    }

    private static JsonObject page(JsonArray list, int pn, int ps, int total) {
        JsonObject page = obj("currentPage", pn);
        page.addProperty("totalPage", (total + ps - 1) / ps);
        page.addProperty("totalCount", total);
        JsonObject o = obj("list", list);
        o.add("page", page);
        return o;
    }

    private static JsonObject need(JsonObject map, String key, String code, String message) {
        if (!map.has(key)) {
            throw new Fail(code, message);
        }
        return map.getAsJsonObject(key);
    }

    private static JsonObject idOf(JsonObject o) {
        return obj("id", o == null ? "" : id(o));
    }

    private static boolean active(JsonObject s) {
        return !s.has("et") || s.get("et").getAsLong() > System.currentTimeMillis();
    }

    private static boolean isAd(JsonObject s) {
        return s.has("ad") && s.get("ad").getAsInt() != 1;
    }

    private static String id(JsonObject o) {
        return str(o, "id");
    }

    private static List<String> split(String s) {
        return s.trim().isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.trim().split("\\s*,\\s*")));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key, int fallback) {
        return str(o, key).isEmpty() ? fallback : new BigDecimal(str(o, key)).intValue();
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else {
            o.addProperty(key, (String) value);
        }
        return o;
    }

    private static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
