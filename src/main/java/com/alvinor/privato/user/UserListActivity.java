/*
 * Lists the users behind follow requests made to the user named by the "user" extra, using the
 * Firebase Realtime Database. A persistent listener on requests/<user> keeps only entries whose
 * status is REQUESTED or ACCEPTED. inflateAllRequestedUser then looks up each entry's requestedBy
 * key under users and fills the users list that RequestAdapter shows. The listener is added only
 * when the extra is present and is removed in onDestroy.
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
import com.alvinor.privato.adapter.RequestAdapter;
import com.alvinor.privato.constant.RequestConstantStatus;
import com.alvinor.privato.model.user.Requests;
import com.alvinor.privato.model.user.UserModel;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends AppCompatActivity implements RequestAdapter.IUserActionListener {

    @BindView(R.id.requests)
    RecyclerView requestList;
    SharedPreferences sharedPreferences;
    String selfUser;
    RequestAdapter requestAdapter;
    DatabaseReference databaseReference;
    DatabaseReference usersReference;
    List<Requests> list;
    List<UserModel> users;
    /**
     * Key under requests whose children are listed; when it is null no listener is attached and
     * the list stays empty.
     */
    String followersOf;
    /**
     * Kept so that onDestroy can detach the same listener object that was attached.
     */
    ValueEventListener requestsListener;
    /**
     * Generation counter: each rebuild increments it, and a user reply is used only if the value
     * captured when its lookup began still matches.
     */
    int lookups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ButterKnife.bind(this);

        users = new ArrayList<>();
        list = new ArrayList<>();
        // Created before any data exists, so the list can be attached at once and refreshed as
        // user lookups come back.
        requestAdapter = new RequestAdapter(users, this);
        usersReference = FirebaseDatabase.getInstance().getReference("users");
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        databaseReference = FirebaseDatabase.getInstance().getReference("requests");
        followersOf = getIntent().getStringExtra("user");

        if (followersOf != null) {
            requestsListener = databaseReference.child(followersOf)
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // Each change delivers the full set of children, so the filtered list
                            // is rebuilt from empty rather than appended to.
                            list.clear();
                            for (DataSnapshot s : snapshot.getChildren()) {
                                Requests requests = s.getValue(Requests.class);
                                Log.e("DATA", "data");
                                // Requests with any other status are dropped here, before any user
                                // lookup is made for them.
                                if (requests.getStatus() == RequestConstantStatus.REQUESTED || requests.getStatus() == RequestConstantStatus.ACCEPTED)
                                    list.add(requests);
                            }

                            inflateAllRequestedUser();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
        }
        requestList.setAdapter(requestAdapter);
        requestList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    private void inflateAllRequestedUser() {
        // The users list is rebuilt with one single-shot lookup per request. Entries are appended
        // in the order the replies arrive, which need not match the order of the requests. A reply
        // to a lookup from an earlier change, which arrives after this rebuild began, is dropped.
        users.clear();
        // For example, a second change raises lookups to 2, so replies still pending from the
        // first rebuild compare 1 with 2 and return.
        final int lookup = ++lookups;
        for (Requests r : list) {
            // requestedBy is used as the child key under users, so each kept request costs one
            // single read.
            usersReference.child(r.getRequestedBy()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (lookup != lookups)
                        return;
                    UserModel userModel = snapshot.getValue(UserModel.class);
                    users.add(userModel);
                    // The adapter is notified after every single reply, so rows appear one at a
                    // time as lookups finish.
                    requestAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The requests listener is persistent; removed here so it no longer keeps this screen.
        if (requestsListener != null)
            databaseReference.child(followersOf).removeEventListener(requestsListener);
    }

    @Override
    public void onRequestAcceptClicked(Long reqId) {
    }

    @Override
    public void onRejected(Long reqId) {

    }
}
