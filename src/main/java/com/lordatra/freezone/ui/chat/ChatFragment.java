/*
 * Shows a chat channel and exchanges its messages over a WebSocket. onCreate builds the local
 * ChatUser from the device's ANDROID_ID and the configured user name. onCreateView reads the
 * channel id, binds the message list to the shared messages list and opens the socket, which
 * subscribes to the channel once connected. Typed messages are added to the list and then sent.
 * Incoming frames are moved to the main thread and parsed, and only channel messages from other
 * users are added.
 */
package com.lordatra.freezone.ui.chat;

import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordatra.freezone.AppConfig;
import com.lordatra.freezone.adapters.ChatMessageAdapter;
import com.lordatra.freezone.network.RequestMeta;
import com.lordatra.smi.R;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ChatFragment extends Fragment implements View.OnClickListener {
    private RecyclerView messageList;
    private EditText messageInput;
    private Button sendButton;
    private ChatMessageAdapter adapter;
    /**
     * The same list instance is handed to ChatMessageAdapter, so a message becomes visible by
     * adding it here and then notifying the adapter.
     */
    private List<RequestMeta> messages;
    private ChatUser currentUser;
    /**
     * Raw map from sender id to its color index, stored as an Integer and kept for the fragment's
     * life so a sender keeps one color across messages.
     */
    private Map userColors;
    WebSocket socket;
    String channelId;

    private boolean isCurrentUser(String userId) {
        // The comparison ignores case, so ids that differ only in letter case count as the local
        // user.
        return userId.equalsIgnoreCase(currentUser.getUserId());
    }

    /**
     * "Ada Lovelace" gives "AL", "bob" gives "BO" and "b" gives "B". An empty name, or one made
     * only of spaces, gives "UN".
     */
    private static String getInitials(String name) {
        String initials = "UN";
        // Trimming first and splitting on runs of spaces means "  Ada   Lovelace " yields exactly
        // two words.
        String[] nameArray = name.trim().split(" +");
        if (nameArray.length == 1 && !nameArray[0].isEmpty()) {
            initials = nameArray[0].substring(0, Math.min(2, nameArray[0].length()));
        } else if (nameArray.length > 1) {
            // With three or more words only the first two count, so "Ada King Lovelace" gives
            // "AK".
            initials = nameArray[0].substring(0, 1) + nameArray[1].substring(0, 1);
        }
        return (initials.toUpperCase());
    }

    /**
     * Own messages use the constructor without a color index, while other senders get their
     * remembered or newly drawn color.
     */
    private void addMessage(String userName, String message, String userId, boolean isOwn) {
        String initials = getInitials(userName);
        ChatUser user = new ChatUser(initials, userName, userId, isOwn);
        if (isOwn)
            messages.add(new RequestMeta(message, user, System.currentTimeMillis()));
        else
            messages.add(new RequestMeta(message, user, System.currentTimeMillis(), getUserColorIndex(userId)));
        // Must come after the add, because scrollToBottom notifies and scrolls using the last
        // index of messages.
        scrollToBottom();
    }

    // Each sender gets a random color index once, which is reused for later messages.
    private int getUserColorIndex(String userId) {

        int colorIndex;
        if (userColors.containsKey(userId)) {
            // The map is raw, so the stored Integer is read back through toString and parsed.
            colorIndex = Integer.parseInt(userColors.get(userId).toString());
        } else {
            // Draws 0, 1 or 2, and the map keeps that value for every later message from the same
            // sender.
            colorIndex = new SecureRandom().nextInt(3);
            userColors.put(userId, colorIndex);
        }
        return colorIndex;
    }

    private void scrollToBottom() {
        // Tells the adapter that only the newest row was inserted, then animates to it. Both calls
        // use size - 1, which relies on a message having just been added.
        messageList.getAdapter().notifyItemInserted(messages.size() - 1);
        messageList.smoothScrollToPosition(messages.size() - 1);
    }

    @Override
    public final void onClick(View v) {
        String message = messageInput.getText().toString();
        if (message == null || message.isEmpty())
            return;
        messageInput.setText("");
        try {

            // The payload carries content, action sendMessage, name, userId and channelId.
            JSONObject obj = new JSONObject();
            String userName = currentUser.getName();
            obj.put("content", message);
            obj.put("action", "sendMessage");
            obj.put("name", userName);
            obj.put("userId", currentUser.getUserId());
            obj.put("channelId", channelId);
            // The message is shown locally before sending. onMessageReceived later skips the
            // server's copy because its userId matches the local user.
            addMessage(userName, message, currentUser.getUserId(), true);
            socket.sendText(obj.toString());
        } catch (Exception e) {

        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messages = new ArrayList<>();
        // ANDROID_ID serves as this user's chat id. It is sent with every message and compared
        // against each incoming userId.
        String userId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String userName = AppConfig.getInstance().getUserName();
        currentUser = new ChatUser(getInitials(userName), userName, userId, true);
        userColors = new HashMap();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            channelId = bundle.getString("channelId");
        View view = inflater.inflate(R.layout.fragment_chat_message_list, container, false);

        messageList = view.findViewById(R.id.reyclerview_message_list);
        messageInput = view.findViewById(R.id.edittext_chatbox);
        sendButton = view.findViewById(R.id.button_chatbox_send);
        getContext();
        List list = messages;
        adapter = new ChatMessageAdapter(list);
        messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        messageList.setLayoutManager(linearLayoutManager);
        messageList.setAdapter(adapter);
        sendButton.setOnClickListener(this);
        // Connection attempts give up after 5000 ms.
        WebSocketFactory factory = new WebSocketFactory().setConnectionTimeout(5000);
        try {
            // When the system property freezone.chat.url is set, it replaces the built-in default
            // endpoint.
            socket = factory.createSocket(System.getProperty("freezone.chat.url", "wss://chat-api.example/dev"));
            socket.addListener(new WebSocketAdapter() {
                @Override
                public final void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                    super.onConnected(websocket, headers);
                    // Subscribe to the channel once the connection is up
                    try {

                        JSONObject obj = new JSONObject();
                        // This subscribe request names the channel and runs on the socket's thread
                        // after each successful connect.
                        obj.put("action", "subscribeChannel");
                        obj.put("channelId", channelId);
                        socket.sendText(obj.toString());
                    } catch (Exception e) {
                    }
                }

                @Override
                public final void onTextMessage(WebSocket websocket, String message) {
                    // The list and its views may only change on the main thread.
                    messageList.post(() -> onMessageReceived(message));
                }
            });
            // Returns at once, without waiting for the connection. Connecting and the listener
            // callbacks happen on the library's own threads.
            socket.connectAsynchronously();
        } catch (IOException e) {
            // If createSocket fails, socket stays null, so onDestroyView skips the disconnect.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The socket belongs to this view; a recreated view opens its own.
        if (socket != null)
            socket.disconnect();
    }

    /**
     * Expects a JSON object with the keys name, content, event and userId. A missing key or
     * non-JSON text throws inside the try, and the frame is dropped.
     */
    public final void onMessageReceived(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String senderName = json.getString("name");
            String messageContent = json.getString("content");
            String event = json.getString("event");
            String userId = json.getString("userId");
            if (userId == null) {
                userId = "";
            }
            boolean isOwn = isCurrentUser(userId);
            // Only channel_message events from other users are added. Because the check ignores
            // case, an event of "CHANNEL_MESSAGE" also matches.
            if ("channel_message".equalsIgnoreCase(event) && !isOwn) {
                addMessage(senderName, messageContent, userId, isOwn);
            }
        } catch (Exception e) {

        }
    }

}
