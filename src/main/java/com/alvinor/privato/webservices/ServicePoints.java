/*
 * Declares the Retrofit endpoints the app calls for users, follows, friend requests, contacts,
 * posts, likes, search, file upload and push tokens. Retrofit builds the implementation from the
 * annotations: each one sets the HTTP method and path, and each parameter becomes a path segment,
 * query value, form field, multipart part or serialized body. Most calls return an RxJava Single
 * or Observable, which sends the request when subscribed. One returns a plain Call that the caller
 * must execute or enqueue.
 */
package com.alvinor.privato.webservices;

import com.google.gson.JsonObject;
import com.alvinor.privato.model.network.request.AddUserRequest;
import com.alvinor.privato.model.network.request.AddXMPPUser;
import com.alvinor.privato.model.network.request.CheckUserNameRequest;
import com.alvinor.privato.model.network.request.fileupload.FileUploadResponse;
import com.alvinor.privato.model.network.request.follow.CommonFollowRequest;
import com.alvinor.privato.model.network.request.like.CommonRequest;
import com.alvinor.privato.model.network.request.like.CommonResponse;
import com.alvinor.privato.model.network.request.post.CreatePostRequest;
import com.alvinor.privato.model.network.request.post.CreatePostResponse;
import com.alvinor.privato.model.network.request.search.SearchRequest;
import com.alvinor.privato.model.network.request.search.SearchResult;
import com.alvinor.privato.model.network.request.update.ProfileUpdateRequest;
import com.alvinor.privato.model.network.request.update.ProfileUpdateResponse;
import com.alvinor.privato.model.network.response.CheckUserNameResponse;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.model.network.response.contact.ContactsResponse;
import com.alvinor.privato.model.network.response.follow.GetUserFollowReponse;
import com.alvinor.privato.model.network.response.friendrequests.FriendRequestResponse;
import com.alvinor.privato.model.network.response.posts.SinglePostResponse;
import com.alvinor.privato.model.network.response.posts.UserPosts;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ServicePoints {
    /**
     * Hits the same path as userByMobile but returns a Call, so it can be run synchronously with
     * execute() or queued with enqueue(). A Call instance runs only once.
     */
    @GET("/user/{mobile}")
    Call<UserResponse> getUserByMobile(@Path("mobile") String mobile);

    @POST("/user")
    Observable<UserResponse> registrationRequest(@Body AddUserRequest addUserRequest);

    @GET("/user/{mobile}")
    Observable<UserResponse> userByMobile(@Path("mobile") String mobile);

    /**
     * The single part carries the file, and its part name and file name come from the
     * MultipartBody.Part that the caller builds.
     */
    @PUT("/fileupload")
    @Multipart
    Observable<FileUploadResponse> uploadFile(@Part MultipartBody.Part file);

    /**
     * Uses the same path as registrationRequest and updateProfile, but as a multipart PUT: the id
     * travels as a plain part beside the image part.
     */
    @PUT("/user")
    @Multipart
    Observable<JsonObject> uploadPhoto(@Part("id") RequestBody id,
                                       @Part MultipartBody.Part file);

    @POST("/user/checkusername")
    Observable<CheckUserNameResponse> checkForUserName(@Body CheckUserNameRequest checkUserNameRequest);

    @PATCH("/user")
    Observable<ProfileUpdateResponse> updateProfile(@Body ProfileUpdateRequest profileUpdateRequest);

    /**
     * Sent as form fields named userId and fcm_token rather than as a serialized body.
     */
    @FormUrlEncoded
    @POST("/user/fcmToken")
    Observable<CreatePostResponse> updateFirebaseToken(@Field("userId") String userId,
                                                       @Field("fcm_token") String fcm_token);

    @POST("/user/xmpp")
    Observable<CommonResponse> addXMPPUser(@Body AddXMPPUser addXMPPUser);

    /**
     * A Single emits one response or one error, which fits these one-shot actions. Follow,
     * unfollow, getfollow, reject and accept all use CommonFollowRequest as their body.
     */
    @POST("/user/followuser")
    Single<CommonResponse> followUser(@Body CommonFollowRequest commonFollowRequest);

    @POST("/user/unfollow")
    Single<CommonResponse> unfollowUser(@Body CommonFollowRequest commonFollowRequest);

    @POST("/user/search")
    Observable<SearchResult> searchUser(@Body SearchRequest searchRequest);

    @POST("/user/post")
    Observable<CreatePostResponse> createPost(@Body CreatePostRequest createPostRequest);

    @POST("/user/getfollow")
    Single<GetUserFollowReponse> getfollow(@Body CommonFollowRequest commonFollowRequest);

    @POST("/user/like")
    Single<CommonResponse> likePost(@Body CommonRequest commonRequest);

    @POST("/user/dislike")
    Single<CommonResponse> disLikePost(@Body CommonRequest commonRequest);

    @POST("/user/reject")
    Single<CommonResponse> rejectRequest(@Body CommonFollowRequest commonFollowRequest);

    @POST("/user/accept")
    Single<CommonResponse> acceptRequest(@Body CommonFollowRequest commonFollowRequest);

    @GET("/user/requests/{id}")
    Single<FriendRequestResponse> getRequests(@Path("id") Long id);

    @GET("/user/getcontacts/{id}")
    Single<ContactsResponse> getContacts(@Path("id") Long id);

    /**
     * Builds a query such as /user/post?id=7&from=20&fromuserId=3. Because from is an int it is
     * always sent, while a null id or fromuserId is left out of the query.
     */
    @GET("/user/post")
    Single<UserPosts> getPostByUserId(@Query("id") Long id,
                                      @Query("from") int from,
                                      @Query("fromuserId") Long fromuserId);

    /**
     * Takes the post id as a String here, while deletePost and getSinglePostByUserId take a Long.
     */
    @GET("/user/post/{postId}")
    Single<SinglePostResponse> getPostById(@Path("postId") String postId);

    @DELETE("/user/post/{postId}")
    Single<CommonResponse> deletePost(@Path("postId") Long id);

    @GET("/user/singlepost")
    Single<SinglePostResponse> getSinglePostByUserId(@Query("userId") Long id,
                                                     @Query("postId") Long postId);
}
