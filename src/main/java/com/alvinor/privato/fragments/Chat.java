/*
 * Lists recent chats held in the local RecentChatManager and keeps that list current while the
 * screen is in front. Injection happens in onCreate, so onCreateView can already build the adapter
 * with a Retrofit service. Each onResume reloads every recent chat and then registers a receiver
 * for "RECENT_MESSAGE" broadcasts; each broadcast updates one row or appends one. onPause
 * unregisters the receiver, so updates arrive only between resume and pause.
 */
package com.alvinor.privato.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.AppController;
import com.alvinor.privato.R;
import com.alvinor.privato.adapter.ChatListAdapter;
import com.alvinor.privato.database.datamanager.RecentChatManager;
import com.alvinor.privato.database.message.RecentChatModel;
import com.alvinor.privato.webservices.ServicePoints;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Retrofit;

public class Chat extends Fragment {

    RecyclerView rosterLists;

    ChatListAdapter chatListAdapter;

    @Inject
    RecentChatManager recentChatManager;

    static Chat chat;

    List<RecentChatModel> recentChatModelList;

    @Inject
    Retrofit retrofit;

    /**
     * Returns the same instance on every call once one exists.
     */
    public static Chat newInstance() {
        if (chat == null)
            chat = new Chat();
        return chat;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((AppController) getActivity().getApplication()).getNetworkComponent().inject(this);

    }

    private BroadcastReceiver recentUpdateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 stands for a broadcast with no id, and such a broadcast is ignored.
            final long recentMessageID = intent.getLongExtra("recent_message", -1);
            if (recentMessageID != -1) {
                final RecentChatModel recentChatModel = recentChatManager.getRecentMessageById(recentMessageID);
                // Looks the row up by the chat's id. A hit at index 2 replaces that entry and
                // redraws only row 2. A miss appends, so with three rows the new one goes to index
                // 3 and is announced as inserted there.
                int position = chatListAdapter.getRecentIndex(recentChatModel.getId());
                if (position != -1) {
                    recentChatModelList.remove(position);
                    recentChatModelList.add(position, recentChatModel);
                    chatListAdapter.notifyItemChanged(position);
                } else {
                    recentChatModelList.add(recentChatModel);
                    chatListAdapter.notifyItemInserted(recentChatModelList.size() - 1);
                }
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        reloadAndNotify();
        // Paired with the unregister in onPause: each resume registers once, so the next pause has
        // exactly one registration to remove.
        getActivity().registerReceiver(recentUpdateListener, new IntentFilter("RECENT_MESSAGE"));
    }

    private void reloadAndNotify() {
        recentChatModelList.clear(); // First clear the list
        recentChatModelList.addAll(recentChatManager.getAllRecentMessages()); // Load it again & notify
        chatListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(recentUpdateListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        rosterLists = view.findViewById(R.id.roster);
        // reloadAndNotify and the receiver change this same list in place and then notify the
        // adapter built over it.
        recentChatModelList = new ArrayList<>();
        chatListAdapter = new ChatListAdapter(getContext(), recentChatModelList, retrofit.create(ServicePoints.class));
        rosterLists.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rosterLists.setAdapter(chatListAdapter);
        return view;
    }
}
