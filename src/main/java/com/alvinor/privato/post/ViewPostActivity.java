/*
 * Shows the posts of one other user, named by the mobile number in the "other" intent extra.
 * onCreate reads the signed-in user's profile from the JSON stored under "reg_response" in shared
 * preferences and looks the other user up by mobile. Only on a 200 status does it build the list
 * adapter and start the page stream in subscribeForData. Each page number pushed into the
 * paginator triggers one posts request, and each result replaces the list contents. Every
 * subscription is held in one CompositeDisposable, which onDestroy disposes.
 */
package com.alvinor.privato.post;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.alvinor.privato.AppController;
import com.alvinor.privato.R;
import com.alvinor.privato.adapter.ChannelFeedAdapter;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.model.network.response.posts.Posts;
import com.alvinor.privato.webservices.ServicePoints;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Retrofit;

import timber.log.Timber;

public class ViewPostActivity extends AppCompatActivity {
    ChannelFeedAdapter channelFeedAdapter;
    @Inject
    SharedPreferences sharedPreferences;
    UserResponse selfUserResponse;
    /**
     * Passed to the adapter when it is built, so refreshes below change this list in place and
     * then notify the adapter instead of assigning a new list.
     */
    List<Posts> feedItems;
    @BindView(R.id.posts)
    RecyclerView posts;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    UserResponse otherUserResponse;
    String postingUser;
    @Inject
    Retrofit retrofit;
    ServicePoints servicePoints;
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set true when a page number is emitted and back to false when that page's result arrives on
     * the main thread.
     */
    private boolean loading = false;
    /**
     * Page numbers enter here; subscribeForData subscribes first and only then pushes the first
     * page, because a processor delivers nothing to subscribers that arrive later.
     */
    private PublishProcessor<Integer> paginator = PublishProcessor.create();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_post);
        ButterKnife.bind(this);
        ((AppController) getApplication()).getNetworkComponent().inject(this);
        postingUser = getIntent().getStringExtra("other");
        // Without a target user there is nothing to load, so the screen closes and the return
        // stops the rest of setup.
        if (postingUser == null) {
            finish();
            return;
        }
        // This JSON is written by OTPActivity after a successful lookup by mobile.
        selfUserResponse = new Gson().fromJson(sharedPreferences.getString("reg_response", null), UserResponse.class);
        feedItems = new ArrayList<>();
        setSupportActionBar(toolbar);
        servicePoints = retrofit.create(ServicePoints.class);
        // The lookup runs on the io scheduler and its result comes back on the main thread, where
        // touching the RecyclerView is allowed.
        compositeDisposable.add(servicePoints.userByMobile(postingUser).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            // Any other status leaves the list empty with no message; the toast below appears only
            // when the request itself fails.
            if (response.getStatus() == 200) {
                channelFeedAdapter = new ChannelFeedAdapter(ViewPostActivity.this, feedItems, response, selfUserResponse, servicePoints);
                posts.setAdapter(channelFeedAdapter);
                posts.setLayoutManager(new LinearLayoutManager(ViewPostActivity.this, RecyclerView.VERTICAL, false));
                // The looked-up response is passed on so that each page request uses the other
                // user's id.
                subscribeForData(response);
            }
        }, e -> {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_LONG).show();
        }));
    }

    /**
     * Builds the paging pipeline: page number, request, then replacement of the list on the main
     * thread. The first page is requested only after the subscription exists.
     */
    private void subscribeForData(UserResponse response) {
        Disposable disposable =
                paginator
                        .onBackpressureDrop()
                        .doOnNext(page -> {
                            loading = true;
                            Timber.e("" + page);
                        })
                        .concatMapSingle(page ->
                                retrofit.create(ServicePoints.class).getPostByUserId(response.getData().getId(), page, selfUserResponse.getData().getId())
                                        .subscribeOn(Schedulers.io())
                                        .doOnError(Throwable::printStackTrace))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(userPosts -> {
                            loading = false;
                            // Clearing first makes each result replace the list rather than extend
                            // it. For example, a page of 10 posts leaves exactly 10 items however
                            // many were shown before.
                            feedItems.clear();
                            feedItems.addAll(userPosts.getData());
                            channelFeedAdapter.notifyDataSetChanged();
                        }, e -> {
                            e.printStackTrace();
                            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_LONG).show();
                        });
        compositeDisposable.add(disposable);
        // The list was created empty in onCreate, so the first page requested is 0.
        paginator.onNext(feedItems.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the user and post requests still in flight, so their callbacks cannot reach this
        // screen's list after it is gone.
        compositeDisposable.dispose();
    }
}
