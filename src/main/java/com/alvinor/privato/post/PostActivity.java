/*
 * Writes and sends a post, either text alone or text with one picked image or video. onCreate
 * loads the signed-in user from the stored registration response, fills in the header, and wires
 * up the two attach buttons and the post button. An attach button clears the last pick, sets
 * isImage and, once read-storage permission is granted, opens a one-item picker. onActivityResult
 * stores that pick in mSelected and fileToUpload. The post button then either uploads the file and
 * creates a media post from the returned url and thumb, or creates a text post. A successful
 * create closes the activity.
 */
package com.alvinor.privato.post;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.alvinor.privato.AppController;
import com.alvinor.privato.R;
import com.alvinor.privato.model.network.request.fileupload.FileUploadResponse;
import com.alvinor.privato.model.network.request.post.CreatePostRequest;
import com.alvinor.privato.model.network.request.post.CreatePostResponse;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.model.user.UserModel;
import com.alvinor.privato.uicomponent.CustomGlideEngine;
import com.alvinor.privato.webservices.ServicePoints;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

import timber.log.Timber;

public class PostActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.post)
    FloatingActionButton postButton;

    @BindView(R.id.post_text)
    EditText postText;

    @BindView(R.id.me)
    CircleImageView myProfileImage;

    @BindView(R.id.self_name)
    TextView selfName;

    @BindView(R.id.preview_image)
    RoundedImageView previewImage;

    @BindView(R.id.attach)
    ImageButton attachVideo;

    @BindView(R.id.attach_image)
    ImageButton attachImage;



    /**
     * The local file behind the picked media, set only in onActivityResult; the post button needs
     * it to be non-null before it takes the upload path.
     */
    File fileToUpload;

    @Inject
    Retrofit retrofit;

    @Inject
    SharedPreferences sharedPreferences;

    FirebaseDatabase database;
    DatabaseReference dbRef;

    private StorageReference mStorageRef;

    /**
     * Uris returned by the picker. The post button takes the media path only when this holds
     * exactly one entry.
     */
    List<Uri> mSelected;

    /**
     * Set by whichever attach button was tapped last. It picks the picker's mime type and request
     * code, and whether uploadImage or uploadVideo runs.
     */
    private boolean isImage;

    String selfNumber;

    UserModel userModel;

    UserResponse userResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        ButterKnife.bind(this);
        ((AppController) getApplication()).getNetworkComponent().inject(this);
        database = FirebaseDatabase.getInstance();
        dbRef = database.getReference("posts");
        // Tells the Firebase client to keep the data under "posts" cached locally and in sync.
        dbRef.keepSynced(true);
        setSupportActionBar(toolbar);
        setTitle("Write a post");
        mStorageRef = FirebaseStorage.getInstance().getReference();
        mSelected = new ArrayList<>();
        selfNumber = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("number", null);
        userResponse = new Gson().fromJson(sharedPreferences.getString("reg_response", null), UserResponse.class);
        // A missing registration response closes the activity. finish only schedules the close, so
        // the rest of onCreate still runs and sets up the listeners below.
        if (userResponse != null) {
            selfName.setText(userResponse.getData().getFullName());
            // The avatar URL is server_url, then "/uploads/avatar/original/", then the user's
            // public image name. The user drawable shows while loading and if the load fails.
            Picasso.get()
                    .load(getString(R.string.server_url) + "/uploads/avatar/original/"+userResponse.getData().getPublicImageUrl())
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user) //this is optional the image to display if error occurs
                    .into(myProfileImage);
        } else {
            finish();
        }
        attachVideo.setOnClickListener(view -> {
            // Clearing first means a cancelled pick leaves mSelected empty, so the post button
            // falls back to a text post even when fileToUpload still points at an earlier file.
            mSelected.clear();
            isImage = false;
            openMediaPicker();
        });

        attachImage.setOnClickListener(view -> {
            mSelected.clear();
            isImage = true;
            openMediaPicker();
        });

        postButton.setOnClickListener(view -> {
            // For example, one picked image with a file set means uploadImage runs; no pick and
            // the text "hi" means createTextPost runs; no pick and empty text means nothing
            // happens.
            if (mSelected != null && mSelected.size() == 1 && fileToUpload != null) {
                if (isImage) {
                    uploadImage();
                } else {
                    uploadVideo();
                }
            } else {
                if(!postText.getText().toString().isEmpty()) {
                    createTextPost();
                }
            }
        });

    }


    private void createTextPost() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Posting...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ServicePoints servicePoints = retrofit.create(ServicePoints.class);
        // A text post has type "text" and no thumb or url. The caller has already checked that the
        // text isn't empty, so the ternary passes the text itself here.
        CreatePostRequest createPostRequest = new CreatePostRequest(userResponse.getData().getId(),
                "text",
                postText.getText().toString().isEmpty()? null: postText.getText().toString(),
                null,
                null);
        // onNext closes the activity once the server answers, onError keeps the activity open so
        // the user can retry, and onComplete only logs.
        servicePoints.createPost(createPostRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CreatePostResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CreatePostResponse createPostResponse) {
                        progressDialog.dismiss();
                        Timber.e(createPostResponse.toString());
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(PostActivity.this, "Failed to post.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        Timber.e("Completed");
                    }
                });




    }


    /**
     * TedPermission checks READ_EXTERNAL_STORAGE and reports the outcome to permissionlistener; on
     * denial it also shows the message pointing to the settings screen.
     */
    private void openMediaPicker() {
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }


    /**
     * Both branches set up the same picker. Images use request code 130 and videos use 120, and
     * onActivityResult tells them apart by those codes. maxSelectable(1) keeps the result to a
     * single item, which matches the size()==1 check on posting.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            if (isImage) {
                Matisse.from(PostActivity.this)
                        .choose(MimeType.ofImage())
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .theme(R.style.Matisse_Dracula)
                        .imageEngine(new CustomGlideEngine())
                        .forResult(130);
            } else {
                Matisse.from(PostActivity.this)
                        .choose(MimeType.ofVideo())
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .theme(R.style.Matisse_Dracula)
                        .imageEngine(new CustomGlideEngine())
                        .forResult(120);
            }
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            Toast.makeText(PostActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that isn't OK, such as the user backing out of the picker, leaves mSelected,
        // fileToUpload and the preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Code 130 shows the image Uri directly. Any other code is handled as video, and Glide
            // renders the video Uri into the preview. In both cases the path result gives the file
            // that is uploaded.
            if (requestCode == 130) {
                mSelected = Matisse.obtainResult(data);
                previewImage.setVisibility(View.VISIBLE);
                previewImage.setImageURI(mSelected.get(0));
                fileToUpload = new File(Matisse.obtainPathResult(data).get(0));
            } else {
                mSelected = Matisse.obtainResult(data);
                previewImage.setVisibility(View.VISIBLE);
                fileToUpload = new File(Matisse.obtainPathResult(data).get(0));
                Glide.with(this).load(mSelected.get(0)).into(previewImage);
            }
        }

    }

    private void uploadImage() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Posting...");
        progressDialog.setCancelable(false);
        progressDialog.show();

       MultipartBody.Part imageMultiPart= MultipartBody.Part.createFormData("file", fileToUpload.getName(), createRequestBody(fileToUpload));
        ServicePoints servicePoints = retrofit.create(ServicePoints.class);
        // The upload and the post creation run as one chain: the server's thumb and url for the
        // file go into the image post. createPost is called only when the upload status is 200.
        servicePoints.uploadFile(imageMultiPart).flatMap(new Function<FileUploadResponse, ObservableSource<CreatePostResponse>>() {
            @Override
            public ObservableSource<CreatePostResponse> apply(FileUploadResponse fileUploadResponse) throws Exception {
                if(fileUploadResponse.getStatus()==200) {
                    CreatePostRequest createPostRequest = new CreatePostRequest(userResponse.getData().getId(),
                            "image",
                            postText.getText().toString().isEmpty() ? null : postText.getText().toString(),
                            fileUploadResponse.getThumb(),
                            fileUploadResponse.getUrl());
                    return servicePoints.createPost(createPostRequest);
                }else {
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CreatePostResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CreatePostResponse createPostResponse) {
                        progressDialog.dismiss();
                        Timber.e(createPostResponse.toString());
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(PostActivity.this, "Failed to post.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        Timber.e("Completed");
                    }
                });
    }

    /**
     * Works like uploadImage, except the body is typed video/mp4 and the post type is "video";
     * success closes the activity, and failure shows the same toast.
     */
    private void uploadVideo() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Posting...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        MultipartBody.Part multiPart= MultipartBody.Part.createFormData("file", fileToUpload.getName(), createVideoRequestBody(fileToUpload));
        ServicePoints servicePoints = retrofit.create(ServicePoints.class);
        servicePoints.uploadFile(multiPart).flatMap(new Function<FileUploadResponse, ObservableSource<CreatePostResponse>>() {
            @Override
            public ObservableSource<CreatePostResponse> apply(FileUploadResponse fileUploadResponse) throws Exception {
                if(fileUploadResponse.getStatus()==200) {
                    CreatePostRequest createPostRequest = new CreatePostRequest(userResponse.getData().getId(),
                            "video",
                            postText.getText().toString().isEmpty() ? null : postText.getText().toString(),
                            fileUploadResponse.getThumb(),
                            fileUploadResponse.getUrl());
                    return servicePoints.createPost(createPostRequest);
                }else {
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CreatePostResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CreatePostResponse createPostResponse) {
                        progressDialog.dismiss();
                        Timber.e(createPostResponse.toString());
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(PostActivity.this, "Failed to post.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        Timber.e("Completed");
                    }
                });
    }

    private RequestBody createRequestBody(File file) {
        return RequestBody.create(MediaType.parse("image/*"), file);
    }

    /**
     * Every picked video is declared as video/mp4, whatever container the file actually uses.
     */
    private RequestBody createVideoRequestBody(File file) {
        return RequestBody.create(MediaType.parse("video/mp4"), file);
    }

}
