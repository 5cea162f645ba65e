/*
 * Wraps the IM SDK's chat room and the voice api in one lazily created singleton that the room
 * screens drive. The expected order is initSdk, then registerListeners, then login and joinRoom;
 * joinRoom logs in first when the user is not logged in, and it runs again from the login
 * callback. Outgoing texts are held by message id until the send-status callback. That callback
 * adds user messages to OkamiRoomManager, or parses a control text back and replays it locally.
 * Control texts are a payload framed by openPrefix and closePrefix, with a one-digit type and a
 * colon in front, and receivers act on types 0 to 5. roomReady, inRoom and the two mute flags are
 * shared state that both public calls and SDK callbacks set.
 */
package com.veltalor.e7langapp.utils.messaging;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.veltalor.e7langapp.activity.okami_room.OkamiRoomManager;
import com.veltalor.e7langapp.activity.okami_room.model.ChatMessage;
import com.veltalor.e7langapp.activity.okami_room.model.MessageType;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.config.ApiConfig;
import com.veltalor.e7langapp.utils.config.AppContext;
import com.veltalor.e7langapp.utils.config.RoomManager;
import com.veltalor.e7langapp.utils.media.DownloadPaths;
import com.veltalor.e7langapp.utils.god.GodUser;
import com.veltalor.e7langapp.utils.net.roomuser.RoomEnterRequest;
import com.veltalor.e7langapp.utils.net.roomuser.UserSummaryResponse;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.youme.imsdk.YIMForbiddenSpeakInfo;
import com.youme.imsdk.YIMHistoryMessage;
import com.youme.imsdk.YIMMessage;
import com.youme.imsdk.YIMMessageBodyText;
import com.youme.imsdk.YIMService;
import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.YouMeCallBackInterface;
import com.youme.voiceengine.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImManager {
    private static ImManager instance;
    /**
     * Frame markers for control texts, built as openPrefix + type digit + ":" + payload +
     * closePrefix. Both parsers take the text only up to the first closePrefix, so the payload
     * ends where that marker first appears.
     */
    private final String openPrefix = "#$%^&*(";
    private final String closePrefix = ")*&^%$#";
    /**
     * Set to false by joinRoom. It becomes true again when a close or kick control is sent or
     * received, or when the chat room is left successfully.
     */
    private boolean roomReady = true;
    /**
     * Target of every send, join and leave. It is empty until setRoomId runs, so set it before
     * joinRoom.
     */
    private String roomId = "";
    private String logTag = "dev youmi";
    // 发送中的消息，按消息 ID 对应到发送状态回调
    private Map<Long, String> sentTexts = new HashMap<>();
    /**
     * Keyed by the same message id as sentTexts. It holds null for control texts, and that null is
     * how onSendMessageStatus tells them from chat messages. The status callback removes the entry
     * whatever the outcome.
     */
    private Map<Long, ChatMessage> sentMessages = new HashMap<>();
    /**
     * Set when joinRoom had to log in first; a successful onLogin then calls joinRoom again.
     */
    private boolean pendingRejoin = false;
    /**
     * Rebuilt on every handleUserJoin, so only the latest request is kept here.
     */
    private RoomEnterRequest pendingInfo;
    /**
     * Received image messages waiting for their file, keyed by the local target path given to
     * downloadFile. onDownload finds them by the path it is handed.
     */
    private Map<String, ChatMessage> pendingDownloads = new HashMap<>();
    /**
     * Counts login retries since the last successful login; onLogin resets it to 0.
     */
    private int retryCount = 0;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * first creates the singleton. Each delayed message from a failed login triggers one more
     * login while retryCount is at most 6. That allows seven retries, one second apart, and then
     * they stop until a success resets the count.
     */
    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (retryCount <= 6) {
                ImManager.getInstance().login(AppContext.getInstance().getContext());
                retryCount++;
            }
        }
    };

    /**
     * True between a successful chat room join callback and a successful leave callback.
     */
    private boolean inRoom = false;

    /**
     * Tells the room listener that voice is joined. setupChannel posts here, so the listener runs
     * on this handler's thread rather than directly inside the voice callback.
     */
    private Handler channelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (OkamiRoomManager.getInstance().getListener() != null) {
                OkamiRoomManager.getInstance().getListener().onVoiceJoined();
            }
        }
    };

    //默认我可以听到房间里面所有人
    private boolean speakerMuted = false;
    //默认室内接麦
    private boolean micMuted = false;


    private ImManager() {

    }

    /**
     * Creates the instance on the first call, with no synchronization.
     */
    public static ImManager getInstance() {
        if (instance == null)
            instance = new ImManager();

        return instance;
    }

    /**
     * Must run before login or any room call. It also points the SDK's audio cache at the app's
     * audio download directory.
     */
    public void initSdk(Context context) {
        YIMService.getInstance().init(context, ApiConfig.appKey, ApiConfig.encryptedKey, 0);
        //设置录音文件路径
        String directory = DownloadPaths.getInstance().getAudioDir();
        YIMService.getInstance().setAudioCachePath(directory);
    }

    /**
     * Sends control type 0 with the given id as payload into the current room from getRoomId. The
     * null ChatMessage makes onSendMessageStatus treat it as control and set roomReady. When it
     * arrives from the owner, every member leaves.
     */
    public void closeRoom(String roomId) {
        getInstance().sendText(openPrefix + "0:" + roomId + closePrefix, null);
    }

    /**
     * Type 1 with the user id as payload. Only the member whose id matches leaves, and only when
     * the text comes from the owner.
     */
    public void kickUser(String userId) {
        sendText(openPrefix + "1:" + userId + closePrefix, null);
    }

    //告示
    public void sendSystemNotice(String notice) {
        // Type 2 shows locally as a system line. Receivers put the room into silent mode only if
        // the owner sent it.
        sendText(openPrefix + "2:" + notice + closePrefix, null);
    }

    /**
     * The type 3 payload is JSON read for its name and title fields. For example,
     * {"name":"A","title":"B"} becomes a message with name A and content B.
     */
    public void sendPlayName(String playName) {
        sendText(openPrefix + "3:" + playName + closePrefix, null);
    }

    //系统消息
    public void sendSysInfo(String info) {
        // Type 4 shows as a system line for the sender and for every receiver.
        sendText(openPrefix + "4:" + info + closePrefix, null);
    }

    //游戏地址
    public void sendGameUrl(String info) {
        // Type 5 shows as a game URL message for the sender and for every receiver.
        sendText(openPrefix + "5:" + info + closePrefix, null);
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String id) {
        roomId = id;
    }

    /**
     * Logs in with the current user id as text. The outcome arrives in onLogin, which resets
     * retries and finishes a pending join, or else schedules a retry. The voice api is
     * re-initialised on every call, and its init-ok event (0) joins the voice channel.
     */
    public void login(Context context) {
        String strLoginId = "" + UserManager.getInstance().getUserId();
        Log.i(logTag, strLoginId + "   login id");
        // 登陆频道
        api.init(ApiConfig.appKey, ApiConfig.encryptedKey, 0, "");
        YIMService.getInstance().login(strLoginId, "123456", "");
    }

    /**
     * The context is not used; this only delegates to joinRoom.
     */
    public void enterRoom(Context context) {
        joinRoom();
    }

    /**
     * Both mute flags go back to false first, so setupChannel on the next join starts with mic and
     * speaker on. onLeaveChatRoom confirms the chat room leave.
     */
    public void leaveRoom() {
        speakerMuted = false;
        micMuted = false;
        RoomManager.getInstance().leaveRoom();
        YIMService.getInstance().leaveCharRoom(getRoomId());
        api.leaveChannelAll();
    }

    /**
     * Stores the text and the ChatMessage under the returned message id, where a null message
     * marks a control text. Nothing reaches the room list until onSendMessageStatus reports
     * success.
     */
    public void sendText(String msg, ChatMessage message) {
        Log.i(logTag, "room id=" + getRoomId() + "   msg" + msg);
        YIMService.MessageSendStatus status = YIMService.getInstance().sendTextMessage(getRoomId(), 2, msg);
        sentTexts.put(status.getMessageId(), msg);
        sentMessages.put(status.getMessageId(), message);
    }

    /**
     * Only sentMessages gets an entry here. On success, the status callback adds message to the
     * room list.
     */
    public void sendFile(String path, ChatMessage message) {
        YIMService.MessageSendStatus status = YIMService.getInstance().sendFile(getRoomId(), 2, path, "", 2);
        sentMessages.put(status.getMessageId(), message);
        Log.i(logTag, "getErrorCode=" + status.getErrorCode() + "  getMessageId=" + status.getMessageId());
    }

    /**
     * roomReady drops to false here. If QueryUserStatus returns 0, the chat room and voice channel
     * are joined at once. Otherwise pendingRejoin is set and login runs, and onLogin calls
     * joinRoom again once it succeeds.
     */
    public void joinRoom() {
        roomReady = false;
        String strLoginId = "" + UserManager.getInstance().getUserId();
        int event = YIMService.getInstance().QueryUserStatus(strLoginId);
        Log.i(logTag, "check user login event=" + event);
        if (event == 0) {
            pendingRejoin = false;
            YIMService.getInstance().joinChatRoom(getInstance().getRoomId());
            api.joinChannelSingleMode("" + UserManager.getInstance().getUserId(), getRoomId(), 1);
        } else {
            pendingRejoin = true;
            login(AppContext.getInstance().getContext());
        }
    }

    public void requestForbiddenSpeakInfo() {
        YIMService.getInstance().getForbiddenSpeakInfo();
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public void setInRoom(boolean b) {
        inRoom = b;
    }

    /**
     * Runs after each successful chat room join and is skipped for the room owner. For anyone else
     * it builds an intro from roomInfo (the owner name and mustWin) and adds it once.
     */
    private void sendWelcomeMessage() {
        if (OkamiRoomManager.getInstance().getRoomInfo().godId != UserManager.getInstance().getUserId()) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.content = "欢迎使用一起浪，我是大神";
            chatMessage.content += OkamiRoomManager.getInstance().getRoomInfo().godName;
            chatMessage.content += "，很高兴为您服务。您进入的是";
            if (OkamiRoomManager.getInstance().getRoomInfo().mustWin) {
                chatMessage.content += "包赢";
            } else {
                chatMessage.content += "不包赢";
            }
            chatMessage.content += "的房间，收费价格请参照 用券说明，如果您邀请朋友来一起，我可以更优惠哦~";
            chatMessage.messageType = MessageType.ROOMINTRO;
            chatMessage.senderId = OkamiRoomManager.getInstance().getRoomInfo().godId + "";
            // 欢迎消息的固定 ID，用于避免重复添加
            chatMessage.messageId = -105412L;

            // Because the welcome id is fixed, a rejoin finds the earlier welcome in the list and
            // stops instead of adding a second copy.
            List<ChatMessage> messages = OkamiRoomManager.getInstance().getMessages();
            for (int j = 0; j < messages.size(); j++) {
                if (messages.get(j).messageId == -105412L) {
                    return;
                }
            }

            OkamiRoomManager.getInstance().addMessage(chatMessage);
        }
    }

    /**
     * Call once, after initSdk and before login or joinRoom. Logins, joins, sends, downloads and
     * voice events are reported only through these listeners.
     */
    public void registerListeners() {
        //LoginListener
        YIMService.getInstance().registerLoginListener(new YIMService.LoginListener() {
            @Override
            public void onLogin(String userID, Integer errorCode) {
                // Success clears the retry count and resumes a join that was waiting on login.
                // Failure schedules one retry a second later through retryHandler.
                if (errorCode == 0) {
                    retryCount = 0;
                    if (pendingRejoin) {
                        joinRoom();
                    }
                } else {
                    retryHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }

            @Override
            public void onLogout() {
                Log.i(logTag, "onLogout");
            }
        });

        //ChatRoomListener
        YIMService.getInstance().registerChatRoomListenr(new YIMService.ChatRoomListener() {
            //此方法为加入房间回调
            @Override
            public void onJoinChatRoom(Integer errorCode, String chatRoomID) {
                Log.i(logTag, "onJoinChatRoom  " + chatRoomID);
                // Only a successful join sets inRoom and posts the welcome message.
                if (errorCode == 0) {
                    inRoom = true;
                    sendWelcomeMessage();
                }
            }

            //此方法为退出房间回调
            @Override
            public void onLeaveChatRoom(Integer errorCode, String chatRoomID) {
                Log.i(logTag, "onLeaveChatRoom   " + chatRoomID);
                // A successful leave re-enables roomReady and notifies the room listener with an
                // empty reason.
                if (errorCode == 0) {
                    inRoom = false;
                    roomReady = true;
                    if (OkamiRoomManager.getInstance().getListener() != null) {
                        OkamiRoomManager.getInstance().getListener().onRoomLeft("");
                    }
                    Log.i("dev", "youmi room");
                }
            }


            //此方法为房间内用户加入消息回调
            @Override
            public void onUserJoinChatRoom(String uID, String chatRoomID) {
                Log.i(logTag, "onUserJoinChatRoom   " + chatRoomID);
                handleUserJoin(uID);
            }

            @Override
            public void onUserLeaveChatRoom(String uID, String chatRoomID) {
                Log.i(logTag, "onUserLeaveChatRoom   " + chatRoomID);
                // Frees the seat of any member who leaves, whether owner or not.
                OkamiRoomManager.getInstance().removeUser(uID);
            }
        });

        //MessageListener
        YIMService.getInstance().registerMessageListener(new YIMService.MessageListener() {
            @Override
            public void onSendMessageStatus(Long msgId, Integer errorCode, Boolean bForbidRoom, Integer
                    nForbiddenEndTime, Long srcMsgId) {
                Log.i(logTag, "----->onSendMessageStatus  " + errorCode);
                // Both entries are removed here whatever the result, so each message id is handled
                // only once.
                String lastMessage = sentTexts.remove(msgId);
                ChatMessage sentMessage = sentMessages.remove(msgId);
                if (errorCode == 0) {
                    // A non-null ChatMessage is a user send and appears only now that it has
                    // succeeded. Null means a control text, rebuilt from the stored string.
                    if (sentMessage != null) {
                        OkamiRoomManager.getInstance().addMessage(sentMessage);
                    } else {
                        // Example: openPrefix + "4:hi" + closePrefix gives type "4:hi". The split
                        // gives ["4","hi"], and the payload "hi" goes in as a system line.
                        String type = lastMessage.substring(openPrefix.length(), lastMessage.indexOf(closePrefix));
                        String[] infos = type.split(":", 2);
                        // Taken as everything after the first two characters, which for a
                        // one-digit type is the same as the split result.
                        infos[1] = type.substring(2, type.length());
                        // For the sender, types 0 and 1 only restore roomReady, while types 2 to 5
                        // add the matching local message.
                        if (infos[0].equals("0")) {
                            roomReady = true;
                        } else if (infos[0].equals("1")) {
                            roomReady = true;
                        } else if (infos[0].equals("2")) {
                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.content = infos[1];
                            chatMessage.messageType = MessageType.SYSINFO;

                            OkamiRoomManager.getInstance().addMessage(chatMessage);
                        } else if (infos[0].equals("3")) {
                            ChatMessage chatMessage = new ChatMessage();
                            String name = infos[1];
                            try {
                                // Invalid JSON leaves name and content unset, but the message is
                                // still added.
                                JSONObject j = new JSONObject(name);
                                chatMessage.name = j.optString("name");
                                chatMessage.content = j.optString("title");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.i("dev", "--->" + name);
                            }
                            chatMessage.senderId = UserManager.getInstance().getUserId() + "";
                            chatMessage.messageType = MessageType.USERPLAYNAME;
                            OkamiRoomManager.getInstance().addMessage(chatMessage);
                        } else if (infos[0].equals("4")) {
                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.content = infos[1];
                            chatMessage.messageType = MessageType.SYSINFO;
                            chatMessage.senderId = UserManager.getInstance().getUserId() + "";

                            OkamiRoomManager.getInstance().addMessage(chatMessage);
                        } else if (infos[0].equals("5")) {
                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.content = infos[1];
                            chatMessage.messageType = MessageType.GAMEURL;
                            chatMessage.senderId = UserManager.getInstance().getUserId() + "";

                            OkamiRoomManager.getInstance().addMessage(chatMessage);
                        }
                    }
                } else {
                    // Any nonzero errorCode only shows a tip, and the message is not added.
                    OkamiRoomManager.getInstance().getListener().showTip("发送失败");
                }
            }

            //此方法为信息回调
            @Override
            public void onRecvMessage(YIMMessage msg) {
                Log.i(logTag, "----->onRecvMessage" + msg.toString());
                if (msg != null) {
                    int msgType = msg.getMessageType();
                    ChatMessage received = new ChatMessage();
                    //被回调的消息是房间聊天消息，则show到对应房间
                    received.senderId = msg.getSenderID();
                    received.messageId = msg.getMessageID();

                    // Only types 1 and 7 are handled; every other message type is dropped.
                    if (1 == msgType) { //文本消息
                        YIMMessageBodyText msgContent = (YIMMessageBodyText) msg.getMessageBody();
                        String content = msgContent.getMessageContent();
                        Log.i(logTag, "msg----->" + content);
                        //如果消息用"#$%^&*("开头，并用")*&^%$#"结尾，则为系统消息，其余为文本消息
                        if (content.startsWith(openPrefix) && content.endsWith(closePrefix)) {
                            // Same framing parse as in onSendMessageStatus, but a body with no
                            // colon is ignored.
                            String messageType = content.substring(openPrefix.length(), content.indexOf(closePrefix));
                            String[] infos = messageType.split(":", 2);
                            // A control text without "type:" carries no command.
                            if (infos.length < 2) {
                                return;
                            }
                            infos[1] = messageType.substring(2, messageType.length());
                            // Close, kick and broadcast (types 0, 1 and 2) act only when
                            // isFromOwner matches the sender. Types 3 to 5 are accepted from
                            // anyone in the room.
                            if (infos[0].equals("0") && isFromOwner(msg)) {
                                roomReady = true;
                                OkamiRoomManager.getInstance().getListener().showTip("大神关闭了房间");
                                leaveRoom();
                            } else if (infos[0].equals("1") && isFromOwner(msg)) {
                                roomReady = true;
                                // Kick: only the member whose id equals the payload leaves. Every
                                // receiver still gets roomReady back.
                                if (infos[1].equals("" + UserManager.getInstance().getUserId())) {
                                    OkamiRoomManager.getInstance().getListener().showTip("您被大神请出房间了");
                                    leaveRoom();
                                }
                            } else if (infos[0].equals("2") && isFromOwner(msg)) {
                                //系统广播，全员禁言
                                OkamiRoomManager.getInstance().setSilent(true);

                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.content = infos[1];
                                chatMessage.senderId = msg.getSenderID();
                                chatMessage.messageType = MessageType.SYSINFO;
                                OkamiRoomManager.getInstance().addMessage(chatMessage);
                                OkamiRoomManager.getInstance().getListener().onSilenced();
                            } else if (infos[0].equals("3")) {
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.senderId = msg.getSenderID();
                                String name = infos[1];
                                try {
                                    JSONObject j = new JSONObject(name);
                                    chatMessage.name = j.optString("name");
                                    chatMessage.content = j.optString("title");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                chatMessage.messageType = MessageType.USERPLAYNAME;
                                OkamiRoomManager.getInstance().addMessage(chatMessage);
                            } else if (infos[0].equals("4")) {
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.content = infos[1];
                                chatMessage.messageType = MessageType.SYSINFO;
                                chatMessage.senderId = msg.getSenderID();
                                OkamiRoomManager.getInstance().addMessage(chatMessage);
                            } else if (infos[0].equals("5")) {
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.content = infos[1];
                                chatMessage.messageType = MessageType.GAMEURL;
                                chatMessage.senderId = msg.getSenderID();
                                OkamiRoomManager.getInstance().addMessage(chatMessage);
                            }
                        } else {
                            // Any text without both markers becomes a USEASK message with TEXT
                            // display.
                            received.content = content;
                            received.displayType = MessageType.TEXT;
                            received.messageType = MessageType.USEASK;
                            OkamiRoomManager.getInstance().addMessage(received);
                        }
                    } else if (7 == msgType) { //图片消息
                        received.displayType = MessageType.IMAGE;
                        received.messageType = MessageType.USEASK;
                        // The image is fetched to imageDir/<id>.png, so id 42 gives .../42.png.
                        // The message waits in pendingDownloads until onDownload reports that
                        // path.
                        long msgId = msg.getMessageID();
                        String path = DownloadPaths.getInstance().getImageDir() + "/" + msgId + ".png";
                        YIMService.getInstance().downloadFile(msgId, path);
                        received.extra = path;
                        pendingDownloads.put(path, received);

                    }
                }
            }

            //此方法为房间语音通知事件回调
            @Override
            public void onSendAudioMessageStatus(Long msgId, Integer errorCode, String
                    audioText, String audioPath, Integer audioTime, Boolean
                                                         bForbidRoom, Integer nForbiddenEndTime, Long srcMsgId) {
                Log.i(logTag, "----->onSendAudioMessageStatus");
            }

            //此方法为语音准备事件回调，在语音说话功能中没有使用
            @Override
            public void onStartSendAudioMessage(Long msgId, Integer errorCode, String
                    audioText, String language, Integer audioTime) {
                Log.i(logTag, "----->onStartSendAudioMessage");
            }

            @Override
            public void onDownload(Integer errorCode, YIMMessage message, String path) {
                Log.i(logTag, "----->onDownload");
                // The path the SDK reports must equal the one given to downloadFile. The message
                // is added whatever errorCode says.
                ChatMessage chatMessage = pendingDownloads.get(path);
                OkamiRoomManager.getInstance().addMessage(chatMessage);
            }

            //根据url下载文件,需要设置接口使用权限
            @Override
            public void onDownloadByUrl(Integer errorCode, String url, String path) {
                Log.i(logTag, "----->onDownloadByUrl");
            }

            @Override
            public void OnStopAudioSpeechStatus(Integer errorCode, Long msgId,
            String audioText, Integer audioTime, Integer errorCodeForSR, String
                                                        audioPath, String srcText) {
                Log.i(logTag, "----->OnStopAudioSpeechStatus");
            }

            @Override
            public void OnQueryHistoryMessage(Integer errorCode, YIMHistoryMessage historyMessage) {
                Log.i(logTag, "----->OnQueryHistoryMessage");
            }

            @Override
            public void OnRecvNewMessage(Integer errorCode, String messageIds) {
                Log.i(logTag, "----->OnRecvNewMessage");
            }

            @Override
            public void OnTranslateTextComplete(Integer errorCode, Long requestID,
            String text, Integer srcLangCode, Integer deskLangCode) {
                Log.i(logTag, "----->OnTranslateTextComplete");
            }

            @Override
            public void onAccusationResultNotify(Integer nResult, String strReason,
                    Integer nForbidenTime) {
                Log.i(logTag, "----->onAccusationResultNotify");
            }

            @Override
            public void OnGetForbiddenSpeakInfo(Integer errorCode, ArrayList<YIMForbiddenSpeakInfo> infos) {
                Log.i(logTag, "----->OnGetForbiddenSpeakInfo");
            }
        });

        api.SetCallback(new YouMeCallBackInterface() {
            @Override
            public void onEvent(int eventType, int errorCode, String roomID, Object param) {
                Log.i(logTag, "talk event=" + eventType + "   " + errorCode + "   " + roomID);
                // Only init-ok (0), join-ok (2) and listen-other on/off (27 and 28) do anything.
                // The other listed codes are only logged.
                switch (eventType) {
                    case 0:
                        Log.i(logTag, "YOUME_EVENT_INIT_OK");
                        // Init-ok joins the voice channel for the current room. It follows every
                        // login, since login re-initialises the api.
                        api.joinChannelSingleMode("" + UserManager.getInstance().getUserId(), getRoomId(), 6);
                        break;
                    case 2:
                        Log.i(logTag, "YOUME_EVENT_JOIN_OK");
                        // 加入房间成功
                        setupChannel();
                        break;
                    case 23:
                        Log.i(logTag, "YOUME_EVENT_MIC_CTR_ON");
                        break;
                    case 24:
                        Log.i(logTag, "YOUME_EVENT_MIC_CTR_OFF");
                        break;
                    case 25:
                        Log.i(logTag, "YOUME_EVENT_SPEAKER_CTR_ON");
                        break;
                    case 26:
                        Log.i(logTag, "YOUME_EVENT_SPEAKER_CTR_OFF");
                        break;
                    case 27:
                        Log.i(logTag, "YOUME_EVENT_LISTEN_OTHER_ON");
                        // Passes the event code and the error code, as text, to the room listener.
                        OkamiRoomManager.getInstance().getListener().onVoiceEvent(27, errorCode + "");
                        break;
                    case 28:
                        Log.i(logTag, "YOUME_EVENT_LISTEN_OTHER_OFF");
                        OkamiRoomManager.getInstance().getListener().onVoiceEvent(28, errorCode + "");
                        break;
                    default:
                        break;
                }
            }

            // Runs on join-ok. It enables status sending and mobile data, notifies the listener
            // through channelHandler, and then reapplies the stored mute flags so choices made
            // before the join hold.
            public void setupChannel() {
                api.setAutoSendStatus(true);
                api.setUseMobileNetworkEnabled(true);

                channelHandler.sendEmptyMessage(0);

                api.setSpeakerMute(speakerMuted);
                api.setMicrophoneMute(micMuted);
            }

            @Override
            public void onRequestRestAPI(int requestID, int iErrorCode, String query, String body) {
                Log.i("youMiVoide", "onRequestRestAPI");
            }

            @Override
            public void onMemberChange(String channel, MemberChange[] arrChange) {
                Log.i("youMiVoide", "onMemberChange");
            }
        });
    }

    /**
     * Compares the owner id from roomInfo, as text, with the sender id; for example, godId 123
     * matches sender "123".
     */
    private boolean isFromOwner(YIMMessage msg) {
        return ("" + OkamiRoomManager.getInstance().getRoomInfo().godId).equals(msg.getSenderID());
    }

    /**
     * The owner is skipped. For any other joiner, this asks the server for that user's summary on
     * the socket executor and fills a seat with it on success. userId must be numeric or parseInt
     * throws, and errors are ignored, leaving the seats unchanged.
     */
    public void handleUserJoin(String userId) {
        if (!userId.equals("" + OkamiRoomManager.getInstance().getRoomInfo().godId)) {
            pendingInfo = new RoomEnterRequest();
            pendingInfo.searchId = Integer.parseInt(userId);
            pendingInfo.userId = UserManager.getInstance().getUserId();
            pendingInfo.userToken = UserManager.getInstance().getUserToken();
            // roomId is filled with the owner id from roomInfo, not with the IM room id.
            pendingInfo.roomId = OkamiRoomManager.getInstance().getRoomInfo().godId;
            pendingInfo.roomPlatform = OkamiRoomManager.getInstance().getRoomInfo().platform;
            pendingInfo.roomMode = OkamiRoomManager.getInstance().getRoomInfo().mode;
            SocketTask task = new SocketTask(pendingInfo, new StringCallback() {
                @Override
                public void onSuccess(String json) {
                    UserSummaryResponse response = new UserSummaryResponse();
                    response.parse(json);

                    if (response.success) {
                        GodUser user = new GodUser();
                        user.userId = response.userId;
                        user.name = response.userName;
                        user.header = response.userHeader;
                        user.level = response.level;
                        user.position = response.position;
                        OkamiRoomManager.getInstance().updateSeat(user);
                    }
                }

                @Override
                public void onError(String error) {

                }
            });

            SocketExecutor.getInstance().getExecutor().execute(task);
        }
    }

    /**
     * Not recorded locally, unlike setMicMute and setSpeakerMute.
     */
    public void setOtherMicMute(String userId, boolean mute) {
        api.setOtherMicMute(userId, mute);
    }

    /**
     * Stored so setupChannel can reapply it after the next voice join; leaveRoom resets it to
     * false.
     */
    public void setMicMute(boolean mute) {
        micMuted = mute;
        api.setMicrophoneMute(mute);
    }

    /**
     * Stored for the same reason as micMuted and reset by leaveRoom.
     */
    public void setSpeakerMute(boolean mute) {
        speakerMuted = mute;
        api.setSpeakerMute(mute);
    }

    public boolean isSpeakerMuted() {
        return speakerMuted;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    /**
     * True from construction until joinRoom, and true again after a close, a kick or a leave.
     */
    public boolean isRoomReady() {
        return roomReady;
    }
}
