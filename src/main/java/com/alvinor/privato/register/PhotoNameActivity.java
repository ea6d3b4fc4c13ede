/*
 * Final registration step: it collects a display name and an about text, creates the XMPP chat
 * account, registers the user with the app server, writes a user record to Firebase, sends the
 * device's FCM token to the server and then opens MainActivity. The phone number, country code and
 * username arrive as intent extras. The two Retrofit calls are chained with flatMap, so
 * registration is sent only after the XMPP call emits a response. The Firebase and token steps
 * then run from the registration callback on the main thread. The retrofit field must be injected
 * in onCreate before the finish button can start this chain.
 */
package com.alvinor.privato.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.alvinor.privato.AppController;
import com.alvinor.privato.MainActivity;
import com.alvinor.privato.R;
import com.alvinor.privato.model.network.request.AddUserRequest;
import com.alvinor.privato.model.network.request.AddXMPPUser;
import com.alvinor.privato.model.network.request.like.CommonResponse;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.model.user.UserModel;
import com.alvinor.privato.webservices.ServicePoints;
import com.rw.velocity.Velocity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

import timber.log.Timber;

public class PhotoNameActivity extends AppCompatActivity {


    /**
     * Filled from the launching intent in onCreate. countryCode keeps its '+' and any spaces until
     * uploadUserData strips them.
     */
    String number, countryCode, userName, imageUrl;
    @BindView(R.id.userName)
    EditText name;
    @BindView(R.id.userAbout)
    EditText about;
    @BindView(R.id.finish_button)
    ImageButton finishButton;
    /**
     * Holds the registration chain's subscription so onDestroy can cancel it. The Firebase and
     * token callbacks started later are not tracked here.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_name);
        // Views are bound before the click listener is set, because the listener reads name and
        // about.
        ButterKnife.bind(this);
        ((AppController) getApplication()).getNetworkComponent().inject(this);
        progressDialog = new ProgressDialog(this);
        countryCode = getIntent().getStringExtra("code");
        number = getIntent().getStringExtra("number");
        userName = getIntent().getStringExtra("username");
        imageUrl = "https://i.imgur.com/hAazykl.jpg";
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields are required. Text made only of spaces is not empty and passes this
                // check.
                if (name.getText().toString().isEmpty() || about.getText().toString().isEmpty()) {
                    Toast.makeText(PhotoNameActivity.this, "Name/About me cannot be empty", Toast.LENGTH_LONG).show();
                } else {
                    uploadUserData(number, countryCode, name.getText().toString(), about.getText().toString(), userName);
                }

            }
        });


    }

    /**
     * Package-visible so that PhotoNameActivity_MembersInjector can assign it directly.
     */
    @Inject
    Retrofit retrofit;

    /**
     * The dialog is made non-cancelable so the user cannot dismiss it while the chained requests
     * run.
     */
    private void uploadUserData(String number, String countryCode, String name, String about, String userName) {
        progressDialog.setMessage("Creating account...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Reduces the dial code to digits, e.g. '+91 ' becomes '91'. parseInt reads that as 91,
        // and it also prefixes the XMPP user, giving '919876543210' for number '9876543210'. If
        // any other non-digit remains, parseInt throws here, before any request starts.
        countryCode = countryCode.replace("+", "").replace(" ", "");
        AddUserRequest addUserRequest = new AddUserRequest(number, userName, Integer.parseInt(countryCode), name, about);
        // A new random password is made on every attempt. It is stored only once the XMPP call has
        // emitted a response.
        String xmppPassword = UUID.randomUUID().toString();

        // The XMPP account is created first, then the app user is registered
        getXMPPObservable(countryCode + number,xmppPassword)
                .flatMap(new Function<CommonResponse, ObservableSource<UserResponse>>() {
                    @Override
                    public ObservableSource<UserResponse> apply(CommonResponse commonResponse) throws Exception {
                        // Runs only when the XMPP call emits. If that call errors, onError below
                        // handles it, and neither the password nor the registration is sent.
                        Timber.e("Response  " + commonResponse.toString());
                        // The chat account now has this password, whatever happens next.
                        sharedPreferences.edit().putString("password", xmppPassword).apply();
                        // subscribeOn(io) in the helper keeps this second request off the main
                        // thread as well.
                        return getAddUserObservable(addUserRequest);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Timber.e("Subscribed");
                        // Registering the disposable lets onDestroy cancel whichever of the two
                        // requests is in flight.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(UserResponse addUserResponse) {
                        // The dialog closes as soon as the server answers, so the Firebase write
                        // and token upload below run with no dialog shown.
                        progressDialog.dismiss();
                        // Only status 201 counts as created. Any other value, including other 2xx
                        // codes, ends at the 'Cannot create user' toast.
                        if (addUserResponse.getStatus() == 201) {
                            sharedPreferences.edit().putString("reg_response", new Gson().toJson(addUserResponse)).apply();
                            UserModel userModel = new UserModel();
                            userModel.setName(addUserResponse.getData().getFullName());
                            userModel.setUserName(addUserResponse.getData().getUsername());
                            userModel.setCountryCode(addUserResponse.getData().getCountryCode());
                            userModel.setMobileNumber(addUserResponse.getData().getMobile());
                            // The record is keyed by '+' plus country code plus mobile, e.g.
                            // '+919876543210', and setValue replaces whatever was stored at that
                            // key. The token step does not wait for this write.
                            FirebaseDatabase.getInstance().getReference("users").child("+" + userModel.getCountryCode() + userModel.getMobileNumber()).setValue(userModel);
                            // Fetches the FCM token asynchronously, and the listener is called
                            // later on the main thread. Nothing after this point is part of
                            // compositeDisposable.
                            FirebaseInstanceId.getInstance()
                                    .getInstanceId()
                                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                        @Override
                                        public void onComplete(Task<InstanceIdResult> task) {
                                            // On failure the user stays on this screen, even
                                            // though the account already exists on the server.
                                            if (!task.isSuccessful()) {
                                                Toast.makeText(PhotoNameActivity.this, "Unable to generate token", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            Log.e("TAG", "onComplete: token :" + task.getResult().getToken());
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                // If a put fails, the stack trace is printed and the
                                                // request is still sent with the fields added so
                                                // far.
                                                jsonObject.put("userId", addUserResponse.getData().getId());
                                                jsonObject.put("fcm_token", task.getResult().getToken());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Posts userId and fcm_token as JSON to the server's
                                            // /user/fcmToken endpoint. Login continues only from
                                            // the success callback.
                                            Velocity
                                                    .post(getString(R.string.server_url) + "/user/fcmToken")
                                                    .withBody(jsonObject.toString(), Velocity.ContentType.JSON)
                                                    .connect(new Velocity.ResponseListener() {
                                                        @Override
                                                        public void onVelocitySuccess(Velocity.Response response) {

                                                            try {
                                                                // The 'status' field in the body decides the
                                                                // outcome, not the HTTP code. A body that is not
                                                                // JSON, or has no status, only prints a stack trace
                                                                // and leaves the user here.
                                                                JSONObject jsonObject = new JSONObject(new String(response.body.getBytes()));
                                                                if (jsonObject.getInt("status") == 200) {
                                                                    Toast.makeText(PhotoNameActivity.this, "Logging you in.", Toast.LENGTH_LONG).show();
                                                                    // MainActivity gets the same code, number and cname
                                                                    // extras this screen was started with.
                                                                    Intent intent = new Intent(PhotoNameActivity.this, MainActivity.class);
                                                                    intent.putExtra("code", getIntent().getStringExtra("code"));
                                                                    intent.putExtra("number", getIntent().getStringExtra("number"));
                                                                    intent.putExtra("cname", getIntent().getStringExtra("cname"));

                                                                    startActivity(intent);
                                                                    // finishAffinity closes this activity and every one
                                                                    // below it in the task, so Back cannot return to the
                                                                    // registration screens.
                                                                    finishAffinity();
                                                                } else {
                                                                    Toast.makeText(PhotoNameActivity.this, "Unable to generate token", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onVelocityFailed(Velocity.Response response) {
                                                            Log.e("TAG", "onVelocityFailed: " + response.body);
                                                            Toast.makeText(PhotoNameActivity.this, "Unable to generate token", Toast.LENGTH_SHORT).show();
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(new String(response.body.getBytes()));
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    });

                                        }
                                    });

                        } else {
                            Toast.makeText(PhotoNameActivity.this, "Cannot create user", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when either request fails or the flatMap function throws.
                        // Tapping finish again starts over with a new XMPP password.
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Toast.makeText(PhotoNameActivity.this, "Cannot create user", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        // onNext may already have closed the dialog; dismissing a dialog that is
                        // not showing has no effect.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Builds the request that creates the chat account from the digits-only code plus number.
     * Nothing is sent until the chain is subscribed.
     */
    private Observable<CommonResponse> getXMPPObservable(String xmppUser, String password) {
        return retrofit.create(ServicePoints.class)
                .addXMPPUser(new AddXMPPUser(xmppUser, password))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Builds the app-server registration request. It is called from inside flatMap, so it is
     * created only after the XMPP response.
     */
    private Observable<UserResponse> getAddUserObservable(AddUserRequest addUserRequest) {
        return retrofit.create(ServicePoints.class)
                .registrationRequest(addUserRequest)
                .subscribeOn(Schedulers.io());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the registration chain if it is still running, so its callbacks cannot reach the
        // views of a destroyed activity. A disposed CompositeDisposable also disposes anything
        // added to it later.
        compositeDisposable.dispose();
    }

}
