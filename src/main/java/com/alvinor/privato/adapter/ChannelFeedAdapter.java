/*
 * Binds a channel's posts to RecyclerView rows, choosing one of three layouts from each post's
 * type string. Every row gets a header with the channel owner's name and avatar and the post's
 * relative age. getItemViewType maps the type to a constant, onCreateViewHolder inflates the
 * matching layout and hands the same constant to FeedViewHolder so it looks up only the views that
 * layout has, and onBindViewHolder then fills them. A like or dislike tap sends a request for the
 * logged-in user, fetches that post again, writes it into the shared list at the bound position
 * and asks RecyclerView to rebind that row, so counts and states are redrawn from server data.
 * Image and video rows open a viewer activity with the post passed as JSON.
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
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

import static com.alvinor.privato.constant.FeedItemTypeConstant.TYPE_IMAGE;
import static com.alvinor.privato.constant.FeedItemTypeConstant.TYPE_TEXT;
import static com.alvinor.privato.constant.FeedItemTypeConstant.TYPE_VIDEO;

/**
 * The adapter keeps the caller's List<Posts> rather than a copy. It reads that list on every bind
 * and overwrites entries in place after each like or dislike round trip, so the caller's list
 * holds the refreshed posts too. The header of every row is built from the single userResponse,
 * never from data stored in the post itself.
 */
public class ChannelFeedAdapter extends RecyclerView.Adapter<ChannelFeedAdapter.FeedViewHolder> {
    /**
     * Used to inflate layouts, read the server_url string resource, show toasts and start the
     * photo and video activities.
     */
    private Context context;
    /**
     * Backing data: its size is the item count, and its entries are replaced by index when a
     * refreshed post comes back from the server.
     */
    private List<Posts> feedItems;
    /**
     * Profile whose full name and avatar head every row, whichever post the row is bound to.
     */
    private UserResponse userResponse;
    /**
     * Its id goes into every like and dislike request and into each refetch of a post, paired with
     * the post id.
     */
    private UserResponse loggedInUser;
    /**
     * Network calls that return RxJava Singles: likePost and disLikePost take a CommonRequest and
     * yield a CommonResponse, and getSinglePostByUserId yields a SinglePostResponse wrapping one
     * post.
     */
    ServicePoints servicePoints;
    private DatabaseReference databaseReference;

    /**
     * Stores every argument as given, without validation. getData() on both userResponse and
     * loggedInUser is dereferenced during binding and on taps, so both must already carry data
     * before the first bind.
     */
    public ChannelFeedAdapter(Context context, List<Posts> feedItems, UserResponse userResponse, UserResponse loggedInUser, ServicePoints servicePoints) {
        this.context = context;
        this.feedItems = feedItems;
        this.userResponse = userResponse;
        this.loggedInUser = loggedInUser;
        this.servicePoints = servicePoints;
    }

    /**
     * Inflates a layout chosen by the viewType that getItemViewType produced. The matching
     * constant is passed to FeedViewHolder so it resolves only the view ids that this layout
     * contains.
     */
    @NonNull
    @Override
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_TEXT)
            return new FeedViewHolder(LayoutInflater.from(context).inflate(R.layout.feed_item, parent, false), TYPE_TEXT);
        else if (viewType == TYPE_VIDEO) {
            return new FeedViewHolder(LayoutInflater.from(context).inflate(R.layout.feed_item_video, parent, false), TYPE_VIDEO);
        } else {
            // Reached for TYPE_IMAGE and for any value that is neither TYPE_TEXT nor TYPE_VIDEO.
            return new FeedViewHolder(LayoutInflater.from(context).inflate(R.layout.feed_item_image, parent, false), TYPE_IMAGE);
        }
    }

    /**
     * Fills a row in three stages. First the shared header (uploader name, avatar, elapsed time).
     * Then a branch on the post type string binds the text, like and dislike state, counts and
     * click listeners. Image and video rows also get their media and its tap target. A post type
     * outside text, image and video gets only the header: getItemViewType gives such a post the
     * video layout, but no branch here matches it. Listeners are set again on every bind and
     * replace those left from the holder's previous post.
     */
    @Override
    public void onBindViewHolder(@NonNull FeedViewHolder holder, int position) {
        // The listeners below capture this object along with position, and the callbacks use
        // position as the index to overwrite in feedItems.
        final Posts feedItem = feedItems.get(position);

        // Name and avatar come from userResponse, so all rows show the same uploader. The avatar
        // URL is the server_url string plus the avatar path plus getPublicImageUrl(). The user
        // drawable is shown while it loads and if it fails.
        holder.name.setText(userResponse.getData().getFullName());
        //Uploader's Image URl
        Picasso.get()
                .load(context.getString(R.string.server_url) + "/uploads/avatar/original/" + userResponse.getData().getPublicImageUrl())
                .error(R.drawable.user)
                .placeholder(R.drawable.user)
                .into(holder.userImage);

        //CreatedAt
        try {
            // The pattern expects a timestamp of year-month-day, a literal T, time with
            // milliseconds, and an ISO 8601 zone suffix read by X. A new formatter is built on
            // each bind, so rows share no SimpleDateFormat state.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.getDefault());
            // DateFormat.parse throws ParseException instead of returning null when the text does
            // not match, so postTime is non-null on the next line.
            Date postTime = format.parse(feedItem.getCreatedAt());
            // Renders the gap to now in words. With SECOND_IN_MILLIS as the smallest unit, a gap
            // of 45 seconds shows as 45 seconds. A gap of 90 seconds shows as 1 minute, because
            // the gap is divided by the chosen unit and the remainder dropped.
            holder.elapsedTime.setText(DateUtils.getRelativeTimeSpanString(postTime.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
        } catch (ParseException e) {
            // On a malformed timestamp the rest of the row still binds; elapsedTime is simply not
            // written and keeps whatever text it held before.
            e.printStackTrace();
        }

        // The comparison is case-sensitive and calls equals on getPostType(), so the type must be
        // non-null. These three strings must match getItemViewType, because that method picked the
        // layout and so decided which holder fields exist.
        if (feedItem.getPostType().equals("text")) {
            //Post Text
            holder.postText.setText(feedItem.getText());

            //Updating Like Status
            if (feedItem.isLikedByMe()) {
                // Exactly one view of each checked/unchecked pair is visible. Both views are set
                // on every bind because a recycled holder keeps the visibility from its previous
                // post.
                holder.likeChecked.setVisibility(View.VISIBLE);
                holder.likeUnchecked.setVisibility(View.GONE);
            } else {
                holder.likeChecked.setVisibility(View.GONE);
                holder.likeUnchecked.setVisibility(View.VISIBLE);
            }

            //Updating DisLike Status
            if (feedItem.isDislikedByMe()) {
                // The dislike pair is set from its own flag, independent of the like pair, so each
                // control reflects the server's value for that flag alone.
                holder.disLikeChecked.setVisibility(View.VISIBLE);
                holder.disLikeUnChecked.setVisibility(View.GONE);
            } else {
                holder.disLikeChecked.setVisibility(View.GONE);
                holder.disLikeUnChecked.setVisibility(View.VISIBLE);
            }

            //Updating Like and DisLike Counts
            holder.likeCountChecked.setText(String.format("%s", feedItem.getTotalLiked()));
            // Both labels of a pair get the same count, so the number shown does not change when
            // visibility flips. Formatting with %s yields a String whatever the getter's type. An
            // int passed straight to TextView.setText would select the resource-id overload
            // instead.
            holder.likeCountUnchcked.setText(String.format("%s", feedItem.getTotalLiked()));
            holder.disLikeCountChecked.setText(String.format("%s", feedItem.getTotalDisliked()));
            holder.disLikeCountUnchecked.setText(String.format("%s", feedItem.getTotalDisliked()));

            // A tap sends the post id and the logged-in user's id through likePost. On success,
            // flatMap drops the CommonResponse and fetches the post again, so counts and flags
            // come from the server rather than being adjusted here. subscribeOn puts the request
            // on the io scheduler, and observeOn delivers the result on the main thread, where the
            // list and views are touched.
            holder.likeChecked.setOnClickListener(v -> servicePoints.likePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                    .doOnError(new Consumer<Throwable>() {
                        // doOnError runs as a side effect while the error passes on to the
                        // subscriber's onError; it does not consume the error.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    })
                    .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                        // Runs only after likePost succeeds. A failure of likePost skips this step
                        // and goes straight to onError.
                        @Override
                        public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                            // Refetches with the same user id and post id that the request just
                            // sent.
                            return servicePoints.getSinglePostByUserId(loggedInUser.getData().getId(), feedItem.getPostId());
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SingleObserver<SinglePostResponse>() {
                        // The Disposable is not stored, so this adapter has no handle to cancel a
                        // call once it has started.
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        // Replaces the entry at the bound position with the server's copy.
                        // notifyItemChanged then makes RecyclerView call onBindViewHolder for that
                        // row, which draws the new flags and counts and attaches listeners that
                        // capture the new post.
                        @Override
                        public void onSuccess(SinglePostResponse singlePostResponse) {
                            Posts updatePost = singlePostResponse.getData();
                            feedItems.set(position, updatePost);
                            // Logs the refreshed post through Timber before the row is rebound.
                            Timber.e(updatePost.toString());
                            notifyItemChanged(position);
                        }

                        // Reached when either request fails, likePost or the refetch. The list
                        // entry and the row stay as they were.
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    }));

            // Sends the same likePost request as the checked button does. Which button the row
            // shows afterwards is decided only by the refetched post.
            holder.likeUnchecked.setOnClickListener(v ->
                    servicePoints.likePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                            .doOnError(new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                                }
                            })
                            .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                                @Override
                                public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                                    return servicePoints.getSinglePostByUserId(loggedInUser.getData().getId(), feedItem.getPostId());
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
                                    Posts updatePost = singlePostResponse.getData();
                                    feedItems.set(position, updatePost);
                                    Timber.e(updatePost.toString());
                                    notifyItemChanged(position);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                                }
                            }));

            // Dislike taps follow the like flow, with disLikePost as the first request; the
            // refetch, list write and rebind are the same.
            holder.disLikeChecked.setOnClickListener(v -> servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                    .doOnError(new Consumer<Throwable>() {
                        // This doOnError only prints the stack trace; the toast for this button
                        // comes from onError further down.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    })
                    .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                        @Override
                        public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                            return servicePoints.getSinglePostByUserId(loggedInUser.getData().getId(), feedItem.getPostId());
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
                            Posts updatePost = singlePostResponse.getData();
                            feedItems.set(position, updatePost);
                            Timber.e(updatePost.toString());
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    }));

            // Like its checked partner, this button sends disLikePost, and the refetched post
            // decides which dislike view is visible next.
            holder.disLikeUnChecked.setOnClickListener(v -> servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    })
                    .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                        @Override
                        public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                            return servicePoints.getSinglePostByUserId(loggedInUser.getData().getId(), feedItem.getPostId());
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
                            Posts updatePost = singlePostResponse.getData();
                            feedItems.set(position, updatePost);
                            Timber.e(updatePost.toString());
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    }));

        } else if (feedItem.getPostType().equals("image")) {
            //Post Text
            if (feedItem.getText() != null) {
                // Recycled holders may still have the text hidden
                holder.postText.setVisibility(View.VISIBLE);
                holder.postText.setText(feedItem.getText());
            } else {
                // GONE takes the label out of layout, so it occupies no space when the post has no
                // text.
                holder.postText.setVisibility(View.GONE);
            }

            //Updating Like and DisLike Counts
            holder.likeCountChecked.setText(String.format("%s", feedItem.getTotalLiked()));
            // Counts are set here before the visibility of the pairs, the reverse of the text
            // branch. The order has no effect, since the two steps touch different views.
            holder.likeCountUnchcked.setText(String.format("%s", feedItem.getTotalLiked()));
            holder.disLikeCountChecked.setText(String.format("%s", feedItem.getTotalDisliked()));
            holder.disLikeCountUnchecked.setText(String.format("%s", feedItem.getTotalDisliked()));

            //Updating Like Status
            if (feedItem.isLikedByMe()) {
                holder.likeChecked.setVisibility(View.VISIBLE);
                holder.likeUnchecked.setVisibility(View.GONE);
            } else {
                holder.likeChecked.setVisibility(View.GONE);
                holder.likeUnchecked.setVisibility(View.VISIBLE);
            }

            // The image layout has the same reaction ids as the other layouts, so FeedViewHolder
            // fills these fields for every type.
            if (feedItem.isDislikedByMe()) {
                holder.disLikeChecked.setVisibility(View.VISIBLE);
                holder.disLikeUnChecked.setVisibility(View.GONE);
            } else {
                holder.disLikeChecked.setVisibility(View.GONE);
                holder.disLikeUnChecked.setVisibility(View.VISIBLE);
            }

            // Image rows reuse the text row's request chain: the same request, refetch by user and
            // post id, write at position, and rebind.
            holder.likeChecked.setOnClickListener(v -> servicePoints.likePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    })
                    .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                        @Override
                        public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                            return servicePoints.getSinglePostByUserId(loggedInUser.getData().getId(), feedItem.getPostId());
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
                            Posts updatePost = singlePostResponse.getData();
                            feedItems.set(position, updatePost);
                            Timber.e(updatePost.toString());
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    }));

            holder.likeUnchecked.setOnClickListener(v -> servicePoints.likePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    })
                    .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                        @Override
                        public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                            return servicePoints.getSinglePostByUserId(loggedInUser.getData().getId(), feedItem.getPostId());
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
                            // Writes the refreshed post and rebinds without the Timber log that
                            // the checked-like callback adds.
                            feedItems.set(position, singlePostResponse.getData());
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    }));

            // After a dislike tap the row rebinds, so the post image above is loaded again by
            // Picasso with the same URL.
            holder.disLikeChecked.setOnClickListener(v -> servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    })
                    .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                        @Override
                        public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                            return servicePoints.getSinglePostByUserId(loggedInUser.getData().getId(), feedItem.getPostId());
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
                            feedItems.set(position, singlePostResponse.getData());
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    }));

            holder.disLikeUnChecked.setOnClickListener(v -> servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    })
                    .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                        @Override
                        public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                            return servicePoints.getSinglePostByUserId(loggedInUser.getData().getId(), feedItem.getPostId());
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
                            feedItems.set(position, singlePostResponse.getData());
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    }));

            //Post Image URl
            Picasso.get()
                    .load(context.getString(R.string.server_url) + "/uploads/image/original/" + feedItem.getPostMediaUrl())
                    .into(holder.postImageView);

            // The post image loads from server_url plus the image upload path plus
            // getPostMediaUrl(). Tapping it starts PhotoViewActivity with the whole post
            // serialized by a new Gson under the "data" extra, so the receiving side reads it back
            // as Posts JSON.
            holder.postImageView.setOnClickListener(v -> context.startActivity(new Intent(context, PhotoViewActivity.class).putExtra("data", new Gson().toJson(feedItem))));

        } else if (feedItem.getPostType().equals("video")) {
            //Post Text
            if (feedItem.getText() != null) {
                // Recycled holders may still have the text hidden
                holder.postText.setVisibility(View.VISIBLE);
                holder.postText.setText(feedItem.getText());
            } else {
                holder.postText.setVisibility(View.GONE);
            }

            //Updating Like and DisLike Counts
            holder.likeCountChecked.setText(String.format("%s", feedItem.getTotalLiked()));
            // Video rows bind counts and reaction pairs exactly as image rows do; only the media
            // views and their tap target differ.
            holder.likeCountUnchcked.setText(String.format("%s", feedItem.getTotalLiked()));
            holder.disLikeCountChecked.setText(String.format("%s", feedItem.getTotalDisliked()));
            holder.disLikeCountUnchecked.setText(String.format("%s", feedItem.getTotalDisliked()));

            //Updating Like Status
            if (feedItem.isLikedByMe()) {
                holder.likeChecked.setVisibility(View.VISIBLE);
                holder.likeUnchecked.setVisibility(View.GONE);
            } else {
                holder.likeChecked.setVisibility(View.GONE);
                holder.likeUnchecked.setVisibility(View.VISIBLE);
            }

            if (feedItem.isDislikedByMe()) {
                holder.disLikeChecked.setVisibility(View.VISIBLE);
                holder.disLikeUnChecked.setVisibility(View.GONE);
            } else {
                holder.disLikeChecked.setVisibility(View.GONE);
                holder.disLikeUnChecked.setVisibility(View.VISIBLE);
            }

            // Taps on the reaction controls never start playback; only the play button further
            // down does.
            holder.likeChecked.setOnClickListener(v -> servicePoints.likePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    })
                    .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                        @Override
                        public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                            return servicePoints.getSinglePostByUserId(loggedInUser.getData().getId(), feedItem.getPostId());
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
                            Posts updatePost = singlePostResponse.getData();
                            feedItems.set(position, updatePost);
                            Timber.e(updatePost.toString());
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    }));

            holder.likeUnchecked.setOnClickListener(v -> servicePoints.likePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    })
                    .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                        @Override
                        public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                            return servicePoints.getSinglePostByUserId(loggedInUser.getData().getId(), feedItem.getPostId());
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

                            feedItems.set(position, singlePostResponse.getData());
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    }));

            holder.disLikeChecked.setOnClickListener(v -> servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    })
                    .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                        @Override
                        public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                            return servicePoints.getSinglePostByUserId(loggedInUser.getData().getId(), feedItem.getPostId());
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
                            feedItems.set(position, singlePostResponse.getData());
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    }));

            // A successful tap rebinds the row, so the thumbnail is requested from Picasso again
            // with the same URL.
            holder.disLikeUnChecked.setOnClickListener(v -> servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), loggedInUser.getData().getId()))
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    })
                    .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                        @Override
                        public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                            return servicePoints.getSinglePostByUserId(loggedInUser.getData().getId(), feedItem.getPostId());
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
                            feedItems.set(position, singlePostResponse.getData());
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                        }
                    }));

            //Video thumbnail URl
            Picasso.get()
                    .load(context.getString(R.string.server_url) + "/uploads/video/thumbnail/" + feedItem.getPostPreviewImageUrl())
                    .into(holder.thumbnail);

            // The thumbnail comes from the video thumbnail path plus getPostPreviewImageUrl() and
            // has no listener of its own. The play button starts PlayVideoActivity with
            // getPostMediaUrl() unchanged under "url", without the server_url prefix used for
            // images, and with the post as JSON under "data".
            holder.playButton.setOnClickListener(view -> {
                context.startActivity(new Intent(context, PlayVideoActivity.class)
                        .putExtra("url", feedItem.getPostMediaUrl())
                        .putExtra("data", new Gson().toJson(feedItem)));
            });
        }
    }

    /**
     * Maps the type string to a layout constant: "text" and "image" get their own constants, and
     * every other value, "video" included, gets TYPE_VIDEO. onCreateViewHolder and the branches in
     * onBindViewHolder depend on this mapping, because it decides which holder fields are
     * non-null.
     */
    @Override
    public int getItemViewType(int position) {
        if (feedItems.get(position).getPostType().equals("text"))
            return TYPE_TEXT;
        else if (feedItems.get(position).getPostType().equals("image"))
            return TYPE_IMAGE;
        else
            return TYPE_VIDEO;
    }

    /**
     * One row per list entry. Replacing an entry after a tap leaves this count unchanged, so only
     * notifyItemChanged is needed.
     */
    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    /**
     * Holds the view lookups for one row, and which fields are set depends on the viewType given
     * at construction. Fields for other layouts stay null: postImageView outside image rows, and
     * thumbnail and playButton outside video rows. Binding code touches each of these only in its
     * matching branch.
     */
    class FeedViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CircleImageView userImage;
        TextView postText;
        /**
         * Each reaction is a checked/unchecked pair of layouts. Binding shows one view of each
         * pair and gives both views the same click behaviour.
         */
        LinearLayout likeChecked, likeUnchecked,
                disLikeChecked, disLikeUnChecked;
        /**
         * The count labels belong to the pairs above, one per layout, so the visible control
         * always carries the count.
         */
        TextView likeCountChecked, likeCountUnchcked,
                disLikeCountChecked, disLikeCountUnchecked;

        TextView elapsedTime;
        ImageView postImageView;

        ImageView thumbnail, playButton;

        /**
         * A viewType other than the three constants would leave every field null, but
         * onCreateViewHolder only ever passes those three.
         */
        FeedViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_TEXT) {
                // Header, text, reaction and time ids are the same in all three layouts; only the
                // media views differ by type.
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
            } else if (viewType == TYPE_IMAGE) {
                name = itemView.findViewById(R.id.uploader_name);
                userImage = itemView.findViewById(R.id.uploader_image);
                postText = itemView.findViewById(R.id.post_text);
                // Only the image layout provides post_image.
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
            } else if (viewType == TYPE_VIDEO) {
                name = itemView.findViewById(R.id.uploader_name);
                userImage = itemView.findViewById(R.id.uploader_image);
                postText = itemView.findViewById(R.id.post_text);
                // Only the video layout provides the thumbnail and the play button.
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
