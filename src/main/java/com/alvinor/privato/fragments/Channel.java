/*
 * Shows the signed-in user's contacts as a vertical list and opens a chat or a profile screen when
 * the adapter calls back with a contact. onCreateView injects Retrofit and SharedPreferences,
 * reads the stored user from the "reg_response" JSON and wires the adapter to the users list.
 * onViewCreated then calls init, which fetches that user's contacts on an IO thread and appends
 * them on the main thread. The options menu opens search or a new post, and onDestroy ends any
 * pending request and releases the shared instance.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.alvinor.privato.AppController;
import com.alvinor.privato.MainActivity;
import com.alvinor.privato.R;
import com.alvinor.privato.adapter.ContactsAdapter;
import com.alvinor.privato.chat.ChatScreenActivity;
import com.alvinor.privato.model.network.response.UserResponse;
import com.alvinor.privato.model.network.response.contact.Contact;
import com.alvinor.privato.model.user.Requests;
import com.alvinor.privato.post.PostActivity;
import com.alvinor.privato.search.SearchActivity;
import com.alvinor.privato.user.OtherUserProfile;
import com.alvinor.privato.webservices.ServicePoints;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Retrofit;

/**
 * Implements the adapter's callback, so each row's chat and profile actions arrive in this
 * fragment.
 */
public class Channel extends Fragment implements ContactsAdapter.OnItemClick {

    Toolbar toolbar;

    RecyclerView contactList;

    ContactsAdapter contactsAdapter;

    static Channel channel;

    List<Requests> list;

    @Inject
    Retrofit retrofit;

    CompositeDisposable compositeDisposable;

    List<Contact> users;

    UserResponse selfUser;

    DatabaseReference usersReference;

    @Inject
    SharedPreferences sharedPreferences;

    /**
     * Hands back the shared instance until it is destroyed, then a new one. Fields set on it
     * outlive any single view, which is why onCreateView rebuilds them each time.
     */
    public static Channel newInstance() {
        if (channel == null)
            channel = new Channel();
        return channel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, container, false);

        ((AppController) getActivity().getApplication()).getNetworkComponent().inject(this);

        contactList = view.findViewById(R.id.followings);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Channel");
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        setHasOptionsMenu(true);
        compositeDisposable = new CompositeDisposable();
        // Reads the user that registration stored as JSON. A missing key gives a null string, Gson
        // then returns null, and init skips the fetch, leaving the list empty.
        selfUser = new Gson().fromJson(sharedPreferences.getString("reg_response", null), UserResponse.class);
        users = new ArrayList<>();
        list = new ArrayList<>();
        // The adapter is built over the empty users list before any fetch; init later fills that
        // same list in place and notifies the adapter.
        contactsAdapter = new ContactsAdapter(getContext(), users, this);
        contactList.setAdapter(contactsAdapter);
        contactList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs from onViewCreated, after onCreateView has made the list, the adapter and the
     * disposable container it uses. It requests the contacts for the stored user's id and adds the
     * subscription to compositeDisposable, so onDestroy can cancel it.
     */
    private void init() {
        users.clear();
        usersReference = FirebaseDatabase.getInstance().getReference("users");
        if (selfUser != null)
            compositeDisposable.add(retrofit.create(ServicePoints.class)
                    .getContacts(selfUser.getData().getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                                // Appends the response rows on the main thread and redraws the
                                // whole list.
                                users.addAll(response.getData());
                                contactsAdapter.notifyDataSetChanged();
                            }
                            , e -> {
                                // On failure the list keeps what it had, and the user sees a long
                                // toast.
                                e.printStackTrace();
                                Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                            }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_channel, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.add:
                startActivity(new Intent(getContext(), PostActivity.class));
                break;
        }
        // Every item counts as handled, including ids neither case matches.
        return true;
    }

    @Override
    public void startChat(Contact contactModel) {
        // At least one operand is a String, so this joins the two as text: "1" and "5550100" give
        // "15550100", which ChatScreenActivity receives as "rjid".
        String receiverJid = contactModel.getCountryCode() + contactModel.getMobile();
        getContext().startActivity(new Intent(getContext(), ChatScreenActivity.class).
                putExtra("name", contactModel.getFullName()).
                putExtra("mobile", contactModel.getMobile()).
                putExtra("rjid", receiverJid));
    }

    @Override
    public void openPosts(Contact contactModel) {
        // Passes the contact's id, names, status, thumbnail URL and phone fields to the profile
        // screen as extras.
        startActivity(new Intent(getContext(), OtherUserProfile.class)
                .putExtra("userid", contactModel.getUserId())
                .putExtra("full_name", contactModel.getFullName())
                .putExtra("user_name", contactModel.getUsername())
                .putExtra("public_status", contactModel.getPublicStatus())
                .putExtra("image", contactModel.getPublicImageThumbUrl())
                .putExtra("mobile", contactModel.getMobile())
                .putExtra("country_code", contactModel.getCountryCode()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels a contacts request still in flight, so its callbacks do not reach this
        // fragment after it is gone.
        compositeDisposable.dispose();
        // The static field would otherwise keep this fragment, its views and its adapter, and so
        // the activity they belong to, past that activity's end.
        channel = null;
    }
}
