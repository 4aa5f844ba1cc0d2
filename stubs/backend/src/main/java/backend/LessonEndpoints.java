// Part of the backend replacement (see Backend.java): the endpoints of watching lessons: the play
// address and playlist of a recorded chapter, each user's watch map and where they stopped, the
// recording of a past live chapter and its kept chat, and the comments on recorded chapters.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

final class LessonEndpoints {
    private LessonEndpoints() {
    }

    static void register(Backend backend, Store store) {
        // The HLS playlist of each recorded chapter's video and of each past live chapter's
        // recording: ten-second segments over the chapter's minutes (the segments are not served).
        for (JsonObject chapter : store.chapters) {
            int seconds = Store.number(chapter, "minutes", 60) * 60;
            if (chapter.has("videoId")) {
                backend.open("video/" + Store.text(chapter, "videoId"), request -> playlist(seconds));
            }
            if (chapter.has("replay") && chapter.get("replay").getAsBoolean()) {
                backend.open("replay/" + Store.text(chapter, "chapterId"), request -> playlist(seconds));
            }
        }

        // The play address of a chapter's video, for a user who bought its course or teaches it.
        backend.open("home/unAccess/course/getVideoPlayUrlByUser", request -> {
            JsonObject chapter = watchable(store, request.param("userId"), request.param("chapterId"));
            if (!chapter.has("videoId") || !Store.text(chapter, "videoId").equals(request.param("videoId"))) {
                throw new Backend.Failure(Backend.FAILED, "视频不存在");
            }
            return Endpoints.absolute(request, "video/" + request.param("videoId"));
        });

        // A user's watch map of a chapter; an empty one before they have watched it.
        backend.open("home/unAccess/course/chapterUserLog", request -> {
            JsonObject chapter = chapter(store, request.param("chapterId")), log = watchLog(store, request.param("userId"), chapter);
            return log != null ? log : newLog(store, request.param("userId"), chapter);
        });

        // Saves a user's watch map of a chapter as it grows: the seconds watched this time and in
        // all (0 or 1 a second), and the minutes and share watched this time.
        backend.open("home/unAccess/course/viewVideoLog", request -> {
            JsonObject chapter = chapter(store, request.param("chapterId"));
            JsonObject log = watchLog(store, request.param("userId"), chapter);
            if (log == null) {
                log = newLog(store, request.param("userId"), chapter);
                store.watchLogs.add(log);
            }
            String previous = Store.text(log, "viewRecord");
            for (String map : new String[] {"viewRecord", "totalViewRecord"}) {
                if (!List.of(request.param(map).split(",", -1)).stream().allMatch(mark -> mark.equals("0") || mark.equals("1"))) {
                    throw new Backend.Failure(Backend.FAILED, "观看记录格式不正确");
                }
                log.addProperty(map, request.param(map));
            }
            log.addProperty("duration", whole(request.param("duration")));
            log.addProperty("durationRate", whole(request.param("durationRate")));
            log.addProperty("studyTime", Store.now());
            // The minutes watched go into the study record of this watching (one a session: a
            // session's map only grows, so one that drops a watched second starts a new session).
            JsonObject record = null;
            for (JsonObject each : store.studyRecords) {
                record = Store.text(each, "logId").equals(Store.text(log, "logId")) && grows(previous, request.param("viewRecord")) ? each : record;
            }
            if (record == null) {
                record = new JsonObject();
                for (String[] field : new String[][] {{"userId", request.param("userId")}, {"userType", ScheduleEndpoints.STUDENT}, {"chapterId", Store.text(chapter, "chapterId")}, {"logId", Store.text(log, "logId")}, {"studyDate", LocalDate.now().toString()}}) {
                    record.addProperty(field[0], field[1]);
                }
                store.studyRecords.add(record);
            }
            record.addProperty("minutes", whole(request.param("duration")));
            return Store.text(log, "logId");
        });

        // Where the caller stopped in a course: the chapter and second that its catalogue marks and
        // the player resumes from.
        backend.signedIn("home/courseCenter/insertViewRecord", request -> {
            JsonObject chapter = chapter(store, request.param("chapterId"));
            if (!Store.text(chapter, "courseId").equals(request.param("courseId"))) {
                throw new Backend.Failure(Backend.FAILED, "章节不属于该课程");
            }
            JsonObject row = null;
            for (JsonObject record : store.viewRecords) {
                if (Store.text(record, "userId").equals(request.session.userId) && Store.text(record, "courseId").equals(request.param("courseId"))) {
                    row = record;
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("userId", request.session.userId);
                row.addProperty("courseId", request.param("courseId"));
                store.viewRecords.add(row);
            }
            row.addProperty("chapterId", Store.text(chapter, "chapterId"));
            row.addProperty("second", request.param("second").isEmpty() ? 0 : whole(request.param("second")));
            row.addProperty("time", Store.now());
            return true;
        });

        // The recording of a past live chapter; a chapter without one is refused.
        backend.open("home/unAccess/common/getRecording", request -> {
            JsonObject chapter = chapter(store, request.param("chapterId"));
            if (!chapter.has("replay") || !chapter.get("replay").getAsBoolean()) {
                throw new Backend.Failure(Backend.FAILED, "该章节暂无回放");
            }
            return Endpoints.absolute(request, "replay/" + Store.text(chapter, "chapterId"));
        });

        // The chat kept from a live chapter, oldest first, with each speaker's name and the time
        // (epoch milliseconds) in the lesson it was sent.
        backend.open("home/unAccess/common/selectMangoDB", request -> {
            JsonObject chapter = chapter(store, request.param("chapterId"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject chat : store.chats) {
                if (Store.text(chat, "chapterId").equals(Store.text(chapter, "chapterId"))) {
                    JsonObject item = author(store, request, chat, "chapterId userId msg type");
                    item.addProperty("userName", Store.text(item, "username"));
                    long start = Store.time(chapter, "chapterStartTime").atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                    item.addProperty("date", String.valueOf(start + Store.number(chat, "minute", 0) * 60_000L));
                    list.add(item);
                }
            }
            list.sort(Comparator.comparing(item -> Long.parseLong(Store.text(item, "date"))));
            return list;
        });

        // The comments on a recorded chapter, oldest first, with their authors.
        backend.open("home/unAccess/course/listComment", request -> {
            JsonObject chapter = chapter(store, request.param("chapterId"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject comment : store.comments) {
                if (Store.text(comment, "chapterId").equals(Store.text(chapter, "chapterId"))) {
                    JsonObject item = author(store, request, comment, "id chapterId userId content type");
                    item.addProperty("date", Store.text(comment, "date").substring(0, 16));
                    list.add(item);
                }
            }
            list.sort(Comparator.comparing(item -> Store.text(item, "date")));
            return list;
        });

        // The caller comments on a chapter of a course they bought or teach: a text, or the number
        // (0 to 8) of an emoticon.
        backend.signedIn("home/comment/insert", request -> {
            JsonObject chapter = watchable(store, request.session.userId, request.param("chapterId"));
            String type = request.param("type"), content = request.param("content").trim();
            if (content.isEmpty()) {
                throw new Backend.Failure(Backend.FAILED, "评论内容不能为空");
            }
            if (!Set.of("txt", "emoticon").contains(type) || type.equals("emoticon") && !content.matches("[0-8]")) {
                throw new Backend.Failure(Backend.FAILED, "评论类型不正确");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", "m" + (store.comments.size() + 1));
            row.addProperty("chapterId", Store.text(chapter, "chapterId"));
            row.addProperty("userId", request.session.userId);
            row.addProperty("content", content);
            row.addProperty("type", type);
            row.addProperty("date", Store.now());
            store.comments.add(row);
            return true;
        });
    }

    private static Backend.Raw playlist(int seconds) {
        StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int at = 0; at < seconds; at += 10) {
            text.append("#EXTINF:").append(Math.min(10, seconds - at)).append(".0,\nsegment").append(at / 10).append(".ts\n");
        }
        text.append("#EXT-X-ENDLIST\n");
        return new Backend.Raw("application/vnd.apple.mpegurl", text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A chapter by id, else a refusal. */
    private static JsonObject chapter(Store store, String chapterId) throws Backend.Failure {
        JsonObject chapter = store.chapter(chapterId);
        if (chapter == null) {
            throw new Backend.Failure(Backend.FAILED, "章节不存在");
        }
        return chapter;
    }

    /** A chapter of a course that the user bought or teaches, else a refusal. */
    private static JsonObject watchable(Store store, String userId, String chapterId) throws Backend.Failure {
        JsonObject chapter = chapter(store, chapterId), course = store.course(Store.text(chapter, "courseId"));
        if (!Store.has(store.enrolments, userId, Store.text(course, "courseId")) && !Store.text(course, "lecturer").equals(userId)) {
            throw new Backend.Failure(Backend.FAILED, "请先购买该课程");
        }
        return chapter;
    }

    private static JsonObject watchLog(Store store, String userId, JsonObject chapter) {
        for (JsonObject log : store.watchLogs) {
            if (Store.text(log, "userId").equals(userId) && Store.text(log, "chapterId").equals(Store.text(chapter, "chapterId"))) {
                return log;
            }
        }
        return null;
    }

    /** The seconds of a chapter that a user (null: nobody) has watched, 0 or 1 a second, comma-joined; "" if none. */
    static String watchMap(Store store, String userId, JsonObject chapter) {
        JsonObject log = watchLog(store, userId, chapter);
        return log == null ? "" : Store.text(log, "totalViewRecord");
    }

    /** Whether a watch map keeps every second that an earlier one of the same length marks watched. */
    private static boolean grows(String earlier, String later) {
        String[] before = earlier.split(","), after = later.split(",");
        for (int i = 0; i < before.length && before.length == after.length; i++) {
            if (before[i].equals("1") && !after[i].equals("1")) {
                return false;
            }
        }
        return !earlier.isEmpty() && before.length == after.length;
    }

    /** A watch map with nothing watched yet. */
    private static JsonObject newLog(Store store, String userId, JsonObject chapter) {
        JsonObject log = new JsonObject();
        log.addProperty("logId", "l" + (store.watchLogs.size() + 1));
        log.addProperty("userId", userId);
        log.addProperty("chapterId", Store.text(chapter, "chapterId"));
        log.addProperty("courseId", Store.text(chapter, "courseId"));
        log.addProperty("duration", 0);
        log.addProperty("durationRate", 0);
        log.addProperty("viewRecord", "");
        log.addProperty("totalViewRecord", "");
        log.addProperty("createTime", Store.now());
        return log;
    }

    /** The given fields of a message with its author's name and picture. */
    private static JsonObject author(Store store, Backend.Request request, JsonObject message, String fields) {
        JsonObject item = new JsonObject(), user = store.users.get(Store.text(message, "userId"));
        for (String field : fields.split(" ")) {
            item.addProperty(field, Store.text(message, field));
        }
        item.addProperty("username", user == null ? "" : Store.text(user, "nickName"));
        item.addProperty("userHeadPortait", user == null ? "" : Endpoints.absolute(request, Store.text(user, "headImg")));
        return item;
    }

    /** A whole number that is not negative, else a refusal. */
    private static int whole(String text) throws Backend.Failure {
        if (!text.matches("\\d{1,9}")) {
            throw new Backend.Failure(Backend.FAILED, "参数错误");
        }
        return Integer.parseInt(text);
    }
}
