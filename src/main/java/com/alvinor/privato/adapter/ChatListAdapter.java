package com.alvinor.privato.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.alvinor.privato.R;
import com.alvinor.privato.chat.ChatScreenActivity;
import com.alvinor.privato.database.message.RecentChatModel;
import com.alvinor.privato.uicomponent.MaterialBadge;
import com.alvinor.privato.webservices.ServicePoints;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Lists recent chats. Each bound row asks the server for the contact's name and avatar by mobile
 * number. The message text and unread badge come from the local model.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {
    private List<RecentChatModel> recentChatModelList;
    private Context context;
    DatabaseReference databaseReference;
    ServicePoints servicePoints;
    public ChatListAdapter(Context context, List<RecentChatModel> recentChatModelList, ServicePoints servicePoints) {
        this.context = context;
        this.recentChatModelList = recentChatModelList;
        databaseReference = FirebaseDatabase.getInstance().getReference("users");
        this.servicePoints= servicePoints;
    }

    /***
     * Creating ViewHolder
     */
    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.sigle_recent_chat_item, parent, false);
        return new ChatViewHolder(itemView);
    }

    /***
     * Bindeview
     * update data in items
     */
    @Override
    public void onBindViewHolder(ChatViewHolder holder, final int i) {
        final RecentChatModel rc = recentChatModelList.get(i);

        // The lookup key is the number with its first two characters dropped, so a number shorter
        // than two characters throws StringIndexOutOfBoundsException here. A lookup still running
        // for the row's earlier chat is dropped, so its reply can't fill in this one.
        if (holder.lookup != null) holder.lookup.dispose();
        holder.lookup = servicePoints.userByMobile(rc.getNumberOnly().substring(2)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    if(response != null){
                        holder.name.setText(response.getData().getFullName());
                        Picasso.get().load(context.getString(R.string.server_url) + "/uploads/avatar/original/" + response.getData().getPublicImageUrl()).error(R.drawable.user).into(holder.rosterImage);
                    } else {
                        holder.name.setText(response.getData().getFullName());
                        Picasso.get().load(R.drawable.user).into(holder.rosterImage);
                    }
                }, e -> {
                    e.printStackTrace();
                    holder.name.setText(rc.getNumberOnly());
                    Picasso.get().load(R.drawable.user).into(holder.rosterImage);
                });


        holder.recentMessage.setText(rc.getMessageBody());
        holder.count.setBadgeCount(rc.getUnreadCount());

    }

    /***
     * get Total items in list
     */
    @Override
    public int getItemCount() {
        return recentChatModelList.size();
    }

    /***
     * Get position from Id
     */
    public int getRecentIndex(long id) {

        for (RecentChatModel rc : recentChatModelList) {
            if (rc.getId() == id) {
                return recentChatModelList.indexOf(rc);
            }
        }
        return -1;
    }

    /***
     * View Holder
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView recentMessage;
        MaterialBadge count;
        CircleImageView rosterImage;
        Disposable lookup;

        ChatViewHolder(View view) {
            super(view);
            count = view.findViewById(R.id.count);
            name = view.findViewById(R.id.name);
            recentMessage = view.findViewById(R.id.recent_message);
            rosterImage = view.findViewById(R.id.roster_image);
            // The position is read when the row is tapped, not when it is bound, so the intent
            // uses the row's current item; a tap while the list is being updated has none and is
            // ignored. The name extra is whatever text the row shows, which is the raw number if
            // the lookup failed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    context.startActivity(new Intent(context, ChatScreenActivity.class).putExtra("name", name.getText().toString()).putExtra("mobile", recentChatModelList.get(getAdapterPosition()).getNumberOnly().substring(2)).putExtra("rjid", recentChatModelList.get(getAdapterPosition()).getNumberOnly()));
                }
            });
        }

    }
}
