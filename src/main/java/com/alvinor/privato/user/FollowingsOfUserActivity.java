/*
 * Shows a vertical list, backed by the users list given to FollowingAdapter, for the user whose
 * key arrives in the "user" intent extra. When that key is present, a persistent value listener on
 * users/<key> in the Firebase Realtime Database maps each snapshot to a UserModel and passes it to
 * inflateAllRequestedUser, which clears the list. The listener is kept in userListener so
 * onDestroy can detach it using the same key.
 */
package com.alvinor.privato.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.alvinor.privato.R;
import com.alvinor.privato.adapter.FollowingAdapter;
import com.alvinor.privato.constant.ViewConstants;
import com.alvinor.privato.model.network.response.Data;
import com.alvinor.privato.model.user.Requests;
import com.alvinor.privato.model.user.UserModel;

import java.util.ArrayList;
import java.util.List;

public class FollowingsOfUserActivity extends AppCompatActivity  implements FollowingAdapter.OnItemClick {
    @BindView(R.id.requests)
    RecyclerView requestList;
    List<Data> users;
    FollowingAdapter followingAdapter;
    SharedPreferences sharedPreferences;
    List<Requests> list;
    String followersOf;
    DatabaseReference usersReference;
    ValueEventListener userListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ButterKnife.bind(this);

        users = new ArrayList<>();
        list = new ArrayList<>();
        followingAdapter = new FollowingAdapter(this, users, ViewConstants.ACTION_VIEW_PROFILE, this);

        usersReference = FirebaseDatabase.getInstance().getReference("users");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        followersOf = getIntent().getStringExtra("user");
        // Without a "user" extra no listener is attached and the list stays empty.
        if (followersOf != null) {
            // addValueEventListener fires once with the current data and again on every change
            // under that child, so the list is reset on each update.
            userListener = usersReference.child(followersOf).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A snapshot with no data maps to a null UserModel, which is passed on as is.
                    UserModel userModel = snapshot.getValue(UserModel.class);
                    Log.e("DATA", "data");
                    inflateAllRequestedUser(userModel);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }

        requestList.setAdapter(followingAdapter);
        requestList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    /**
     * userListener is only set when followersOf was non-null, so the child lookup here always has
     * a key.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is persistent; removed here so it no longer keeps this screen.
        if (userListener != null)
            usersReference.child(followersOf).removeEventListener(userListener);
    }

    private void inflateAllRequestedUser(UserModel userModel) {
        users.clear();
    }

    @Override
    public void viewProfileOrPosts(Data data, boolean isShowPost) {

    }
}
