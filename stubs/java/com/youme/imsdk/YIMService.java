// Stand-in for the YouMe IM SDK: a client plus an in-process "server" that routes chat rooms.
// getInstance() is the app's client; newClient() makes another user's client in the same
// process (tests play the other members with it). Sending to a room delivers onRecvMessage to
// every other member and onSendMessageStatus to the sender; joining / leaving tells the joiner
// (onJoinChatRoom / onLeaveChatRoom) and the other members (onUserJoinChatRoom /
// onUserLeaveChatRoom). Listener callbacks arrive on the main thread. Only room chat
// (chatType 2) is routed. Error codes: 0 ok, 1 not logged in, 2 not in the room, 3 bad
// argument, 4 file error, 5 no such file message.
package com.youme.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YIMService {

    private static final int OK = 0;
    private static final int ERROR_NOT_LOGIN = 1;
    private static final int ERROR_NOT_IN_ROOM = 2;
    private static final int ERROR_PARAM = 3;
    private static final int ERROR_FILE = 4;
    private static final int ERROR_NOT_FOUND = 5;

    private static final int CHAT_TYPE_ROOM = 2;
    private static final int MESSAGE_TEXT = 1;
    private static final int MESSAGE_FILE = 7;

    // The server: who is online, who is in which room, and the files sent.
    private static final Object lock = new Object();
    private static final Map<String, YIMService> online = new HashMap<>();
    private static final Map<String, List<YIMService>> rooms = new LinkedHashMap<>();
    private static final Map<Long, YIMMessage> fileMessages = new HashMap<>();
    private static final Map<Long, byte[]> fileData = new HashMap<>();
    private static long lastMessageId = 0;

    private static YIMService instance;

    private String userId;
    private String audioCachePath;
    private LoginListener loginListener;
    private ChatRoomListener chatRoomListener;
    private MessageListener messageListener;
    private final List<YIMMessage> received = new ArrayList<>();

    private YIMService() {
    }

    public static YIMService getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new YIMService();
            }
            return instance;
        }
    }

    /**
     * Stand-in only: a client of another user in the same process, for tests.
     */
    public static YIMService newClient() {
        return new YIMService();
    }

    /**
     * Stand-in only: the user ids now in a room, in joining order (empty if none).
     */
    public static List<String> getRoomMembers(String roomId) {
        synchronized (lock) {
            List<String> ids = new ArrayList<>();
            List<YIMService> members = rooms.get(roomId);
            if (members != null) {
                for (YIMService member : members) {
                    ids.add(member.userId);
                }
            }
            return ids;
        }
    }

    /**
     * Stand-in only: empties the server (no one online, no rooms, no files) and logs the app's
     * client out without callbacks; its listeners stay registered. For a test's set-up.
     */
    public static void resetServer() {
        synchronized (lock) {
            online.clear();
            rooms.clear();
            fileMessages.clear();
            fileData.clear();
            if (instance != null) {
                instance.userId = null;
                synchronized (instance.received) {
                    instance.received.clear();
                }
            }
        }
    }

    /**
     * Stand-in only: the messages this client has received, oldest first.
     */
    public List<YIMMessage> getReceivedMessages() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /**
     * This stub ignores every argument and answers 0 at once, with no connection made; the real
     * SDK uses the app key and secret to set up its link to the YouMe service.
     */
    public int init(Context context, String appKey, String secretKey, int serverZone) {
        return OK;
    }

    /**
     * The path is kept, but nothing in this stub reads it, because it records and plays no audio.
     */
    public void setAudioCachePath(String path) {
        audioCachePath = path;
    }

    public void registerLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void registerChatRoomListenr(ChatRoomListener listener) {
        chatRoomListener = listener;
    }

    public void registerMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    /**
     * Logs in as userId (a later login of the same id elsewhere logs this one out). Answers
     * onLogin(userId, 0).
     */
    public int login(final String userId, String password, String token) {
        if (userId == null || userId.length() == 0) {
            return ERROR_PARAM;
        }
        synchronized (lock) {
            if (this.userId != null && !this.userId.equals(userId)) {
                dropSession(this);
            }
            YIMService other = online.get(userId);
            if (other != null && other != this) {
                dropSession(other);
            }
            online.put(userId, this);
            this.userId = userId;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onLogin(userId, OK);
                }
            }
        });
        return OK;
    }

    public int logout() {
        synchronized (lock) {
            if (userId == null) {
                return ERROR_NOT_LOGIN;
            }
            dropSession(this);
        }
        return OK;
    }

    /**
     * 0 when userId is logged in, else 1.
     */
    public int QueryUserStatus(String userId) {
        synchronized (lock) {
            return online.containsKey(userId) ? OK : ERROR_NOT_LOGIN;
        }
    }

    public int joinChatRoom(final String roomId) {
        if (roomId == null || roomId.length() == 0) {
            return ERROR_PARAM;
        }
        synchronized (lock) {
            if (userId == null) {
                return ERROR_NOT_LOGIN;
            }
            List<YIMService> members = rooms.get(roomId);
            if (members == null) {
                members = new ArrayList<>();
                rooms.put(roomId, members);
            }
            if (!members.contains(this)) {
                for (final YIMService member : members) {
                    final String joiner = userId;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (member.chatRoomListener != null) {
                                member.chatRoomListener.onUserJoinChatRoom(joiner, roomId);
                            }
                        }
                    });
                }
                members.add(this);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (chatRoomListener != null) {
                    chatRoomListener.onJoinChatRoom(OK, roomId);
                }
            }
        });
        return OK;
    }

    public int leaveCharRoom(final String roomId) {
        synchronized (lock) {
            if (userId == null) {
                return ERROR_NOT_LOGIN;
            }
            if (!leave(this, roomId)) {
                return ERROR_NOT_IN_ROOM;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (chatRoomListener != null) {
                    chatRoomListener.onLeaveChatRoom(OK, roomId);
                }
            }
        });
        return OK;
    }

    public MessageSendStatus sendTextMessage(String recvId, int chatType, String text) {
        return send(recvId, chatType, MESSAGE_TEXT, new YIMMessageBodyText(text), null);
    }

    /**
     * Sends the file at path to the room; members get a type 7 message and fetch the file with
     * downloadFile. A missing file fails with error 4.
     */
    public MessageSendStatus sendFile(String recvId, int chatType, String path, String extParam,
                                      int fileType) {
        byte[] data = null;
        if (path != null) {
            try {
                data = readFile(new File(path));
            } catch (IOException e) {
                data = null;
            }
        }
        if (data == null) {
            return fail(nextMessageId(), ERROR_FILE);
        }
        return send(recvId, chatType, MESSAGE_FILE, null, data);
    }

    /**
     * Writes the file of a received file message to savePath; answers onDownload.
     */
    public int downloadFile(long messageId, final String savePath) {
        YIMMessage message;
        byte[] data;
        synchronized (lock) {
            if (userId == null) {
                return ERROR_NOT_LOGIN;
            }
            message = fileMessages.get(messageId);
            data = fileData.get(messageId);
        }
        int code = OK;
        if (message == null || savePath == null) {
            code = ERROR_NOT_FOUND;
        } else {
            try {
                File file = new File(savePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                code = ERROR_FILE;
            }
        }
        final int result = code;
        final YIMMessage downloaded = message;
        post(new Runnable() {
            @Override
            public void run() {
                if (messageListener != null) {
                    messageListener.onDownload(result, downloaded, savePath);
                }
            }
        });
        return result;
    }

    /**
     * No one is forbidden to speak: answers OnGetForbiddenSpeakInfo(0, empty list).
     */
    public int getForbiddenSpeakInfo() {
        synchronized (lock) {
            if (userId == null) {
                return ERROR_NOT_LOGIN;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (messageListener != null) {
                    messageListener.OnGetForbiddenSpeakInfo(OK, new ArrayList<YIMForbiddenSpeakInfo>());
                }
            }
        });
        return OK;
    }

    private MessageSendStatus send(String roomId, int chatType, int messageType, Object body,
                                   byte[] data) {
        final long messageId = nextMessageId();
        synchronized (lock) {
            if (userId == null) {
                return fail(messageId, ERROR_NOT_LOGIN);
            }
            if (chatType != CHAT_TYPE_ROOM || roomId == null) {
                return fail(messageId, ERROR_PARAM);
            }
            List<YIMService> members = rooms.get(roomId);
            if (members == null || !members.contains(this)) {
                return fail(messageId, ERROR_NOT_IN_ROOM);
            }
            final YIMMessage message = new YIMMessage(messageId, userId, roomId, messageType, body);
            if (data != null) {
                fileMessages.put(messageId, message);
                fileData.put(messageId, data);
            }
            for (final YIMService member : members) {
                if (member == this) {
                    continue;
                }
                synchronized (member.received) {
                    member.received.add(message);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (member.messageListener != null) {
                            member.messageListener.onRecvMessage(message);
                        }
                    }
                });
            }
        }
        reportSend(messageId, OK);
        return new MessageSendStatus(OK, messageId);
    }

    private MessageSendStatus fail(long messageId, int code) {
        reportSend(messageId, code);
        return new MessageSendStatus(code, messageId);
    }

    private void reportSend(final long messageId, final int code) {
        post(new Runnable() {
            @Override
            public void run() {
                if (messageListener != null) {
                    // Every send reports no room ban, a ban end time of 0 and a source message id
                    // of 0, because this stub bans no one.
                    messageListener.onSendMessageStatus(messageId, code, false, 0, 0L);
                }
            }
        });
    }

    // Called with lock held: leaves every room (telling the others) and goes offline.
    private static void dropSession(final YIMService client) {
        for (String roomId : new ArrayList<>(rooms.keySet())) {
            leave(client, roomId);
        }
        if (client.userId != null && online.get(client.userId) == client) {
            online.remove(client.userId);
        }
        client.userId = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (client.loginListener != null) {
                    client.loginListener.onLogout();
                }
            }
        });
    }

    // Called with lock held: removes the client from the room and tells the other members.
    private static boolean leave(YIMService client, final String roomId) {
        List<YIMService> members = rooms.get(roomId);
        if (members == null || !members.remove(client)) {
            return false;
        }
        if (members.isEmpty()) {
            rooms.remove(roomId);
        }
        final String leaver = client.userId;
        for (final YIMService member : members) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (member.chatRoomListener != null) {
                        member.chatRoomListener.onUserLeaveChatRoom(leaver, roomId);
                    }
                }
            });
        }
        return true;
    }

    private static long nextMessageId() {
        synchronized (lock) {
            return ++lastMessageId;
        }
    }

    private static byte[] readFile(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class MessageSendStatus {

        private int errorCode;
        private long messageId;

        MessageSendStatus(int errorCode, long messageId) {
            this.errorCode = errorCode;
            this.messageId = messageId;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public long getMessageId() {
            return messageId;
        }
    }

    public interface LoginListener {

        void onLogin(String userID, Integer errorCode);

        void onLogout();
    }

    public interface ChatRoomListener {

        void onJoinChatRoom(Integer errorCode, String chatRoomID);

        void onLeaveChatRoom(Integer errorCode, String chatRoomID);

        void onUserJoinChatRoom(String userID, String chatRoomID);

        void onUserLeaveChatRoom(String userID, String chatRoomID);
    }

    /**
     * This stub only ever calls onSendMessageStatus, onRecvMessage, onDownload and
     * OnGetForbiddenSpeakInfo. It has no audio, URL download, history, translation or report
     * methods, so it never calls the other callbacks here, which the real SDK uses for those
     * features.
     */
    public interface MessageListener {

        void onSendMessageStatus(Long msgId, Integer errorCode, Boolean bForbidRoom,
                                 Integer nForbiddenEndTime, Long srcMsgId);

        void onRecvMessage(YIMMessage message);

        void onSendAudioMessageStatus(Long msgId, Integer errorCode, String audioText,
                                      String audioPath, Integer audioTime, Boolean bForbidRoom,
                                      Integer nForbiddenEndTime, Long srcMsgId);

        void onStartSendAudioMessage(Long msgId, Integer errorCode, String audioText,
                                     String language, Integer audioTime);

        void onDownload(Integer errorCode, YIMMessage message, String savePath);

        void onDownloadByUrl(Integer errorCode, String url, String savePath);

        void OnStopAudioSpeechStatus(Integer errorCode, Long msgId, String audioText,
                                     Integer audioTime, Integer errorCodeForSR, String audioPath,
                                     String srcText);

        void OnQueryHistoryMessage(Integer errorCode, YIMHistoryMessage historyMessage);

        void OnRecvNewMessage(Integer errorCode, String messageIds);

        void OnTranslateTextComplete(Integer errorCode, Long requestID, String text,
                                     Integer srcLangCode, Integer destLangCode);

        void onAccusationResultNotify(Integer result, String reason, Integer forbiddenTime);

        void OnGetForbiddenSpeakInfo(Integer errorCode, ArrayList<YIMForbiddenSpeakInfo> infos);
    }
}
