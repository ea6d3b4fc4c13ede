/*
 * Shows a list of contacts, each row with an avatar fetched from the server, the contact's full
 * name and a chat button. Taps are not handled here: onBindViewHolder forwards a tap on the row's
 * container to OnItemClick.openPosts and a tap on the chat button to OnItemClick.startChat,
 * passing the bound Contact. The adapter keeps the caller's list by reference, so the caller must
 * notify the adapter after changing that list.
 */
package com.alvinor.privato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.R;
import com.alvinor.privato.model.network.response.contact.Contact;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ChatViewHolder> {
    private List<Contact> userModels;
    private Context context;
    private OnItemClick onItemClick;

    public ContactsAdapter(Context context, List<Contact> userModels, OnItemClick onItemClick) {
        this.context = context;
        this.userModels = userModels;
        this.onItemClick = onItemClick;
    }

    /**
     * Implemented by the host screen; the adapter only decides which of the two methods a tap
     * reaches.
     */
    public interface OnItemClick {
        void startChat(Contact contact);
        void openPosts(Contact contact);
    }

    /***
     * Creating ViewHolder
     */
    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.single_contact_item, parent, false);

        return new ChatViewHolder(itemView);
    }

    /***
     * Bindeview
     * update data in items
     */
    @Override
    public void onBindViewHolder(ChatViewHolder holder, final int i) {
        final Contact userModel = userModels.get(i);
        // The avatar URL is the server_url string resource, then the avatar path, then the
        // contact's image name; the user drawable shows while loading and also when the load
        // fails.
        Picasso.get().load(context.getString(R.string.server_url) + "/uploads/avatar/original/" + userModel.getPublicImageUrl()).error(R.drawable.user).placeholder(R.drawable.user).into(holder.rosterImage);
        holder.rosterName.setText(userModel.getFullName());

        // Listeners are set again on every bind, replacing those left from the row's previous
        // contact, so each lambda holds the Contact now shown.
        holder.container.setOnClickListener(v -> onItemClick.openPosts(userModel));

        holder.beginChat.setOnClickListener(v -> onItemClick.startChat(userModel));

        // INVISIBLE rather than GONE keeps the button's space in the row layout whether or not the
        // contact allows chat.
        if(userModel.canChat()){
            holder.beginChat.setVisibility(View.VISIBLE);
        } else {
            holder.beginChat.setVisibility(View.INVISIBLE);
        }
    }

    /***
     * get Total items in list
     */
    @Override
    public int getItemCount() {
        return userModels.size();
    }

    /***
     * View Holder
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        CircleImageView rosterImage;
        TextView rosterName;
        RelativeLayout container;
        ImageButton beginChat;

        ChatViewHolder(View view) {
            super(view);
            rosterImage = view.findViewById(R.id.roster_image);
            rosterName = view.findViewById(R.id.roster_name);
            container = view.findViewById(R.id.container);
            beginChat = view.findViewById(R.id.begin_chat);
        }
    }
}
