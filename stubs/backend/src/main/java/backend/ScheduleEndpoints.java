// Part of the backend replacement (see Backend.java): the endpoints of the study and teaching
// timetable: the caller's live lessons by day and the days that have them, one lesson in full,
// its audit share link, the lecturer's changes to it (audit mode, times), and the caller's
// study or teaching records as day / week / month series and as a paged history.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

final class ScheduleEndpoints {
    /** User types: learning (student) and teaching (teacher) records. */
    static final String STUDENT = "300401", TEACHER = "300402";
    /** The days that the app sends unpadded ("2026-3-7") or padded. */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

    private ScheduleEndpoints() {
    }

    static void register(Backend backend, Store store) {
        // The days (yyyy-MM-dd) in the month of `time` and the months either side (the calendar
        // grid shows days of both) on which the caller has a live lesson, as student or lecturer.
        backend.signedIn("home/chapterInfo/selectCourseByTime", request -> {
            LocalDate month = day(request.param("time")).withDayOfMonth(1);
            TreeSet<String> days = new TreeSet<>();
            for (JsonObject chapter : lessons(store, request.session.userId)) {
                LocalDate date = Store.time(chapter, "chapterStartTime").toLocalDate();
                if (!date.isBefore(month.minusMonths(1)) && date.isBefore(month.plusMonths(2))) {
                    days.add(date.toString());
                }
            }
            return new ArrayList<>(days);
        });

        // A page of the caller's live lessons on a day (chapterStartTime), by start time.
        backend.signedIn("home/chapterInfo/listStuAndTea", request -> {
            LocalDate date = day(request.param("chapterStartTime"));
            LocalDateTime now = LocalDateTime.now();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject chapter : lessons(store, request.session.userId)) {
                if (Store.time(chapter, "chapterStartTime").toLocalDate().equals(date)) {
                    list.add(lesson(store, chapter, request, now));
                }
            }
            list.sort(Comparator.comparing(item -> Store.text(item, "chapterStartTime")));
            return Endpoints.page(list, request);
        });

        // One lesson in full (the classroom and the lecturer's lesson page open it).
        backend.signedIn("home/chapterInfo/findOneById", request ->
                lesson(store, chapter(store, request.param("chapterId")), request, LocalDateTime.now()));

        // The lecturer's audit share link of a lesson (one per lecturer and lesson).
        backend.signedIn("home/chapterInfo/selectShareUrlByChapterId", request -> {
            JsonObject chapter = taught(store, request);
            JsonObject course = store.course(Store.text(chapter, "courseId")), lecturer = store.users.get(request.session.userId);
            String chapterId = Store.text(chapter, "chapterId");
            String shareId = store.shareIds.computeIfAbsent(request.session.userId + ":" + chapterId,
                    key -> UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            JsonObject share = new JsonObject();
            share.addProperty("shareId", shareId);
            share.addProperty("shareCode", shareId);
            share.addProperty("shareUrl", Endpoints.absolute(request, "h5/audit?chapterId=" + chapterId + "&shareId=" + shareId));
            share.addProperty("chapterId", chapterId);
            share.addProperty("chapterName", Store.text(chapter, "chapterName"));
            share.addProperty("courseId", Store.text(course, "courseId"));
            share.addProperty("courseName", Store.text(course, "courseName"));
            share.addProperty("shareUser", request.session.userId);
            share.addProperty("shareUserName", Store.text(lecturer, "nickName"));
            share.addProperty("firmId", Store.text(store.tenant, "firmSourceId"));
            JsonArray list = new JsonArray();
            list.add(share);
            return list;
        });

        // The lecturer changes a lesson: its audit mode (listenMode "0" on, "1" off) and its
        // start and end times, which must keep the end after the start and, for a lesson that
        // has started, stay as they are.
        backend.signedIn("home/chapterInfo/updateClassNumberById", request -> {
            JsonObject chapter = taught(store, request);
            String mode = request.param("listenMode");
            if (!mode.isEmpty() && !mode.equals("0") && !mode.equals("1")) {
                throw new Backend.Failure(Backend.FAILED, "旁听设置有误");
            }
            String start = request.param("chapterStartTime"), end = request.param("chapterEndTime");
            boolean moved = !start.isEmpty() && !(start.equals(Store.text(chapter, "chapterStartTime")) && end.equals(Store.text(chapter, "chapterEndTime")));
            if (moved) {
                LocalDateTime from = time(start), to = time(end);
                if (!to.isAfter(from)) {
                    throw new Backend.Failure(Backend.FAILED, "结束时间应晚于开始时间");
                }
                if (!Store.time(chapter, "chapterStartTime").isAfter(LocalDateTime.now())) {
                    throw new Backend.Failure(Backend.FAILED, "课程已开始，不能修改时间");
                }
                chapter.addProperty("chapterStartTime", start);
                chapter.addProperty("chapterEndTime", end);
            }
            if (!mode.isEmpty()) {
                chapter.addProperty("listenMode", mode);
            }
            return "更新成功";
        });

        // The caller's learning (or teaching) minutes, live (zb) and recorded (lb), over the last
        // 30 days, the last 12 weeks (Monday to Sunday) or the last 12 months, oldest first.
        backend.signedIn("home/chapterInfo/queryChapterLearnRecordChart", request -> chart(store, request, STUDENT));
        backend.signedIn("home/chapterInfo/queryChapterTeaRecordChart", request -> chart(store, request, TEACHER));

        // A page of the caller's learning (or teaching) records, one a session, latest first,
        // of the course types sent (comma list; "" all).
        backend.signedIn("home/chapterInfo/queryChapterLearningRecord", request -> history(store, request, STUDENT));
        backend.signedIn("home/chapterInfo/queryChapterTeaRecord", request -> history(store, request, TEACHER));
    }

    /** A day as the app sends it, else a refusal. */
    private static LocalDate day(String text) throws Backend.Failure {
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text, DAY);
        } catch (DateTimeParseException e) {
            throw new Backend.Failure(Backend.FAILED, "日期格式不正确");
        }
    }

    private static LocalDateTime time(String text) throws Backend.Failure {
        try {
            return LocalDateTime.parse(text, Store.TIME);
        } catch (DateTimeParseException e) {
            throw new Backend.Failure(Backend.FAILED, "时间格式不正确");
        }
    }

    private static JsonObject chapter(Store store, String chapterId) throws Backend.Failure {
        JsonObject chapter = store.chapter(chapterId);
        if (chapter == null) {
            throw new Backend.Failure(Backend.FAILED, "课节不存在");
        }
        return chapter;
    }

    /** The lesson of the request's chapterId, if the caller is its lecturer; else a refusal. */
    private static JsonObject taught(Store store, Backend.Request request) throws Backend.Failure {
        JsonObject chapter = chapter(store, request.param("chapterId"));
        if (!Store.text(store.course(Store.text(chapter, "courseId")), "lecturer").equals(request.session.userId)) {
            throw new Backend.Failure(Backend.FAILED, "只有本课的讲师可以管理该课节");
        }
        return chapter;
    }

    /** The live chapters (with times) of the courses a user is enrolled in or lectures. */
    private static List<JsonObject> lessons(Store store, String userId) {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonObject chapter : store.chapters) {
            JsonObject course = store.course(Store.text(chapter, "courseId"));
            if (course != null && !Store.text(course, "courseType").equals(Endpoints.RECORDED) && Store.time(chapter, "chapterStartTime") != null
                    && (Store.has(store.enrolments, userId, Store.text(course, "courseId")) || Store.text(course, "lecturer").equals(userId))) {
                lessons.add(chapter);
            }
        }
        return lessons;
    }

    /** A live chapter's state now: ended, live, starting within 30 minutes, waiting. */
    private static String state(JsonObject chapter, LocalDateTime now) {
        LocalDateTime start = Store.time(chapter, "chapterStartTime"), end = Store.time(chapter, "chapterEndTime");
        return !end.isAfter(now) ? "300222" : !start.isAfter(now) ? "300224" : !start.isAfter(now.plusMinutes(30)) ? "300226" : "300221";
    }

    /** The replay address of an ended chapter that has one, else "". */
    private static String replay(JsonObject chapter, String state, Backend.Request request) {
        boolean replay = state.equals("300222") && chapter.has("replay") && chapter.get("replay").getAsBoolean();
        return replay ? Endpoints.absolute(request, "replay/" + Store.text(chapter, "chapterId")) : "";
    }

    /**
     * A lesson as the timetable's row and the lesson page read it: times (the real ones are the
     * scheduled ones), state now, replay, course, lecturer, sign-ups, audit mode; the avatars of
     * its people: the enrolled students' for its lecturer, the lecturer's for a student.
     */
    private static JsonObject lesson(Store store, JsonObject chapter, Backend.Request request, LocalDateTime now) {
        JsonObject course = store.course(Store.text(chapter, "courseId")), lecturer = store.users.get(Store.text(course, "lecturer"));
        JsonObject item = new JsonObject();
        for (String name : "chapterId chapterName courseId chapterStartTime chapterEndTime videoId password".split(" ")) {
            item.addProperty(name, Store.text(chapter, name));
        }
        String state = Store.time(chapter, "chapterStartTime") == null ? "" : state(chapter, now);
        int signUps = 0;
        JsonArray heads = new JsonArray();
        for (JsonObject row : store.enrolments) {
            if (Store.text(row, "courseId").equals(Store.text(course, "courseId"))) {
                signUps++;
                String head = Store.text(store.users.get(Store.text(row, "userId")), "headImg");
                if (!head.isEmpty() && Store.text(lecturer, "userId").equals(request.session.userId)) {
                    heads.add(Endpoints.absolute(request, head));
                }
            }
        }
        if (!Store.text(lecturer, "userId").equals(request.session.userId) && !Store.text(lecturer, "headImg").isEmpty()) {
            heads.add(Endpoints.absolute(request, Store.text(lecturer, "headImg")));
        }
        item.addProperty("chapterRealStartTime", Store.text(chapter, "chapterStartTime"));
        item.addProperty("chapterRealEndTime", Store.text(chapter, "chapterEndTime"));
        item.addProperty("chapterDuration", String.valueOf(Store.number(chapter, "minutes", 60)));
        item.addProperty("chapterState", state);
        item.addProperty("chapterRecordingUrl", replay(chapter, state, request));
        item.addProperty("courseName", Store.text(course, "courseName"));
        item.addProperty("courseType", Store.text(course, "courseType"));
        item.addProperty("unitName", Store.text(chapter, "unit"));
        item.addProperty("lecturerId", Store.text(course, "lecturer"));
        item.addProperty("lecturerName", Store.text(lecturer, "nickName"));
        item.addProperty("listenMode", chapter.has("listenMode") ? Store.text(chapter, "listenMode") : "1");
        item.addProperty("signUpNum", signUps);
        item.addProperty("courseBuyNumber", signUps);
        item.add("userHeadPortait", heads);
        item.addProperty("viewSecond", "0");
        item.addProperty("nowTime", now.format(Store.TIME));
        item.addProperty("firmId", Store.text(store.tenant, "firmSourceId"));
        return item;
    }

    /** The caller's records of a user type, each with its chapter and course. */
    private static List<JsonObject[]> records(Store store, String userId, String userType) {
        List<JsonObject[]> records = new ArrayList<>();
        for (JsonObject record : store.studyRecords) {
            JsonObject chapter = store.chapter(Store.text(record, "chapterId"));
            if (Store.text(record, "userId").equals(userId) && Store.text(record, "userType").equals(userType) && chapter != null) {
                records.add(new JsonObject[] {record, chapter, store.course(Store.text(chapter, "courseId"))});
            }
        }
        return records;
    }

    private static List<JsonObject> chart(Store store, Backend.Request request, String userType) throws Backend.Failure {
        String type = request.param("type");
        LocalDate today = LocalDate.now();
        List<LocalDate> starts = new ArrayList<>();
        for (int i = type.equals("day") ? 29 : 11; i >= 0; i--) {
            switch (type) {
                case "day" -> starts.add(today.minusDays(i));
                case "week" -> starts.add(today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(i));
                case "month" -> starts.add(today.withDayOfMonth(1).minusMonths(i));
                default -> throw new Backend.Failure(Backend.FAILED, "统计类型应为day、week或month");
            }
        }
        String live = userType.equals(STUDENT) ? "zbStudyTime" : "zbTeachTime", recorded = userType.equals(STUDENT) ? "lbStudyTime" : "lbTeachTime";
        List<JsonObject> series = new ArrayList<>();
        for (int i = 0; i < starts.size(); i++) {
            LocalDate from = starts.get(i), to = i + 1 < starts.size() ? starts.get(i + 1) : today.plusDays(1);
            double[] minutes = new double[2];
            for (JsonObject[] row : records(store, request.session.userId, userType)) {
                LocalDate date = LocalDate.parse(Store.text(row[0], "studyDate"));
                if (!date.isBefore(from) && date.isBefore(to)) {
                    minutes[Store.text(row[2], "courseType").equals(Endpoints.RECORDED) ? 1 : 0] += row[0].get("minutes").getAsDouble();
                }
            }
            JsonObject point = new JsonObject();
            point.addProperty("time", from.toString());
            point.addProperty("day_time", from.toString());
            point.addProperty("week_time", from.toString());
            point.addProperty("week", from.format(DateTimeFormatter.ofPattern("MM.dd")) + "-" + to.minusDays(1).format(DateTimeFormatter.ofPattern("MM.dd")));
            point.addProperty("month_time", from.toString().substring(0, 7));
            for (String name : new String[] {"zbStudyTime", "lbStudyTime", "zbTeachTime", "lbTeachTime"}) {
                point.addProperty(name, name.equals(live) ? minutes[0] : name.equals(recorded) ? minutes[1] : 0);
            }
            series.add(point);
        }
        return series;
    }

    /**
     * One row a record: the chapter and its course; a live one's times, length, replay and (a
     * student's) minutes listened; a recorded one's length, and the day it was studied as its
     * times; how often the caller watched it, or (a lecturer) how many students entered it.
     */
    private static Map<String, Object> history(Store store, Backend.Request request, String userType) {
        List<String> types = request.param("courseType").isEmpty() ? List.of() : List.of(request.param("courseType").split(","));
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject[]> mine = records(store, request.session.userId, userType);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject[] row : mine) {
            JsonObject record = row[0], chapter = row[1], course = row[2];
            boolean recorded = Store.text(course, "courseType").equals(Endpoints.RECORDED);
            if (!types.isEmpty() && !types.contains(Store.text(course, "courseType"))) {
                continue;
            }
            int minutes = Store.number(record, "minutes", 0), sessions = 0, students = 0;
            for (JsonObject[] other : mine) {
                sessions += other[1] == chapter ? 1 : 0;
            }
            for (JsonObject other : store.studyRecords) {
                students += Store.text(other, "chapterId").equals(Store.text(chapter, "chapterId")) && Store.text(other, "userType").equals(STUDENT) ? 1 : 0;
            }
            LocalDateTime start = recorded ? LocalDate.parse(Store.text(record, "studyDate")).atStartOfDay() : Store.time(chapter, "chapterStartTime");
            LocalDateTime end = recorded ? start.plusMinutes(minutes) : Store.time(chapter, "chapterEndTime");
            JsonObject item = new JsonObject();
            for (String name : "chapterId chapterName courseId".split(" ")) {
                item.addProperty(name, Store.text(chapter, name));
            }
            item.addProperty("courseName", Store.text(course, "courseName"));
            item.addProperty("courseType", Store.text(course, "courseType"));
            item.addProperty("courseImg", Endpoints.absolute(request, Store.text(course, "courseImg")));
            item.addProperty("unitName", Store.text(chapter, "unit"));
            item.addProperty("chapterRealStartTime", start.format(Store.TIME));
            item.addProperty("chapterRealEndTime", end.format(Store.TIME));
            item.addProperty("chapterTimeTotal", recorded ? 0 : Store.number(chapter, "minutes", 60) * 60);
            item.addProperty("wareRemark", recorded ? Store.number(chapter, "minutes", 0) * 60 : 0);
            item.addProperty("listeningTime", recorded ? 0 : minutes * 60);
            item.addProperty("chapterRecordingUrl", recorded ? "" : replay(chapter, state(chapter, now), request));
            List<Set<String>> signIns = store.signIns.getOrDefault(Store.text(chapter, "chapterId"), List.of());
            item.addProperty("signIn", signIns.stream().filter(signIn -> signIn.contains(request.session.userId)).count());
            item.addProperty("signInTotal", signIns.size());
            item.addProperty("watchNum", userType.equals(STUDENT) ? sessions : students);
            item.addProperty("lisNumber", students);
            item.addProperty("finishedRate", recorded ? Math.min(100, minutes * 100 / Math.max(1, Store.number(chapter, "minutes", 1))) : 100);
            item.addProperty("viewRecord", recorded ? LessonEndpoints.watchMap(store, request.session.userId, chapter) : "");
            item.addProperty("viewSecond", "0");
            item.addProperty("recordingState", "");
            item.addProperty("showTitle", false);
            list.add(item);
        }
        list.sort(Comparator.comparing((JsonObject item) -> Store.text(item, "chapterRealEndTime")).reversed());
        return Endpoints.page(list, request);
    }
}
