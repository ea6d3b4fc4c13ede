/*
 * Shows another user's profile using values passed in the launching Intent, then asks the server,
 * through the injected Retrofit service, for the follow relation and that user's posts. onCreate
 * binds the views and reads the signed-in user from default SharedPreferences. It reads the
 * profile id from the "userid" extra and loads data only when that id is non-zero. getFollowStatus
 * sets the counters and the label of a single button, and that label is the state the click
 * handler switches on to follow, unfollow or open a chat. followUser and unFollowUser re-run
 * getFollowStatus after a 200 reply, and every request is held in one CompositeDisposable that
 * onDestroy disposes.
 */
package com.alvinor.privato.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.alvinor.privato.AppController;
import com.alvinor.privato.R;
import com.alvinor.privato.adapter.OtherUserChannelFeedAdapter;
import com.alvinor.privato.chat.ChatScreenActivity;
import com.alvinor.privato.model.FeedItem;
import com.alvinor.privato.model.network.request.follow.CommonFollowRequest;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.webservices.ServicePoints;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Retrofit;

public class OtherUserProfile extends AppCompatActivity {

    RecyclerView postList;
    Toolbar toolbar;
    RoundedImageView user_image;
    TextView name, username, about_me_text, followingCount, followerCount;
    Button followAcceptButton;
    /**
     * Stays null until the posts request started in showUserData succeeds.
     */
    OtherUserChannelFeedAdapter channelFeedAdapter = null;
    List<FeedItem> feedItems;
    String selfUser;

    // Shared Prefrences
    SharedPreferences sharedPreferences;
    DatabaseReference requestReference;
    String requestingUser;
    FirebaseDatabase database;
    DatabaseReference dbRef;

    /**
     * Filled by the network component's inject call in onCreate and null before it, so it must be
     * set before servicePoints is created from it.
     */
    @Inject
    Retrofit retrofit;

    ServicePoints servicePoints;
    /**
     * Signed-in user parsed from the "reg_response" JSON in preferences; its data id is the
     * sending side of every follow request and is also sent with the posts request.
     */
    UserResponse loggedInUser;
    /**
     * Profile being viewed, from the "userid" extra; it is 0 when the extra is absent, and then
     * nothing is loaded.
     */
    Long userId;
    /**
     * Gathers every network subscription so onDestroy can dispose them together.
     */
    CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_profile);
        ((AppController) getApplication()).getNetworkComponent().inject(this);
        followerCount = findViewById(R.id.followerCount);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Name and Image
        user_image = findViewById(R.id.user_image);
        name = findViewById(R.id.name);
        username = findViewById(R.id.username);
        about_me_text = findViewById(R.id.about_me_text);
        followAcceptButton = findViewById(R.id.follow);
        followingCount = findViewById(R.id.followingCount);
        // Both counters show 0 until a follow-status reply that carries a request list replaces
        // them.
        followerCount.setText("0");
        followingCount.setText("0");
        postList = findViewById(R.id.myposts);
        feedItems = new ArrayList<>();

        compositeDisposable = new CompositeDisposable();

        // Shared PREF
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        selfUser = sharedPreferences.getString("number", null);

        userId = getIntent().getLongExtra("userid", 0);
        // Gson rebuilds the stored registration reply as a UserResponse, whose data id is read
        // each time a request is built.
        loggedInUser = new Gson().fromJson(sharedPreferences.getString("reg_response", null), UserResponse.class);

        servicePoints = retrofit.create(ServicePoints.class);

        // The button's visible label doubles as its state: getFollowStatus writes "follow",
        // "un-follow" or "message", and any other label matches no case, so a click does nothing.
        followAcceptButton.setOnClickListener(view -> {
            switch (followAcceptButton.getText().toString()) {
                case "follow":
                    followUser(loggedInUser.getData().getId(), userId);
                    break;
                case "message":
                    // The chat id is the "country_code" extra followed directly by "mobile", so
                    // "1" and "5550100" give "15550100".
                    String rjid = getIntent().getStringExtra("country_code") + getIntent().getStringExtra("mobile");
                    startActivity(new Intent(OtherUserProfile.this, ChatScreenActivity.class)
                            .putExtra("name", getIntent().getStringExtra("full_name"))
                            .putExtra("mobile", getIntent().getStringExtra("mobile"))
                            .putExtra("rjid", rjid)
                    );
                    break;
                case "un-follow":
                    unFollowUser(loggedInUser.getData().getId(), userId);
                    break;
            }
        });

        // With no "userid" extra the id is 0, so the header, counters and posts are never loaded
        // and the button keeps whatever label the layout gave it.
        if (userId != 0) {
            showUserData();
        }
    }

    /**
     * Sends a follow from fromId to toId under a modal dialog that cannot be cancelled. The dialog
     * is dismissed on both success and error, and only a reply status of 200 refreshes the button
     * and counters.
     */
    private void followUser(Long fromId, Long toId) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Wait...");
        dialog.setCancelable(false);
        dialog.show();
        compositeDisposable.add(
                servicePoints.followUser(new CommonFollowRequest(fromId, toId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            dialog.dismiss();
                            if (response.getStatus() == 200) {
                                getFollowStatus();
                            }
                        }, throwable -> {
                            dialog.dismiss();
                        })
        );
    }

    /**
     * Works like followUser but calls the unfollow endpoint, with the same dialog handling and the
     * same refresh on status 200.
     */
    private void unFollowUser(Long fromId, Long toId) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Wait...");
        dialog.setCancelable(false);
        dialog.show();
        compositeDisposable.add(
                servicePoints.unfollowUser(new CommonFollowRequest(fromId, toId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            dialog.dismiss();
                            if (response.getStatus() == 200) {
                                getFollowStatus();
                            }
                        }, throwable -> {
                            dialog.dismiss();
                        })
        );
    }

    /**
     * Fills the header from Intent extras rather than from the server, then starts the
     * follow-status and posts requests together; their replies come back on the main thread in
     * either order.
     */
    private void showUserData() {
        // The avatar URL is server_url, then "/uploads/avatar/original/", then the "image" extra;
        // the default user drawable shows while loading and on failure.
        Picasso.get()
                .load(getString(R.string.server_url) + "/uploads/avatar/original/" + getIntent().getStringExtra("image"))
                .error(R.drawable.user)
                .placeholder(R.drawable.user)
                .into(user_image);
        name.setText(getIntent().getStringExtra("full_name"));
        about_me_text.setText(getIntent().getStringExtra("public_status"));
        username.setText(getIntent().getStringExtra("user_name"));

        getFollowStatus();
        compositeDisposable.add(
                servicePoints.getPostByUserId(userId, 0, loggedInUser.getData().getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(userPosts -> {
                                    channelFeedAdapter = new OtherUserChannelFeedAdapter(this, userPosts.getData()
                                            , getIntent().getStringExtra("full_name"),
                                            getIntent().getStringExtra("image"), loggedInUser, servicePoints);
                                    postList.setAdapter(channelFeedAdapter);
                                    // The adapter and layout manager are attached only when this
                                    // reply arrives; until then the RecyclerView has neither.
                                    postList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                                }, throwable -> {

                                }
                        )
        );
    }

    /**
     * Reads the relation between the signed-in user and userId and maps it to the button. Accepted
     * gives "message", a pending request gives "un-follow", and anything else, or a reply with no
     * request list, gives "follow". Only the first entry of the list is read, and the counters
     * change only when a list is present.
     */
    private void getFollowStatus() {
        compositeDisposable.add(
                servicePoints.getfollow(new CommonFollowRequest(loggedInUser.getData().getId(), userId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            if (response.getRequest() != null) {
                                followerCount.setText("" + response.getRequest().get(0).getFollowers_count());
                                followingCount.setText("" + response.getRequest().get(0).getFollowings_count());
                                if (response.getRequest().get(0).getAccepted()) {
                                    followAcceptButton.setText("message");
                                    followAcceptButton.setVisibility(View.VISIBLE);
                                } else if (response.getRequest().get(0).getIs_request()) {
                                    followAcceptButton.setVisibility(View.VISIBLE);
                                    followAcceptButton.setText("un-follow");
                                } else {
                                    followAcceptButton.setVisibility(View.VISIBLE);
                                    followAcceptButton.setText("follow");
                                }
                            } else {
                                followAcceptButton.setVisibility(View.VISIBLE);
                                followAcceptButton.setText("follow");
                            }
                        }, throwable -> {
                            // A failed status request hides the button, and an invisible button
                            // takes no clicks, so no action can run from an outdated label; a
                            // toast reports the error.
                            followAcceptButton.setVisibility(View.INVISIBLE);
                            throwable.printStackTrace();
                            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                        })
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels the pending requests, so their callbacks never reach the views or
        // dialogs of a destroyed activity.
        compositeDisposable.dispose();
    }
}
