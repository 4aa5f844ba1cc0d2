// Part of the backend replacement (see Backend.java): the endpoints of live events: a user's guest
// (嘉宾) records of a course, a live chapter's stream address and the stream, an event course's
// details for its room, and courseware: records, a chapter's files and a file's page images.
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EventEndpoints {
    /** The header of an FLV stream with audio and video: what a live chapter's stream sends while nobody's camera is on it here. */
    private static final byte[] FLV_HEADER = {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};

    private EventEndpoints() {
    }

    static void register(Backend backend, Store store) {
        // The caller's guest records of a course for the way of enrolment sent: none makes them
        // audience, who watch the stream; any makes them a guest in the RTC channel.
        backend.signedIn("home/live/class/list", request -> {
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject guest : store.guests) {
                if (Store.text(guest, "courseId").equals(request.param("courseId")) && Store.text(guest, "userId").equals(request.session.userId)
                        && Store.text(guest, "enrollWay").equals(request.param("enrollWay"))) {
                    records.add(guest);
                }
            }
            return Endpoints.page(records, request);
        });

        // The stream address of a live chapter, keyed by its id (only the FLV stream is served).
        backend.open("home/unAccess/common/getMpuLink", request -> {
            JsonObject chapter = store.chapter(request.param("id"));
            if (chapter == null || Store.time(chapter, "chapterStartTime") == null) {
                throw new Backend.Failure(Backend.FAILED, "直播不存在");
            }
            Map<String, String> urls = new LinkedHashMap<>();
            urls.put("flv", Endpoints.absolute(request, "live/" + request.param("id") + ".flv"));
            urls.put("m3u8", "");
            urls.put("rtmp", "");
            return Map.of(request.param("id"), urls);
        });

        // The stream of each live chapter, while it is on.
        for (JsonObject chapter : store.chapters) {
            if (Store.time(chapter, "chapterStartTime") != null) {
                backend.open("live/" + Store.text(chapter, "chapterId") + ".flv", request -> {
                    LocalDateTime now = LocalDateTime.now();
                    if (now.isBefore(Store.time(chapter, "chapterStartTime")) || !now.isBefore(Store.time(chapter, "chapterEndTime"))) {
                        throw new Backend.Failure(Backend.NOT_FOUND, "直播未开始或已结束");
                    }
                    return new Backend.Raw("video/x-flv", FLV_HEADER);
                });
            }
        }

        // A live course's details for its room: the lecturer's id and the room's background image
        // (courseDetails, the course's image).
        backend.open("home/newLiveClass/selectById", request -> {
            JsonObject course = store.course(request.param("courseId"));
            if (course == null) {
                throw new Backend.Failure(Backend.FAILED, "课程不存在");
            }
            JsonObject item = Endpoints.courseItem(store, course, null, request);
            item.addProperty("courseDetails", item.get("courseImg").getAsString());
            return item;
        });

        // A courseware record by id (wareFileType "6": an image).
        for (JsonObject ware : store.wares) {
            backend.open("home/courseware/ware/" + Store.text(ware, "wareId"), request -> ware);
        }

        // The courseware files of a chapter (its "wareIds").
        backend.signedIn("home/courseware/selectCourseChapterWareRel", request -> {
            JsonObject chapter = store.chapter(request.param("chapterId"));
            List<JsonObject> files = new ArrayList<>();
            for (JsonObject ware : store.wares) {
                if (chapter != null && chapter.has("wareIds") && chapter.getAsJsonArray("wareIds").contains(ware.get("wareId"))) {
                    files.add(ware);
                }
            }
            return files;
        });

        // The page images of a courseware file (wareParId): files/ware-{id}-{page}.png, one a page.
        backend.signedIn("home/file/getImagebyUrl", request -> {
            List<Map<String, Object>> pages = new ArrayList<>();
            for (JsonObject ware : store.wares) {
                if (Store.text(ware, "wareId").equals(request.param("wareParId"))) {
                    for (int page = 1; page <= ware.get("pageNum").getAsInt(); page++) {
                        String path = "files/ware-" + request.param("wareParId") + "-" + page + ".png";
                        pages.add(Map.of("id", page, "pageNum", page, "path", Endpoints.absolute(request, path), "realPath", path));
                    }
                }
            }
            return pages;
        });
    }
}
