/*
 * Lists users with an avatar and full name, and turns a tap on a row into a call to
 * OnItemClick.viewProfileOrPosts. The action_type given at construction decides the flag passed:
 * true for ViewConstants.ACTION_VIEW_POSTS, false for ACTION_VIEW_PROFILE, and no callback at all
 * for any other value. The click listener is set once per view holder and reads the position at
 * tap time, so the Data passed is whichever item the row shows then, not the one it was created
 * for.
 */
package com.alvinor.privato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.alvinor.privato.R;
import com.alvinor.privato.constant.ViewConstants;
import com.alvinor.privato.model.network.response.Data;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FollowingAdapter extends RecyclerView.Adapter<FollowingAdapter.ChatViewHolder> {
    List<Data> userModels;
    Context context;
    /**
     * Fixed for the adapter's lifetime and compared on every tap against the two ViewConstants
     * action values.
     */
    int action_type;
    DatabaseReference databaseReference;
    private OnItemClick onItemClick;

    public FollowingAdapter(Context context, List<Data> userModels, int action_type, OnItemClick onItemClick) {
        this.context = context;
        this.userModels = userModels;
        databaseReference = FirebaseDatabase.getInstance().getReference("requests");
        this.action_type = action_type;
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        /**
         * The flag is true when the host should open the user's posts and false when it should
         * open the profile.
         */
        void viewProfileOrPosts(Data data, boolean view);
    }

    /***
     * Creating ViewHolder
     */
    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.single_following_item, parent, false);
        return new ChatViewHolder(itemView);
    }

    /***
     * Bindeview
     * update data in items
     */
    @Override
    public void onBindViewHolder(ChatViewHolder holder, final int i) {

        final Data userModel = userModels.get(i);

        // Same URL pattern as the contacts list: the server_url resource, the avatar path, then
        // the user's image name, with the user drawable as placeholder and error image.
        Picasso.get().load(context.getString(R.string.server_url) + "/uploads/avatar/original/" + userModel.getPublicImageUrl()).error(R.drawable.user).placeholder(R.drawable.user).into(holder.rosterImage);
        holder.rosterName.setText(userModel.getFullName());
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
        Button actionButton;


        ChatViewHolder(View view) {
            super(view);
            rosterImage = view.findViewById(R.id.roster_image);
            rosterName = view.findViewById(R.id.roster_name);
            actionButton = view.findViewById(R.id.action);

            // Set in the holder's constructor rather than in onBindViewHolder, so one listener
            // serves every item the holder is later bound to.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (action_type == ViewConstants.ACTION_VIEW_POSTS) {
                        onItemClick.viewProfileOrPosts(userModels.get(getAdapterPosition()), true);
                    } else if (action_type == ViewConstants.ACTION_VIEW_PROFILE) {
                        onItemClick.viewProfileOrPosts(userModels.get(getAdapterPosition()), false);
                    }

                }
            });
        }
    }
}
