/*
 * Verifies a phone number by SMS code, then signs the user in or sends them to registration.
 * onCreate shows the number from the "code" and "number" extras and starts verification at once.
 * Firebase either completes it by itself or sends a code that the user types into the six-digit
 * pin view. Both paths end in checkIfUserExists: a user found by mobile is saved locally and in
 * the Firebase database, an FCM token is posted to the server, and then registerForXMPP creates a
 * chat account. A 404 opens UserNameSelectActivity instead.
 */
package com.alvinor.privato.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chaos.view.PinView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.alvinor.privato.AppController;
import com.alvinor.privato.MainActivity;
import com.alvinor.privato.R;
import com.alvinor.privato.model.network.request.AddXMPPUser;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.model.user.UserModel;
import com.alvinor.privato.webservices.ServicePoints;
import com.rw.velocity.Velocity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class OTPActivity extends AppCompatActivity {
    @BindView(R.id.otp)
    PinView otpPinView;
    @BindView(R.id.next_otp_button)
    ImageButton nextButton;
    @BindView(R.id.mobile)
    TextView mobile;
    /**
     * Set only in onCodeSent; the next button builds its credential from whatever value is here.
     */
    private String verificationId;
    String otp;
    FirebaseAuth auth;
    ProgressDialog progressDialog;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks onVerificationStateChangedCallbacks;
    @Inject
    Retrofit retrofit;
    @Inject
    SharedPreferences sharedPreferences;
    /**
     * Holds only the XMPP registration request, which onDestroy cancels.
     */
    CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // Sets up the Velocity client used later for the FCM token post.
        Velocity.initialize(3);
        ButterKnife.bind(this);
        ((AppController) getApplication()).getNetworkComponent().inject(this);
        // For example, a code extra of "+44" and a number of "12345" display as "+44 12345".
        mobile.setText(String.format("%s %s", getIntent().getStringExtra("code"), getIntent().getStringExtra("number")));
        compositeDisposable = new CompositeDisposable();
        auth = FirebaseAuth.getInstance();
        onVerificationStateChangedCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                checkIfUserExists();
            }

            @Override
            public void onVerificationFailed(@NonNull FirebaseException e) {
                e.printStackTrace();
                // Closes the "Sending OTP" dialog that sendOtp put in the field.
                progressDialog.dismiss();
                Toast.makeText(OTPActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                super.onCodeSent(verificationId, forceResendingToken);
                progressDialog.dismiss();
                // Stored on the activity so the next button can pair it with the typed code.
                OTPActivity.this.verificationId = verificationId;
                Toast.makeText(OTPActivity.this, "OTP Sent", Toast.LENGTH_LONG).show();
            }
        };
        // Runs after the callbacks are assigned, because sendOtp passes that field to Firebase.
        sendOtp();
        nextButton.setOnClickListener(view -> {
            // Only exactly six characters are accepted; any other length makes the tap do nothing,
            // without a message.
            if (otpPinView.getText() != null && !otpPinView.getText().toString().isEmpty() && otpPinView.getText().toString().length() == 6) {
                otp = otpPinView.getText().toString();
                PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.getCredential(verificationId, otp);
                SigninWithPhone(phoneAuthCredential);
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog in the shared field and asks Firebase to verify the
     * number, waiting up to 60 seconds and reporting through the callbacks above.
     */
    private void sendOtp() {
        progressDialog = new ProgressDialog(OTPActivity.this);
        progressDialog.setMessage("Sending OTP");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The code is trimmed, every "+" is removed, and one "+" goes in front. For example, "
        // +44" and "12345" become "+4412345".
        String phoneNumber = String.format("+%s%s", getIntent().getStringExtra("code").trim().replace("+", ""), getIntent().getStringExtra("number"));
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60, TimeUnit.SECONDS,
                OTPActivity.this,
                onVerificationStateChangedCallbacks);
    }

    /**
     * Signs in with the credential built from the typed code. This local dialog hides the field,
     * so checkIfUserExists later dismisses the field's dialog and not this one, which is closed in
     * onComplete before branching.
     */
    private void SigninWithPhone(PhoneAuthCredential phoneAuthCredential) {
        ProgressDialog progressDialog = new ProgressDialog(OTPActivity.this);
        progressDialog.setMessage("Veifiying OTP");
        progressDialog.setCancelable(false);
        progressDialog.show();
        auth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                progressDialog.dismiss();
                if (task.isSuccessful()) {
                    checkIfUserExists();
                } else {
                    // Any unsuccessful sign-in is reported as a wrong code, whatever the actual
                    // cause.
                    Toast.makeText(OTPActivity.this, "Incorrect OTP", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Dismisses whatever dialog the field holds before replacing it, so the dialog from sendOtp
     * does not stay open under the new one.
     */
    private void checkIfUserExists() {
        progressDialog.dismiss();
        progressDialog = new ProgressDialog(OTPActivity.this);
        progressDialog.setMessage("Checking if user exists...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The lookup sends only the number, without the country code.
        retrofit.create(ServicePoints.class).getUserByMobile(getIntent().getStringExtra("number")).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                progressDialog.dismiss();
                // Only exactly 200 counts as found. Codes other than 404 and 500 just close the
                // dialog and leave the user on this screen.
                if (response.isSuccessful() && response.code() == 200) {
                    // The full response is stored as JSON; ViewPostActivity parses it back to get
                    // the signed-in user's id.
                    sharedPreferences.edit().putString("reg_response", new Gson().toJson(response.body())).apply();
                    UserModel userModel = new UserModel();
                    userModel.setName(response.body().getData().getFullName());
                    userModel.setUserName(response.body().getData().getUsername());
                    userModel.setCountryCode(getIntent().getStringExtra("code").trim().replace("+", ""));
                    userModel.setMobileNumber(getIntent().getStringExtra("number"));
                    // The key is "+" plus the code plus the number, for example "+4412345", the
                    // same form sent to verifyPhoneNumber. The write is not awaited, so the token
                    // step starts at once.
                    FirebaseDatabase.getInstance().getReference("users").child("+" + userModel.getCountryCode() + userModel.getMobileNumber()).setValue(userModel);
                    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // When no token is obtained, the flow stops here and the user stays on
                            // this screen.
                            if (!task.isSuccessful()) {
                                Toast.makeText(OTPActivity.this, "Unable to generate token", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Log.e("TAG", "onComplete: token received");
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // Builds the body {"userId": ..., "fcm_token": ...}; a
                                // JSONException is only logged, and the post goes ahead anyway.
                                jsonObject.put("userId", response.body().getData().getId());
                                jsonObject.put("fcm_token", task.getResult().getToken());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Velocity.post(getString(R.string.server_url) + "/user/fcmToken")
                                    .withBody(jsonObject.toString(), Velocity.ContentType.JSON)
                                    .connect(new Velocity.ResponseListener() {
                                        @Override
                                        public void onVelocitySuccess(Velocity.Response response) {
                                            try {
                                                String body = new String(response.body.getBytes());
                                                JSONObject object = new JSONObject(body);
                                                // The server's own status field decides the outcome,
                                                // separately from whether the HTTP call succeeded. A
                                                // body that is not valid JSON is only logged, with
                                                // no toast.
                                                int status = object.getInt("status");
                                                if (status == 200) {
                                                    // The XMPP account is created only after the server
                                                    // has accepted the token.
                                                    registerForXMPP();
                                                } else {
                                                    Toast.makeText(OTPActivity.this, "Unable to generate token", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onVelocityFailed(Velocity.Response response) {
                                            Log.e("TAG", "onVelocityFailed: " + response.body);
                                            Toast.makeText(OTPActivity.this, "Unable to generate token", Toast.LENGTH_SHORT).show();
                                            try {
                                                String body = new String(response.body.getBytes());
                                                new JSONObject(body);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });
                } else if (response.code() == 404) {
                    Toast.makeText(OTPActivity.this, "No user by mobile", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(OTPActivity.this, UserNameSelectActivity.class);
                    intent.putExtra("code", getIntent().getStringExtra("code"));
                    intent.putExtra("number", getIntent().getStringExtra("number"));
                    intent.putExtra("cname", getIntent().getStringExtra("cname"));
                    startActivity(intent);
                } else if (response.code() == 500) {
                    Toast.makeText(OTPActivity.this, "Internal server error", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // A failed call closes the dialog as well, so the user can try again.
                Toast.makeText(OTPActivity.this, "Internal server error", Toast.LENGTH_LONG).show();
                Timber.e(t);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Creates the chat account. The username is the code without "+" plus the number, for example
     * "4412345", and the password is a random UUID string.
     */
    private void registerForXMPP() {
        ProgressDialog progressDialog = new ProgressDialog(OTPActivity.this);
        progressDialog.setMessage("Registering...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Timber.e(Build.DEVICE + Build.BRAND + Build.ID);
        String countryCode = getIntent().getStringExtra("code").trim().replace("+", "");
        String password = UUID.randomUUID().toString();
        compositeDisposable.add(retrofit.create(ServicePoints.class).addXMPPUser(new AddXMPPUser(countryCode + getIntent().getStringExtra("number"), password)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(commonResponse -> {
            // The password is saved only after the server accepts it, so a failed call leaves the
            // stored value unchanged.
            sharedPreferences.edit().putString("password", password).apply();
            Toast.makeText(this, "Logging you in.", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(OTPActivity.this, MainActivity.class);
            intent.putExtra("code", getIntent().getStringExtra("code"));
            intent.putExtra("number", getIntent().getStringExtra("number"));
            intent.putExtra("cname", getIntent().getStringExtra("cname"));
            startActivity(intent);
            // Closes this activity and those beneath it in the task, so Back from MainActivity
            // does not return to the registration steps.
            finishAffinity();
        }, throwable -> {
            // On success the dialog is left open, because the activity is finished right after.
            progressDialog.dismiss();
            Toast.makeText(this, "Network Error!", Toast.LENGTH_LONG).show();
            throwable.printStackTrace();
        }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the request in compositeDisposable is cancelled; the Retrofit callback and the
        // Firebase and Velocity listeners are not tied to it.
        compositeDisposable.dispose();
    }
}
