/*
 * Shows the signed-in user's own posts in a RecyclerView and lets the user like, dislike, open or
 * delete them, using one row layout for each of text, image and video posts. getItemViewType maps
 * each post's type string to a view type, and onCreateViewHolder inflates the matching layout.
 * FeedViewHolder then looks up only the views that layout holds, so each bind branch may touch
 * just the views of its own type. onBindViewHolder fills a row from the post and from selfUser,
 * whose name and avatar head every row. A like or dislike click calls the server, fetches the post
 * again, stores the fresh copy in the shared list and rebinds that row, so the shown like state
 * comes from the server's reply rather than a local toggle. Deleting goes through a popup and
 * removes the post from the same list.
 */
package com.alvinor.privato.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alvinor.privato.PlayVideoActivity;
import com.alvinor.privato.R;
import com.alvinor.privato.model.network.request.like.CommonRequest;
import com.alvinor.privato.model.network.request.like.CommonResponse;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.model.network.response.posts.Posts;
import com.alvinor.privato.model.network.response.posts.SinglePostResponse;
import com.alvinor.privato.uicomponent.FeedActionPopupWindow;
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

import retrofit2.Retrofit;

import timber.log.Timber;

import static com.alvinor.privato.constant.FeedItemTypeConstant.TYPE_IMAGE;
import static com.alvinor.privato.constant.FeedItemTypeConstant.TYPE_TEXT;
import static com.alvinor.privato.constant.FeedItemTypeConstant.TYPE_VIDEO;

/**
 * The adapter keeps the caller's list by reference, not a copy. The set and remove calls below
 * change that list in place, so the caller sees the same changes, and any change the caller makes
 * must be followed by the matching notify call.
 */
public class MyFeedAdapter extends RecyclerView.Adapter<MyFeedAdapter.FeedViewHolder> {

    /**
     * Typed as Activity rather than Context because it inflates the rows, reads the server_url
     * string, shows Toasts, builds the popup and starts the photo and video activities.
     */
    private Activity context;
    /**
     * The shared backing list. Handlers replace an element at a bound position, and the delete
     * path removes an element.
     */
    private List<Posts> feedItems;
    /**
     * Owner of every post shown. Its full name and avatar fill each row header, and its id goes
     * into every like and dislike request.
     */
    private UserResponse selfUser;
    /**
     * Created once in the constructor and shared by every click handler and by the delete call in
     * showPopup.
     */
    ServicePoints servicePoints;
    Retrofit retrofit;

    public MyFeedAdapter(Activity context, List<Posts> feedItems, UserResponse selfUser, Retrofit retrofit) {
        this.context = context;
        this.feedItems = feedItems;
        this.selfUser = selfUser;
        this.retrofit = retrofit;
        // The service proxy is built once here, so binds and clicks reuse it instead of calling
        // retrofit.create again.
        servicePoints = retrofit.create(ServicePoints.class);
    }

    /**
     * The view type i comes from getItemViewType. Any value other than TYPE_TEXT or TYPE_VIDEO
     * falls to the image layout. The holder is told which type it got so it looks up the ids that
     * layout defines.
     */
    @NonNull
    @Override
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == TYPE_TEXT) {
            return new FeedViewHolder(LayoutInflater.from(context).inflate(R.layout.my_feed_item, viewGroup, false), TYPE_TEXT);
        } else if (i == TYPE_VIDEO) {
            return new FeedViewHolder(LayoutInflater.from(context).inflate(R.layout.my_feed_item_video, viewGroup, false), TYPE_VIDEO);
        } else {
            return new FeedViewHolder(LayoutInflater.from(context).inflate(R.layout.my_feed_item_image, viewGroup, false), TYPE_IMAGE);
        }
    }


    /**
     * Runs for each visible row and again after every notifyItemChanged or notifyDataSetChanged.
     * The shared header (name, avatar, elapsed time) is set first, then one branch per post type
     * sets the caption, counts, like state, click handlers and media. A post type other than text,
     * image or video gets the video layout from getItemViewType but matches none of the branches,
     * so only the header is filled. Every listener created here captures this bind's position i
     * and post.
     */
    @Override
    public void onBindViewHolder(@NonNull FeedViewHolder feedViewHolder, int i) {
        // feedItem is effectively final, so the anonymous listeners below can capture it. They
        // keep this instance even after a refresh puts a new object into slot i, until the row is
        // bound again.
        Posts feedItem = feedItems.get(i);
        feedViewHolder.name.setText(selfUser.getData().getFullName());
        // The avatar address is server_url, then the avatar path, then the stored file name.
        // Picasso shows the user drawable while loading and if the load fails.
        Picasso.get().load(context.getString(R.string.server_url) + "/uploads/avatar/original/" + selfUser.getData().getPublicImageUrl())
                .error(R.drawable.user)
                .placeholder(R.drawable.user)
                .into(feedViewHolder.userImage);
        // The pattern expects a timestamp with a literal T, milliseconds after a dot, and a zone
        // written as Z or a numeric offset (the X letter). A string without the millisecond part
        // does not match the literal dot and fails to parse. A new formatter per bind avoids
        // sharing a SimpleDateFormat instance.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.getDefault());
        Date date;
        try {
            date = format.parse(feedItem.getCreatedAt());
            // Relative text measured against the current time, at second resolution. For example,
            // a post 30 seconds old reads in seconds, while one several hours old reads in hours.
            feedViewHolder.elapsedTime.setText(DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This string must agree with getItemViewType, because the holder's views were looked up
        // for the type that method returned.
        if (feedItem.getPostType().equals("text")) {
            // The text layout always shows postText. Only the image and video branches change its
            // visibility.
            feedViewHolder.postText.setText(feedItem.getText());
            // The menu button opens the action popup for this post, anchored to the button itself.
            feedViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(feedViewHolder.actionButton, feedItem, i);
                }
            });
            // Exactly one view of the like pair is visible, chosen only by isLikedByMe. The row
            // therefore changes state only when a refreshed post arrives and the row is rebound.
            if (feedItem.isLikedByMe()) {
                feedViewHolder.likeChecked.setVisibility(View.VISIBLE);
                feedViewHolder.likeUnchecked.setVisibility(View.GONE);
            } else {
                feedViewHolder.likeChecked.setVisibility(View.GONE);
                feedViewHolder.likeUnchecked.setVisibility(View.VISIBLE);
            }

            // Dislike visibility is decided separately from like visibility. If the server reports
            // both flags, both checked views show.
            if (feedItem.isDislikedByMe()) {
                feedViewHolder.disLikeChecked.setVisibility(View.VISIBLE);
                feedViewHolder.disLikeUnChecked.setVisibility(View.GONE);
            } else {
                feedViewHolder.disLikeChecked.setVisibility(View.GONE);
                feedViewHolder.disLikeUnChecked.setVisibility(View.VISIBLE);
            }
            // Both views of each pair get the same number, because whichever one is visible must
            // show it. %s uses the value's string form, so a total of 7 prints as 7.
            feedViewHolder.likeCountChecked.setText(String.format("%s", feedItem.getTotalLiked()));
            feedViewHolder.likeCountUnchcked.setText(String.format("%s", feedItem.getTotalLiked()));
            feedViewHolder.disLikeCountChecked.setText(String.format("%s", feedItem.getTotalDisliked()));
            feedViewHolder.disLikeCountUnchecked.setText(String.format("%s", feedItem.getTotalDisliked()));
            // The checked like view sends the same likePost request as the unchecked one below.
            // After the call, the row shows whatever state the refetched post reports.
            feedViewHolder.likeChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chain: likePost with the post id and the self user's id, then on success
                    // getPostById for the same post. Only the refetched post reaches onSuccess.
                    servicePoints.likePost(new CommonRequest(feedItem.getPostId(), selfUser.getData().getId()))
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
                                    return servicePoints.getPostById(String.valueOf(feedItem.getPostId()));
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
                                    Posts posts = singlePostResponse.getData();
                                    feedItems.set(i, posts);
                                    // Logs the refreshed post through Timber at error level.
                                    Timber.e(posts.toString());
                                    notifyItemChanged(i);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            // The unchecked like view runs the same request, refetch and rebind as the checked
            // one.
            feedViewHolder.likeUnchecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    servicePoints.likePost(new CommonRequest(feedItem.getPostId(), selfUser.getData().getId()))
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
                                    return servicePoints.getPostById(String.valueOf(feedItem.getPostId()));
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
                                    Posts posts = singlePostResponse.getData();
                                    feedItems.set(i, posts);
                                    Timber.e(posts.toString());
                                    notifyItemChanged(i);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            // Dislike uses disLikePost with the same request shape. This handler's doOnError only
            // prints the trace, so here the user sees a single Toast from onError.
            feedViewHolder.disLikeChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Post id and self user id again, then the same refetch of the post.
                    servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), selfUser.getData().getId()))
                            .doOnError(new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            })
                            .flatMap(new Function<CommonResponse, SingleSource<SinglePostResponse>>() {
                                @Override
                                public SingleSource<SinglePostResponse> apply(CommonResponse commonResponse) throws Exception {
                                    return servicePoints.getPostById(String.valueOf(feedItem.getPostId()));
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
                                    // The same replace-and-rebind step as the like handlers, so
                                    // the dislike pair updates from the server's flags.
                                    Posts posts = singlePostResponse.getData();
                                    feedItems.set(i, posts);
                                    Timber.e(posts.toString());
                                    notifyItemChanged(i);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            // The not-yet-disliked view sends the same dislike request and refresh.
            feedViewHolder.disLikeUnChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same disLikePost request and refetch as the checked dislike view.
                    servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), selfUser.getData().getId()))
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
                                    return servicePoints.getPostById(String.valueOf(feedItem.getPostId()));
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
                                    Posts posts = singlePostResponse.getData();
                                    feedItems.set(i, posts);
                                    Timber.e(posts.toString());
                                    notifyItemChanged(i);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
        } else if (feedItem.getPostType().equals("image")) {
            // Image and video posts may have no caption. A null text hides postText, so a reused
            // holder does not keep an earlier caption. An empty string still leaves the view
            // visible.
            if (feedItem.getText() != null) {
                feedViewHolder.postText.setVisibility(View.VISIBLE);
                feedViewHolder.postText.setText(feedItem.getText());
            } else {
                feedViewHolder.postText.setVisibility(View.GONE);
            }
            // The same popup action as on text rows.
            feedViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(feedViewHolder.actionButton, feedItem, i);
                }
            });
            // Counts and the visibility of the two pairs are filled exactly as in the text branch,
            // only in a different order. Neither step depends on the other.
            feedViewHolder.likeCountChecked.setText(String.format("%s", feedItem.getTotalLiked()));
            feedViewHolder.likeCountUnchcked.setText(String.format("%s", feedItem.getTotalLiked()));
            feedViewHolder.disLikeCountChecked.setText(String.format("%s", feedItem.getTotalDisliked()));
            feedViewHolder.disLikeCountUnchecked.setText(String.format("%s", feedItem.getTotalDisliked()));

            if (feedItem.isLikedByMe()) {
                feedViewHolder.likeChecked.setVisibility(View.VISIBLE);
                feedViewHolder.likeUnchecked.setVisibility(View.GONE);
            } else {
                feedViewHolder.likeChecked.setVisibility(View.GONE);
                feedViewHolder.likeUnchecked.setVisibility(View.VISIBLE);
            }

            if (feedItem.isDislikedByMe()) {
                feedViewHolder.disLikeChecked.setVisibility(View.VISIBLE);
                feedViewHolder.disLikeUnChecked.setVisibility(View.GONE);
            } else {
                feedViewHolder.disLikeChecked.setVisibility(View.GONE);
                feedViewHolder.disLikeUnChecked.setVisibility(View.VISIBLE);
            }


            // The four like and dislike handlers for image rows repeat the text-row flow: send the
            // request, refetch the post, replace slot i, rebind.
            feedViewHolder.likeChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    servicePoints.likePost(new CommonRequest(feedItem.getPostId(), selfUser.getData().getId()))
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
                                    return servicePoints.getPostById(String.valueOf(feedItem.getPostId()));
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
                                    Posts posts = singlePostResponse.getData();
                                    feedItems.set(i, posts);
                                    Timber.e(posts.toString());
                                    notifyItemChanged(i);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            feedViewHolder.likeUnchecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unchecked like view sends the same like request.
                    servicePoints.likePost(new CommonRequest(feedItem.getPostId(), selfUser.getData().getId()))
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
                                    return servicePoints.getPostById(String.valueOf(feedItem.getPostId()));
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
                                    // Replaces and rebinds like the handlers above, without
                                    // writing the log line.
                                    feedItems.set(i, singlePostResponse.getData());
                                    notifyItemChanged(i);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            // The checked dislike view on an image row. Its doOnError also shows a Toast before
            // onError runs.
            feedViewHolder.disLikeChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dislike request and refetch for the image post.
                    servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), selfUser.getData().getId()))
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
                                    return servicePoints.getPostById(String.valueOf(feedItem.getPostId()));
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
                                    // Stores the refetched post at slot i and rebinds it.
                                    feedItems.set(i, singlePostResponse.getData());
                                    notifyItemChanged(i);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            // The unchecked dislike view sends the same dislike request.
            feedViewHolder.disLikeUnChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same disLikePost request and refetch as the checked dislike view.
                    servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), selfUser.getData().getId()))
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
                                    return servicePoints.getPostById(String.valueOf(feedItem.getPostId()));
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
                }
            });
            // The image address uses the image path prefix under server_url and the post's media
            // name. No placeholder or error drawable is given to Picasso here.
            Picasso.get().load(context.getString(R.string.server_url) + "/uploads/image/original/" + feedItem.getPostMediaUrl()).into(feedViewHolder.postImageView);
            // Opens the full-screen photo view. The whole post goes to it as JSON under the data
            // key, produced by Gson from the Posts fields.
            feedViewHolder.postImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, PhotoViewActivity.class).putExtra("data", new Gson().toJson(feedItem)));
                }
            });
        } else if (feedItem.getPostType().equals("video")) {
            // The same null-caption rule as for image posts.
            if (feedItem.getText() != null) {
                feedViewHolder.postText.setVisibility(View.VISIBLE);
                feedViewHolder.postText.setText(feedItem.getText());
            } else {
                feedViewHolder.postText.setVisibility(View.GONE);

            }
            // The popup action is again anchored to the menu button.
            feedViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(feedViewHolder.actionButton, feedItem, i);
                }
            });
            // Counts and like state are filled as in the other two branches.
            feedViewHolder.likeCountChecked.setText(String.format("%s", feedItem.getTotalLiked()));
            feedViewHolder.likeCountUnchcked.setText(String.format("%s", feedItem.getTotalLiked()));
            feedViewHolder.disLikeCountChecked.setText(String.format("%s", feedItem.getTotalDisliked()));
            feedViewHolder.disLikeCountUnchecked.setText(String.format("%s", feedItem.getTotalDisliked()));

            if (feedItem.isLikedByMe()) {
                feedViewHolder.likeChecked.setVisibility(View.VISIBLE);
                feedViewHolder.likeUnchecked.setVisibility(View.GONE);
            } else {
                feedViewHolder.likeChecked.setVisibility(View.GONE);
                feedViewHolder.likeUnchecked.setVisibility(View.VISIBLE);
            }

            if (feedItem.isDislikedByMe()) {
                feedViewHolder.disLikeChecked.setVisibility(View.VISIBLE);
                feedViewHolder.disLikeUnChecked.setVisibility(View.GONE);
            } else {
                feedViewHolder.disLikeChecked.setVisibility(View.GONE);
                feedViewHolder.disLikeUnChecked.setVisibility(View.VISIBLE);
            }
            // The video-row handlers follow the same request, refetch and rebind flow.
            feedViewHolder.likeChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like request for the video post, followed by the refetch.
                    servicePoints.likePost(new CommonRequest(feedItem.getPostId(), selfUser.getData().getId()))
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
                                    return servicePoints.getPostById(String.valueOf(feedItem.getPostId()));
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
                                    Posts posts = singlePostResponse.getData();
                                    feedItems.set(i, posts);
                                    Timber.e(posts.toString());
                                    notifyItemChanged(i);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            feedViewHolder.likeUnchecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unchecked like view sends the same like request.
                    servicePoints.likePost(new CommonRequest(feedItem.getPostId(), selfUser.getData().getId()))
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
                                    return servicePoints.getPostById(String.valueOf(feedItem.getPostId()));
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
                                    // Stores the server's copy and rebinds the row.
                                    feedItems.set(i, singlePostResponse.getData());
                                    notifyItemChanged(i);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            // The checked dislike view on a video row.
            feedViewHolder.disLikeChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dislike request, then the refetch of the same post.
                    servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), selfUser.getData().getId()))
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
                                    return servicePoints.getPostById(String.valueOf(feedItem.getPostId()));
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
                }
            });
            feedViewHolder.disLikeUnChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unchecked dislike view sends the same dislike request.
                    servicePoints.disLikePost(new CommonRequest(feedItem.getPostId(), selfUser.getData().getId()))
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
                                    return servicePoints.getPostById(String.valueOf(feedItem.getPostId()));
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
                                    // Replaces slot i with the refreshed post and rebinds it.
                                    feedItems.set(i, singlePostResponse.getData());
                                    notifyItemChanged(i);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Unable to do the action", Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            // Video rows load only the preview image, from the thumbnail path under server_url.
            // The video itself is not fetched while binding.
            Picasso.get().load(context.getString(R.string.server_url) + "/uploads/video/thumbnail/" + feedItem.getPostPreviewImageUrl()).into(feedViewHolder.thumbnail);
            // The url extra is the raw getPostMediaUrl value, not prefixed with server_url the way
            // the thumbnail address is. The post also goes along as JSON under data.
            feedViewHolder.playButton.setOnClickListener(view -> context.startActivity(new Intent(context, PlayVideoActivity.class).putExtra("url", feedItem.getPostMediaUrl()).putExtra("data", new Gson().toJson(feedItem))));
        }
    }


    /**
     * Builds a popup for one post and shows it as a drop-down below anchorView. The listener
     * receives the chosen action number and a post, and in the code here only action 1 does
     * anything. The delete uses the post the popup hands back to the listener, which shadows the
     * posts parameter of this method.
     */
    public void showPopup(View anchorView, Posts posts,
                          int i) {
        FeedActionPopupWindow feedActionPopupWindow = new FeedActionPopupWindow(context, new FeedActionPopupWindow.FeedActionListener() {
            @Override
            public void onClick(int pos, Posts posts) {
                // action 1 deletes the post
                if (pos == 1) {
                    Timber.e("Delete Post");
                    // deletePost takes the post id. The request runs on the io scheduler and its
                    // result is handled on the main thread. A failed delete only prints the trace
                    // and leaves the list unchanged.
                    servicePoints.deletePost(posts.getPostId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                // Logs the server's reply through Timber before the Toast.
                                Timber.e(response.toString());
                                Toast.makeText(context, "Post Deleted", Toast.LENGTH_LONG).show();
                                // remove(Object) drops the first element equal to the post, as
                                // decided by Posts.equals. notifyDataSetChanged then rebinds every
                                // row, which also gives the listeners of the rows after it their
                                // new, shifted positions.
                                feedItems.remove(posts);
                                notifyDataSetChanged();
                            }, Throwable::printStackTrace);
                }
            }
        }, posts);
        feedActionPopupWindow.showAsDropDown(anchorView);
    }

    /**
     * Any post type other than text or image counts as video, so this choice decides which layout
     * a row gets. onCreateViewHolder defaults unknown values to image, but only the three
     * constants ever come from here.
     */
    @Override
    public int getItemViewType(int position) {
        // getPostType() must not return null, because equals is called on it. The same holds in
        // onBindViewHolder.
        if (feedItems.get(position).getPostType().equals("text")) {
            return TYPE_TEXT;
        } else if (feedItems.get(position).getPostType().equals("image")) {
            return TYPE_IMAGE;
        } else {
            return TYPE_VIDEO;
        }
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list directly, so every set or remove on that list needs its
        // matching notify call.
        return feedItems.size();
    }

    /**
     * Caches the view lookups for one row. Which fields get filled depends on the view type, and
     * fields for views a layout lacks stay null.
     */
    class FeedViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        /**
         * The circular avatar view that Picasso loads the user image into.
         */
        CircleImageView userImage;
        TextView postText;
        /**
         * Each like and dislike control is a pair of layouts, checked and unchecked.
         * onBindViewHolder shows exactly one of each pair, and each layout has its own count text.
         */
        LinearLayout likeChecked;
        LinearLayout likeUnchecked;
        LinearLayout disLikeChecked;
        LinearLayout disLikeUnChecked;
        TextView likeCountChecked;
        TextView likeCountUnchcked;
        TextView disLikeCountChecked;
        TextView disLikeCountUnchecked;
        /**
         * The target of the relative time text. It is not set when the timestamp fails to parse.
         */
        TextView elapsedTime;
        /**
         * The anchor for the action popup.
         */
        ImageButton actionButton;
        /**
         * Set only for image rows.
         */
        ImageView postImageView;
        /**
         * thumbnail and playButton are set only for video rows.
         */
        ImageView thumbnail;
        ImageView playButton;

        /**
         * viewType must be the type whose layout was inflated into view. An unknown viewType leaves
         * every field null, and binding would then fail on the first view access.
         */
        FeedViewHolder(View view, int viewType) {
            super(view);
            // All three branches look up the same common ids, so every row layout must define
            // them. They differ only in the media views.
            if (viewType == TYPE_TEXT) {
                name = view.findViewById(R.id.uploader_name);
                userImage = view.findViewById(R.id.uploader_image);
                postText = view.findViewById(R.id.post_text);
                likeChecked = view.findViewById(R.id.like_checked);
                likeUnchecked = view.findViewById(R.id.like_unchecked);
                disLikeChecked = view.findViewById(R.id.dislike_checked);
                disLikeUnChecked = view.findViewById(R.id.dislike_unchecked);
                likeCountChecked = view.findViewById(R.id.like_checked_text);
                likeCountUnchcked = view.findViewById(R.id.like_unchecked_text);
                disLikeCountChecked = view.findViewById(R.id.dislike_checked_text);
                disLikeCountUnchecked = view.findViewById(R.id.dislike_unchecked_text);
                elapsedTime = view.findViewById(R.id.elapsedtime);
                actionButton = view.findViewById(R.id.menu_options);
            } else if (viewType == TYPE_IMAGE) {
                name = view.findViewById(R.id.uploader_name);
                userImage = view.findViewById(R.id.uploader_image);
                postText = view.findViewById(R.id.post_text);
                postImageView = view.findViewById(R.id.post_image);
                likeChecked = view.findViewById(R.id.like_checked);
                likeUnchecked = view.findViewById(R.id.like_unchecked);
                disLikeChecked = view.findViewById(R.id.dislike_checked);
                disLikeUnChecked = view.findViewById(R.id.dislike_unchecked);
                likeCountChecked = view.findViewById(R.id.like_checked_text);
                likeCountUnchcked = view.findViewById(R.id.like_unchecked_text);
                disLikeCountChecked = view.findViewById(R.id.dislike_checked_text);
                disLikeCountUnchecked = view.findViewById(R.id.dislike_unchecked_text);
                elapsedTime = view.findViewById(R.id.elapsedtime);
                actionButton = view.findViewById(R.id.menu_options);
            } else if (viewType == TYPE_VIDEO) {
                name = view.findViewById(R.id.uploader_name);
                userImage = view.findViewById(R.id.uploader_image);
                postText = view.findViewById(R.id.post_text);
                thumbnail = view.findViewById(R.id.thumbnail);
                playButton = view.findViewById(R.id.playbutton);
                likeChecked = view.findViewById(R.id.like_checked);
                likeUnchecked = view.findViewById(R.id.like_unchecked);
                disLikeChecked = view.findViewById(R.id.dislike_checked);
                disLikeUnChecked = view.findViewById(R.id.dislike_unchecked);
                likeCountChecked = view.findViewById(R.id.like_checked_text);
                likeCountUnchcked = view.findViewById(R.id.like_unchecked_text);
                disLikeCountChecked = view.findViewById(R.id.dislike_checked_text);
                disLikeCountUnchecked = view.findViewById(R.id.dislike_unchecked_text);
                elapsedTime = view.findViewById(R.id.elapsedtime);
                actionButton = view.findViewById(R.id.menu_options);
            }
        }
    }
}
