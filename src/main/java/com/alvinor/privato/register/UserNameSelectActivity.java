/*
 * Lets the user choose a username, checking availability with the server while they type and
 * showing an available or taken icon. Text changes are debounced, and switchMap drops any earlier
 * check still in flight, so only the answer for the latest text is applied. shouldUseUsername and
 * checkedUsername together record which name the last answer covers. The finish button opens
 * PhotoNameActivity only if that answer was positive and the field still holds exactly that name,
 * forwarding the code, number and cname extras along with the username.
 */
package com.alvinor.privato.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvinor.privato.AppController;
import com.alvinor.privato.R;
import com.alvinor.privato.model.network.request.CheckUserNameRequest;
import com.alvinor.privato.model.network.response.CheckUserNameResponse;
import com.alvinor.privato.utils.RxSearchObservable;
import com.alvinor.privato.webservices.ServicePoints;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import retrofit2.Retrofit;

import timber.log.Timber;

public class UserNameSelectActivity extends AppCompatActivity {

    @BindView(R.id.finish_button)
    ImageButton finishButton;
    @BindView(R.id.username)
    EditText userName;
    @BindView(R.id.status)
    ImageView usernameStatus;
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * True only after a 200 reply with use set, and then only for the name in checkedUsername.
     */
    boolean shouldUseUsername;
    String checkedUsername; // the name shouldUseUsername answers for
    ProgressDialog progressDialog;
    @Inject
    Retrofit retrofit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppController) getApplication()).getNetworkComponent().inject(this);
        setContentView(R.layout.activity_user_name_select);
        ButterKnife.bind(this);

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: 'alice' is checked and available, then the user types 'alice2' and taps
                // within 300 ms. The text no longer equals checkedUsername, so the toast shows.
                if (shouldUseUsername && userName.getText().toString().equals(checkedUsername)) {
                    Intent intent = new Intent(UserNameSelectActivity.this, PhotoNameActivity.class);
                    intent.putExtra("code", getIntent().getStringExtra("code"));
                    intent.putExtra("number", getIntent().getStringExtra("number"));
                    intent.putExtra("username", userName.getText().toString());
                    intent.putExtra("cname", getIntent().getStringExtra("cname"));
                    startActivity(intent);
                } else {
                    Toast.makeText(UserNameSelectActivity.this, "Username not available", Toast.LENGTH_LONG).show();
                }
            }
        });
        Disposable disposable = RxSearchObservable
                .fromView(userName)
                .debounce(300, TimeUnit.MILLISECONDS) // only emit when the stream is not updated during 300ms
                .filter(text -> !text.isEmpty()) // only emit non-empty text
                .distinctUntilChanged()
                .switchMap(s -> {
                    Timber.e("QUERY =====> %s", s);
                    shouldUseUsername = false; // until the answer for s
                    checkedUsername = s;
                    // a failed check shows no mark and the next text is checked again
                    return dataFromNetwork(s).onErrorResumeNext(Observable.empty());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    Timber.e(response.toString());
                    // Any other status leaves the icon unchanged and shouldUseUsername false, so
                    // finish stays blocked until a later check succeeds.
                    if (response.status == 200) {
                        // Assigning inside the condition stores the answer and picks the icon in
                        // one step.
                        if ((shouldUseUsername = response.use)) {
                            usernameStatus.setVisibility(View.VISIBLE);
                            usernameStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_user_available));
                        } else {
                            usernameStatus.setVisibility(View.VISIBLE);
                            usernameStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_user_not_avail));
                        }
                    }
                });

        // Tracked so that onDestroy stops both the text stream and any check still running.
        compositeDisposable.add(disposable);
    }


    /**
     * Builds the availability request. switchMap subscribes to it and disposes it when newer text
     * arrives.
     */
    private Observable<CheckUserNameResponse> dataFromNetwork(String query) {
        return retrofit.create(ServicePoints.class)
                .checkForUserName(new CheckUserNameRequest(query))
                .subscribeOn(Schedulers.io());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the username stream so no reply updates views after the activity is destroyed.
        compositeDisposable.dispose();
    }
}
