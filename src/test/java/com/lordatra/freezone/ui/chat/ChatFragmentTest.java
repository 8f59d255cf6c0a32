package com.lordatra.freezone.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lordatra.freezone.FreezoneTests;
import com.lordatra.reachall.R;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    @Before
    public void setUp() throws Exception {
        FreezoneTests.setUp();
    }

    @Test
    public void typedMessageGoesToTheChannelAndOthersMessagesAreShown() throws Exception {
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        WebSocket other = new WebSocketFactory().createSocket(System.getProperty("freezone.chat.url"))
                .addListener(new WebSocketAdapter() {
                    @Override
                    public void onTextMessage(WebSocket websocket, String text) {
                        heard.add(text);
                    }
                }).connect();
        other.sendText("{\"action\":\"subscribeChannel\",\"channelId\":\"lecture-1\"}");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment chat = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("channelId", "lecture-1");
        chat.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        FreezoneTests.waitFor(() -> chat.socket.isOpen());
        RecyclerView list = chat.getView().findViewById(R.id.reyclerview_message_list);
        List<Integer> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });

        ((EditText) chat.getView().findViewById(R.id.edittext_chatbox)).setText("Hello class");
        chat.getView().findViewById(R.id.button_chatbox_send).performClick();
        String relayed = heard.poll(5, TimeUnit.SECONDS);
        assertTrue(relayed, relayed.contains("\"content\":\"Hello class\""));

        other.sendText("{\"action\":\"sendMessage\",\"channelId\":\"lecture-1\",\"name\":\"Ada  Lovelace\","
                + "\"content\":\"Hi all\",\"userId\":\"other-user\"}");
        other.sendText("{\"action\":\"sendMessage\",\"channelId\":\"lecture-1\",\"name\":\"b\","
                + "\"content\":\"Hello\",\"userId\":\"third-user\"}");
        FreezoneTests.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList(0, 1, 2), inserted);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(new FrameLayout(activity), 0);
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("AL", ((TextView) row.itemView.findViewById(R.id.tv_chat_initials)).getText().toString());
        assertEquals("Hi all", ((TextView) row.itemView.findViewById(R.id.tv_chat_body)).getText().toString());
        list.getAdapter().bindViewHolder(row, 2);
        assertEquals("B", ((TextView) row.itemView.findViewById(R.id.tv_chat_initials)).getText().toString());

        // Closing the chat closes its socket.
        activity.getSupportFragmentManager().beginTransaction().remove(chat).commitNow();
        assertFalse(chat.socket.isOpen());
        other.disconnect();
    }
}
