/*
 * Shows the media messages exchanged between two users, whose JIDs and display name arrive as
 * intent extras, in a four-column grid. Views are bound with Butter Knife and the MessageManager
 * is injected, and both must be done before the list is loaded. Tapping an item opens a sliding
 * gallery dialog at that position. The floating delete button tells the adapter to delete whatever
 * items are selected.
 */
package com.alvinor.privato.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alvinor.privato.AppController;
import com.alvinor.privato.R;
import com.alvinor.privato.adapter.MediaAdapter;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.uicomponent.GridItemDecoration;
import com.alvinor.privato.uicomponent.SlideableGalleryDialogFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MediaGalleryActivity extends AppCompatActivity implements MediaAdapter.ClickListener {

    @BindView(R.id.gallery_container)
    RecyclerView mediaContainer;
    @BindView(R.id.name_text)
    TextView nameTextView;
    @BindView(R.id.delete)
    FloatingActionButton deleteActionButton;

    /**
     * Must be non-private because MediaGalleryActivity_MembersInjector assigns it directly.
     */
    @Inject
    MessageManager messageManager;

    private String otherUserJid;
    private String selfUserJid;
    private String name;

    MediaAdapter mediaAdapter;

    List<ChatMessageModel> listMediaMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_gallery);
        // Must follow setContentView, since binding looks up views in the window's decor view.
        ButterKnife.bind(this);
        ((AppController) getApplication()).getNetworkComponent().inject(this);

        // A missing extra yields null, which is passed on unchanged to the query and to the dialog
        // arguments.
        otherUserJid = getIntent().getStringExtra("otherUserJid");
        name = getIntent().getStringExtra("name");
        selfUserJid = getIntent().getStringExtra("selfUserJid");

        nameTextView.setText(name);

        // The query result is copied into a list the activity owns, and that list is shared with
        // the adapter.
        listMediaMessages = new ArrayList<>();
        listMediaMessages.addAll(messageManager.getMediaMessages(selfUserJid, otherUserJid));

        mediaAdapter = new MediaAdapter(listMediaMessages, this, this, messageManager);
        mediaContainer.setAdapter(mediaAdapter);
        // The span count of 4 here must match the first argument of GridItemDecoration, or the
        // spacing is computed for the wrong number of columns.
        mediaContainer.setLayoutManager(new GridLayoutManager(this, 4 ));
        mediaContainer.addItemDecoration(new GridItemDecoration(4, 6,true));

        deleteActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaAdapter.deleteSelectedItems();
            }
        });
    }

    /**
     * position is the adapter index MediaAdapter reports. The dialog gets only the JIDs and this
     * index, not the list itself.
     */
    @Override
    public void onClick(View view, int position) {
        SlideableGalleryDialogFragment galleryDialogFragment =  SlideableGalleryDialogFragment.newInstance();
        Bundle arguments = new Bundle();
        arguments.putString("selfUserJid", selfUserJid);
        arguments.putString("otherUserJid", otherUserJid);
        arguments.putInt("position", position);
        galleryDialogFragment.setArguments(arguments);
        galleryDialogFragment.show(getSupportFragmentManager(), "DIALOG");
    }
}
