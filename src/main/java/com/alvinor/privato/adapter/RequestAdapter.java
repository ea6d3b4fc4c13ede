/*
 * Lists either pending friend requests or plain user names in the same row layout, depending on
 * which constructor built the adapter. With the FriendRequest list, each row shows an avatar and
 * name, and its accept button and cancel icon call IUserActionListener with the request's user id;
 * the host carries out the accept or reject. With the UserModel list, rows only show the name and
 * no listeners are set. Whether userModels is non-null is the switch that both onBindViewHolder
 * and getItemCount read.
 */
package com.alvinor.privato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.alvinor.privato.R;
import com.alvinor.privato.model.network.response.friendrequests.FriendRequest;
import com.alvinor.privato.model.user.UserModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.ChatViewHolder> {
    List<FriendRequest> friendRequests;
    List<UserModel> userModels;
    Context context;
    DatabaseReference databaseReference;
    IUserActionListener iUserActionListener;

    /**
     * Request mode: the context is needed to read the server_url string that avatar URLs start
     * with.
     */
    public RequestAdapter(Context context, List<FriendRequest> friendRequests, IUserActionListener iUserActionListener) {
        this.context = context;
        this.friendRequests = friendRequests;
        this.iUserActionListener = iUserActionListener;
        this.databaseReference = FirebaseDatabase.getInstance().getReference("requests");
    }

    /**
     * Name-only mode: no context is stored, which works because the name-only branch of
     * onBindViewHolder never reads it.
     */
    public RequestAdapter(List<UserModel> userModels, IUserActionListener iUserActionListener) {
        this.userModels = userModels;
        this.iUserActionListener = iUserActionListener;
        this.databaseReference = FirebaseDatabase.getInstance().getReference("requests");
    }

    /**
     * Both callbacks receive the user id taken from the bound FriendRequest.
     */
    public interface IUserActionListener {
        void onRequestAcceptClicked(Long userId);

        void onRejected(Long userId);
    }


    /***
     * Creating ViewHolder
     */
    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_request_item, parent, false);
        return new ChatViewHolder(itemView);
    }

    /***
     * Bindeview
     * update data in items
     */
    @Override
    public void onBindViewHolder(ChatViewHolder holder, final int i) {
        // Returns before any image or listener is set, so in this mode rows keep the layout's
        // default image and the buttons have no listeners.
        if (userModels != null) {
            holder.rosterName.setText(userModels.get(i).getName());
            return;
        }
        final FriendRequest userModel = friendRequests.get(i);

        Picasso.get().load(context.getString(R.string.server_url) + "/uploads/avatar/original/" + userModel.getPublicImageUrl()).error(R.drawable.user).placeholder(R.drawable.user).into(holder.rosterImage);
        holder.rosterName.setText(userModel.getFullName());

        // Listeners are replaced on each bind so that they carry the user id of the request the
        // row now shows.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iUserActionListener.onRequestAcceptClicked(userModel.getUserId());

            }
        });
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iUserActionListener.onRejected(userModel.getUserId());
            }
        });

    }

    /***
     * get Total items in list
     */
    @Override
    public int getItemCount() {
        // Counts whichever list the constructor supplied; the other list stays null for the
        // adapter's lifetime.
        return userModels != null ? userModels.size() : friendRequests.size();
    }

    /***
     * View Holder
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        CircleImageView rosterImage;
        TextView rosterName;
        Button actionButton;
        ImageView cancelView;

        ChatViewHolder(View view) {
            super(view);
            rosterImage = view.findViewById(R.id.roster_image);
            rosterName = view.findViewById(R.id.roster_name);
            actionButton = view.findViewById(R.id.action);
            cancelView = view.findViewById(R.id.cancel);
        }
    }
}
