/*
 * Shows the signed-in user's profile and a list of that user's posts. onCreateView injects
 * dependencies, binds the views and fills them from the "reg_response" JSON in preferences through
 * reload. It then starts the posts pipeline, whose first request asks for offset 0. onViewCreated
 * and every onResume attach a new adapter over the shared feedItems list. Post requests run one at
 * a time through a PublishProcessor of offsets, and each response replaces the list's contents;
 * onDestroyView cancels the pipeline, and onDestroy releases the shared instance.
 */
package com.alvinor.privato.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.alvinor.privato.AppController;
import com.alvinor.privato.MainActivity;
import com.alvinor.privato.R;
import com.alvinor.privato.adapter.MyFeedAdapter;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.model.network.response.posts.Posts;
import com.alvinor.privato.model.user.UserModel;
import com.alvinor.privato.more.MoreSettingActivity;
import com.alvinor.privato.user.EditProfileActivity;
import com.alvinor.privato.webservices.ServicePoints;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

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

public class Me extends Fragment {

    TextView name;

    Toolbar toolbar;

    static Me meFragment;

    RecyclerView postList;

    UserResponse userResponse;

    TextView about_me_text;

    TextView username;

    TextView followingCount;

    TextView followerCount;
    List<Posts> feedItems;

    MyFeedAdapter myFeedAdapter;

    RoundedImageView user_image;

    LinearLayoutManager layoutManager;

    FirebaseDatabase database;

    DatabaseReference dbRef;

    @Inject
    Retrofit retrofit;

    Button editProfile;

    UserModel userModel;

    /**
     * True from the moment an offset is emitted until a response arrives; it stays true if the
     * request fails.
     */
    private boolean loading = false;

    /**
     * Created once per fragment and only ever cleared, never disposed, so each new view can add
     * its own subscription to it.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Carries offsets, the current size of feedItems, into the request chain. It keeps no buffer,
     * so it reaches only a subscriber that is attached when onNext is called.
     */
    private PublishProcessor<Integer> paginator = PublishProcessor.create();

    private int totalItemCount;

    private int lastVisibleItem;

    private int VISIBLE_THRESHOLD = 1;

    @Inject
    SharedPreferences sharedPreferences;

    /**
     * One shared instance until it is destroyed; repeated calls return the same fragment.
     */
    public static Me newInstance() {
        if (meFragment == null)
            meFragment = new Me();
        return meFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made once per view, because a LayoutManager can belong to only one RecyclerView and
        // initEverything attaches this one.
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        initEverything();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((AppController) getContext().getApplicationContext()).getNetworkComponent().inject(this);

        View v = inflater.inflate(R.layout.fragment_me, container, false);
        toolbar = v.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        setHasOptionsMenu(true);
        user_image = v.findViewById(R.id.user_image);
        name = v.findViewById(R.id.name);
        editProfile=v.findViewById(R.id.edit);
        followingCount = v.findViewById(R.id.followingCount);
        followerCount = v.findViewById(R.id.followerCount);
        followerCount.setText("0");
        followingCount.setText("0");
        username = v.findViewById(R.id.username);
        about_me_text = v.findViewById(R.id.about_me_text);
        database = FirebaseDatabase.getInstance();
        dbRef = database.getReference("posts");
        // Asks the Firebase client to keep the "posts" location cached and updated even when no
        // listener is attached.
        dbRef.keepSynced(true);
        postList = v.findViewById(R.id.myposts);
        feedItems = new ArrayList<>();
        // reload must come before subscribeForData, which reads userResponse for the user id as
        // soon as the first request is built.
        reload();
        subscribeForData();
        return v;
    }

    private void setUpLoadMoreListener() {
        postList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager
                        .findLastVisibleItemPosition();
                if (!loading
                        && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {
                    // End has been reached
                    paginator.onNext(feedItems.size());
                    loading = true;
                }
            }
        });
    }

    private void subscribeForData() {
        Disposable disposable = paginator
                .onBackpressureDrop()
                .doOnNext(page -> {
                    loading = true;
                    Timber.e(page + "");
                })
                .concatMapSingle(page -> retrofit.create(ServicePoints.class)
                        .getPostByUserId(userResponse.getData().getId(), page, userResponse.getData().getId()).subscribeOn(Schedulers.io())
                        .doOnError(Throwable::printStackTrace))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            loading = false;
                            // Replaces rather than appends: a response for offset 10 leaves only
                            // its own rows in the list.
                            feedItems.clear();
                            feedItems.addAll(response.getData());
                            myFeedAdapter.notifyDataSetChanged();
                        },
                        Throwable::printStackTrace
                );

        compositeDisposable.add(disposable);
        // Asks for the first page; feedItems is empty here, so the offset is 0.
        paginator.onNext(feedItems.size());
    }

    void initEverything() {
        // The adapter keeps the userResponse object held now; onResume makes a new one after each
        // reload, so the rows show the current name and avatar.
        myFeedAdapter = new MyFeedAdapter(getActivity(), feedItems, userResponse,retrofit);
        postList.setAdapter(myFeedAdapter);
        postList.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) postList.getItemAnimator()).setSupportsChangeAnimations(false);
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().
                        startActivity(new Intent(getContext(), EditProfileActivity.class).
                                putExtra("user",new Gson().toJson(userModel)));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first show this follows onViewCreated, so the adapter made there is swapped for one
        // built here. feedItems is the same list, so posts already loaded stay in it.
        reload();
        initEverything();
    }

    private void reload() {
        // A fresh object is parsed on every call, so changes saved to preferences elsewhere show
        // up at the next resume.
        userResponse = new Gson().fromJson(sharedPreferences.getString("reg_response", null), UserResponse.class);
        name.setText(userResponse.getData().getFullName());
        about_me_text.setText(userResponse.getData().getPublicStatus());
        username.setText(userResponse.getData().getUsername());
        // The image URL is the server_url string, then "/uploads/avatar/original/", then the
        // stored file name. The user drawable shows while loading and on failure, and fit() scales
        // the image to the view's size.
        Picasso.get().load(getString(R.string.server_url) + "/uploads/avatar/original/" + userResponse.getData().getPublicImageUrl()).
                error(R.drawable.user).
                placeholder(R.drawable.user)
                .fit()
                .into(user_image);
        followerCount.setText(userResponse.getData().getFollowersCount());
        followingCount.setText(userResponse.getData().getFollowingsCount());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_me, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.more:
                Toast.makeText(getContext(), "More", Toast.LENGTH_LONG).show();
                getContext().startActivity(new Intent(getContext(), MoreSettingActivity.class));
                break;
        }
        // Every item counts as handled, including ids the switch does not match.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels this view's posts subscription, so a request in flight cannot reach its adapter;
        // onCreateView subscribes again for the next view.
        compositeDisposable.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field, which would otherwise keep this fragment and its activity.
        meFragment = null;
    }
}
