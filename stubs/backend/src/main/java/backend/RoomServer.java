// Replacement for the app's live-room socket.io server, which no registry serves (see README): a
// socket.io server (netty-socketio, speaking Engine.IO 3 as the app's socket.io client 1.0 does)
// that the start and the tests run in-process on the loopback port that the `socket_path` string
// resource names. A client connects to the room of a chapter with its session's token
// (?chapterId=&token=; an unknown token or chapter, or a member sent out of the room, is refused)
// and enters it with `iroom`, whose acknowledgement is the room's state; it then gets the kept chat
// (`chatdata`) and the room the online count (`count`). `chat` is kept (in the store's chat of the
// chapter, which its replay reads) and relayed to the whole room, sender included, unless the room
// is silenced; `nts` (the client's latency report) is acknowledged; a member's leaving is told to
// the room (`soffline`, `count`). The teacher is not
// this app: the teacher's events (courseware, pages, the stage, silencing, sending out, removing
// chat, the end of the class) are sent by this server's own API (Room), which a test or the start
// calls. More client events are handled by registering them with on(event, handler).
// The whiteboard classroom uses the same rooms: a client is told `auth` on connecting and enters with
// `iroom`, then gets the board's strokes (`reloading`). Strokes (`dw`, eraser `e`) are kept and relayed
// to the others, `cleanup` clears them; a raised hand (`hand`) and the teacher's events (`classbegin`,
// `switchpage`, `openware`, `openboard`, `bsign`, `classfinish`) are relayed, a sign-in (`sign`) is
// kept, `delay` moves the chapter's end in the store. In-class questions go out on a second server
// (the `socket_path_topic` port), namespace `/answer`, as `answerSocket`.
// In the classroom the lecturer is this app: its courseware (`openware`) and its student list (`video`,
// `audio`, `banchat`, `spen`, `banuser`, `rmchat`) go through the same Room calls, and a member's entering
// is told to the others (`access`). A member turning their own camera or microphone off or on (`device`)
// is relayed; the grab for the microphone (`responder`) goes to the first who answers (`reply`); when a
// sign-in's time is up the lecturer gets its results (`fsign`).
package backend;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class RoomServer {
    private final SocketIOServer server, answers;
    private final Store store;
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final Map<UUID, Member> members = new ConcurrentHashMap<>();

    /** What a client event does: the member it comes from, its first argument, its acknowledgement. */
    interface Handler {
        void handle(Member member, Object data, AckRequest ack);
    }

    /** A connection in a room: the user it speaks for, their name and their part (userType of chat). */
    static final class Member {
        final SocketIOClient client;
        final Room room;
        final String userId, userName, userPortrait, userType;

        Member(SocketIOClient client, Room room, String userId, String userName, String userPortrait, String userType) {
            this.client = client;
            this.room = room;
            this.userId = userId;
            this.userName = userName;
            this.userPortrait = userPortrait;
            this.userType = userType;
        }
    }

    private RoomServer(int port, int answerPort, Store store) {
        this.store = store;
        server = new SocketIOServer(config(port));
        answers = new SocketIOServer(config(answerPort));
        answers.addNamespace("/answer").addConnectListener(client -> {
            Member member = admit(client.getHandshakeData(), client);
            if (member != null) {
                client.joinRoom(member.room.chapterId);
            }
        });
        server.addConnectListener(client -> {
            Member member = admit(client.getHandshakeData(), client);
            if (member == null) {
                client.disconnect();
            } else {
                members.put(client.getSessionId(), member);
                client.sendEvent("auth", member.userId, Map.of("auth", true));
            }
        });
        server.addDisconnectListener(client -> {
            Member member = members.remove(client.getSessionId());
            if (member != null) {
                member.room.leave(member);
            }
        });
        on("iroom", (member, data, ack) -> member.room.enter(member, ack));
        on("chat", (member, data, ack) -> {
            member.room.chat(member, data);
            ack.sendAckData();
        });
        on("nts", (member, data, ack) -> ack.sendAckData());
        for (String event : List.of("dw", "e")) {
            on(event, (member, data, ack) -> member.room.draw(member, event, String.valueOf(data)));
        }
        on("cleanup", (member, data, ack) -> member.room.relay(member, "cleanup", Map.of(), ack));
        on("hand", (member, data, ack) -> member.room.relay(member, "hand", Map.of("userId", member.userId), ack));
        on("sign", (member, data, ack) -> member.room.sign(member, ack));
        on("switchpage", (member, data, ack) -> member.room.turn(member, data, ack));
        on("openware", (member, data, ack) -> member.room.open(data, ack));
        on("openboard", (member, data, ack) -> {
            member.room.openBoard();
            ack.sendAckData(Map.of());
        });
        // The lecturer's student list: a camera on the stage, the shared pen, sending out, clearing a chat.
        on("video", (member, data, ack) -> {
            member.room.stage(text(data, "userId"), text(data, "status").equals("0"));
            ack.sendAckData(Map.of());
        });
        on("spen", (member, data, ack) -> member.room.sharePen(text(data, "userId"), text(data, "share").equals("1")));
        on("banuser", (member, data, ack) -> member.room.sendOut(text(data, "userId")));
        on("rmchat", (member, data, ack) -> {
            member.room.removeChats(text(data, "userId"));
            ack.sendAckData(Map.of());
        });
        on("classbegin", (member, data, ack) -> member.room.relay(member, "classbegin", Map.of("beginTime", Store.now()), ack));
        on("classfinish", (member, data, ack) -> member.room.relay(member, "classfinish", Map.of(), ack));
        on("delay", (member, data, ack) -> {
            member.room.delay(Integer.parseInt(text(data, "delay")));
            ack.sendAckData(Map.of());
        });
        // The lecturer's microphone and chat switches of a student; a member's own camera (status) and microphone (silent).
        on("audio", (member, data, ack) -> {
            member.room.audio(text(data, "userId"), text(data, "status").equals("0"));
            ack.sendAckData(Map.of());
        });
        on("banchat", (member, data, ack) -> {
            member.room.silence(text(data, "userId"), text(data, "silent").equals("1"));
            ack.sendAckData(Map.of());
        });
        on("device", (member, data, ack) -> member.room.relay(member, "device",
                Map.of("userId", member.userId, "status", ((Map<?, ?>) data).get("status"), "silent", ((Map<?, ?>) data).get("silent")), ack));
        on("reply", (member, data, ack) -> member.room.reply(member, ack));
    }

    private static String text(Object data, String key) {
        return String.valueOf(((Map<?, ?>) data).get(key));
    }

    private Configuration config(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        config.setAuthorizationListener(handshake -> admit(handshake, null) != null);
        return config;
    }

    /** Starts the rooms on 127.0.0.1:port and the questions on answerPort; the rooms read their chapters and users from the store. */
    public static RoomServer start(int port, int answerPort, Store store) {
        RoomServer rooms = new RoomServer(port, answerPort, store);
        rooms.server.start();
        rooms.answers.start();
        return rooms;
    }

    public void stop() {
        server.stop();
        answers.stop();
    }

    /** Handles a client event in the member's room, one event of a room at a time. */
    void on(String event, Handler handler) {
        server.addEventListener(event, Object.class, (client, data, ack) -> {
            Member member = members.get(client.getSessionId());
            if (member != null) {
                synchronized (member.room) {
                    handler.handle(member, data, ack);
                }
            }
        });
    }

    /** The room of a chapter, as the teacher acts in it; an unknown chapter has none (null). */
    public Room room(String chapterId) {
        synchronized (store) {
            JsonObject chapter = store.chapter(chapterId);
            if (chapter == null) {
                return null;
            }
            return rooms.computeIfAbsent(chapterId, id -> new Room(server, answers, store, chapter));
        }
    }

    /** The member that a handshake makes: a signed-in user in a known chapter not sent out of its room; else null. */
    private Member admit(HandshakeData handshake, SocketIOClient client) {
        Room room = room(String.valueOf(handshake.getSingleUrlParam("chapterId")));
        JsonObject user;
        synchronized (store) {
            Store.Session session;
            try {
                session = store.session(String.valueOf(handshake.getSingleUrlParam("token")));
            } catch (Backend.Failure signedInElsewhere) {
                session = null;
            }
            user = session == null ? null : store.users.get(session.userId);
        }
        if (room == null || user == null) {
            return null;
        }
        String userId = Store.text(user, "userId");
        synchronized (room) {
            if (room.sentOut.contains(userId)) {
                return null;
            }
            return new Member(client, room, userId, Store.text(user, "nickName"), Store.text(user, "headImg"), room.userType(userId));
        }
    }

    /** A chapter's room: who is in it, its kept chat and what the teacher has set. */
    public static final class Room {
        private final SocketIOServer server, answers;
        private final Store store;
        private final String chapterId, courseId, startTime;
        private String endTime;
        private final Map<String, Object> lecturer = new LinkedHashMap<>();
        private final Set<String> guests = new HashSet<>(), sentOut = new HashSet<>(), silenced = new HashSet<>();
        private String grabbed = "";
        private final List<Member> present = new ArrayList<>();
        private final List<Map<String, Object>> stage = new ArrayList<>();
        private final List<String> strokes = new ArrayList<>(), hands = new ArrayList<>();
        private String beginTime = "";
        private List<String> path = List.of();
        private String wareId = "";
        private int warePage, lastLogId;
        private boolean silent;

        private Room(SocketIOServer server, SocketIOServer answers, Store store, JsonObject chapter) {
            this.server = server;
            this.answers = answers;
            this.store = store;
            chapterId = Store.text(chapter, "chapterId");
            courseId = Store.text(chapter, "courseId");
            startTime = Store.text(chapter, "chapterStartTime");
            endTime = Store.text(chapter, "chapterEndTime");
            JsonObject teacher = store.users.get(Store.text(store.course(courseId), "lecturer"));
            lecturer.put("userId", teacher == null ? "" : Store.text(teacher, "userId"));
            lecturer.put("userName", teacher == null ? "" : Store.text(teacher, "nickName"));
            lecturer.put("userPortrait", teacher == null ? "" : Store.text(teacher, "headImg"));
            lecturer.put("userDevice", 0);
            for (JsonObject guest : store.guests) {
                if (Store.text(guest, "courseId").equals(courseId)) {
                    guests.add(Store.text(guest, "userId"));
                }
            }
        }

        /** A user's part in the chat: "0" the lecturer, "2" a guest (嘉宾), "1" the audience. */
        String userType(String userId) {
            return userId.equals(lecturer.get("userId")) ? "0" : guests.contains(userId) ? "2" : "1";
        }

        /** `iroom`: the member is in the room; the answer is its state, then the kept chat and the count. */
        void enter(Member member, AckRequest ack) {
            if (!present.contains(member)) {
                present.add(member);
                member.client.joinRoom(chapterId);
                server.getRoomOperations(chapterId).sendEvent("access", member.client,
                        Map.of("userId", member.userId, "userName", member.userName, "userPortrait", member.userPortrait));
            }
            ack.sendAckData(state());
            member.client.sendEvent("chatdata", chats());
            if (!strokes.isEmpty()) {
                member.client.sendEvent("reloading", new ArrayList<>(strokes));
            }
            sendCount();
        }

        /** A stroke (`dw`) or an erasing (`e`) on the board by a member who has entered: kept, and relayed to the others. */
        void draw(Member member, String event, String dot) {
            if (present.contains(member)) {
                strokes.add(dot);
                server.getRoomOperations(chapterId).sendEvent(event, member.client, dot);
            }
        }

        /** A member's event that the others hear; `cleanup` also clears the board, `classbegin` starts the class (the whole room hears it). */
        void relay(Member member, String event, Map<String, Object> data, AckRequest ack) {
            if (event.equals("cleanup")) {
                strokes.clear();
            } else if (event.equals("hand")) {
                hands.add(member.userId);
            } else if (event.equals("classbegin")) {
                beginTime = String.valueOf(data.get("beginTime"));
            }
            if (event.equals("classbegin")) {
                send(event, data);
            } else {
                server.getRoomOperations(chapterId).sendEvent(event, member.client, data);
            }
            ack.sendAckData(data);
        }

        /** `sign`: the member has signed in. */
        void sign(Member member, AckRequest ack) {
            synchronized (store) {
                List<Set<String>> started = store.signIns.getOrDefault(chapterId, List.of());
                if (!started.isEmpty()) {
                    started.get(started.size() - 1).add(member.userId);
                }
            }
            ack.sendAckData(Map.of("userId", member.userId));
        }

        /** `switchpage` by the teacher ({page}): the others turn to it; the answer is the page's courseware. */
        void turn(Member member, Object data, AckRequest ack) {
            warePage = data instanceof Map && ((Map<?, ?>) data).get("page") instanceof Number ? ((Number) ((Map<?, ?>) data).get("page")).intValue() : warePage;
            strokes.clear();
            server.getRoomOperations(chapterId).sendEvent("switchpage", member.client, ware());
            ack.sendAckData(ware());
        }

        /** Courseware opened from the app ({id, total, path}, at its first page): the room and the one who opened it get it. */
        @SuppressWarnings("unchecked")
        void open(Object data, AckRequest ack) {
            Map<String, Object> ware = (Map<String, Object>) data;
            openWare(String.valueOf(ware.get("id")), 0, (List<String>) ware.get("path"));
            ack.sendAckData(ware());
        }

        /** A member's connection has closed: the room hears that the user went offline (their last connection) and the count. */
        synchronized void leave(Member member) {
            if (!present.remove(member)) {
                return;
            }
            if (present.stream().noneMatch(other -> other.userId.equals(member.userId))) {
                send("soffline", Map.of("userId", member.userId));
            }
            sendCount();
        }

        /** `chat`: kept and relayed to the room, unless the room is silenced or the sender has not entered. */
        void chat(Member member, Object data) {
            if (silent || silenced.contains(member.userId) || !present.contains(member) || !(data instanceof Map)) {
                return;
            }
            Map<?, ?> sent = (Map<?, ?>) data;
            keep(member.userId, member.userName, member.userType, String.valueOf(sent.get("type")), String.valueOf(sent.get("msg")));
        }

        private void keep(String userId, String userName, String userType, String type, String msg) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("logId", chapterId + "-" + ++lastLogId);
            message.put("userId", userId);
            message.put("userName", userName);
            message.put("userType", userType);
            message.put("type", type);
            message.put("msg", msg);
            JsonObject kept = new Gson().toJsonTree(message).getAsJsonObject();  // in the store's chat, which the replay reads
            kept.addProperty("chapterId", chapterId);
            kept.addProperty("minute", Duration.between(LocalDateTime.parse(startTime, Store.TIME), LocalDateTime.now()).toMinutes());
            synchronized (store) {
                store.chats.add(kept);
            }
            send("chat", message);
        }

        /** The state that `iroom` answers (the app's EventLoadData). */
        private Map<String, Object> state() {
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("roomId", chapterId);
            state.put("courseId", courseId);
            state.put("lecturer", lecturer);
            state.put("lctId", lecturer.get("userId"));
            state.put("endTime", endTime);
            state.put("chat", silent ? "1" : "0");
            state.put("path", path);
            state.put("wareId", wareId);
            state.put("warePage", warePage);
            state.put("wareTotalPage", path.size());
            state.put("stageId", stage);
            state.put("status", beginTime.isEmpty() ? 0 : 1);
            state.put("startTime", beginTime.isEmpty() ? startTime : beginTime);
            List<Map<String, Object>> users = new ArrayList<>();
            for (Member member : present) {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("userId", member.userId);
                user.put("userName", member.userName);
                user.put("userPortrait", member.userPortrait);
                user.put("userChat", silent ? 1 : 0);
                users.add(user);
            }
            state.put("users", users);
            return state;
        }

        private void sendCount() {
            send("count", Map.of("count", present.stream().map(member -> member.userId).distinct().count()));
        }

        private void send(String event, Object data) {
            server.getRoomOperations(chapterId).sendEvent(event, data);
        }

        // The teacher's side.

        /** The kept chat, oldest first: the store's chat of the chapter, each field as text. */
        public synchronized List<Map<String, Object>> chats() {
            List<Map<String, Object>> chats = new ArrayList<>();
            synchronized (store) {
                for (JsonObject chat : store.chats) {
                    if (Store.text(chat, "chapterId").equals(chapterId)) {
                        Map<String, Object> message = new LinkedHashMap<>();
                        chat.keySet().forEach(key -> message.put(key, Store.text(chat, key)));
                        chats.add(message);
                    }
                }
            }
            return chats;
        }

        /** `delay` by the lecturer: the chapter ends the minutes later (in the store, so the lesson's state follows). */
        synchronized void delay(int minutes) {
            synchronized (store) {
                endTime = LocalDateTime.parse(endTime, Store.TIME).plusMinutes(minutes).format(Store.TIME);
                store.chapter(chapterId).addProperty("chapterEndTime", endTime);
            }
        }

        /** The lecturer says something in the chat. */
        public synchronized void say(String text) {
            keep(String.valueOf(lecturer.get("userId")), String.valueOf(lecturer.get("userName")), "0", "txt", text);
        }

        /** Opens courseware at a page: its page images' addresses. */
        public synchronized void openWare(String id, int page, List<String> pages) {
            wareId = id;
            warePage = page;
            path = List.copyOf(pages);
            send("openware", ware());
        }

        /** Closes the courseware: the room sees the board alone. */
        public synchronized void openBoard() {
            wareId = "";
            warePage = 0;
            path = List.of();
            send("openboard", ware());
        }

        /** Turns the open courseware to a page, whose board is blank. */
        public synchronized void switchPage(int page) {
            warePage = page;
            strokes.clear();
            send("switchpage", ware());
        }

        private Map<String, Object> ware() {
            return Map.of("id", wareId, "page", warePage, "total", path.size(), "path", path);
        }

        /** Switches what the stage shows: "user" puts the camera large, anything else the courseware. */
        public synchronized void switchStage(String type) {
            send("switch", Map.of("type", type));
        }

        /** Puts a member on the stage (their camera next to the lecturer's) or takes them off. */
        public synchronized void stage(String userId, boolean on) {
            stage.removeIf(user -> user.get("userId").equals(userId));
            if (on) {
                stage.add(Map.of("userId", userId, "audio", 0));
            }
            send("video", Map.of("userId", userId, "status", on ? 0 : 1));
        }

        /** Silences the chat of the whole room, or lets it speak again. */
        public synchronized void silence(boolean silent) {
            this.silent = silent;
            send("banchat", Map.of("silent", silent ? 1 : 0));
        }

        /** Sends a user out of the room; they may not come back. */
        public synchronized void sendOut(String userId) {
            sentOut.add(userId);
            send("banuser", Map.of("userId", userId));
            for (Member member : new ArrayList<>(present)) {
                if (member.userId.equals(userId)) {
                    member.client.disconnect();
                }
            }
        }

        /** Removes all of a user's messages from the chat. */
        public synchronized void removeChats(String userId) {
            removeKept("userId", userId);
            send("rmchat", Map.of("userId", userId));
        }

        /** Removes one message from the chat. */
        public synchronized void removeMessage(String logId) {
            removeKept("logId", logId);
            send("rmmsg", Map.of("logId", logId));
        }

        private void removeKept(String field, String value) {
            synchronized (store) {
                store.chats.removeIf(chat -> Store.text(chat, "chapterId").equals(chapterId) && Store.text(chat, field).equals(value));
            }
        }

        /** Ends the class. */
        public synchronized void finish() {
            send("classfinish", Map.of());
        }

        /** The strokes on the board (fx|fy|tx|ty|colour|size, an eraser's without a colour), oldest first. */
        public synchronized List<String> strokes() {
            return new ArrayList<>(strokes);
        }

        /** The lecturer draws a stroke on the board. */
        public synchronized void draw(String dot) {
            strokes.add(dot);
            send("dw", dot);
        }

        /** Lends the shared pen to a user (they may draw on the board), or takes it back. */
        public synchronized void sharePen(String userId, boolean on) {
            send("spen", Map.of("userId", userId, "share", on ? 1 : 0));
        }

        /** Who has raised a hand, in order. */
        public synchronized List<String> hands() {
            return new ArrayList<>(hands);
        }

        /** Who has signed in to the sign-in started last. */
        public synchronized List<String> signedIn() {
            synchronized (store) {
                List<Set<String>> started = store.signIns.getOrDefault(chapterId, List.of());
                return started.isEmpty() ? List.of() : new ArrayList<>(started.get(started.size() - 1));
            }
        }

        /** When the class began ("" before). */
        public synchronized String beginTime() {
            return beginTime;
        }

        /** Starts a sign-in of the given seconds, at whose end the lecturer gets its results. */
        public synchronized void startSignIn(int seconds) {
            synchronized (store) {
                store.signIns.computeIfAbsent(chapterId, id -> new ArrayList<>()).add(new LinkedHashSet<>());
            }
            send("bsign", Map.of("remain", seconds, "duration", seconds, "count", 0));
            CompletableFuture.delayedExecutor(seconds, TimeUnit.SECONDS).execute(this::endSignIn);
        }

        /** The sign-in's results to the lecturer: of the students present, how many signed in, and who did not (with how many they have missed). */
        private synchronized void endSignIn() {
            Set<String> students = new HashSet<>();
            List<Map<String, Object>> missing = new ArrayList<>();
            List<Set<String>> started = store.signIns.get(chapterId);  // the sign-ins of the chapter, this one last
            synchronized (store) {
                for (Member member : present) {
                    if (!member.userType.equals("0") && students.add(member.userId) && !started.get(started.size() - 1).contains(member.userId)) {
                        missing.add(Map.of("userName", member.userName,
                                "notSigninCount", started.stream().filter(signIn -> !signIn.contains(member.userId)).count()));
                    }
                }
            }
            Map<String, Object> results = Map.of("key", chapterId + "-" + started.size(), "signin", students.size() - missing.size(),
                    "total", students.size(), "notSignins", missing);
            for (Member member : present) {
                if (member.userType.equals("0")) {
                    member.client.sendEvent("fsign", results);
                }
            }
        }

        /** Turns a user's microphone on or off. */
        public synchronized void audio(String userId, boolean on) {
            send("audio", Map.of("userId", userId, "status", on ? 0 : 1));
        }

        /** Silences one user's chat, or lets them speak again. */
        public synchronized void silence(String userId, boolean silent) {
            if (silent) {
                silenced.add(userId);
            } else {
                silenced.remove(userId);
            }
            send("banchat", Map.of("userId", userId, "silent", silent ? 1 : 0));
        }

        /** Starts the grab for the microphone: the first to answer gets it. */
        public synchronized void startGrab() {
            grabbed = "";
            send("responder", Map.of());
        }

        /** `reply`: the member grabs the microphone; the answer says who has it (status 0: the member). */
        void reply(Member member, AckRequest ack) {
            if (grabbed.isEmpty()) {
                grabbed = member.userId;
            }
            ack.sendAckData(Map.of("userId", grabbed, "status", grabbed.equals(member.userId) ? 0 : 1));
        }

        /** Who grabbed the microphone ("" before anyone). */
        public synchronized String grabbed() {
            return grabbed;
        }

        /** Tells the room that the class ends at finishTime. */
        public synchronized void notifyFinish(String finishTime) {
            send("finishnotify", Map.of("finishTime", finishTime));
        }

        /** Puts a question (the store's) to the room's students for the given seconds; answers how many connections it reached. */
        public synchronized int ask(String questionId, String infoId, int seconds) {
            JsonObject asking = new JsonObject();
            asking.addProperty("infoId", infoId);
            asking.addProperty("questionId", questionId);
            asking.addProperty("chapterId", chapterId);
            store.askings.put(infoId, asking);
            answers.getNamespace("/answer").getRoomOperations(chapterId).sendEvent("answerSocket", Map.of("action", "start",
                    "answerTime", String.valueOf(seconds), "countDown", String.valueOf(seconds), "infoId", infoId, "questionId", questionId));
            return answers.getNamespace("/answer").getRoomOperations(chapterId).getClients().size();
        }
    }
}
