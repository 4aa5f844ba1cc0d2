// Part of the backend replacement (see Backend.java): the in-memory data of users, sessions,
// the tenant's settings, SMS and image captcha codes, WeChat identities, adverts, the course
// catalogue (categories, courses, chapters), enrolments, course orders and their invoices, favourites, study records, the home feed
// and app versions, seeded from seed.json; endpoints read and change it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final List<JsonObject> adverts, categories, courses, chapters;
    /**
     * Who bought or enrolled in which course, and who keeps which as a favourite or evaluated it
     * ({userId, courseId, createTime}); study records {userId, userType 300401 learning / 300402
     * teaching, chapterId, minutes, studyDate, logId of a watching}; the home feed's blocks; app version records.
     */
    public final List<JsonObject> enrolments, favourites, evaluations, studyRecords, feed, versions;
    /**
     * The account's money: gold-coin transactions {userId, changeTime, acctAmt, changeAmt, acctAmtAfter,
     * direction 1 in / 0 out, remark}, points records {id, userId, direction 0 earned / 1 used,
     * integralType, integralNum, beforeIntegral, afterIntegral, optTime}, top-ups {orderId, userId,
     * rechargeAmount, device, createTime, payState}, feedback messages {userId, contact, remark, createTime}.
     */
    final List<JsonObject> coinRecords, pointRecords, topUps = new ArrayList<>(), feedback = new ArrayList<>();
    /** Live events: the guests (嘉宾) of each course {id, courseId, userId, enrollWay, ...}; courseware {wareId, wareName, wareFileType, ...}. */
    final List<JsonObject> guests, wares;
    /**
     * In-class questions {questionId, questionTitle, questionType, correctAnswer, questionOutAnswer
     * [{value, title}], ...}; the askings of them in rooms by infoId {infoId, questionId, chapterId}; the
     * answers {detailId, infoId, chapterId, userId, answerBack, isAnswer, isCorrect}; the answer
     * socket's notices to the teacher {toUserId, infoId, chapterId, userId}.
     */
    public final List<JsonObject> questions, answers = new ArrayList<>(), answerNotices = new ArrayList<>();
    public final Map<String, JsonObject> askings = new ConcurrentHashMap<>();
    /**
     * Lessons: each user's watch map of a recorded chapter {userId, chapterId, courseId, logId, duration,
     * durationRate, viewRecord, totalViewRecord (0/1 a second, comma-joined), createTime, studyTime};
     * where each user stopped in each course {userId, courseId, chapterId, second, time}; the comments
     * on recorded chapters {id, chapterId, userId, content, type txt/emoticon, date}; the chat kept
     * from live chapters {chapterId, userId, msg, type, minute (of the lesson); from the room also logId, userName, userType}.
     */
    public final List<JsonObject> watchLogs = new ArrayList<>(), viewRecords = new ArrayList<>(), comments, chats;
    /** The sign-ins that the rooms started, by chapter, each with the users who signed in. */
    public final Map<String, List<Set<String>>> signIns = new ConcurrentHashMap<>();
    /**
     * Course orders {orderId, userId, courseId, courseName, courseImg, goodName, goodType, orderSource,
     * orderMoney, shouldMoney, actualMoney, discountMoney, integral (its price in points), isCashPay,
     * isIntegralPay ("0" allowed), orderTime, lastOrderTime (to pay by), orderState 300251 unpaid / 300252
     * completed / 300253 closed / 300254 deleted, payState 600101 unpaid / 600102 paid / 600104 cancelled,
     * payMethod ("4" points), payId, payTime, refundState 600134 none / 600132 pending / 600131 rejected,
     * refundReason, rejectionReason, invoiceState 600121 none / 600122 pending, unitName}; seeded ones
     * are earlier purchases. Invoice applications {invoiceId, orderId, userId, invoiceStatus, the fields
     * sent, invoiceAmount, applicationTime}.
     */
    final List<JsonObject> orders, invoices = new ArrayList<>();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The tenant's settings (firm_source_id, shareReward "1"/"0", firmapprovconfig that a login answers). */
    final JsonObject tenant;
    /** WeChat identities by unionId, and the auth code that names each. */
    final Map<String, JsonObject> wechat = new LinkedHashMap<>();
    private final Map<String, String> wechatCodes = new HashMap<>();
    /** Share ids by user ("" when signed out) and course: the id a shared course link carries. */
    public final Map<String, String> shareIds = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Files uploaded to the file host, by the address they are served under (files/upload/...). */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** SMS codes by purpose + phone (the replaced SMS gateway), the last one by phone; captchas by uuid. */
    private final Map<String, String> smsCodes = new HashMap<>(), lastSms = new HashMap<>(), captchas = new HashMap<>();
    private final Random random = new Random();

    /** A signed-in device: the token it sends and the user it speaks for. */
    public static final class Session {
        public final String token, userId, device;

        Session(String userId, String device) {
            this.token = UUID.randomUUID().toString().replace("-", "");
            this.userId = userId;
            this.device = device;
        }
    }

    private Store(JsonObject seed) {
        for (JsonObject user : list(seed, "users")) {
            users.put(user.get("userId").getAsString(), user);
        }
        adverts = list(seed, "adverts");
        categories = list(seed, "categories");
        courses = list(seed, "courses");
        chapters = list(seed, "chapters");
        enrolments = list(seed, "enrolments");
        favourites = list(seed, "favourites");
        evaluations = list(seed, "evaluations");
        studyRecords = list(seed, "studyRecords");
        feed = list(seed, "feed");
        versions = list(seed, "versions");
        coinRecords = list(seed, "coinRecords");
        pointRecords = list(seed, "pointRecords");
        orders = list(seed, "orders");
        guests = list(seed, "guests");
        wares = list(seed, "wares");
        questions = list(seed, "questions");
        comments = list(seed, "comments");
        chats = list(seed, "chats");
        resolveTimes(LocalDateTime.now().withSecond(0).withNano(0));
        tenant = seed.has("tenant") ? seed.getAsJsonObject("tenant") : new JsonObject();
        for (JsonObject identity : list(seed, "wechat")) {
            wechat.put(identity.get("unionId").getAsString(), identity);
            wechatCodes.put(identity.get("code").getAsString(), identity.get("unionId").getAsString());
        }
    }

    static Store load(Path seed) throws IOException {
        return new Store(JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    private static List<JsonObject> list(JsonObject seed, String name) {
        List<JsonObject> items = new ArrayList<>();
        JsonArray array = seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
        for (JsonElement item : array) {
            items.add(item.getAsJsonObject());
        }
        return items;
    }

    /**
     * Times that seed.json gives relative to the load, as a fixed date would go stale: a chapter's
     * todayAt ("HH:mm", or "now": started up to 10 minutes ago) on the day `days` from today,
     * lasting `minutes` (60); a study record's day, `days` from today.
     */
    private void resolveTimes(LocalDateTime now) {
        for (JsonObject chapter : chapters) {
            String at = text(chapter, "todayAt");
            if (!at.isEmpty()) {
                LocalDateTime start = at.equals("now") ? now.minusMinutes(Math.min(10, now.getHour() * 60 + now.getMinute()))
                        : now.toLocalDate().atTime(LocalTime.parse(at));
                start = start.plusDays(number(chapter, "days", 0));
                chapter.addProperty("chapterStartTime", start.format(TIME));
                chapter.addProperty("chapterEndTime", start.plusMinutes(number(chapter, "minutes", 60)).format(TIME));
            }
        }
        for (JsonObject record : studyRecords) {
            if (record.has("days")) {
                record.addProperty("studyDate", now.toLocalDate().plusDays(number(record, "days", 0)).toString());
            }
        }
    }

    static int number(JsonObject item, String name, int otherwise) {
        return item.has(name) && !item.get(name).isJsonNull() ? item.get(name).getAsInt() : otherwise;
    }

    /** A "yyyy-MM-dd HH:mm:ss" field as a time, else null. */
    static LocalDateTime time(JsonObject item, String name) {
        return text(item, name).isEmpty() ? null : LocalDateTime.parse(text(item, name), TIME);
    }

    public JsonObject course(String courseId) {
        return first(courses, "courseId", courseId);
    }

    public JsonObject chapter(String chapterId) {
        return first(chapters, "chapterId", chapterId);
    }

    private static JsonObject first(List<JsonObject> items, String field, String value) {
        for (JsonObject item : items) {
            if (text(item, field).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** A course's chapters by start time (recorded ones, without times, in seed order first). */
    List<JsonObject> chaptersOf(String courseId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject chapter : chapters) {
            if (text(chapter, "courseId").equals(courseId)) {
                list.add(chapter);
            }
        }
        list.sort(Comparator.comparing(chapter -> text(chapter, "chapterStartTime")));
        return list;
    }

    /** Whether a user (null: nobody) has a course in a relation (enrolments, favourites, evaluations). */
    static boolean has(List<JsonObject> relation, String userId, String courseId) {
        for (JsonObject row : relation) {
            if (text(row, "userId").equals(userId) && text(row, "courseId").equals(courseId)) {
                return true;
            }
        }
        return false;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A user's text field, "" when absent. */
    static String text(JsonObject item, String name) {
        return item.has(name) && !item.get(name).isJsonNull() ? item.get(name).getAsString() : "";
    }

    public JsonObject userByPhone(String phone) {
        return find("phone", phone);
    }

    public JsonObject userByUnionId(String unionId) {
        return unionId.isEmpty() ? null : find("unionId", unionId);
    }

    private JsonObject find(String field, String value) {
        for (JsonObject user : users.values()) {
            if (text(user, field).equals(value)) {
                return user;
            }
        }
        return null;
    }

    /** Creates a user with a fresh userId. */
    JsonObject addUser(String phone, String password, String nickName, String userType, String sex) {
        int n = users.size();
        String userId;
        do {
            userId = "u" + (3001 + n++);
        } while (users.containsKey(userId));
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("nickName", nickName);
        user.addProperty("userType", userType);
        user.addProperty("userStatus", "0");
        user.addProperty("sex", sex);
        user.addProperty("createTime", now());
        users.put(userId, user);
        return user;
    }

    public boolean shareReward() {
        return text(tenant, "shareReward").equals("1");
    }

    /** Issues a 6-digit SMS code for a phone and purpose (register, reset, wechat); it replaces any earlier one. */
    String issueSmsCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(purpose + ":" + phone, code);
        lastSms.put(phone, code);
        return code;
    }

    /** The last SMS code sent to a phone, whatever its purpose (what the user reads on the phone), else null. */
    public String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** Accepts the SMS code issued for phone and purpose once; a wrong or missing code fails. */
    void useSmsCode(String phone, String purpose, String code) throws Backend.Failure {
        if (code.isEmpty() || !code.equals(smsCodes.get(purpose + ":" + phone))) {
            throw new Backend.Failure(Backend.FAILED, "短信验证码错误或已失效");
        }
        smsCodes.remove(purpose + ":" + phone);
    }

    /** How many files have been uploaded to the file host. */
    public int uploadCount() {
        return uploads.size();
    }

    /** A fresh 4-character image captcha for a uuid. */
    String newCaptcha(String uuid) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        captchas.put(uuid, code.toString());
        return code.toString();
    }

    /** The captcha last shown to a uuid, else null. */
    public String captcha(String uuid) {
        return captchas.get(uuid);
    }

    /** The WeChat identity an auth code names; an unknown code becomes a new, unbound identity. */
    JsonObject wechatIdentity(String code) {
        String unionId = wechatCodes.get(code);
        if (unionId == null) {
            unionId = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            JsonObject identity = new JsonObject();
            identity.addProperty("code", code);
            identity.addProperty("unionId", unionId);
            identity.addProperty("nickName", "微信用户" + unionId.substring(2, 6));
            identity.addProperty("sex", String.valueOf(1 + random.nextInt(2)));
            wechat.put(unionId, identity);
            wechatCodes.put(code, unionId);
        }
        return wechat.get(unionId);
    }

    /**
     * Signs a user in on a device. The user's sessions on other devices stay known, but from now
     * on they are answered 403 with the time of this login.
     */
    public Session login(String phone, String password, String device) throws Backend.Failure {
        JsonObject user = userByPhone(phone);
        if (user == null || text(user, "password").isEmpty() || !text(user, "password").equals(password)) {
            throw new Backend.Failure(Backend.FAILED, "手机号或密码错误");
        }
        return signIn(user, device);
    }

    /** Creates an unpaid gold-coin top-up (payState 600101) of a user. */
    JsonObject addTopUp(String userId, String amount, String device) {
        JsonObject topUp = new JsonObject();
        topUp.addProperty("orderId", "R" + (10001 + topUps.size()));
        topUp.addProperty("userId", userId);
        topUp.addProperty("rechargeAmount", new BigDecimal(amount));
        topUp.addProperty("device", device);
        topUp.addProperty("createTime", now());
        topUp.addProperty("payState", "600101");
        topUps.add(topUp);
        return topUp;
    }

    /** A top-up by its orderId, else null. */
    JsonObject topUp(String orderId) {
        return first(topUps, "orderId", orderId);
    }

    /**
     * The WeChat pay notice for a top-up (the replaced pay service never sends it: only a test's own
     * call does): marks it paid once, credits the user's gold coins and records the transaction.
     */
    public void payTopUp(String orderId) {
        JsonObject topUp = topUp(orderId);
        if (topUp == null || !text(topUp, "payState").equals("600101")) {
            return;
        }
        topUp.addProperty("payState", "600102");
        JsonObject user = users.get(text(topUp, "userId"));
        BigDecimal before = user.get("virtualAmt").getAsBigDecimal(), amount = topUp.get("rechargeAmount").getAsBigDecimal();
        user.addProperty("virtualAmt", before.add(amount));
        JsonObject record = new JsonObject();
        record.addProperty("userId", text(topUp, "userId"));
        record.addProperty("orderId", orderId);
        record.addProperty("changeTime", now());
        record.addProperty("acctAmt", before);
        record.addProperty("changeAmt", amount);
        record.addProperty("acctAmtAfter", before.add(amount));
        record.addProperty("direction", "1");
        record.addProperty("remark", "充值");
        coinRecords.add(record);
    }

    /** A course order by its orderId, else null. */
    public JsonObject order(String orderId) {
        return first(orders, "orderId", orderId);
    }

    /** Enrols a user in a course (once). */
    void enrol(String userId, String courseId) {
        if (!has(enrolments, userId, courseId)) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("courseId", courseId);
            row.addProperty("createTime", now());
            enrolments.add(row);
        }
    }

    /** A user's unpaid order of a course for sale, at its prices and ways to pay (the open one if there is one). */
    public JsonObject orderCourse(String userId, JsonObject course, String source) {
        for (JsonObject order : orders) {
            if (text(order, "userId").equals(userId) && text(order, "courseId").equals(text(course, "courseId")) && unpaid(order)) {
                return order;
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "C" + (20001 + orders.size()));
        order.addProperty("userId", userId);
        order.addProperty("courseId", text(course, "courseId"));
        order.addProperty("courseName", text(course, "courseName"));
        order.addProperty("goodName", text(course, "courseName"));
        order.addProperty("courseImg", text(course, "courseImg"));
        order.addProperty("goodType", "课程");
        order.addProperty("orderSource", source);
        BigDecimal price = course.get("courseTotalPrice").getAsBigDecimal();
        order.addProperty("orderMoney", price);
        order.addProperty("shouldMoney", price);
        order.addProperty("actualMoney", price);
        order.addProperty("discountMoney", 0);
        order.addProperty("integral", number(course, "integralPrice", 0));
        order.addProperty("isCashPay", text(course, "cashPay"));
        order.addProperty("isIntegralPay", text(course, "integralPay"));
        order.addProperty("orderTime", now());
        order.addProperty("lastOrderTime", LocalDateTime.now().plusMinutes(30).format(TIME));
        order.addProperty("orderState", "300251");
        order.addProperty("payState", "600101");
        order.addProperty("refundState", "600134");
        order.addProperty("invoiceState", "600121");
        orders.add(order);
        return order;
    }

    static boolean unpaid(JsonObject order) {
        return text(order, "orderState").equals("300251") && text(order, "payState").equals("600101");
    }

    /**
     * Why a user cannot pay an order now (order null: there is no such order), else null: the order
     * is theirs, unpaid and open, and its course not yet theirs.
     */
    String unpayable(String userId, JsonObject order) {
        if (order == null || !text(order, "userId").equals(userId) || text(order, "orderState").equals("300254")) {
            return "订单不存在";
        }
        if (text(order, "payState").equals("600102")) {
            return "订单已支付";
        }
        if (!unpaid(order)) {
            return "订单已关闭";
        }
        return has(enrolments, userId, text(order, "courseId")) ? "您已购买该课程" : null;
    }

    /**
     * Pays a user's order with points: refused when it cannot be paid, when its course takes no
     * points, or when the user has fewer points than its price. Deducts and records the points, marks
     * the order completed and paid, and enrols the user.
     */
    void payWithPoints(String userId, JsonObject order) throws Backend.Failure {
        String reason = unpayable(userId, order);
        if (reason != null) {
            throw new Backend.Failure(Backend.FAILED, reason);
        }
        if (!text(order, "isIntegralPay").equals("0")) {
            throw new Backend.Failure(Backend.FAILED, "该课程不支持积分支付");
        }
        JsonObject user = users.get(userId);
        int before = number(user, "integral", 0), price = number(order, "integral", 0);
        if (price > before) {
            throw new Backend.Failure(Backend.FAILED, "积分不足，当前积分" + before);
        }
        user.addProperty("integral", before - price);
        JsonObject record = new JsonObject();
        record.addProperty("id", "p" + (1001 + pointRecords.size()));
        record.addProperty("userId", userId);
        record.addProperty("direction", "1");
        record.addProperty("integralType", "300649");
        record.addProperty("integralNum", price);
        record.addProperty("beforeIntegral", before);
        record.addProperty("afterIntegral", before - price);
        record.addProperty("optTime", now());
        pointRecords.add(record);
        order.addProperty("orderState", "300252");
        order.addProperty("payState", "600102");
        order.addProperty("payMethod", "4");
        order.addProperty("payTime", now());
        enrol(userId, text(order, "courseId"));
    }

    /** A user's order that is not deleted, else a refusal. */
    JsonObject ownOrder(String userId, String orderId) throws Backend.Failure {
        JsonObject order = order(orderId);
        if (order == null || !text(order, "userId").equals(userId) || text(order, "orderState").equals("300254")) {
            throw new Backend.Failure(Backend.FAILED, "订单不存在");
        }
        return order;
    }

    /** Cancels a user's unpaid order: it is closed and its payment cancelled. */
    void cancelOrder(String userId, String orderId) throws Backend.Failure {
        JsonObject order = ownOrder(userId, orderId);
        if (!unpaid(order)) {
            throw new Backend.Failure(Backend.FAILED, text(order, "payState").equals("600102") ? "订单已支付，不能取消" : "订单已关闭");
        }
        order.addProperty("orderState", "300253");
        order.addProperty("payState", "600104");
        order.addProperty("updateTime", now());
    }

    /** Deletes a user's order: it is hidden from the user (deleted) and can no longer be paid; a purchase stays. */
    void deleteOrder(String userId, String orderId) throws Backend.Failure {
        ownOrder(userId, orderId).addProperty("orderState", "300254");
    }

    /**
     * Files a refund of a user's completed, paid order with a reason, when none was filed or the
     * last one was rejected: the refund is pending.
     */
    void applyRefund(String userId, String orderId, String reason) throws Backend.Failure {
        JsonObject order = ownOrder(userId, orderId);
        if (!text(order, "orderState").equals("300252") || !text(order, "payState").equals("600102")) {
            throw new Backend.Failure(Backend.FAILED, "订单未支付，不能退款");
        }
        if (!text(order, "refundState").equals("600134") && !text(order, "refundState").equals("600131")) {
            throw new Backend.Failure(Backend.FAILED, "退款申请已提交");
        }
        if (reason.isBlank()) {
            throw new Backend.Failure(Backend.FAILED, "请填写退款理由");
        }
        order.addProperty("refundState", "600132");
        order.addProperty("refundReason", reason);
        order.addProperty("rejectionReason", "");
    }

    /**
     * Files an invoice application (its fields checked by the caller) for a user's completed, paid
     * order, when it has none or the last one was rejected or voided: the invoice is pending.
     */
    void applyInvoice(String userId, String orderId, JsonObject invoice) throws Backend.Failure {
        JsonObject order = ownOrder(userId, orderId);
        if (!text(order, "orderState").equals("300252") || !text(order, "payState").equals("600102")) {
            throw new Backend.Failure(Backend.FAILED, "订单未完成，不能开票");
        }
        if (!List.of("600121", "600124", "600126").contains(text(order, "invoiceState"))) {
            throw new Backend.Failure(Backend.FAILED, "该订单已申请开票");
        }
        invoice.addProperty("invoiceId", "I" + (30001 + invoices.size()));
        invoice.addProperty("orderId", orderId);
        invoice.addProperty("userId", userId);
        invoice.addProperty("invoiceStatus", "600122");
        invoice.addProperty("invoiceAmount", text(order, "actualMoney"));
        invoice.addProperty("applicationTime", now());
        invoices.add(invoice);
        order.addProperty("invoiceState", "600122");
        order.addProperty("unitName", text(invoice, "unitName"));
    }

    /** The feedback messages received, oldest first. */
    public List<JsonObject> feedback() {
        return feedback;
    }

    /** Signs a user in on a device without a password (after registration or a WeChat login). */
    public Session signIn(JsonObject user, String device) {
        Session session = new Session(user.get("userId").getAsString(), device);
        sessions.put(session.token, session);
        user.addProperty("activeDevice", device);
        user.addProperty("activeSince", now());
        return session;
    }

    /** The session of a token that is still valid, else null. */
    Session session(String token) throws Backend.Failure {
        Session session = sessions.get(token);
        if (session == null) {
            return null;
        }
        JsonObject user = users.get(session.userId);
        if (!session.device.equals(user.get("activeDevice").getAsString())) {
            JsonObject data = new JsonObject();
            data.add("token", null);
            data.addProperty("updateTime", user.get("activeSince").getAsString());
            throw new Backend.Failure(Backend.OTHER_DEVICE, "账号已在另一设备登录", data);
        }
        return session;
    }

    /** Replaces a valid session's token with a fresh one. */
    Session refresh(Session old) {
        sessions.remove(old.token);
        Session fresh = new Session(old.userId, old.device);
        sessions.put(fresh.token, fresh);
        return fresh;
    }
}
