/*
 * Lets the logged-in user search other users by text and lists the matches. onCreate injects
 * Retrofit and SharedPreferences, binds the views, and points the adapter at userList. It also
 * reads the stored login response to learn the user's own mobile number. Pressing the keyboard's
 * search action calls performSearch, which shows a blocking dialog, sends a SearchRequest on a
 * background thread and refills userList on the main thread. Tapping a result comes back through
 * viewProfileOrPosts. That opens OtherUserProfile, or, for the user's own entry, finishes and
 * calls the static SwitchToMe listener that setSwitchListener must have set.
 */
package com.alvinor.privato.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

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
import com.alvinor.privato.adapter.FollowingAdapter;
import com.alvinor.privato.constant.ViewConstants;
import com.alvinor.privato.model.network.request.search.SearchRequest;
import com.alvinor.privato.model.network.response.Data;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.user.OtherUserProfile;
import com.alvinor.privato.webservices.ServicePoints;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * Receives taps on result rows through FollowingAdapter.OnItemClick, because onCreate passes this
 * activity to the adapter as its listener.
 */
public class SearchActivity extends AppCompatActivity implements FollowingAdapter.OnItemClick {
    @Inject
    Retrofit retrofit;
    @Inject
    SharedPreferences sharedPreferences;
    @BindView(R.id.error)
    TextView errorTextView;
    @BindView(R.id.search_box)
    EditText searchUser;
    @BindView(R.id.userresult)
    RecyclerView userResults;
    FollowingAdapter followingAdapter;
    DatabaseReference userNameReference;
    UserResponse currentloggedInUser;
    String selfUser;
    private List<Data> userList;
    /**
     * Static so it can be set before the activity exists. viewProfileOrPosts calls it without a
     * null check, so setSwitchListener must run before a user taps their own entry.
     */
    private static SwitchToMe switchToMe;

    @Override
    public void viewProfileOrPosts(Data data, boolean isShowPost) {

        // Only profile requests are handled; a call with isShowPost true does nothing here.
        if (!isShowPost) {
            // selfUser is the logged-in user's mobile number from onCreate. A match on mobile
            // sends the user to their own profile instead of the other-user screen.
            if (selfUser.equals(data.getMobile())) {
                // The search screen is finished first, then the listener is told to show the
                // caller's own profile.
                finish();
                switchToMe.changeToMyProfile();
            } else
                startActivity(new Intent(this, OtherUserProfile.class).putExtra("userid", data.getId()).
                        putExtra("full_name", data.getFullName()).
                        putExtra("user_name", data.getUsername()).
                        putExtra("public_status", data.getPublicStatus()).
                        putExtra("image", data.getPublicImageThumbUrl()).
                        putExtra("mobile",data.getMobile()).
                        putExtra("country_code",data.getCountryCode())
                );
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppController) getApplication()).getNetworkComponent().inject(this);
        setContentView(R.layout.activity_search);
        // Binding runs after setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);
        userList = new ArrayList<>();
        // The adapter keeps this same list, so searches mutate userList in place and notify rather
        // than assigning a new list.
        followingAdapter = new FollowingAdapter(this, userList, ViewConstants.ACTION_VIEW_PROFILE, SearchActivity.this);

        userNameReference = FirebaseDatabase.getInstance().getReference("usernames");

        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; returning false leaves other
                // actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        userResults.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        userResults.setAdapter(followingAdapter);
        // If no "reg_response" is stored, getString returns null, Gson turns that into null and
        // the activity finishes.
        currentloggedInUser = new Gson().fromJson(sharedPreferences.getString("reg_response", null), UserResponse.class);
        if (currentloggedInUser != null)
            selfUser = currentloggedInUser.getData().getMobile();
        else
            finish();

    }

    public static void setSwitchListener(SwitchToMe switchToMe) {
        SearchActivity.switchToMe = switchToMe;
    }

    private void performSearch(String query) {

        // Focus is cleared and the soft keyboard hidden so the results are not covered.
        searchUser.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchUser.getWindowToken(), 0);


        ProgressDialog progressDialog = new ProgressDialog(SearchActivity.this);
        // The user cannot dismiss the dialog; only the success or error callback closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Searching...");
        progressDialog.show();

        // The request runs on the IO scheduler while both callbacks run on the main thread, which
        // they need because they touch views and the adapter's list.
        retrofit.create(ServicePoints.class).searchUser(new SearchRequest(query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchResult -> {
                            progressDialog.dismiss();
                            // Old results are cleared before the response is checked, so a search
                            // with no hits leaves the list empty.
                            userList.clear();
                            followingAdapter.notifyDataSetChanged();
                            // A null or empty data list counts as no match and shows the error
                            // text.
                            if (searchResult.getData() != null && searchResult.getData().size() > 0) {
                                userList.addAll(searchResult.getData());
                                followingAdapter.notifyDataSetChanged();
                                errorTextView.setVisibility(View.GONE);
                            } else {
                                errorTextView.setVisibility(View.VISIBLE);
                            }
                            Timber.e(searchResult.toString());
                        },
                        e -> {
                            // A failed request ends like an empty result: the dialog is closed,
                            // the list emptied and the error text shown.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            userList.clear();
                            followingAdapter.notifyDataSetChanged();
                            errorTextView.setVisibility(View.VISIBLE);
                        });


    }


    /**
     * Implemented by whoever calls setSwitchListener, to move the app to the current user's own
     * profile.
     */
    public interface SwitchToMe {
        void changeToMyProfile();
    }
}
