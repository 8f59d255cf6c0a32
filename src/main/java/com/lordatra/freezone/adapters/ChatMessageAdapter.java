package com.lordatra.freezone.adapters;

import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordatra.freezone.network.RequestMeta;
import com.lordatra.freezone.ui.chat.ChatUser;
import com.lordatra.smi.R;

import java.util.List;

/**
 * Chat rows: own messages on the right; others on the left with the sender's initials in the
 * colour of its index (RequestMeta status code), and the message text kept as its url.
 */
public final class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.Holder> {
    private static final int[] USER_COLORS = {R.color.fz_chat_user_0, R.color.fz_chat_user_1, R.color.fz_chat_user_2};
    private final List<RequestMeta> messages;

    public ChatMessageAdapter(List<RequestMeta> messages) {
        this.messages = messages;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RequestMeta message = messages.get(position);
        ChatUser user = message.getSource();
        holder.body.setText(message.getUrl());
        holder.time.setText(DateFormat.format("HH:mm", message.getTimestamp()));
        holder.initials.setText(user.getInitials());
        holder.name.setText(user.getName());
        int others = user.isOwn() ? View.GONE : View.VISIBLE;
        holder.initials.setVisibility(others);
        holder.name.setVisibility(others);
        holder.initials.setBackgroundResource(USER_COLORS[message.getStatusCode()]);
        ((LinearLayout) holder.itemView).setGravity(user.isOwn() ? Gravity.END : Gravity.START);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView initials;
        final TextView name;
        final TextView body;
        final TextView time;

        Holder(View view) {
            super(view);
            initials = view.findViewById(R.id.tv_chat_initials);
            name = view.findViewById(R.id.tv_chat_name);
            body = view.findViewById(R.id.tv_chat_body);
            time = view.findViewById(R.id.tv_chat_time);
        }
    }
}
