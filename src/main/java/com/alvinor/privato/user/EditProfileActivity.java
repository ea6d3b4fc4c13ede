/*
 * Lets the signed-in user change their full name, bio and avatar, working from a UserResponse kept
 * as JSON under the "reg_response" preference. onCreate fills the form from that cached record.
 * Saving posts a ProfileUpdateRequest through Retrofit and, on status 200, patches and re-stores
 * the cache before closing. Tapping the avatar asks for storage permission and opens a one-image
 * picker with request code 120. onActivityResult then hands the chosen file to uploadImage, which
 * shrinks it, uploads it and refetches the user so the cache carries the new image name. Both
 * network calls run on the io scheduler and report back on the main thread.
 */
package com.alvinor.privato.user;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.alvinor.privato.AppController;
import com.alvinor.privato.R;
import com.alvinor.privato.model.network.request.update.ProfileUpdateRequest;
import com.alvinor.privato.model.network.request.update.ProfileUpdateResponse;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.model.user.UserModel;
import com.alvinor.privato.uicomponent.CustomGlideEngine;
import com.alvinor.privato.webservices.ServicePoints;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

import timber.log.Timber;

public class EditProfileActivity extends AppCompatActivity {

    @BindView(R.id.user_profile_image)
    CircleImageView profileImageView;
    @BindView(R.id.username)
    EditText userNameUneditableText;
    @BindView(R.id.about)
    EditText aboutText;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.save)
    TextView saveButton;
    DatabaseReference databaseReference;
    @Inject
    SharedPreferences sharedPreferences;
    @Inject
    Retrofit retrofit;
    /**
     * Cached user record shared by both flows: changeUserData edits its name and status in place,
     * uploadImage replaces it with the refetched record, and each writes it back to
     * "reg_response".
     */
    UserResponse response;
    UserModel userModel;
    File imageFile;
    List<Uri> mSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ((AppController) getApplication()).getNetworkComponent().inject(this);
        ButterKnife.bind(this);

        // Expects "reg_response" to already hold a UserResponse JSON, the same form this screen
        // writes back.
        response = new Gson().fromJson(sharedPreferences.getString("reg_response", null), UserResponse.class);

        // The avatar URL is the server_url string plus "/uploads/avatar/original/" plus the stored
        // image name; the default user drawable shows while loading and on any load error.
        Picasso.get().load(getString(R.string.server_url) + "/uploads/avatar/original/" + response.getData().getPublicImageUrl()).placeholder(R.drawable.user).error(R.drawable.user).into(profileImageView);
        aboutText.setText(response.getData().getPublicStatus());
        userNameUneditableText.setText(response.getData().getUsername());
        name.setText(response.getData().getFullName());

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TedPermission.with(EditProfileActivity.this)
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only fully empty text is refused; nothing is trimmed, so a name of a single
                // space passes.
                if (!name.getText().toString().isEmpty()&&!aboutText.getText().toString().isEmpty()) {
                    changeUserData(new ProfileUpdateRequest(response.getData().getId(), name.getText().toString(), aboutText.getText().toString()));
                } else {
                    Toast.makeText(EditProfileActivity.this, "Cannot leave name/bio empty", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Runs once the storage permissions are settled; on grant it opens the picker limited to one
     * image, whose result comes back to onActivityResult under request code 120.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            Matisse.from(EditProfileActivity.this)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(1)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .theme(R.style.Matisse_Dracula)
                    .imageEngine(new CustomGlideEngine())
                    .forResult(120);
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            Toast.makeText(EditProfileActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * A non-cancelable dialog covers the request so the form can't be resubmitted meanwhile; both
     * onNext and onError dismiss it.
     */
    private void changeUserData(final ProfileUpdateRequest profileUpdateRequest) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("updating...");
        progressDialog.show();

        retrofit.create(ServicePoints.class).updateProfile(profileUpdateRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfileUpdateResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ProfileUpdateResponse profileUpdateResponse) {
                progressDialog.dismiss();
                if (profileUpdateResponse != null) {
                    // Only status 200 changes the cache: the sent name and bio are copied into the
                    // cached record and persisted before finish, so later reads of "reg_response"
                    // see them. Any other status just dismisses the dialog and leaves the screen
                    // open.
                    if (profileUpdateResponse.getStatus() == 200) {
                        response.getData().setFullName(profileUpdateRequest.getName());
                        response.getData().setPublicStatus(profileUpdateRequest.getPublicStatus());

                        sharedPreferences.edit().putString("reg_response", new Gson().toJson(response)).apply();
                        finish();
                    }
                } else {
                    Toast.makeText(EditProfileActivity.this, "failed to update, retry!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(EditProfileActivity.this, "failed to update, retry!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker allows one image, so the first path is the chosen file; it is previewed from
        // disk right away, before the upload finishes.
        if (requestCode == 120 && resultCode == RESULT_OK) {
            imageFile = new File(Matisse.obtainPathResult(data).get(0));
            Picasso.get().load(imageFile).into(profileImageView);
            uploadImage();
        }
    }

    /**
     * Downscales and recompresses imageFile, uploads it with the user id as a multipart form, then
     * chains a lookup by mobile number whose UserResponse replaces the cache; the upload's own
     * JSON reply is not read.
     */
    private void uploadImage() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("uploading...");
        progressDialog.show();


        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size without allocating pixels, so the sample factor
        // can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // The sample factor is the smaller of the two side ratios to 720: a 2880x2160 photo gives
        // min(4, 3) = 3, while an image under 720 pixels on either side gives 0, which the decoder
        // treats as no subsampling.
        int scale = Math.min(options.outWidth / 720, options.outHeight / 720);
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        Bitmap compPic = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        try {
            // The recompressed JPEG (quality 80) is written to a file in the app's cache and
            // uploaded from there, so the picked file itself stays as it was.
            File compressed = new File(getCacheDir(), "avatar.jpg");
            // The name is fixed, so each upload overwrites the previous avatar.jpg in the cache.
            FileOutputStream outputStream = new FileOutputStream(compressed);
            compPic.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.close();
            compPic.recycle();
            // If writing the copy throws, this line is skipped and imageFile still points at the
            // picked file, which is then sent instead.
            imageFile = compressed;

        } catch (IOException e) {
            e.printStackTrace();
        }

        MultipartBody.Part pic = MultipartBody.Part.createFormData("file", imageFile.getName(), createRequestBody(imageFile));
        // The id goes as a plain-text part beside the "file" part; flatMap starts the user lookup
        // only after the upload emits, so a failed upload skips it and lands in onError.
        retrofit.create(ServicePoints.class).uploadPhoto(RequestBody.create(MediaType.parse("text/plain"), String.valueOf(response.getData().getId())), pic).flatMap(new Function<JsonObject, ObservableSource<UserResponse>>() {
            @Override
            public ObservableSource<UserResponse> apply(JsonObject jsonObject) throws Exception {
                return retrofit.create(ServicePoints.class).userByMobile(response.getData().getMobile());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(UserResponse userResponse) {
                progressDialog.dismiss();
                Timber.e(userResponse.toString());
                // Replacing the whole record, rather than patching one field, makes the cache
                // carry whatever image name the server now reports.
                response = userResponse;
                sharedPreferences.edit().putString("reg_response", new Gson().toJson(userResponse)).apply();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(EditProfileActivity.this, "failed to update, retry!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
                Timber.e("Completed");
            }
        });
    }

    @NonNull
    private RequestBody createRequestBody(@NonNull File file) {
        return RequestBody.create(MediaType.parse("image/*"), file);
    }
}
