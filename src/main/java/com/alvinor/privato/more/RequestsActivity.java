/*
 * Shows the signed-in user's incoming requests in a vertical list and lets the user accept or
 * reject each one. onCreate reads the stored registration response to get the user's id, loads the
 * requests through the injected Retrofit service, and gives the users list to RequestAdapter. The
 * adapter reports a tapped request id to onRequestAcceptClicked or onRejected. Each of these sends
 * the action, fetches the whole list again and refills users in place before notifying the
 * adapter. Network calls run on the io scheduler, and their results are applied on the main
 * thread.
 */
package com.alvinor.privato.more;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.alvinor.privato.AppController;
import com.alvinor.privato.R;
import com.alvinor.privato.adapter.RequestAdapter;
import com.alvinor.privato.model.network.request.follow.CommonFollowRequest;
import com.alvinor.privato.model.network.request.like.CommonResponse;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.model.network.response.friendrequests.FriendRequest;
import com.alvinor.privato.model.network.response.friendrequests.FriendRequestResponse;
import com.alvinor.privato.model.user.Requests;
import com.alvinor.privato.webservices.ServicePoints;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Retrofit;

public class RequestsActivity extends AppCompatActivity implements RequestAdapter.IUserActionListener {

    @Inject
    Retrofit retrofit;

    @Inject
    SharedPreferences sharedPreferences;

    @BindView(R.id.requests)
    RecyclerView requestList;

    /**
     * Created over users in onCreate, and every later refresh clears and refills that same list
     * instead of assigning a new one, so notifyDataSetChanged is enough to redraw.
     */
    RequestAdapter requestAdapter;

    List<Requests> list;

    DatabaseReference usersReference;

    DatabaseReference databaseReference;

    List<FriendRequest> users;

    /**
     * Parsed from the "reg_response" preference; its data id identifies the current user in the
     * initial load and in every accept, reject and refetch call.
     */
    UserResponse selfUser;

    ServicePoints servicePoints;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requests);
        ((AppController) getApplication()).getNetworkComponent().inject(this);
        // Binding fills requestList, which setAdapter and setLayoutManager use at the end of
        // onCreate.
        ButterKnife.bind(this);
        users = new ArrayList<>();
        list = new ArrayList<>();
        servicePoints = retrofit.create(ServicePoints.class);
        requestAdapter = new RequestAdapter(this, users, this);
        usersReference = FirebaseDatabase.getInstance().getReference("users");
        databaseReference = FirebaseDatabase.getInstance().getReference("requests");
        selfUser = new Gson().fromJson(sharedPreferences.getString("reg_response", null), UserResponse.class);
        // The first load appends to the still-empty users list, and a failed call is logged and
        // shown as a toast. The result is delivered through the main-thread scheduler, so it
        // arrives after onCreate has attached the adapter.
        servicePoints.getRequests(selfUser.getData().getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(friendRequestResponse -> {
            users.addAll(friendRequestResponse.getData());
            requestAdapter.notifyDataSetChanged();
        }, throwable -> {
            throwable.printStackTrace();
            Toast.makeText(this, "No Freinds", Toast.LENGTH_LONG).show();
        });
        requestList.setAdapter(requestAdapter);
        requestList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    @Override
    public void onRequestAcceptClicked(Long requestId) {
        // The dialog can't be cancelled, which blocks further taps until the accept and the
        // refetch have both finished or failed.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Wait...");
        progressDialog.show();
        // The accept response body is ignored, and flatMap chains straight into a fresh
        // getRequests. An error from either call reaches doOnError, which dismisses the dialog
        // early, and then the error consumer below.
        servicePoints.acceptRequest(new CommonFollowRequest(requestId, selfUser.getData().getId())).flatMap((Function<CommonResponse, SingleSource<FriendRequestResponse>>) commonResponse -> servicePoints.getRequests(selfUser.getData().getId())).doOnError(throwable -> {
            progressDialog.dismiss();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(friendRequestResponse -> {
                    // The list is replaced rather than appended to, so the accepted request drops
                    // out of the list when the server no longer returns it.
                    users.clear();
                    users.addAll(friendRequestResponse.getData());
                    requestAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                }, throwable -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Failed to accept request", Toast.LENGTH_LONG).show();
                    throwable.printStackTrace();

                });
    }

    @Override
    public void onRejected(Long requestId) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Wait...");
        progressDialog.show();
        // Follows the same pattern as accepting: it rejects, ignores the reply, refetches the list
        // for the same user id and replaces users with the result.
        servicePoints.rejectRequest(new CommonFollowRequest(requestId, selfUser.getData().getId())).flatMap(new Function<CommonResponse, SingleSource<FriendRequestResponse>>() {
            @Override
            public SingleSource<FriendRequestResponse> apply(CommonResponse commonResponse) throws Exception {
                return servicePoints.getRequests(selfUser.getData().getId());
            }
        }).doOnError(throwable -> {
            progressDialog.dismiss();
            Toast.makeText(this, "Failed to reject request", Toast.LENGTH_LONG).show();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(friendRequestResponse -> {
                    users.clear();
                    users.addAll(friendRequestResponse.getData());
                    requestAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                }, throwable -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Failed to reject request", Toast.LENGTH_LONG).show();
                    throwable.printStackTrace();
                });
    }
}
