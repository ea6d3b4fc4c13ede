/*
 * Shows one user's channel of posts in a RecyclerView and lets the logged-in user like or dislike
 * each post. getItemViewType maps each post's type string to a row constant, onCreateViewHolder
 * inflates the layout for that constant, FeedViewHolder looks up only that layout's views, and
 * onBindViewHolder fills them. Every reaction click sends a like or dislike request through
 * ServicePoints, then fetches the same post again on an IO thread. On the main thread the
 * refreshed post replaces its entry in the shared feedItems list, and notifyItemChanged rebinds
 * that row, so the buttons and counts always come from the server's copy.
 */
package com.alvinor.privato.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;
import com.alvinor.privato.PlayVideoActivity;
import com.alvinor.privato.R;
import com.alvinor.privato.constant.FeedItemTypeConstant;
import com.alvinor.privato.model.network.request.like.CommonRequest;
import com.alvinor.privato.model.network.request.like.CommonResponse;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.model.network.response.posts.Posts;
import com.alvinor.privato.model.network.response.posts.SinglePostResponse;
import com.alvinor.privato.uicomponent.PhotoViewActivity;
import com.alvinor.privato.webservices.ServicePoints;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Every row shows the same uploader name and avatar, taken from the constructor, so one instance
 * is meant for a single user's posts. The view types returned by getItemViewType, the layouts
 * chosen in onCreateViewHolder and the lookups in FeedViewHolder must stay in step, because
 * onBindViewHolder only touches the views that belong to the post's type.
 */
public class OtherUserChannelFeedAdapter extends RecyclerView.Adapter<OtherUserChannelFeedAdapter.FeedViewHolder> {


    /**
     * This is the same list object the caller passed in. The reaction callbacks replace entries in
     * it with set(), so those changes are visible through the caller's reference too.
     */
    private List<Posts> feedItems;
    private Context context;
    private DatabaseReference databaseReference;
    /**
     * Printed as the uploader name on every row, whatever post the row holds.
     */
    String full_name;
    /**
     * Avatar file name, appended to the server's avatar path for every row.
     */
    String image;
    /**
     * Its getData().getId() value is sent as the user id in every like, dislike and refetch
     * request.
     */
    private UserResponse loggedInUser;
    /**
     * Source of the Rx Singles used for reactions and for reloading a single post. The requests
     * are only sent when they are subscribed to in the click listeners.
     */
    ServicePoints servicePoints;

    /**
     * Only stores references. No network call or view work happens until rows are created and
     * bound.
     */
    public OtherUserChannelFeedAdapter(Context context, List<Posts> feedItems, String full_name, String image, UserResponse loggedInUser, ServicePoints servicePoints) {
        this.context = context;
        this.feedItems = feedItems;
        this.full_name = full_name;
        this.image = image;
        this.loggedInUser = loggedInUser;
        this.servicePoints = servicePoints;


    }

    /**
     * The int parameter is the value returned by getItemViewType. Text and video get their own
     * layouts, and any other value falls through to the image layout.
     */
    @NonNull
    @Override
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The same type constant is passed to FeedViewHolder so that it looks up only the view ids
        // that exist in this layout.
        if (i == FeedItemTypeConstant.TYPE_TEXT) {
            return new FeedViewHolder(LayoutInflater.from(context).inflate(R.layout.feed_item, viewGroup, false), FeedItemTypeConstant.TYPE_TEXT);

        } else if (i == FeedItemTypeConstant.TYPE_VIDEO) {
            return new FeedViewHolder(LayoutInflater.from(context).inflate(R.layout.feed_item_video, viewGroup, false), FeedItemTypeConstant.TYPE_VIDEO);
        }
        // Reached for TYPE_IMAGE and for any unexpected view type.
        return new FeedViewHolder(LayoutInflater.from(context).inflate(R.layout.feed_item_image, viewGroup, false), FeedItemTypeConstant.TYPE_IMAGE);
    }

    /**
     * Fills the shared header (name, avatar, elapsed time), then branches on the post type string
     * to fill the body and wire the four reaction buttons. The listeners capture the bind-time
     * position i and the Posts object fetched here. Their callbacks write the refreshed post back
     * to feedItems at i and rebind that row.
     */
    @Override
    public void onBindViewHolder(@NonNull FeedViewHolder holder, int i) {
        // Read once per bind. The click lambdas below use this snapshot for the post id, not a
        // fresh read from the list.
        final Posts feedItem = feedItems.get(i);
        // The same name goes on every row, because it comes from the adapter's fields rather than
        // from the post.
        holder.name.setText(full_name);
        // If the avatar fails to load, the generic user drawable is shown. The same drawable
        // appears while the load is in progress.
        Picasso.get()
                .load(context.getString(R.string.server_url) + "/uploads/avatar/original/" + image)
                .error(R.drawable.user)
                .placeholder(R.drawable.user)//placeholder image shows when image loading
                .into(holder.userImage);
        // The creation time is expected as an ISO-8601 timestamp with milliseconds and a zone
        // suffix. The trailing X in the pattern accepts forms such as Z or +05:30.
        try {
            Date postTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX",
                    Locale.getDefault()).parse(feedItem.getCreatedAt());
            // The result is relative to the device clock, at one-second resolution. For example, a
            // post 45 seconds old reads in seconds and one 3 hours old reads in hours.
            holder.elapsedTime.setText(DateUtils.getRelativeTimeSpanString(postTime.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));


        } catch (ParseException e) {
            // When the timestamp does not match the pattern, the stack trace is printed and
            // elapsedTime is not set during this bind.
            e.printStackTrace();
        }

        // The type strings compared here match those in getItemViewType, so a "text" post is
        // always bound to a holder built from the text layout. For a type other than text, image
        // or video, getItemViewType yields TYPE_VIDEO, but none of these branches run and only the
        // header is filled.
        if (feedItem.getPostType().equals("text")) {

            // Text posts always show postText and never hide it, unlike the image and video
            // branches, which hide it when the text is null.
            holder.postText.setText(feedItem.getText());
            // Each reaction has two views, a checked one and an unchecked one, and exactly one of
            // each pair is made visible. Both must be set on every bind because recycled holders
            // keep the visibility left by the previous post.
            if (feedItem.isLikedByMe()) {
                //liked by our user
                holder.likeChecked.setVisibility(View.VISIBLE);
                holder.likeUnchecked.setVisibility(View.GONE);
            } else {
                //not liked by our user
                holder.likeChecked.setVisibility(View.GONE);
                holder.likeUnchecked.setVisibility(View.VISIBLE);
            }

            // The dislike pair is toggled on its own, independent of the like pair.
            if (feedItem.isDislikedByMe()) {
                //disliked by our user
                holder.disLikeChecked.setVisibility(View.VISIBLE);
                holder.disLikeUnChecked.setVisibility(View.GONE);
            } else {
                //not disliked by our user
                holder.disLikeChecked.setVisibility(View.GONE);
                holder.disLikeUnChecked.setVisibility(View.VISIBLE);
            }
            // Both the checked and the unchecked label get the same total, so whichever view is
            // visible shows the right number. Formatting with %s avoids calling setText(int),
            // which would treat the number as a resource id.
            holder.likeCountChecked.setText(String.format("%s", feedItem.getTotalLiked()));
            holder.likeCountUnchcked.setText(String.format("%s", feedItem.getTotalLiked()));
            holder.disLikeCountChecked.setText(String.format("%s", feedItem.getTotalDisliked()));
            holder.disLikeCountUnchecked.setText(String.format("%s", feedItem.getTotalDisliked()));
            // Tapping the checked like view calls likePost, the same endpoint as the unchecked
            // view. The app does not flip any state locally: the next look of the row comes
            // entirely from the refetched post.
            holder.likeChecked.setOnClickListener(view -> {
                // The chain runs likePost, then getSinglePostByUserId, in that order, so the
                // refetch happens only after the like call succeeds. subscribeOn(Schedulers.io())
                // moves both requests off the main thread, and observeOn delivers the result to
                // the main thread, where touching the list and the adapter is allowed.
                servicePoints.likePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                        .doOnError(e -> {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        })
                        .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                            @Override
                            public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                                // The CommonResponse body is ignored. It only acts as the signal
                                // to reload this post with the counts and flags as seen by this
                                // user.
                                return servicePoints.getSinglePostByUserId(
                                        loggedInUser.getData().getId(),
                                        feedItem.getPostId()
                                );
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SingleObserver<SinglePostResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(SinglePostResponse singlePostResponse) {
                                // The refetched post fully replaces the old entry, including its
                                // likedByMe, dislikedByMe and totals.
                                Posts data = singlePostResponse.getData();
                                // i is the position captured when the row was bound, not a
                                // position looked up at click time.
                                feedItems.set(i, data);
                                Timber.e(data.toString());
                                // Rebinding through onBindViewHolder reapplies visibility, counts
                                // and listeners from the new data at position i.
                                notifyItemChanged(i);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any failure of either the like call or the refetch ends here.
                                // The list and the row stay as they were.
                                e.printStackTrace();
                                Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                            }
                        });

            });
            // Same pipeline as the checked like view. Both views of the pair send likePost with
            // the same post and user ids.
            holder.likeUnchecked.setOnClickListener(view -> {

                // The post id comes from the bind-time snapshot feedItem. The user id is read from
                // loggedInUser at click time.
                servicePoints.likePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                        .doOnError(e -> {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        })
                        .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                            @Override
                            public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                                return servicePoints.getSinglePostByUserId(
                                        loggedInUser.getData().getId(),
                                        feedItem.getPostId()
                                );
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SingleObserver<SinglePostResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(SinglePostResponse singlePostResponse) {
                                Posts data = singlePostResponse.getData();
                                feedItems.set(i, data);
                                Timber.e(data.toString());
                                notifyItemChanged(i);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                            }
                        });
            });
            // Tapping the checked dislike view sends disLikePost, and the row is then redrawn from
            // the refetched post.
            holder.disLikeChecked.setOnClickListener(view -> {

                // Mirrors the like chain with disLikePost as the first request. The refetch only
                // runs if this call succeeds.
                servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                        .doOnError(e -> {
                            e.printStackTrace();
                        })
                        .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                            @Override
                            public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                                return servicePoints.getSinglePostByUserId(
                                        loggedInUser.getData().getId(),
                                        feedItem.getPostId()
                                );
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SingleObserver<SinglePostResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(SinglePostResponse singlePostResponse) {
                                Posts data = singlePostResponse.getData();
                                // Writing to the list before notifyItemChanged matters: the rebind
                                // reads feedItems.get(i), so the reverse order would redraw the
                                // old data.
                                feedItems.set(i, data);
                                Timber.e(data.toString());
                                notifyItemChanged(i);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                            }
                        });
            });
            // The unchecked dislike view uses the same disLikePost request as the checked one, so
            // the two views differ only in which is visible.
            holder.disLikeUnChecked.setOnClickListener(view -> {

                // Failures print the stack trace and show a long toast, and the row keeps its
                // current state.
                servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                        .doOnError(e -> {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        })
                        .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                            @Override
                            public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                                return servicePoints.getSinglePostByUserId(
                                        loggedInUser.getData().getId(),
                                        feedItem.getPostId()
                                );
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SingleObserver<SinglePostResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(SinglePostResponse singlePostResponse) {
                                Posts data = singlePostResponse.getData();
                                feedItems.set(i, data);
                                Timber.e(data.toString());
                                notifyItemChanged(i);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                            }
                        });
            });


        } else if (feedItem.getPostType().equals("image")) {

            // Image captions are optional. A null text hides the label, and because a recycled
            // holder may have hidden it before, it is made visible again when text exists.
            if (feedItem.getText() != null) {
                holder.postText.setVisibility(View.VISIBLE);
                holder.postText.setText(feedItem.getText());
            } else
                holder.postText.setVisibility(View.GONE);

            // The count labels are filled before the visibility toggles. Order does not matter
            // here, since both labels of each pair get the same value.
            holder.likeCountChecked.setText(String.format("%s", feedItem.getTotalLiked()));
            holder.likeCountUnchcked.setText(String.format("%s", feedItem.getTotalLiked()));
            holder.disLikeCountChecked.setText(String.format("%s", feedItem.getTotalDisliked()));
            holder.disLikeCountUnchecked.setText(String.format("%s", feedItem.getTotalDisliked()));

            // Same checked and unchecked toggle as in the text branch, driven by the flags on this
            // post.
            if (feedItem.isLikedByMe()) {
                //liked by our user
                holder.likeChecked.setVisibility(View.VISIBLE);
                holder.likeUnchecked.setVisibility(View.GONE);
            } else {
                //not liked by our user
                holder.likeChecked.setVisibility(View.GONE);
                holder.likeUnchecked.setVisibility(View.VISIBLE);
            }

            if (feedItem.isDislikedByMe()) {
                //disliked by our user
                holder.disLikeChecked.setVisibility(View.VISIBLE);
                holder.disLikeUnChecked.setVisibility(View.GONE);
            } else {
                //not disliked by our user
                holder.disLikeChecked.setVisibility(View.GONE);
                holder.disLikeUnChecked.setVisibility(View.VISIBLE);
            }

            // Like and dislike wiring for image posts. It is identical to the text branch, except
            // that some success handlers do not log.
            holder.likeChecked.setOnClickListener(view -> {

                servicePoints.likePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                        .doOnError(e -> {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        })
                        .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                            @Override
                            public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                                return servicePoints.getSinglePostByUserId(
                                        loggedInUser.getData().getId(),
                                        feedItem.getPostId()
                                );
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SingleObserver<SinglePostResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(SinglePostResponse singlePostResponse) {
                                Posts data = singlePostResponse.getData();
                                feedItems.set(i, data);
                                Timber.e(data.toString());
                                notifyItemChanged(i);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                            }
                        });
            });
            // Sends likePost and then reloads the post, like the checked view above.
            holder.likeUnchecked.setOnClickListener(view -> {

                servicePoints.likePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                        .doOnError(e -> {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        })
                        .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                            @Override
                            public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                                return servicePoints.getSinglePostByUserId(
                                        loggedInUser.getData().getId(),
                                        feedItem.getPostId()
                                );
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SingleObserver<SinglePostResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(SinglePostResponse singlePostResponse) {
                                // Stores the refreshed post without logging it, then redraws only
                                // this row.
                                feedItems.set(i, singlePostResponse.getData());
                                notifyItemChanged(i);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                            }
                        });
            });
            // Sends disLikePost for this image post, then reloads it with the user's id.
            holder.disLikeChecked.setOnClickListener(view -> {


                servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                        .doOnError(e -> {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        })
                        .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                            @Override
                            public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                                return servicePoints.getSinglePostByUserId(
                                        loggedInUser.getData().getId(),
                                        feedItem.getPostId()
                                );
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SingleObserver<SinglePostResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(SinglePostResponse singlePostResponse) {
                                // The replacement post may differ in reaction flags and totals.
                                // Rebinding recomputes both pairs of views from it.
                                feedItems.set(i, singlePostResponse.getData());
                                notifyItemChanged(i);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                            }
                        });
            });
            // The second dislike view for image posts. It sends the same request as
            // disLikeChecked.
            holder.disLikeUnChecked.setOnClickListener(view -> {

                servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                        .doOnError(e -> {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        })
                        .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                            @Override
                            public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                                return servicePoints.getSinglePostByUserId(
                                        loggedInUser.getData().getId(),
                                        feedItem.getPostId()
                                );
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SingleObserver<SinglePostResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(SinglePostResponse singlePostResponse) {
                                feedItems.set(i, singlePostResponse.getData());
                                notifyItemChanged(i);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                            }
                        });
            });

            // The image URL is the server base plus the fixed original-image path plus the media
            // file name stored on the post. No placeholder or error image is set for the post
            // picture.
            Picasso.get()
                    .load(context.getString(R.string.server_url) + "/uploads/image/original/" + feedItem.getPostMediaUrl())
                    .into(holder.postImageView);
            // Opens the full-screen photo screen. The post goes along as JSON under the "data"
            // extra, so that screen can rebuild the Posts object.
            holder.postImageView.setOnClickListener(v -> {
                // Gson serializes the bind-time snapshot. A reaction that changed the list after
                // this bind is only reflected once the row is rebound.
                context.startActivity(new Intent(context, PhotoViewActivity.class)
                        .putExtra("data", new Gson().toJson(feedItem))
                );
            });

        } else if (feedItem.getPostType().equals("video")) {

            // Same optional caption handling as image posts.
            if (feedItem.getText() != null) {
                holder.postText.setVisibility(View.VISIBLE);
                holder.postText.setText(feedItem.getText());
            } else
                holder.postText.setVisibility(View.GONE);

            // Only a preview image is loaded into the row. It comes from the thumbnail path using
            // getPostPreviewImageUrl, while the video itself is loaded by PlayVideoActivity.
            Picasso.get()
                    .load(context.getString(R.string.server_url) + "/uploads/video/thumbnail/" + feedItem.getPostPreviewImageUrl())
                    .into(holder.thumbnail);

            // The counts fill both labels of each pair, as in the other branches.
            holder.likeCountChecked.setText(String.format("%s", feedItem.getTotalLiked()));
            holder.likeCountUnchcked.setText(String.format("%s", feedItem.getTotalLiked()));
            holder.disLikeCountChecked.setText(String.format("%s", feedItem.getTotalDisliked()));
            holder.disLikeCountUnchecked.setText(String.format("%s", feedItem.getTotalDisliked()));

            // The flags pick the visible view of each pair. A recycled holder may carry the
            // opposite state, so both branches set both views.
            if (feedItem.isLikedByMe()) {
                //liked by our user
                holder.likeChecked.setVisibility(View.VISIBLE);
                holder.likeUnchecked.setVisibility(View.GONE);
            } else {
                //not liked by our user
                holder.likeChecked.setVisibility(View.GONE);
                holder.likeUnchecked.setVisibility(View.VISIBLE);
            }

            if (feedItem.isDislikedByMe()) {
                //disliked by our user
                holder.disLikeChecked.setVisibility(View.VISIBLE);
                holder.disLikeUnChecked.setVisibility(View.GONE);
            } else {
                //not disliked by our user
                holder.disLikeChecked.setVisibility(View.GONE);
                holder.disLikeUnChecked.setVisibility(View.VISIBLE);
            }
            // Video posts use the same like flow: like request, then reload, then replace and
            // rebind.
            holder.likeChecked.setOnClickListener(view -> {
                servicePoints.likePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                        .doOnError(e -> {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        })
                        .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                            @Override
                            public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                                return servicePoints.getSinglePostByUserId(
                                        loggedInUser.getData().getId(),
                                        feedItem.getPostId()
                                );
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SingleObserver<SinglePostResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(SinglePostResponse singlePostResponse) {
                                Posts data = singlePostResponse.getData();
                                feedItems.set(i, data);
                                Timber.e(data.toString());
                                notifyItemChanged(i);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                            }
                        });
            });
            // Same request as the checked like view. The success handler here stores the refreshed
            // post without logging it.
            holder.likeUnchecked.setOnClickListener(view -> {
                servicePoints.likePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                        .doOnError(e -> {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        })
                        .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                            @Override
                            public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                                return servicePoints.getSinglePostByUserId(
                                        loggedInUser.getData().getId(),
                                        feedItem.getPostId()
                                );
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SingleObserver<SinglePostResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(SinglePostResponse singlePostResponse) {
                                // Replaces the video post at its bind-time position and asks the
                                // RecyclerView to redraw that one row.
                                feedItems.set(i, singlePostResponse.getData());
                                notifyItemChanged(i);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                            }
                        });
            });
            // Dislike for video posts: disLikePost, then getSinglePostByUserId, with the result
            // delivered on the main thread.
            holder.disLikeChecked.setOnClickListener(view -> {
                servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                        .doOnError(e -> {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        })
                        .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                            @Override
                            public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                                return servicePoints.getSinglePostByUserId(
                                        loggedInUser.getData().getId(),
                                        feedItem.getPostId()
                                );
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SingleObserver<SinglePostResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(SinglePostResponse singlePostResponse) {
                                feedItems.set(i, singlePostResponse.getData());
                                notifyItemChanged(i);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                            }
                        });
            });
            // The unchecked dislike view for video posts. Its behaviour matches disLikeChecked.
            holder.disLikeUnChecked.setOnClickListener(view -> {
                servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                        .doOnError(e -> {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        })
                        .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                            @Override
                            public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                                return servicePoints.getSinglePostByUserId(
                                        loggedInUser.getData().getId(),
                                        feedItem.getPostId()
                                );
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SingleObserver<SinglePostResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(SinglePostResponse singlePostResponse) {
                                feedItems.set(i, singlePostResponse.getData());
                                notifyItemChanged(i);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                            }
                        });
            });
            // Only the play button starts playback. The thumbnail itself has no click listener
            // here.
            holder.playButton.setOnClickListener((View view) -> {
                // PlayVideoActivity receives the bare media name under "url" and the whole post as
                // JSON under "data".
                context.startActivity(new Intent(context, PlayVideoActivity.class)
                        .putExtra("url", feedItem.getPostMediaUrl())
                        .putExtra("data", new Gson().toJson(feedItem))
                );
            });
        }
    }

    /**
     * Any post type other than "text" or "image" is treated as video, so unexpected or new type
     * strings get the video layout.
     */
    @Override
    public int getItemViewType(int position) {
        // The post at this position is read twice, once per comparison. A null type string would
        // throw here before any layout is chosen.
        if (feedItems.get(position).getPostType().equals("text")) {
            return FeedItemTypeConstant.TYPE_TEXT;
        } else if (feedItems.get(position).getPostType().equals("image")) {
            return FeedItemTypeConstant.TYPE_IMAGE;
        }
        // Fallback for "video" and every other string.
        return FeedItemTypeConstant.TYPE_VIDEO;
    }


    /**
     * The count tracks the shared list directly. Replacing entries with set() keeps the size the
     * same, so only notifyItemChanged is needed.
     */
    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    /**
     * Holds the view references for one row. Which fields are filled depends on the item type
     * passed to the constructor; the rest stay null.
     */
    class FeedViewHolder extends RecyclerView.ViewHolder {
        /**
         * These header views are looked up for all three layouts, so onBindViewHolder can set them
         * before branching.
         */
        TextView name;
        CircleImageView userImage;
        TextView postText;
        /**
         * The checked and unchecked views of each reaction sit side by side in every layout, and
         * binding shows exactly one of each pair.
         */
        LinearLayout likeChecked;
        LinearLayout likeUnchecked;
        LinearLayout disLikeChecked;
        LinearLayout disLikeUnChecked;
        /**
         * Count labels inside the reaction views. Both labels of a pair get the same number.
         */
        TextView likeCountChecked;
        TextView likeCountUnchcked;
        TextView disLikeCountChecked;
        TextView disLikeCountUnchecked;
        TextView elapsedTime;


        /**
         * Set only for image rows and stays null for the other types. Only the image branch of
         * onBindViewHolder uses it.
         */
        ImageView postImageView;

        /**
         * Set only for video rows. The video branch loads the preview into thumbnail and puts the
         * playback listener on playButton.
         */
        ImageView thumbnail, playButton;

        /**
         * itemType must be the same constant used to inflate itemView. Otherwise findViewById
         * looks for ids that are not in the layout and gets null.
         */
        FeedViewHolder(@NonNull View itemView, int itemType) {
            super(itemView);
            // The text layout provides the header, the caption and the two reaction pairs with
            // their count labels.
            if (itemType == FeedItemTypeConstant.TYPE_TEXT) {
                name = itemView.findViewById(R.id.uploader_name);
                userImage = itemView.findViewById(R.id.uploader_image);
                postText = itemView.findViewById(R.id.post_text);
                likeChecked = itemView.findViewById(R.id.like_checked);
                likeUnchecked = itemView.findViewById(R.id.like_unchecked);
                disLikeChecked = itemView.findViewById(R.id.dislike_checked);
                disLikeUnChecked = itemView.findViewById(R.id.dislike_unchecked);
                likeCountChecked = itemView.findViewById(R.id.like_checked_text);
                likeCountUnchcked = itemView.findViewById(R.id.like_unchecked_text);
                disLikeCountChecked = itemView.findViewById(R.id.dislike_checked_text);
                disLikeCountUnchecked = itemView.findViewById(R.id.dislike_unchecked_text);
                elapsedTime = itemView.findViewById(R.id.elapsedtime);
            } else if (itemType == FeedItemTypeConstant.TYPE_IMAGE) {

                // The image layout has the same ids as the text layout, plus post_image.
                name = itemView.findViewById(R.id.uploader_name);
                userImage = itemView.findViewById(R.id.uploader_image);
                postText = itemView.findViewById(R.id.post_text);
                // Image-only view that shows the post picture and opens the photo screen when
                // tapped.
                postImageView = itemView.findViewById(R.id.post_image);
                likeChecked = itemView.findViewById(R.id.like_checked);
                likeUnchecked = itemView.findViewById(R.id.like_unchecked);
                disLikeChecked = itemView.findViewById(R.id.dislike_checked);
                disLikeUnChecked = itemView.findViewById(R.id.dislike_unchecked);
                likeCountChecked = itemView.findViewById(R.id.like_checked_text);
                likeCountUnchcked = itemView.findViewById(R.id.like_unchecked_text);
                disLikeCountChecked = itemView.findViewById(R.id.dislike_checked_text);
                disLikeCountUnchecked = itemView.findViewById(R.id.dislike_unchecked_text);
                elapsedTime = itemView.findViewById(R.id.elapsedtime);

            } else if (itemType == FeedItemTypeConstant.TYPE_VIDEO) {
                // The video layout shares the header and reaction ids and adds thumbnail and
                // playbutton.
                name = itemView.findViewById(R.id.uploader_name);
                userImage = itemView.findViewById(R.id.uploader_image);
                postText = itemView.findViewById(R.id.post_text);
                // The thumbnail gets the preview image, and the play button next to it starts
                // PlayVideoActivity.
                thumbnail = itemView.findViewById(R.id.thumbnail);
                playButton = itemView.findViewById(R.id.playbutton);
                likeChecked = itemView.findViewById(R.id.like_checked);
                likeUnchecked = itemView.findViewById(R.id.like_unchecked);
                disLikeChecked = itemView.findViewById(R.id.dislike_checked);
                disLikeUnChecked = itemView.findViewById(R.id.dislike_unchecked);
                likeCountChecked = itemView.findViewById(R.id.like_checked_text);
                likeCountUnchcked = itemView.findViewById(R.id.like_unchecked_text);
                disLikeCountChecked = itemView.findViewById(R.id.dislike_checked_text);
                disLikeCountUnchecked = itemView.findViewById(R.id.dislike_unchecked_text);
                elapsedTime = itemView.findViewById(R.id.elapsedtime);

            }

        }
    }

}
