// Part of the backend replacement (see Backend.java): the endpoints of the app's ApiService,
// each computing its answer from the Store and the request.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

final class Endpoints {
    /** Course types: live small class, recorded, live event. */
    static final String LIVE = "300456", RECORDED = "300457", EVENT = "300458";

    /** The fields of the app's CourseItem, UserInfo.user and TteacherInfo, text and number. */
    private static final String COURSE_TEXTS = "attendState cashPay channelId chapterStartTime courseDetails courseEndTime"
            + " courseFileId courseId courseImg courseName courseRemark courseShare courseShareUrl courseStartTime courseState"
            + " courseType courseUrl createTime createUser createUserName firmId gradesType guestNumber ifOpen integralPay isAd"
            + " isIntegralPromote isIos isMutiple isShop isShop2 isTop lecturer lecturerName nextChapterTime publishTime"
            + " putawayState recordStatus subjectName subjectSmallName subjectSmallType subjectType topTime totalClassHours"
            + " vipFree waitChapterId startChapterId userHeadPortait",
            COURSE_NUMBERS = "isEvaluation allNumber23 buyBase recordNumber colectNum courseBuyNumber courseChapterNumber"
            + " courseMaxNumber courseMinNumber courseTotalPrice integralPrice isCollection allNumber endNumber lbEndNumber"
            + " waitChapterIdNumber chapterIdNumber type isView",
            USER_TEXTS = "addType certNo certType createTime createUserId education email emergencyMobile emergencyName"
            + " groupedId groupedPid liveAdress nickName rejectRemark roleId roleName systemType userBirthday userId userNo"
            + " userType username",
            TEACHER_TEXTS = "education goodSubject teacherNo teacherRemark workStartTime",
            PROFILE_TEXTS = "certNo certType education email emergencyMobile emergencyName liveAdress nickName userBirthday userNo username",
            INVOICE_FIELDS = "invoiceType unitName taxpayer registeredAddress registeredMobile bank bankAccount name mobile email address",
            INVOICE_TEXTS = INVOICE_FIELDS + " invoiceId orderId invoiceStatus invoiceAmount applicationTime remarks";

    private Endpoints() {
    }

    static void register(Backend backend) {
        Store store = backend.store();

        // Adverts of a placement (type 300411: the launch screen), image addresses made absolute.
        backend.open("home/unAccess/ad/list", request -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject advert : store.adverts) {
                if (advert.get("advertiseType").getAsString().equals(request.param("type"))) {
                    JsonObject item = advert.deepCopy();
                    item.addProperty("imgUrl", absolute(request, Store.text(item, "imgUrl")));
                    list.add(item);
                }
            }
            return Map.of("list", list);
        });

        // A fresh token for a valid one; 403 with updateTime once another device has signed in.
        backend.signedIn("userserver/usertoken/refresh", request -> {
            Store.Session fresh = store.refresh(request.session);
            JsonObject data = new JsonObject();
            data.addProperty("token", fresh.token);
            data.add("updateTime", null);
            return data;
        });

        // Log in with phone and password on the calling device.
        backend.open("userserver/registerLogin/login", request -> {
            String device = request.param("deviceNo").isEmpty() ? request.device : request.param("deviceNo");
            Store.Session session = store.login(request.param("mobile"), request.param("password"), device);
            return registered(store, store.users.get(session.userId), session);
        });

        // Whether the tenant's share-reward scheme is on ("1"/"0").
        backend.open("home/unAccess/share/selectFirmStatus", request -> store.shareReward() ? "1" : "0");

        // SMS codes (they stay in the store: Store.lastSmsCode plays the user reading the SMS).
        backend.open("userserver/registerLogin/getRegisterMsg", request -> {
            String phone = phone(request.param("phone"));
            if (store.userByPhone(phone) != null) {
                throw new Backend.Failure(Backend.FAILED, "该手机号已注册");
            }
            store.issueSmsCode(phone, "register");
            return null;
        });
        backend.open("userserver/registerLogin/getForgotPwdMsg", request -> {
            String phone = phone(request.param("phone"));
            if (store.userByPhone(phone) == null) {
                throw new Backend.Failure(Backend.FAILED, "该手机号未注册");
            }
            store.issueSmsCode(phone, "reset");
            return null;
        });
        backend.open("userserver/registerLogin/getWXRegisterMsg", request -> {
            store.issueSmsCode(phone(request.param("phone")), "wechat");
            return null;
        });

        // Register with an SMS code and sign in on the calling device.
        backend.open("userserver/registerLogin/toRegister", request -> {
            String mobile = phone(request.param("mobile"));
            if (store.userByPhone(mobile) != null) {
                throw new Backend.Failure(Backend.FAILED, "该手机号已注册");
            }
            if (request.param("nickName").isBlank()) {
                throw new Backend.Failure(Backend.FAILED, "请输入昵称");
            }
            String password = password(request.param("password"));
            String userType = userType(request.param("userType"));
            store.useSmsCode(mobile, "register", request.param("smscode"));
            JsonObject user = store.addUser(mobile, password, request.param("nickName"), userType, request.param("sex"));
            user.addProperty("username", request.param("username").isEmpty() ? request.param("nickName") : request.param("username"));
            String device = request.param("uuid").isEmpty() ? request.device : request.param("uuid");
            return registered(store, user, store.signIn(user, device));
        });

        // Reset a forgotten password with an SMS code.
        backend.open("userserver/registerLogin/toRetrievePwd", request -> {
            JsonObject user = store.userByPhone(phone(request.param("phone")));
            if (user == null) {
                throw new Backend.Failure(Backend.FAILED, "该手机号未注册");
            }
            if (!request.param("pwd").equals(request.param("pwdAgain"))) {
                throw new Backend.Failure(Backend.FAILED, "两次密码不一致");
            }
            String password = password(request.param("pwd"));
            store.useSmsCode(Store.text(user, "phone"), "reset", request.param("smscode"));
            user.addProperty("password", password);
            return "密码已重置";  // not null: ForgetActivity only closes on a non-empty answer
        });

        // WeChat login: the auth code names an identity; bound → signed in, unbound → code 18 and the identity to bind.
        backend.open("userserver/unAccess/wxLogin/wxLoginAndroid", request -> {
            if (request.param("code").isEmpty()) {
                throw new Backend.Failure(Backend.FAILED, "微信授权失败");
            }
            JsonObject identity = store.wechatIdentity(request.param("code"));
            JsonObject user = store.userByUnionId(identity.get("unionId").getAsString());
            if (user != null) {
                return registered(store, user, store.signIn(user, request.device));
            }
            JsonObject data = new JsonObject();
            for (String name : new String[] {"token", "user_id", "userStatus", "userType", "firmapprovconfig", "openId"}) {
                data.addProperty(name, "");
            }
            data.addProperty("expire", 0);
            data.addProperty("code", 18);
            data.addProperty("unionId", identity.get("unionId").getAsString());
            data.addProperty("nickName", identity.get("nickName").getAsString());
            data.addProperty("sex", identity.get("sex").getAsString());
            data.addProperty("username", identity.get("nickName").getAsString());
            return data;
        });

        // Bind a WeChat identity to a phone (creating its user if new) and sign in.
        backend.open("userserver/registerLogin/WXtoRegister", request -> {
            String mobile = phone(request.param("mobile")), unionId = request.param("unionId");
            JsonObject identity = store.wechat.get(unionId), user = store.userByPhone(mobile), owner = store.userByUnionId(unionId);
            if (identity == null) {
                throw new Backend.Failure(Backend.FAILED, "微信身份无效，请重新授权");
            }
            if (owner != null && owner != user) {
                throw new Backend.Failure(Backend.FAILED, "该微信已绑定其他手机号");
            }
            if (user != null && !Store.text(user, "unionId").isEmpty() && owner != user) {
                throw new Backend.Failure(Backend.FAILED, "该手机号已绑定其他微信");
            }
            String userType = user == null ? userType(request.param("userType")) : null;
            store.useSmsCode(mobile, "wechat", request.param("smscode"));
            if (user == null) {
                String nickName = request.param("nickName").isEmpty() ? Store.text(identity, "nickName") : request.param("nickName");
                String sex = request.param("sex").isEmpty() ? Store.text(identity, "sex") : request.param("sex");
                sex = sex.equals("1") ? "1" : sex.equals("2") ? "0" : "";  // WeChat's 1 male / 2 female as the app's 1 男 / 0 女
                user = store.addUser(mobile, "", nickName, userType, sex);  // no password until one is reset
                user.addProperty("username", request.param("username").isEmpty() ? nickName : request.param("username"));
            }
            user.addProperty("unionId", unionId);
            return registered(store, user, store.signIn(user, request.device));
        });

        // The image captcha shown after a failed login: a PNG of a fresh 4-character code kept per uuid.
        backend.open("userserver/registerLogin/captcha.jpg", request -> {
            if (!request.query.containsKey("uuid")) {
                throw new Backend.Failure(Backend.FAILED, "缺少uuid");
            }
            return new Backend.Raw("image/png", captchaImage(store.newCaptcha(request.param("uuid"))));
        });

        ScheduleEndpoints.register(backend, store);
        homeEndpoints(backend, store);
        accountEndpoints(backend, store);
        detailEndpoints(backend, store);
        EventEndpoints.register(backend, store);
        AnswerEndpoints.register(backend, store);
        LessonEndpoints.register(backend, store);
        orderEndpoints(backend, store);
        myOrderEndpoints(backend, store);
    }

    /** The home screen: category tree, feed, catalogue, course detail, version; tab 2 (study/teaching), tab 3 (account). */
    private static void homeEndpoints(Backend backend, Store store) {
        // The category tree, flat: tier-1 categories and tier-2 ones under them (pid); a pid sent: only its children.
        backend.open("home/unAccess/subjectManage/subList", request -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject category : store.categories) {
                if (request.param("pid").isEmpty() || Store.text(category, "pid").equals(request.param("pid"))) {
                    JsonObject item = category.deepCopy();
                    item.addProperty("firmId", Store.text(store.tenant, "firmSourceId"));
                    item.add("list", new JsonArray());
                    list.add(item);
                }
            }
            return page(list, request);
        });

        // The home feed: the configured blocks by sort, a banner's images, a course block's first `limit` courses.
        backend.open("home/unAccess/imagetextconfig/listMT", request -> feed(store, request, "", true));
        // The blocks of one type (every type when none is sent) with all their courses.
        backend.open("home/unAccess/imagetextconfig/listMTAll", request -> feed(store, request, request.param("imageType"), false));

        // The public catalogue: filters, selectState 1 newest first / 2 most bought first, paging.
        backend.open("home/unAccess/course/courseCenterList", request -> {
            String userId = caller(store, request), state = request.param("selectState");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject course : store.courses) {
                JsonObject item = courseItem(store, course, userId, request);
                if (matches(item, request) && !Store.text(course, "courseId").equals(request.param("notCourseId"))
                        && (request.param("putawayState").isEmpty() || Store.text(course, "putawayState").equals(request.param("putawayState")))) {
                    items.add(item);
                }
            }
            if (state.equals("1")) {
                items.sort(Comparator.comparing((JsonObject item) -> Store.text(item, "publishTime")).reversed());
            } else if (state.equals("2")) {
                items.sort(Comparator.comparingInt((JsonObject item) -> -(Store.number(item, "buyBase", 0) + Store.number(item, "courseBuyNumber", 0))));
            }
            return page(items, request);
        });

        // Search suggestions: the course names (type 1) and lecturer names (type 2) that contain the name, each once.
        backend.open("home/unAccess/course/courseListByName", request -> {
            Set<String> seen = new HashSet<>();
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject course : store.courses) {
                JsonObject lecturer = store.users.get(Store.text(course, "lecturer"));
                String[] names = {Store.text(course, "courseName"), lecturer == null ? "" : Store.text(lecturer, "nickName")};
                for (int type = 1; type <= 2; type++) {
                    if (names[type - 1].toLowerCase().contains(request.param("name").toLowerCase()) && seen.add(names[type - 1])) {
                        list.add(Map.of("result", names[type - 1], "type", type));
                    }
                }
            }
            return page(list, request);
        });

        // The caller's bought courses with the list filters (keyword or courseName), paged by page/limitSize.
        backend.signedIn("home/course/queryMyShopCourse", request -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject course : store.courses) {
                JsonObject item = courseItem(store, course, request.session.userId, request);
                if (Store.text(item, "isShop").equals("1") && matches(item, request)
                        && Store.text(item, "courseName").contains(request.param("courseName"))) {
                    items.add(item);
                }
            }
            return page(items, request);
        });

        // One course in full, with the caller's flags when a valid token is sent.
        backend.open("home/unAccess/course/selectIsShopById", request -> {
            JsonObject course = store.course(request.param("courseId"));
            if (course == null) {
                throw new Backend.Failure(Backend.FAILED, "课程不存在");
            }
            return courseItem(store, course, caller(store, request), request);
        });

        // The latest version record of an app type (the app compares it with its own version).
        backend.open("home/unAccess/downLoadApp/checkVersion", request -> {
            JsonObject latest = null;
            for (JsonObject version : store.versions) {
                if (Store.text(version, "app_type").equals(request.param("app_type"))
                        && (latest == null || compareVersions(Store.text(version, "app_version"), Store.text(latest, "app_version")) > 0)) {
                    latest = version;
                }
            }
            if (latest == null) {
                throw new Backend.Failure(Backend.FAILED, "暂无版本信息");
            }
            return shape(latest, "app_type app_version version_remark url", "");
        });

        // Today's and total minutes of live (zb) and recorded (lb) study (userType 300401) or teaching (300402).
        backend.signedIn("home/chapterInfo/selectCenter", request -> {
            String userType = request.param("userType").isEmpty()
                    ? Store.text(store.users.get(request.session.userId), "userType") : request.param("userType");
            String today = LocalDateTime.now().toLocalDate().toString();
            double[] minutes = new double[4];  // zbDay, lbDay, zbTotal, lbTotal
            for (JsonObject record : store.studyRecords) {
                if (Store.text(record, "userId").equals(request.session.userId) && Store.text(record, "userType").equals(userType)) {
                    JsonObject chapter = store.chapter(Store.text(record, "chapterId"));
                    JsonObject course = chapter == null ? null : store.course(Store.text(chapter, "courseId"));
                    int recorded = course != null && Store.text(course, "courseType").equals(RECORDED) ? 1 : 0;
                    double value = record.get("minutes").getAsDouble();
                    minutes[2 + recorded] += value;
                    minutes[recorded] += Store.text(record, "studyDate").equals(today) ? value : 0;
                }
            }
            return Map.of("zbDay", minutes[0], "lbDay", minutes[1], "zbTotal", minutes[2], "lbTotal", minutes[3]);
        });

        // Counts of the caller's live chapters today that have not ended, as student (enrolled) and as teacher.
        backend.signedIn("home/chapterInfo/selectIsClass", request -> {
            LocalDateTime now = LocalDateTime.now();
            int stu = 0, tea = 0;
            for (JsonObject chapter : store.chapters) {
                LocalDateTime start = Store.time(chapter, "chapterStartTime"), end = Store.time(chapter, "chapterEndTime");
                JsonObject course = store.course(Store.text(chapter, "courseId"));
                if (start != null && end != null && course != null && !Store.text(course, "courseType").equals(RECORDED)
                        && start.toLocalDate().equals(now.toLocalDate()) && end.isAfter(now)) {
                    stu += Store.has(store.enrolments, request.session.userId, Store.text(course, "courseId")) ? 1 : 0;
                    tea += Store.text(course, "lecturer").equals(request.session.userId) ? 1 : 0;
                }
            }
            return Map.of("stu", stu, "tea", tea);
        });

        // The caller's courses: enrolled live (cluePage 0) or recorded (1); taught live; taught recorded.
        backend.signedIn("home/courseCenter/selectCourseByCluePage", request -> myCourses(store, request,
                course -> Store.has(store.enrolments, request.session.userId, Store.text(course, "courseId")), request.param("cluePage").equals("1")));
        backend.signedIn("home/courseCenter/myTeacherCourseList", request -> myCourses(store, request,
                course -> Store.text(course, "lecturer").equals(request.session.userId), false));
        backend.signedIn("home/courseCenter/myCourseList", request -> myCourses(store, request,
                course -> Store.text(course, "lecturer").equals(request.session.userId), true));

        // The caller's favourites, latest first (keyword filter).
        backend.signedIn("home/courseEnshrine/selectByUserId", request -> {
            List<JsonObject> favourites = new ArrayList<>();
            for (JsonObject favourite : store.favourites) {
                if (Store.text(favourite, "userId").equals(request.session.userId) && store.course(Store.text(favourite, "courseId")) != null) {
                    favourites.add(favourite);
                }
            }
            favourites.sort(Comparator.comparing((JsonObject favourite) -> Store.text(favourite, "createTime")).reversed());
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject favourite : favourites) {
                JsonObject item = courseItem(store, store.course(Store.text(favourite, "courseId")), request.session.userId, request);
                if (matches(item, request)) {
                    items.add(item);
                }
            }
            return page(items, request);
        });

        // The caller's profile (UserInfo): user, teacher info, subjects taught.
        backend.signedIn("userserver/user/selectOne", request -> {
            String userId = request.session.userId;
            JsonObject user = store.users.get(userId), data = new JsonObject();
            JsonObject info = shape(user, USER_TEXTS, "");
            info.addProperty("mobile", Store.text(user, "phone"));
            info.addProperty("userSex", Store.text(user, "sex"));
            info.addProperty("status", Store.text(user, "userStatus"));
            info.addProperty("userHeadPortait", absolute(request, Store.text(user, "headImg")));
            info.addProperty("firmId", Store.text(store.tenant, "firmSourceId"));
            if (Store.text(user, "username").isEmpty()) {
                info.addProperty("username", Store.text(user, "phone"));
            }
            JsonObject teacher = shape(user.has("teacherInfo") ? user.getAsJsonObject("teacherInfo") : new JsonObject(), TEACHER_TEXTS, "");
            teacher.addProperty("teacherId", userId);
            teacher.addProperty("userId", userId);
            teacher.addProperty("firmId", Store.text(store.tenant, "firmSourceId"));
            JsonArray rels = new JsonArray();
            for (JsonElement subject : user.has("subjects") ? user.getAsJsonArray("subjects") : new JsonArray()) {
                JsonObject rel = new JsonObject();
                rel.addProperty("relId", userId + "-" + subject.getAsString());
                rel.addProperty("teacherId", userId);
                rel.addProperty("subjectId", subject.getAsString());
                rel.addProperty("relState", "1");
                rels.add(rel);
            }
            data.add("user", info);
            data.add("tteacherInfo", teacher);
            data.add("subjectRels", rels);
            return data;
        });

        // Saves the caller's profile as the info screens send it (userSex: the sex picker's index);
        // name and nickname are required. The avatar and a teacher's subjects and intro come only
        // when changed on the screen (else empty), so an empty one keeps the stored value.
        backend.signedIn("userserver/user/updateUserInfo", request -> {
            JsonObject sent = object(request.body, "user"), user = store.users.get(request.session.userId);
            if (Store.text(sent, "username").isBlank() || Store.text(sent, "nickName").isBlank()) {
                throw new Backend.Failure(Backend.FAILED, "姓名和昵称不能为空");
            }
            for (String name : PROFILE_TEXTS.split(" ")) {
                user.addProperty(name, Store.text(sent, name));
            }
            user.addProperty("sex", Store.text(sent, "userSex"));
            setUnlessEmpty(user, "headImg", Store.text(sent, "userHeadPortait"));
            JsonObject teacher = object(user, "teacherInfo"), sentTeacher = object(request.body, "tteacherInfo");
            setUnlessEmpty(teacher, "goodSubject", Store.text(sentTeacher, "goodSubject"));
            setUnlessEmpty(teacher, "teacherRemark", Store.text(sentTeacher, "teacherRemark"));
            user.add("teacherInfo", teacher);
            return "保存成功";
        });

        // Changes the caller's password once the old one is confirmed.
        backend.signedIn("userserver/user/password", request -> {
            JsonObject user = store.users.get(request.session.userId);
            if (!Store.text(user, "password").equals(request.param("password"))) {
                throw new Backend.Failure(Backend.FAILED, "原密码错误");
            }
            user.addProperty("password", password(request.param("newPassword")));
            return "密码已修改";  // not null: the app keeps the new password only on a non-empty answer
        });

        // The file host: stores a file (part "file"; "type" head for an avatar) under files/upload/ and returns its record.
        backend.signedIn("file/file/upload", request -> {
            Backend.Upload file = request.files.get("file");
            if (file == null || file.bytes().length == 0) {
                throw new Backend.Failure(Backend.FAILED, "请选择文件");
            }
            int dot = file.name().lastIndexOf('.');
            String id = UUID.randomUUID().toString().replace("-", ""), ext = dot < 0 ? "" : file.name().substring(dot + 1);
            String stored = ext.isEmpty() ? id : id + "." + ext;
            store.uploads.put("files/upload/" + stored, file.bytes());
            JsonObject data = new JsonObject();
            data.addProperty("libId", id);
            data.addProperty("libTitle", file.name());
            data.addProperty("libLinuxName", stored);
            data.addProperty("libDirectory", absolute(request, "files/upload/" + stored));
            data.addProperty("libExtName", ext);
            data.addProperty("libType", request.param("type"));
            data.addProperty("libSize", file.bytes().length);
            data.addProperty("libUserId", request.session.userId);
            data.addProperty("isErro", 0);
            return data;
        });

        // The caller's gold coins (virtualAmt) and points (integral).
        backend.signedIn("userserver/user/balance", request -> {
            JsonObject data = shape(store.users.get(request.session.userId), "bankAccoutName bankAdress bankNo bankPhone bankType certNo updateTime",
                    "virtualAmt integral freezeVirtualAmt freezeYieldAmt yieldAmt");
            data.addProperty("userId", request.session.userId);
            data.addProperty("firmId", Store.text(store.tenant, "firmSourceId"));
            return data;
        });
    }

    /** Tab 3's money and messages: gold-coin history and top-ups (WeChat H5 pay), points history, feedback. */
    private static void accountEndpoints(Backend backend, Store store) {
        // A page of the caller's gold-coin transactions, latest first (page, limit).
        backend.signedIn("home/pay/balancePay/accountVirtualDetail", request -> page(latestFirst(store.coinRecords, request.session.userId,
                "changeTime direction infoId orderId userId remark acctType busiType", "acctAmt acctAmtAfter changeAmt"), request));

        // Starts a gold-coin top-up and answers the address of its WeChat H5 pay page. Nothing here
        // confirms the payment: only Store.payTopUp (a test's own call) credits it.
        backend.signedIn("home/pay/wechat/rechargeForAPP", request -> {
            String amount = request.param("rechargeAmount");
            if (!amount.matches("\\d{1,7}(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
                throw new Backend.Failure(Backend.FAILED, "充值金额有误");
            }
            JsonObject topUp = store.addTopUp(request.session.userId, amount, request.param("device"));
            return request.base + "pay/wechat/h5?orderId=" + Store.text(topUp, "orderId");
        });

        // The pay page at that address: the order and its amount, to be paid in WeChat (not on this machine).
        backend.open("pay/wechat/h5", request -> {
            JsonObject topUp = store.topUp(request.param("orderId"));
            if (topUp == null) {
                throw new Backend.Failure(Backend.NOT_FOUND, "订单不存在");
            }
            String page = "<html><body><h3>微信支付</h3><p>充值订单 " + Store.text(topUp, "orderId") + "</p><p>¥ "
                    + Store.text(topUp, "rechargeAmount") + "</p><p>" + (Store.text(topUp, "payState").equals("600102") ? "已支付" : "待支付") + "</p></body></html>";
            return new Backend.Raw("text/html; charset=UTF-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });

        // The caller's points: total earned (Obtain), balance, and a page of earned (direction 0) or
        // used (1) records, latest first, in the points paging shape.
        backend.signedIn("home/integralDetail/selectBalanceById", request -> {
            int earned = 0;
            for (JsonObject record : store.pointRecords) {
                if (Store.text(record, "userId").equals(request.session.userId) && Store.text(record, "direction").equals("0")) {
                    earned += record.get("integralNum").getAsInt();
                }
            }
            List<JsonObject> records = latestFirst(store.pointRecords, request.session.userId,
                    "configId configName direction id integralType limitNum optTime optUser userId", "afterIntegral beforeIntegral integralNum");
            records.removeIf(record -> !Store.text(record, "direction").equals(request.param("direction")));
            Map<String, Object> page = page(records, request), list = new LinkedHashMap<>(), data = new LinkedHashMap<>();
            list.put("current", page.get("currPage"));
            list.put("pages", page.get("totalPage"));
            list.put("size", page.get("pageSize"));
            list.put("total", page.get("totalCount"));
            list.put("records", page.get("list"));
            data.put("Obtain", earned);
            data.put("currentBalance", store.users.get(request.session.userId).get("integral").getAsInt());
            data.put("list", list);
            return data;
        });

        // Stores a feedback message (contact, remark) from anybody, signed in or not.
        backend.open("home/unAccess/common/feedback", request -> {
            JsonObject message = new JsonObject();
            message.addProperty("userId", caller(store, request));
            message.addProperty("contact", request.param("contact"));
            message.addProperty("remark", request.param("remark"));
            message.addProperty("createTime", Store.now());
            store.feedback.add(message);
            return true;
        });
    }

    /** A user's rows of a record list (kept in time order), latest first, shaped with the given fields. */
    private static List<JsonObject> latestFirst(List<JsonObject> all, String userId, String texts, String numbers) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject record : all) {
            if (Store.text(record, "userId").equals(userId)) {
                mine.add(0, shape(record, texts, numbers));
            }
        }
        return mine;
    }

    /** The course detail screen: catalogue, favourites, share ids and points, evaluations. */
    private static void detailEndpoints(Backend backend, Store store) {
        // A course's units in order with their chapters: a live chapter's state and times now and
        // whether it has a replay, a recorded one's length; the chapter the caller studied last is
        // marked viewed, with the seconds studied.
        backend.open("home/unAccess/course/listUnitAndClassNumber", request -> {
            JsonObject course = existing(store, request.param("courseId"));
            String userId = caller(store, request), courseId = Store.text(course, "courseId"), viewed = "", latest = "";
            int seconds = 0;
            for (JsonObject record : store.studyRecords) {
                JsonObject chapter = store.chapter(Store.text(record, "chapterId"));
                if (Store.text(record, "userId").equals(userId) && Store.text(record, "userType").equals("300401") && chapter != null
                        && Store.text(chapter, "courseId").equals(courseId) && Store.text(record, "studyDate").compareTo(latest) >= 0) {
                    latest = Store.text(record, "studyDate");
                    viewed = Store.text(chapter, "chapterId");
                    seconds = Store.number(record, "minutes", 0) * 60;
                }
            }
            // Where the caller stopped in the course, once the player has saved it, is the chapter viewed.
            for (JsonObject record : store.viewRecords) {
                if (Store.text(record, "userId").equals(userId) && Store.text(record, "courseId").equals(courseId)) {
                    viewed = Store.text(record, "chapterId");
                    seconds = Store.number(record, "second", 0);
                }
            }
            JsonObject lecturer = store.users.get(Store.text(course, "lecturer"));
            boolean live = !Store.text(course, "courseType").equals(RECORDED);
            LocalDateTime now = LocalDateTime.now();
            Map<String, JsonObject> units = new LinkedHashMap<>();
            for (JsonObject chapter : store.chaptersOf(courseId)) {
                JsonObject unit = units.computeIfAbsent(Store.text(chapter, "unit"), name -> {
                    JsonObject entity = new JsonObject(), bean = new JsonObject();
                    entity.addProperty("unitId", courseId + "-" + (units.size() + 1));
                    entity.addProperty("unitName", name);
                    entity.addProperty("courseId", courseId);
                    bean.add("tcourseChapterInfoEntity", entity);
                    bean.add("list", new JsonArray());
                    return bean;
                });
                JsonObject item = shape(chapter, "chapterId chapterName courseId videoId chapterStartTime chapterEndTime", "");
                LocalDateTime start = Store.time(chapter, "chapterStartTime"), end = Store.time(chapter, "chapterEndTime");
                String state = "";
                if (live && start != null) {
                    state = !end.isAfter(now) ? "300222" : !start.isAfter(now) ? "300224" : !start.isAfter(now.plusMinutes(30)) ? "300226" : "300221";
                }
                boolean replay = state.equals("300222") && chapter.has("replay") && chapter.get("replay").getAsBoolean();
                item.addProperty("chapterState", state);
                item.addProperty("chapterRealStartTime", Store.text(chapter, "chapterStartTime"));
                item.addProperty("chapterRealEndTime", Store.text(chapter, "chapterEndTime"));
                item.addProperty("chapterRecordingUrl", replay ? absolute(request, "replay/" + Store.text(chapter, "chapterId")) : "");
                item.addProperty("lecturerId", Store.text(course, "lecturer"));
                item.addProperty("lecturerName", lecturer == null ? "" : Store.text(lecturer, "nickName"));
                item.addProperty("wareRemark", live ? 0 : Store.number(chapter, "minutes", 0) * 60);
                item.addProperty("isView", item.get("chapterId").getAsString().equals(viewed) ? 1 : 0);
                item.addProperty("viewSecond", String.valueOf(item.get("isView").getAsInt() == 1 ? seconds : 0));
                item.addProperty("viewRecord", LessonEndpoints.watchMap(store, userId, chapter));
                unit.getAsJsonArray("list").add(item);
            }
            for (JsonObject unit : units.values()) {
                unit.addProperty("number", String.valueOf(unit.getAsJsonArray("list").size()));
            }
            return units.values();
        });

        // Keep or drop a course among the caller's favourites.
        backend.signedIn("home/courseEnshrine/add", request -> {
            String courseId = Store.text(existing(store, request.param("courseId")), "courseId");
            if (!Store.has(store.favourites, request.session.userId, courseId)) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", request.session.userId);
                row.addProperty("courseId", courseId);
                row.addProperty("createTime", Store.now());
                store.favourites.add(row);
            }
            return true;
        });
        backend.signedIn("home/courseEnshrine/delete", request -> {
            store.favourites.removeIf(row -> Store.text(row, "userId").equals(request.session.userId)
                    && Store.text(row, "courseId").equals(request.param("courseId")));
            return true;
        });

        // The caller's share id of a course (one per user and course), which a shared link carries.
        backend.open("home/unAccess/share/getShareId", request -> {
            String courseId = Store.text(existing(store, request.param("id")), "courseId"), userId = caller(store, request);
            return store.shareIds.computeIfAbsent((userId == null ? "" : userId) + ":" + courseId,
                    key -> java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        });
        // The points a share of the course earns: the tenant's share points while its share reward is on.
        backend.open("home/unAccess/share/selectShareIntegerNum", request -> {
            existing(store, request.param("id"));
            return String.valueOf(store.shareReward() ? Store.number(store.tenant, "sharePoints", 0) : 0);
        });

        // A course's evaluations, newest first, with their authors and replies, and the average
        // score ("NaN" while there is none).
        backend.open("home/unAccess/course/listEvaluation", request -> {
            List<JsonObject> list = new ArrayList<>();
            double sum = 0;
            for (JsonObject row : store.evaluations) {
                if (Store.text(row, "courseId").equals(request.param("courseId"))) {
                    JsonObject item = shape(row, "id courseId content score date teacherId teacherReply userId", "");
                    JsonObject author = store.users.get(Store.text(row, "userId")), teacher = store.users.get(Store.text(row, "teacherId"));
                    item.addProperty("username", author == null ? "" : Store.text(author, "nickName"));
                    item.addProperty("userHeadPortait", author == null ? "" : absolute(request, Store.text(author, "headImg")));
                    item.addProperty("teacherName", teacher == null ? "" : Store.text(teacher, "nickName"));
                    item.addProperty("firmId", Store.text(store.tenant, "firmSourceId"));
                    list.add(item);
                    sum += Double.parseDouble(Store.text(row, "score"));
                }
            }
            list.sort(Comparator.comparing((JsonObject item) -> Store.text(item, "date")).reversed());
            return Map.of("averageScore", list.isEmpty() ? "NaN" : String.valueOf(sum / list.size()), "list", list);
        });

        // Evaluate a course the caller bought, with a score of 1 to 5; the course shows as evaluated for them.
        backend.signedIn("home/evaluation/insert", request -> {
            String courseId = Store.text(existing(store, request.param("courseId")), "courseId");
            if (!Store.has(store.enrolments, request.session.userId, courseId)) {
                throw new Backend.Failure(Backend.FAILED, "购买后才能评价");
            }
            double score;
            try {
                score = Double.parseDouble(request.param("score"));
            } catch (NumberFormatException e) {
                score = 0;
            }
            if (score < 1 || score > 5) {
                throw new Backend.Failure(Backend.FAILED, "评分应为1到5分");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", "e" + java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 8));
            row.addProperty("userId", request.session.userId);
            row.addProperty("courseId", courseId);
            row.addProperty("content", request.param("content"));
            row.addProperty("score", String.valueOf(score));
            row.addProperty("date", Store.now());
            store.evaluations.add(row);
            return true;
        });

        // Delete an evaluation: the author's own, or any on a course the caller teaches.
        backend.signedIn("home/evaluation/delete/", request -> {
            JsonObject row = evaluation(store, request.param("id"));
            if (!Store.text(row, "userId").equals(request.session.userId) && !teaches(store, request.session.userId, row)) {
                throw new Backend.Failure(Backend.FAILED, "只能删除自己的评价");
            }
            store.evaluations.remove(row);
            return true;
        });

        // The course's teacher replies to an evaluation; an empty reply removes it.
        backend.signedIn("home/evaluation/update", request -> {
            JsonObject row = evaluation(store, request.param("id"));
            if (!teaches(store, request.session.userId, row)) {
                throw new Backend.Failure(Backend.FAILED, "只有本课程的讲师可以回复");
            }
            row.addProperty("teacherReply", request.param("teacherReply"));
            row.addProperty("teacherId", request.param("teacherReply").isEmpty() ? "" : request.session.userId);
            return true;
        });
    }

    /** Buying a course: the order, whether it can still be paid, Alipay's order string, payment with points. */
    private static void orderEndpoints(Backend backend, Store store) {
        // Orders a course: a free one (putawayState 300443) enrols the caller at once and answers no
        // orderId; one for sale gets an unpaid order at the course's prices (not the amounts sent).
        backend.signedIn("orders/courseOrder/insert", request -> {
            JsonObject course = existing(store, request.param("courseId"));
            String userId = request.session.userId, courseId = Store.text(course, "courseId");
            if (Store.text(course, "putawayState").equals("300442")) {
                throw new Backend.Failure(Backend.FAILED, "该课程不对外售卖");
            }
            if (Store.has(store.enrolments, userId, courseId)) {
                throw new Backend.Failure(Backend.FAILED, "您已购买该课程");
            }
            if (Store.text(course, "putawayState").equals("300443")) {
                store.enrol(userId, courseId);
                JsonObject enrolled = new JsonObject();
                enrolled.add("orderId", null);
                enrolled.addProperty("courseId", courseId);
                return enrolled;
            }
            return orderItem(store.orderCourse(userId, course, request.param("orderSource")), request);
        });

        // Whether the caller can still pay an order: code "0", else "1" and the reason.
        backend.signedIn("orders/courseOrder/isCanPayCourse", request -> {
            String reason = store.unpayable(request.session.userId, store.order(request.param("orderId")));
            return Map.of("code", reason == null ? "0" : "1", "msg", reason == null ? "可以支付" : reason);
        });

        // Alipay (payType 2) for an order that takes money: answers the order string that the app hands
        // to the Alipay SDK. Nothing here marks the order paid: Alipay's pay notice would, and the
        // replaced pay service never sends it.
        backend.signedIn("pays/pay/payUrl", request -> {
            JsonObject order = store.order(request.param("orderId"));
            String reason = store.unpayable(request.session.userId, order);
            if (reason != null) {
                throw new Backend.Failure(Backend.FAILED, reason);
            }
            if (!request.param("payType").equals("2") || !Store.text(order, "isCashPay").equals("0")) {
                throw new Backend.Failure(Backend.FAILED, "该订单不支持此支付方式");
            }
            String payId = "A" + java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            order.addProperty("payId", payId);
            JsonObject info = new JsonObject();
            info.addProperty("payId", payId);
            info.addProperty("payType", "2");
            info.addProperty("payPurpose", request.param("payPurpose"));
            info.addProperty("aliNotifyUrl", request.param("aliNotifyUrl"));
            info.addProperty("trade_type", request.param("tradeType"));
            info.addProperty("total_fee", Store.text(order, "shouldMoney"));
            info.addProperty("product_id", Store.text(order, "courseId"));
            info.addProperty("firmId", Store.text(store.tenant, "firmSourceId"));
            info.addProperty("spbill_create_ip", "");
            info.addProperty("result", "");
            info.addProperty("code_url", "out_trade_no=" + Store.text(order, "orderId") + "&total_amount=" + Store.text(order, "shouldMoney")
                    + "&subject=" + java.net.URLEncoder.encode(Store.text(order, "courseName"), java.nio.charset.StandardCharsets.UTF_8)
                    + "&notify_url=" + java.net.URLEncoder.encode(request.param("aliNotifyUrl"), java.nio.charset.StandardCharsets.UTF_8));
            return info;
        });

        // Pays the caller's order of the course with points (Store.payWithPoints).
        backend.signedIn("home/integralPay/integralPayCourse", request -> {
            JsonObject order = store.order(request.param("orderId"));
            store.payWithPoints(request.session.userId, order != null && Store.text(order, "courseId").equals(request.param("courseId")) ? order : null);
            return "支付成功";
        });
    }

    /** Tab 3's orders: the orders and their states, refunds, invoices. */
    private static void myOrderEndpoints(Backend backend, Store store) {
        // A page (pageNo, pageSize) of the caller's orders, latest first; deleted ones are hidden.
        backend.signedIn("orders/courseOrder/myOrderPage", request -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject order : store.orders) {
                if (Store.text(order, "userId").equals(request.session.userId) && !Store.text(order, "orderState").equals("300254")) {
                    mine.add(myOrder(store, order, request));
                }
            }
            mine.sort(Comparator.comparing((JsonObject order) -> Store.text(order, "orderTime")).reversed());
            return page(mine, request);
        });

        // One of the caller's orders, as a page of one.
        backend.signedIn("orders/courseOrder/orderDetail", request ->
                page(List.of(myOrder(store, store.ownOrder(request.session.userId, request.param("orderId")), request)), request));

        // The state changes of Store: cancel an unpaid order, delete (hide) one, file a refund.
        backend.signedIn("orders/courseOrder/cancel", request -> {
            store.cancelOrder(request.session.userId, request.param("orderId"));
            return "订单已取消";
        });
        backend.signedIn("orders/courseOrder/delete", request -> {
            store.deleteOrder(request.session.userId, request.param("orderId"));
            return "订单已删除";
        });
        backend.signedIn("orders/courseOrder/applyRefund", request -> {
            store.applyRefund(request.session.userId, request.param("orderId"), request.param("refundReason"));
            return "退款申请已提交";
        });

        // The invoices of one of the caller's orders, latest first.
        backend.signedIn("orders/invoice/queryInvoiceByOrderId", request -> {
            store.ownOrder(request.session.userId, request.param("orderId"));
            List<JsonObject> invoices = latestFirst(store.invoices, request.session.userId, INVOICE_TEXTS, "");
            invoices.removeIf(invoice -> !Store.text(invoice, "orderId").equals(request.param("orderId")));
            return invoices;
        });

        // An invoice application: the fields that its type needs must be filled (personal 600151,
        // company 600152, VAT special 600153), then Store.applyInvoice.
        backend.signedIn("orders/invoice/applyInvoiceVali", request -> {
            String needed = Map.of("600151", "unitName mobile email address", "600152", "unitName taxpayer mobile email address",
                    "600153", "unitName taxpayer registeredAddress registeredMobile bank bankAccount name mobile email address")
                    .get(request.param("invoiceType"));
            if (needed == null) {
                throw new Backend.Failure(Backend.FAILED, "发票类型有误");
            }
            for (String name : needed.split(" ")) {
                if (request.param(name).isBlank()) {
                    throw new Backend.Failure(Backend.FAILED, "请填写完整的发票信息");
                }
            }
            store.applyInvoice(request.session.userId, request.param("orderId"), shape(request.body, INVOICE_FIELDS, ""));
            return "申请成功";
        });
    }

    /** An order in the account's lists and detail: with its buyer, its course's categories and its last time to pay. */
    private static JsonObject myOrder(Store store, JsonObject order, Backend.Request request) {
        JsonObject item = orderItem(order, request), user = store.users.get(Store.text(order, "userId"));
        JsonObject course = courseItem(store, store.course(Store.text(order, "courseId")), null, request);
        item.addProperty("payUserName", Store.text(user, "nickName"));
        item.addProperty("payUserPhone", Store.text(user, "phone"));
        item.addProperty("subjectName", Store.text(course, "subjectName"));
        item.addProperty("subjectSmallName", Store.text(course, "subjectSmallName"));
        item.addProperty("lastOrderTime", Store.text(order, "lastOrderTime"));
        item.addProperty("unitName", Store.text(order, "unitName"));
        return item;
    }

    /** An order as the app's Order, the cover as absolute address. */
    static JsonObject orderItem(JsonObject order, Backend.Request request) {
        JsonObject item = shape(order, "courseId courseImg courseName goodName goodType invoiceState orderId orderSource orderState orderTime"
                + " payMethod payState refundReason refundState rejectionReason isIntegralPay isCashPay", "actualMoney discountMoney orderMoney shouldMoney integral");
        item.addProperty("courseImg", absolute(request, Store.text(order, "courseImg")));
        item.addProperty("payUserId", Store.text(order, "userId"));
        return item;
    }

    /** A course by id, else a refusal. */
    private static JsonObject existing(Store store, String courseId) throws Backend.Failure {
        JsonObject course = store.course(courseId);
        if (course == null) {
            throw new Backend.Failure(Backend.FAILED, "课程不存在");
        }
        return course;
    }

    /** An evaluation by id, else a refusal. */
    private static JsonObject evaluation(Store store, String id) throws Backend.Failure {
        for (JsonObject row : store.evaluations) {
            if (Store.text(row, "id").equals(id)) {
                return row;
            }
        }
        throw new Backend.Failure(Backend.FAILED, "评价不存在");
    }

    /** Whether the user teaches the course of an evaluation. */
    private static boolean teaches(Store store, String userId, JsonObject evaluation) {
        JsonObject course = store.course(Store.text(evaluation, "courseId"));
        return course != null && Store.text(course, "lecturer").equals(userId);
    }

    /** The user of a valid token, else null (open endpoints answer anybody). */
    private static String caller(Store store, Backend.Request request) {
        try {
            Store.Session session = store.session(request.token);
            return session == null ? null : session.userId;
        } catch (Backend.Failure otherDevice) {
            return null;
        }
    }

    /** A member object of a JSON object, else an empty one. */
    private static JsonObject object(JsonObject item, String name) {
        return item.has(name) && item.get(name).isJsonObject() ? item.getAsJsonObject(name) : new JsonObject();
    }

    /** Sets a field unless the value is empty (what a screen sends for a value it left alone). */
    private static void setUnlessEmpty(JsonObject item, String name, String value) {
        if (!value.isEmpty()) {
            item.addProperty(name, value);
        }
    }

    /** A served file's address made absolute ("" stays ""). */
    static String absolute(Backend.Request request, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : request.base + path;
    }

    /** An object with the given text fields ("" where the source lacks them) and number fields (0). */
    private static JsonObject shape(JsonObject source, String texts, String numbers) {
        JsonObject shaped = new JsonObject();
        for (String name : texts.split(" ")) {
            shaped.addProperty(name, Store.text(source, name));
        }
        for (String name : numbers.isEmpty() ? new String[0] : numbers.split(" ")) {
            shaped.addProperty(name, source.has(name) ? source.get(name).getAsNumber() : 0);
        }
        return shaped;
    }

    /** One page in the app's paging shape: pageNo/pageSize (or page/limitSize or limit); everything when no size is sent. */
    static Map<String, Object> page(List<?> all, Backend.Request request) {
        int size = count(request.param("pageSize").isEmpty() ? request.param("limitSize").isEmpty() ? request.param("limit")
                : request.param("limitSize") : request.param("pageSize"), Math.max(all.size(), 1));
        int no = count(request.param("pageNo").isEmpty() ? request.param("page") : request.param("pageNo"), 1);
        int from = Math.min(all.size(), (no - 1) * size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("currPage", no);
        page.put("pageSize", size);
        page.put("totalCount", all.size());
        page.put("totalPage", (all.size() + size - 1) / size);
        page.put("list", all.subList(from, Math.min(all.size(), from + size)));
        return page;
    }

    /** A positive whole number sent as text, else the default. */
    private static int count(String text, int otherwise) {
        try {
            return Math.max(1, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length && x[i].matches("\\d{1,9}") ? Integer.parseInt(x[i]) : 0,
                    i < y.length && y[i].matches("\\d{1,9}") ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** Whether a CourseItem passes the list filters keyword, subjectType, subjectSmallType and courseType (comma list). */
    private static boolean matches(JsonObject item, Backend.Request request) {
        String keyword = request.param("keyword").toLowerCase(), types = request.param("courseType");
        return (Store.text(item, "courseName").toLowerCase().contains(keyword) || Store.text(item, "lecturerName").toLowerCase().contains(keyword))
                && (request.param("subjectType").isEmpty() || request.param("subjectType").equals(Store.text(item, "subjectType")))
                && (request.param("subjectSmallType").isEmpty() || request.param("subjectSmallType").equals(Store.text(item, "subjectSmallType")))
                && (types.isEmpty() || List.of(types.split(",")).contains(Store.text(item, "courseType")));
    }

    /**
     * A page of the caller's live or recorded courses with the list filters; selectState 12 keeps
     * live courses still running, 11 finished ones (all chapters ended), which the app loads in
     * turn; 13/14 (recorded) keep all.
     */
    private static Map<String, Object> myCourses(Store store, Backend.Request request, Predicate<JsonObject> mine, boolean recorded) {
        String state = request.param("selectState");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject course : store.courses) {
            if (mine.test(course) && Store.text(course, "courseType").equals(RECORDED) == recorded) {
                JsonObject item = courseItem(store, course, request.session.userId, request);
                boolean finished = !recorded && Store.number(item, "allNumber", 0) > 0
                        && Store.number(item, "endNumber", 0) == Store.number(item, "allNumber", 0);
                if (matches(item, request) && (!state.equals("11") && !state.equals("12") || finished == state.equals("11"))) {
                    items.add(item);
                }
            }
        }
        return page(items, request);
    }

    /** The feed blocks of a type ("" all) in sort order; limited: a course block's first `limit` courses. */
    private static List<JsonObject> feed(Store store, Backend.Request request, String type, boolean limited) {
        String userId = caller(store, request);
        List<JsonObject> blocks = new ArrayList<>();
        for (JsonObject config : store.feed) {
            if (!type.isEmpty() && !Store.text(config, "imageType").equals(type)) {
                continue;
            }
            JsonObject block = shape(config, "configId consumer createTime imageText imageType mainTitle subhead", "sort");
            block.addProperty("firmId", Store.text(store.tenant, "firmSourceId"));
            JsonArray imgs = new JsonArray(), maps = new JsonArray();
            for (JsonElement element : config.has("imgs") ? config.getAsJsonArray("imgs") : new JsonArray()) {
                JsonObject img = shape(element.getAsJsonObject(), "createTime imgId label title type img", "orderFelid");
                img.addProperty("img", absolute(request, Store.text(img, "img")));
                imgs.add(img);
            }
            int limit = limited ? Store.number(config, "limit", Integer.MAX_VALUE) : Integer.MAX_VALUE;
            for (JsonElement id : config.has("courseIds") ? config.getAsJsonArray("courseIds") : new JsonArray()) {
                JsonObject course = store.course(id.getAsString());
                if (course != null && maps.size() < limit) {
                    maps.add(courseItem(store, course, userId, request));
                }
            }
            block.add("imgs", imgs);
            block.add("maps", maps);
            blocks.add(block);
        }
        blocks.sort(Comparator.comparingInt(block -> block.get("sort").getAsInt()));
        return blocks;
    }

    /**
     * A course as the app's CourseItem: its seed fields; lecturer, category names and cover as
     * absolute address; counts of buyers, favourites, units and chapters; for a live course, from
     * its chapter times now: ended (and with a replay), live (the first one's id), starting within
     * 30 minutes (the first one's id), the next start today; the caller's flags (userId null: none)
     * and the chapters the caller has study records of.
     */
    static JsonObject courseItem(Store store, JsonObject course, String userId, Backend.Request request) {
        String id = Store.text(course, "courseId");
        boolean live = !Store.text(course, "courseType").equals(RECORDED);
        JsonObject item = shape(course, COURSE_TEXTS, COURSE_NUMBERS), lecturer = store.users.get(Store.text(course, "lecturer"));
        item.addProperty("showHint", false);
        item.addProperty("firmId", Store.text(store.tenant, "firmSourceId"));
        item.addProperty("courseImg", absolute(request, Store.text(course, "courseImg")));
        item.addProperty("courseShareUrl", absolute(request, "h5"));
        item.addProperty("lecturerName", lecturer == null ? "" : Store.text(lecturer, "nickName"));
        item.addProperty("userHeadPortait", lecturer == null ? "" : absolute(request, Store.text(lecturer, "headImg")));
        for (JsonObject category : store.categories) {
            if (Store.text(category, "id").equals(Store.text(course, "subjectType"))) {
                item.addProperty("subjectName", Store.text(category, "subjectName"));
            } else if (Store.text(category, "id").equals(Store.text(course, "subjectSmallType"))) {
                item.addProperty("subjectSmallName", Store.text(category, "subjectName"));
            }
        }
        int buyers = 0, fans = 0;
        for (JsonObject row : store.enrolments) {
            buyers += Store.text(row, "courseId").equals(id) ? 1 : 0;
        }
        for (JsonObject row : store.favourites) {
            fans += Store.text(row, "courseId").equals(id) ? 1 : 0;
        }
        item.addProperty("courseBuyNumber", buyers);
        item.addProperty("colectNum", fans);
        item.addProperty("isShop", Store.has(store.enrolments, userId, id) ? "1" : "0");
        item.addProperty("isShop2", userId != null && lecturer != null && Store.text(lecturer, "userId").equals(userId) ? "1" : "0");
        item.addProperty("isCollection", Store.has(store.favourites, userId, id) ? 1 : 0);
        item.addProperty("isEvaluation", Store.has(store.evaluations, userId, id) ? 1 : 0);

        LocalDateTime now = LocalDateTime.now(), first = null, last = null, next = null, today = null;
        int all = 0, ended = 0, replays = 0, liveNow = 0, waiting = 0, minutes = 0;
        String startId = "", waitId = "";
        Set<String> units = new HashSet<>();
        for (JsonObject chapter : store.chaptersOf(id)) {
            all++;
            units.add(Store.text(chapter, "unit"));
            minutes += Store.number(chapter, "minutes", 0);
            LocalDateTime start = Store.time(chapter, "chapterStartTime"), end = Store.time(chapter, "chapterEndTime");
            if (!live || start == null || end == null) {
                ended += live ? 0 : 1;  // a recorded chapter is there to watch
                continue;
            }
            first = first == null ? start : first;
            last = end;
            if (!end.isAfter(now)) {
                ended++;
                replays += chapter.has("replay") && chapter.get("replay").getAsBoolean() ? 1 : 0;
                continue;
            }
            if (!start.isAfter(now)) {
                startId = liveNow++ == 0 ? Store.text(chapter, "chapterId") : startId;
            } else {
                next = next == null ? start : next;
                waitId = !start.isAfter(now.plusMinutes(30)) && waiting++ == 0 ? Store.text(chapter, "chapterId") : waitId;
            }
            today = today == null && start.toLocalDate().equals(now.toLocalDate()) ? start : today;
        }
        Set<String> watched = new HashSet<>();
        for (JsonObject record : store.studyRecords) {
            JsonObject chapter = store.chapter(Store.text(record, "chapterId"));
            if (Store.text(record, "userId").equals(userId) && Store.text(record, "userType").equals("300401")
                    && chapter != null && Store.text(chapter, "courseId").equals(id)) {
                watched.add(Store.text(chapter, "chapterId"));
            }
        }
        item.addProperty("allNumber", all);
        item.addProperty("courseChapterNumber", all);
        item.addProperty("allNumber23", units.size());
        item.addProperty("totalClassHours", String.format("%.1f", minutes / 60.0));
        item.addProperty("endNumber", ended);
        item.addProperty("recordNumber", replays);
        item.addProperty("chapterIdNumber", liveNow);
        item.addProperty("startChapterId", startId);
        item.addProperty("waitChapterIdNumber", waiting);
        item.addProperty("waitChapterId", waitId);
        item.addProperty("chapterStartTime", today == null ? "" : today.format(Store.TIME));
        item.addProperty("nextChapterTime", next == null ? "" : next.format(Store.TIME));
        if (first != null) {
            item.addProperty("courseStartTime", first.format(Store.TIME));
            item.addProperty("courseEndTime", last.format(Store.TIME));
        }
        item.addProperty("lbEndNumber", live ? 0 : watched.size());
        item.addProperty("isView", watched.isEmpty() ? 0 : 1);
        return item;
    }

    /** A mainland mobile number, else a refusal. */
    private static String phone(String phone) throws Backend.Failure {
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new Backend.Failure(Backend.FAILED, "手机号格式不正确");
        }
        return phone;
    }

    /** A new password of at least 6 characters. */
    private static String password(String password) throws Backend.Failure {
        if (password.length() < 6) {
            throw new Backend.Failure(Backend.FAILED, "密码不少于6位");
        }
        return password;
    }

    /** 300401 student or 300402 teacher. */
    private static String userType(String type) throws Backend.Failure {
        if (!Set.of("300401", "300402").contains(type)) {
            throw new Backend.Failure(Backend.FAILED, "用户类型错误");
        }
        return type;
    }

    private static byte[] captchaImage(String code) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Random random = new Random();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F4F7));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(0x80), random.nextInt(0x80), random.nextInt(0x80)));
            g.drawString(code.substring(i, i + 1), 8 + i * 22, 30 + random.nextInt(5) - 2);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The RegisterBean the app stores after a login or registration. */
    static JsonObject registered(Store store, JsonObject user, Store.Session session) {
        JsonObject data = new JsonObject();
        data.addProperty("token", session.token);
        data.addProperty("user_id", user.get("userId").getAsString());
        data.addProperty("nickName", Store.text(user, "nickName"));
        data.addProperty("userType", Store.text(user, "userType"));
        data.addProperty("userStatus", Store.text(user, "userStatus"));
        data.addProperty("firmapprovconfig", Store.text(store.tenant, "firmapprovconfig"));
        data.addProperty("expire", 7 * 24 * 3600);
        data.addProperty("code", 0);
        data.addProperty("openId", "");
        data.addProperty("sex", Store.text(user, "sex"));
        data.addProperty("unionId", Store.text(user, "unionId"));
        data.addProperty("username", user.get("phone").getAsString());
        return data;
    }
}
