// Replacement for the app's live-room socket.io server, which no registry serves (see README): a
// socket.io server (netty-socketio, speaking Engine.IO 3 as the app's socket.io client 1.0 does)
// that the start and the tests run in-process on the loopback port that the `socket_path` string
// resource names. A client connects to the room of a chapter with its session's token
// (?chapterId=&token=; an unknown token or chapter, or a member sent out of the room, is refused)
// and enters it with `iroom`, whose acknowledgement is the room's state; it then gets the kept chat
// (`chatdata`) and the room the online count (`count`). `chat` is kept and relayed to the whole
// room, sender included, unless the room is silenced; `nts` (the client's latency report) is
// acknowledged; a member's leaving is told to the room (`soffline`, `count`). The teacher is not
// this app: the teacher's events (courseware, pages, the stage, silencing, sending out, removing
// chat, the end of the class) are sent by this server's own API (Room), which a test or the start
// calls. More client events are handled by registering them with on(event, handler).
package backend;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class RoomServer {
    private final SocketIOServer server;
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

    private RoomServer(int port, Store store) {
        this.store = store;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        config.setAuthorizationListener(handshake -> admit(handshake, null) != null);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            Member member = admit(client.getHandshakeData(), client);
            if (member == null) {
                client.disconnect();
            } else {
                members.put(client.getSessionId(), member);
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
    }

    /** Starts on 127.0.0.1:port; the rooms read their chapters and users from the store. */
    public static RoomServer start(int port, Store store) {
        RoomServer rooms = new RoomServer(port, store);
        rooms.server.start();
        return rooms;
    }

    public void stop() {
        server.stop();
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
            return rooms.computeIfAbsent(chapterId, id -> new Room(server, store, chapter));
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
        private final SocketIOServer server;
        private final String chapterId, courseId, startTime, endTime;
        private final Map<String, Object> lecturer = new LinkedHashMap<>();
        private final Set<String> guests = new HashSet<>(), sentOut = new HashSet<>();
        private final List<Member> present = new ArrayList<>();
        private final List<Map<String, Object>> chats = new ArrayList<>(), stage = new ArrayList<>();
        private List<String> path = List.of();
        private String wareId = "";
        private int warePage, lastLogId;
        private boolean silent;

        private Room(SocketIOServer server, Store store, JsonObject chapter) {
            this.server = server;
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
            }
            ack.sendAckData(state());
            member.client.sendEvent("chatdata", new ArrayList<>(chats));
            sendCount();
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
            if (silent || !present.contains(member) || !(data instanceof Map)) {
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
            chats.add(message);
            send("chat", message);
        }

        /** The state that `iroom` answers (the app's EventLoadData). */
        private Map<String, Object> state() {
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("roomId", chapterId);
            state.put("courseId", courseId);
            state.put("lecturer", lecturer);
            state.put("lctId", lecturer.get("userId"));
            state.put("startTime", startTime);
            state.put("endTime", endTime);
            state.put("chat", silent ? "1" : "0");
            state.put("path", path);
            state.put("wareId", wareId);
            state.put("warePage", warePage);
            state.put("wareTotalPage", path.size());
            state.put("stageId", stage);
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

        /** The kept chat, oldest first. */
        public synchronized List<Map<String, Object>> chats() {
            return new ArrayList<>(chats);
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

        /** Turns the open courseware to a page. */
        public synchronized void switchPage(int page) {
            warePage = page;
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
            chats.removeIf(message -> message.get("userId").equals(userId));
            send("rmchat", Map.of("userId", userId));
        }

        /** Removes one message from the chat. */
        public synchronized void removeMessage(String logId) {
            chats.removeIf(message -> message.get("logId").equals(logId));
            send("rmmsg", Map.of("logId", logId));
        }

        /** Ends the class. */
        public synchronized void finish() {
            send("classfinish", Map.of());
        }
    }
}
