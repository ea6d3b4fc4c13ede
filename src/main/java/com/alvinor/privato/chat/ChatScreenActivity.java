/*
 * Drives a one-to-one chat screen over the XMPP connection held by XMPPService, keeping a local
 * message store and the on-screen list in step. Outgoing text, location and contact messages are
 * sent on the shared static Chat, then saved and prepended to the list through inflateNewMessage.
 * Image, video and audio messages are saved first and handed to upload services from that same
 * method. Incoming messages, delivery and seen receipts, presence and recent-chat updates arrive
 * as broadcasts whose receivers are registered in onResume and unregistered in onPause; upload
 * state arrives over EventBus between onStart and onStop. Static fields let other code ask whether
 * a notification should show and let sendChatState run without an instance, and a single
 * MediaPlayer plays one audio message at a time while driving that row's seek bar.
 */
package com.alvinor.privato.chat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.alvinor.privato.AppController;
import com.alvinor.privato.PlayVideoMessageActivity;
import com.alvinor.privato.R;
import com.alvinor.privato.adapter.MessageAdapter;
import com.alvinor.privato.constant.MessageTypeConstants;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.RecentChatManager;
import com.alvinor.privato.database.datamanager.UserSettingManager;
import com.alvinor.privato.database.datamanager.UserStatusManager;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.database.message.RecentChatModel;
import com.alvinor.privato.database.user.UserSetting;
import com.alvinor.privato.database.user.UserStatus;
import com.alvinor.privato.fragments.audio.AudioRecorderDialogFragment;
import com.alvinor.privato.model.user.UserModel;
import com.alvinor.privato.uicells.MyAudioMessageCell;
import com.alvinor.privato.uicomponent.ActionDialog;
import com.alvinor.privato.uicomponent.AttachmentTypeSelector;
import com.alvinor.privato.uicomponent.CameraActivity;
import com.alvinor.privato.uicomponent.CustomGlideEngine;
import com.alvinor.privato.user.ChatUserSettings;
import com.alvinor.privato.user.ImageGalleryActivity;
import com.alvinor.privato.utils.DateTimeUtils;
import com.alvinor.privato.utils.FileUtils;
import com.alvinor.privato.utils.PaginationScrollListener;
import com.alvinor.privato.webservices.ServicePoints;
import com.alvinor.privato.worker.AudioUploadService;
import com.alvinor.privato.worker.ImageWorkers;
import com.alvinor.privato.worker.MediaDownloadService;
import com.alvinor.privato.worker.MediaUploadService;
import com.alvinor.privato.worker.VideoWorker;
import com.alvinor.privato.xmpp.XMPPMessageProvider;
import com.alvinor.privato.xmpp.XMPPService;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateListener;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * Serves as the callback target for the attachment picker, the image and video compression workers
 * and the adapter's media actions, so all of those report back into the methods below.
 */
public class ChatScreenActivity extends AppCompatActivity implements AttachmentTypeSelector.AttachmentClickedListener,
        ImageWorkers.ImageWorkerCallback, MessageAdapter.MediaActionCallBacks, VideoWorker.VideoWorkerCallback {


    /**
     * Bare JID string of the conversation partner, built in loadUserData from the rjid extra plus
     * a fixed domain suffix. It is static so shouldShowNotification can compare against it.
     * onDestroy sets it to null, and equalsIgnoreCase(null) is false, so after that every partner
     * counts as not open.
     */
    public static String otherUser;
    UserModel otherUserModel;
    /**
     * Full avatar URL, set only once the server lookup in loadUserData succeeds; until then it is
     * null and the toolbar passes null as the image extra.
     */
    String other_user_image;
    /**
     * The managers, Retrofit and preferences are filled by the network component in onCreate and
     * are null before that call.
     */
    @Inject
    MessageManager messageManager;
    @Inject
    UserStatusManager userStatusManager;
    @Inject
    RecentChatManager recentChatManager;
    @Inject
    UserSettingManager userSettingManager;
    @Inject
    Retrofit retrofit;
    @Inject
    SharedPreferences sharedPreferences;
    /**
     * Views below are bound by ButterKnife.bind in onCreate, which runs before anything reads
     * them.
     */
    @BindView(R.id.backbutton)
    ImageButton backButton;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    /**
     * Retrofit interface created in onCreate right after injection and before loadUserData, which
     * uses it for the partner profile lookup.
     */
    ServicePoints servicePoints;
    @BindView(R.id.user_image)
    CircleImageView otherUserImage;
    @BindView(R.id.name)
    TextView nameOfUserChattingWith;
    @BindView(R.id.last_seen)
    TextView lastSeenStatus;
    /**
     * Own bare JID string: the stored number with every '+' removed, plus the same domain suffix
     * used for otherUser.
     */
    String selfUser;

    @BindView(R.id.file_input)
    ImageButton attachmentView;
    @BindView(R.id.text_input)
    EditText messageBodyText;
    @BindView(R.id.send_button)
    ImageButton sendTextMessage;
    @BindView(R.id.reyclerview_message_list)
    RecyclerView messageList;
    /**
     * Backing list shared with MessageAdapter. Index 0 holds the newest message because the layout
     * manager is reversed, so new messages are inserted at 0 and older pages are appended at the
     * end.
     */
    List<ChatMessageModel> messageModelList;
    /**
     * Parsed forms of selfUser and otherUser; they stay null if JID parsing fails in loadUserData.
     */
    Jid selfUserJid;
    Jid otherUserJid;
    /**
     * Static so the static sendChatState can reach it; each setChat call replaces it.
     */
    static Chat chat;
    /**
     * Holds the exact listener object added in setChat so onDestroy can remove that same object.
     */
    ChatStateListener chatStateListener;
    MessageAdapter messageAdapter;
    AttachmentTypeSelector attachmentTypeSelector;
    XMPPTCPConnection connection;
    DatabaseReference userDatabaseReference;
    /**
     * Non-cancelable dialog shown while ImageWorkers or VideoWorker run; the started callbacks
     * show it and the success and error callbacks dismiss it.
     */
    ProgressDialog progressDialog;
    private static final int PICK_CONTACT = 122;
    private static final int AUDIO_RECORD = 1007;
    /**
     * Request code for the place picker, compared in onActivityResult like the other request
     * codes.
     */
    int PLACE_PICKER_REQUEST = 967;
    /**
     * Static flag set by onResume and onPause and read by shouldShowNotification, so messages from
     * the open partner still notify while the screen is in the background.
     */
    private static boolean isPaused;
    /**
     * When true, onResume reloads the whole conversation from the database and jumps to the newest
     * message. onActivityResult sets it false after a preview or contact pick, so the next
     * onResume keeps the current list and scroll position and only resets the flag to true.
     */
    private boolean shouldScroll = true;
    /**
     * Registered in onResume with otherUser as the action, so only broadcasts for this
     * conversation reach it. It shows the stored message named by the message_id extra, then marks
     * that message seen: a seen marker goes to the partner, seenTime is stamped, and the row is
     * written back through insertMessage.
     */
    private BroadcastReceiver localBroadcastReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.e(intent.getStringExtra("message"));
            Toast.makeText(context, "Received a message", Toast.LENGTH_LONG).show();
            // A missing extra gives -1, which inflateNewMessage ignores.
            inflateNewMessage(intent.getLongExtra("message_id",-1));
            // Looks up the object just added to the list; the null check below covers the case
            // where the id yields no item.
            ChatMessageModel chatMessageModel = messageAdapter.getItemFromPosition(messageAdapter.getPosition(intent.getLongExtra("message_id",-1)));
            if(chatMessageModel!=null){
                XMPPService.xmpp.sendSeenMarker(chatMessageModel.getMessageId(),otherUserJid,selfUserJid);
                chatMessageModel.setSeenTime(System.currentTimeMillis());
                chatMessageModel.setSeen(true);
                messageManager.insertMessage(chatMessageModel);
            }
        }
    };
    /**
     * Handles RECENT_MESSAGE broadcasts: when the updated recent-chat row belongs to this partner
     * its unread count is cleared, because the conversation is already on screen. Rows for other
     * partners keep their counts, and -1 marks a missing extra.
     */
    private BroadcastReceiver recentUpdateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long recent_message = intent.getLongExtra("recent_message", -1);
            if (recent_message != -1) {
                RecentChatModel recentMessageById = recentChatManager.getRecentMessageById(recent_message);
                if (recentMessageById.getReceiverId().equals(otherUser)) {
                    recentChatManager.clearUnreadCount(recentMessageById);
                }
            }
        }
    };
    /**
     * Used by attachment type 1: once storage permission is granted it opens Matisse for a single
     * image, returning with request code 120, which onActivityResult hands to ImageWorkers.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            Matisse.from(ChatScreenActivity.this)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(1)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .theme(R.style.Matisse_Dracula)
                    .imageEngine(new CustomGlideEngine())
                    .forResult(120);
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            Toast.makeText(ChatScreenActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * ONLINE broadcasts carry a bare JID string; only one matching the partner's bare address
     * changes the header.
     */
    private BroadcastReceiver onlineStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String jid = intent.getStringExtra("jid");
            if (jid.equals(otherUserJid.asEntityBareJidIfPossible().asEntityBareJidString())) {
                setTopStatus("Online");
            }
        }

    };
    /**
     * On an OFFLINE broadcast for the partner the stored status is read again, and the header
     * switches to the last-seen time only when the store also says offline.
     */
    private BroadcastReceiver offlineStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String jid = intent.getStringExtra("jid");
            if (jid.equals(otherUserJid.asEntityBareJidIfPossible().asEntityBareJidString())) {
                UserStatus userStatus = userStatusManager.getUserStatusByJid(jid);
                if (!userStatus.isOnline()) {
                    setTopStatus(String.format("Last Seen %s", DateTimeUtils.getFormattedTimeFromEpoch(userStatus.getTimestamp())));
                }
            }
        }
    };
    /**
     * DELIVERED broadcasts carry the database id of an outgoing message. The fresh delivery fields
     * are copied from the database onto the adapter's own object instead of swapping the object,
     * and only that row is redrawn.
     */
    private BroadcastReceiver messageDelivered = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 marks a missing extra, so such a broadcast is ignored.
            Long messageId = intent.getLongExtra("message_id", -1);
            if (messageId != -1) {
                //Check in current adapter
                ChatMessageModel chatMessageModel = messageAdapter.getItemFromPosition(messageAdapter.getPosition(messageId));
                if (chatMessageModel != null) {
                    ChatMessageModel newChatMessage = messageManager.getMessageById(messageId);
                    chatMessageModel.setDeliveredTime(newChatMessage.getDeliveredTime());
                    chatMessageModel.setDelivered(newChatMessage.isDelivered());
                    messageAdapter.notifyItemChanged(messageAdapter.getPosition(messageId));
                }
            }
        }
    };
    /**
     * Same flow as messageDelivered, but copies the seen flag and seen time.
     */
    private BroadcastReceiver messageSeen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Long messageId = intent.getLongExtra("message_id", -1);
            if (messageId != -1) {
                //Check in current adapter
                ChatMessageModel chatMessageModel = messageAdapter.getItemFromPosition(messageAdapter.getPosition(messageId));
                if (chatMessageModel != null) {
                    ChatMessageModel newChatMessage = messageManager.getMessageById(messageId);
                    chatMessageModel.setSeenTime(newChatMessage.getSeenTime());
                    chatMessageModel.setSeen(newChatMessage.isSeen());
                    messageAdapter.notifyItemChanged(messageAdapter.getPosition(messageId));
                }
            }
        }
    };
    /**
     * Main-thread handler used by playAudio to repost the seek-bar update every 1000 ms while
     * mPlayer is non-null.
     */
    Handler seekHandler = new Handler();
    /**
     * The only player instance. stopMediaPlayer releases it and sets it to null, which ends the
     * seek-bar loop and makes seek-bar changes reset the bar to 0.
     */
    private MediaPlayer mPlayer;
    /**
     * Database id of the audio message whose row shows playing state, or -1 when none does.
     * Static, so it outlives a single instance; onBackPressed and playPauseAudio reset it.
     */
    static long lastPlayingMessageId = -1;

    /**
     * Order matters: ButterKnife binds the views and Dagger injects the managers before
     * loadUserData runs, because it reads sharedPreferences, writes the name view and calls the
     * Retrofit service created just before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_screen);
        ButterKnife.bind(this);
        ((AppController) getApplication()).getNetworkComponent().inject(this);
        servicePoints = retrofit.create(ServicePoints.class);
        loadUserData();

        //Initialize the variables
        messageModelList = new ArrayList<>();
        // The list starts empty; onResume fills it from the database because shouldScroll starts
        // true.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing image...");
        connection = XMPPService.getConnection();
        //MessageBody empty
        sendTextMessage.setEnabled(false);

        messageAdapter = new MessageAdapter(messageModelList, this, messageManager, this, sharedPreferences);
        messageList.setAdapter(messageAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Reverse layout draws item 0 at the bottom, so the newest message, kept at index 0, sits
        // next to the input box and scrolling up moves toward older items.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(mLayoutManager);
        messageList.setHasFixedSize(true);
        // Keeps up to 30 off-screen rows bound, so scrolling back over them does not rebind them.
        messageList.setItemViewCacheSize(30);
        messageList.setDrawingCacheEnabled(true);
        messageList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Opens the partner's settings with the avatar URL, which is null until the lookup
        // returns, the display name and both JID strings.
        toolbar.setOnClickListener(view -> {
            startActivity(new Intent(ChatScreenActivity.this, ChatUserSettings.class)
                    .putExtra("image", other_user_image)
                    .putExtra("name", getIntent().getStringExtra("name"))
                    .putExtra("otherUserJid", otherUser)
                    .putExtra("selfUserJid", selfUser));
        });
        backButton.setOnClickListener(view -> {
            onBackPressed();
        });

        messageBodyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Whitespace-only input counts as empty: it disables sending and reports the
                // active state instead of composing.
                if (charSequence.toString().trim().length() > 0) {
                    sendChatState(ChatState.composing);
                    sendTextMessage.setEnabled(true);
                } else {
                    sendChatState(ChatState.active);
                    sendTextMessage.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                sendChatState(ChatState.active);
            }
        });
        //Disable change animations
        ((SimpleItemAnimator) messageList.getItemAnimator()).setSupportsChangeAnimations(false);
        sendTextMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTextMessageNow();
            }
        });

        // When the list's bottom edge moves up, it scrolls by the lost height so the same messages
        // stay visible above the input. Example: bottom goes from 1800 to 1100, so the list
        // scrolls by 700.
        messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int leftWas, int topWas, int rightWas, int bottomWas) {
                if (bottom < bottomWas) {
                    messageList.scrollBy(0, bottomWas - bottom);
                }
            }
        });

        // Returning true lets change notifications rebind the existing row in place instead of
        // animating a copy, which matters for rows redrawn on every download or playback tick.
        DefaultItemAnimator animator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };

        messageList.setItemAnimator(animator);


        // When PaginationScrollListener asks for more, the last list item is the oldest loaded
        // message, and its timestamp is the cutoff for the next older page.
        messageList.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                //Load from database
                loadMoreByTimeStamp(messageModelList.get(messageModelList.size() - 1).getTimestamp());
            }
        });

        // The selector is created on the first tap and reused after that; the chosen type comes
        // back through onClick(int).
        attachmentView.setOnClickListener(view -> {
            if (attachmentTypeSelector == null) {
                attachmentTypeSelector = new AttachmentTypeSelector(ChatScreenActivity.this, ChatScreenActivity.this);
            }
            attachmentTypeSelector.show(ChatScreenActivity.this, attachmentView);

        });
    }

    /**
     * Resets the partner's unread badge in the recent-chat table when a row exists; onResume calls
     * it, so opening or returning to the chat marks it read.
     */
    private void clearUnreadCount() {
        RecentChatModel recentMessageByJid = recentChatManager.getRecentMessageByJid(otherUser);
        if (recentMessageByJid != null) {
            recentChatManager.clearUnreadCount(recentMessageByJid);
        }
    }

    /**
     * Before leaving, resets any playing audio row to not playing with progress 0 and releases the
     * player, so playback does not continue after the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (lastPlayingMessageId != -1) {
            ChatMessageModel lastPlayingMessage = messageAdapter.getItemFromPosition(messageAdapter.getPosition(lastPlayingMessageId));
            if (lastPlayingMessage != null) {
                lastPlayingMessage.setPlaying(false);
                lastPlayingMessage.setPlayingProgress(0);
                messageAdapter.notifyItemChanged(messageAdapter.getPosition(lastPlayingMessage.getId()));
            }
            lastPlayingMessageId = -1;
            stopMediaPlayer();
        }
        super.onBackPressed();
    }

    /**
     * Builds the packet from the raw input, sends it on the shared chat, and only after a
     * successful send saves it, clears the input and reports active. On a send exception nothing
     * is stored and the text stays in the box.
     */
    private void sendTextMessageNow() {
        Message textMessagePacket = XMPPMessageProvider.getTextMessagePacket(otherUserJid, selfUserJid, messageBodyText.getText().toString());
        try {
            chat.send(textMessagePacket);
            updateDatabase(textMessagePacket);
            sendChatState(ChatState.active);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first substring that matches the platform WEB_URL pattern, or null when there is
     * none; a message with two URLs keeps only the first.
     */
    public String extractLinks(String text) {
        Matcher m = Patterns.WEB_URL.matcher(text);
        String url = null;
        if (m.find()) {
            url = m.group();
        }
        return url;
    }

    /**
     * Upserts the recent-chat row for this partner with the latest body, zero unread and the
     * current time. A new row takes receiverId from the message's to field and numberOnly from the
     * part before '@', so '12345@host' gives '12345'.
     */
    private void updateRecentChatMessage(ChatMessageModel chatMessage) {
        RecentChatModel recentMessageByJid = recentChatManager.getRecentMessageByJid(otherUser);
        if (recentMessageByJid != null) {
            recentMessageByJid.setMessageBody(chatMessage.getMessageBody());
            recentMessageByJid.setUnreadCount(0);
            recentMessageByJid.setMostRecentTimeStamp(System.currentTimeMillis());
            recentChatManager.updateOnly(recentMessageByJid);
        } else {
            RecentChatModel recentChatModel = new RecentChatModel();
            recentChatModel.setMostRecentTimeStamp(System.currentTimeMillis());
            recentChatModel.setMessageBody(chatMessage.getMessageBody());
            recentChatModel.setUnreadCount(0);
            recentChatModel.setReceiverId(chatMessage.getTo());
            recentChatModel.setNumberOnly(chatMessage.getTo().substring(0, chatMessage.getTo().indexOf("@")));
            recentChatManager.insertRecentMessage(recentChatModel);
        }
    }

    /**
     * Turns the sent packet into a TEXT_ME row. The stanza id is kept as messageId, and a detected
     * URL sets hasLink and linkAddress. The row id that insertMessage returns drives
     * inflateNewMessage; then the input is cleared and the recent-chat row is updated.
     */
    private void updateDatabase(Message message) {
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.setTo(otherUser);
        chatMessageModel.setFrom(selfUser);
        chatMessageModel.setMessageBody(message.getBody());
        chatMessageModel.setMessageId(message.getStanzaId());
        String links = extractLinks(chatMessageModel.getMessageBody());
        if (links != null) {
            Timber.e(links);
            chatMessageModel.setHasLink(true);
            chatMessageModel.setLinkAddress(links);
        }
        chatMessageModel.setTimestamp(System.currentTimeMillis());
        chatMessageModel.setSentbyMe(true);
        chatMessageModel.setMessageType(MessageTypeConstants.TEXT_ME);
        inflateNewMessage(messageManager.insertMessage(chatMessageModel));
        messageBodyText.setText("");
        updateRecentChatMessage(chatMessageModel);
    }

    /**
     * Reads the stored row back by its database id, so the list holds the persisted object with
     * its id. Outgoing image, video and audio rows start their upload service here, keyed by that
     * same id, before the row appears. Every row is inserted at index 0, scrolled to, and mirrored
     * into the recent-chat table. An id of -1 is ignored.
     */
    private void inflateNewMessage(long messageId) {
        if (messageId != -1) {
            ChatMessageModel chatMessageById = messageManager.getMessageById(messageId);
            if (chatMessageById.getMessageType() == MessageTypeConstants.IMAGE_ME) {
                //it is an image,upload it
                MediaUploadService.startMediaUploadService(this, "UPLOAD_IMAGE", chatMessageById.getLocaFilePath(), messageId);
            } else if (chatMessageById.getMessageType() == MessageTypeConstants.VIDEO_ME) {
                //it is a video,upload it
                MediaUploadService.startMediaUploadService(this, "UPLOAD_VIDEO", chatMessageById.getLocaFilePath(), messageId);
            } else if (chatMessageById.getMessageType() == MessageTypeConstants.AUDIO_ME) {
                //it is an audio,upload it
                AudioUploadService.startAudioUploadService(this, "UPLOAD_AUDIO", chatMessageById.getLocaFilePath(), messageId);
            }
            messageModelList.add(0, chatMessageById);
            messageAdapter.notifyItemInserted(0);
            messageList.scrollToPosition(0);
            updateRecentChatMessage(chatMessageById);
        }

    }

    /**
     * Copies the partner's media auto-download setting into the adapter, which is off when no
     * setting row exists. It then reloads the list if shouldScroll allows, clears unread,
     * registers the six receivers that onPause unregisters, and announces presence only when
     * privacyLastSeen is everyone, which is the default when unset and is compared ignoring case.
     */
    @Override
    protected void onResume() {
        Timber.e("On Resume Called");
        super.onResume();
        isPaused = false;
        UserSetting userSetting = userSettingManager.getUserSettingOf(otherUser);
        messageAdapter.contactAutoDownload = userSetting != null && userSetting.isShouldDownloadMedia();
        if (shouldScroll) {
            messageModelList.clear();
            messageModelList.addAll(messageManager.getAllMessages(selfUser, otherUser));
            messageAdapter.notifyDataSetChanged();
            messageList.scrollToPosition(0);
        } else {
            shouldScroll = true;
        }
        clearUnreadCount();
        // RECEIVER_NOT_EXPORTED keeps these receivers from getting broadcasts sent by other apps.
        registerReceiver(localBroadcastReceive, new IntentFilter(otherUser), Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(recentUpdateListener, new IntentFilter("RECENT_MESSAGE"), Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(onlineStatus, new IntentFilter("ONLINE"), Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(offlineStatus, new IntentFilter("OFFLINE"), Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(messageDelivered, new IntentFilter("DELIVERED"), Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(messageSeen, new IntentFilter("SEEN"), Context.RECEIVER_NOT_EXPORTED);
        if (sharedPreferences.getString("privacyLastSeen", "everyone").equalsIgnoreCase("everyone")) {
            sendOnlineMessage(otherUserJid, selfUserJid);
        }
    }

    /**
     * Builds both JIDs, opens the chat and shows the cached presence. It then starts an
     * asynchronous profile lookup by the mobile extra and, without waiting for it, sends seen
     * markers for unread messages, which needs the JIDs set above.
     */
    private void loadUserData() {
        // Every '+' is dropped, so a stored '+12345' becomes '12345' before the domain suffix is
        // added.
        selfUser = sharedPreferences.getString("number", null).replace("+", "") + "@im.messenger.example";
        otherUser = getIntent().getStringExtra("rjid") + "@im.messenger.example";
        nameOfUserChattingWith.setText(getIntent().getStringExtra("name"));
        try {
            selfUserJid = JidCreate.bareFrom(selfUser);
            otherUserJid = JidCreate.bareFrom(otherUser);
            setChat(otherUser);
            loadStatus();
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }

        //Fetch details from the server
        servicePoints.userByMobile(getIntent().getStringExtra("mobile"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userResponse -> {
                    // Only a status of 200 in the response body updates the avatar; other
                    // statuses, and errors passed to Timber, leave the image view untouched.
                    if (userResponse.getStatus() == 200) {
                        other_user_image = getString(R.string.server_url) + "/uploads/avatar/original/" + userResponse.getData().getPublicImageUrl();
                        Picasso.get().load(getString(R.string.server_url) + "/uploads/avatar/original/" + userResponse.getData().getPublicImageUrl()).error(R.drawable.user).placeholder(R.drawable.user).into(otherUserImage);
                    }

                }, Timber::e);
        sendSeenReceiptForUnseenMessages();
    }

    /**
     * For each unseen message in this conversation, sends a seen marker with its stanza id, stamps
     * seenTime, sets seen and saves the row back through insertMessage. An empty result sends
     * nothing.
     */
    private void sendSeenReceiptForUnseenMessages() {
        List<ChatMessageModel> allUnseenMessages = messageManager.getAllUnseenMessages(selfUser, otherUser);
        if (allUnseenMessages.size() > 0) {
            for (ChatMessageModel chatMessageModel : allUnseenMessages) {
                Timber.e(chatMessageModel.getMessageBody());
                XMPPService.xmpp.sendSeenMarker(chatMessageModel.getMessageId(), otherUserJid, selfUserJid);
                chatMessageModel.setSeenTime(System.currentTimeMillis());
                chatMessageModel.setSeen(true);
                messageManager.insertMessage(chatMessageModel);
            }
        }
    }


    /**
     * Mirrors onResume: every receiver registered there is unregistered here, and an offline
     * packet is sent under the same privacy check. isPaused becomes true, so notifications for
     * this partner show again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        unregisterReceiver(localBroadcastReceive);
        unregisterReceiver(recentUpdateListener);
        unregisterReceiver(onlineStatus);
        unregisterReceiver(offlineStatus);
        unregisterReceiver(messageDelivered);
        unregisterReceiver(messageSeen);
        if (sharedPreferences.getString("privacyLastSeen", "everyone").equalsIgnoreCase("everyone")) {
            sendOfflineMessage(otherUserJid, selfUserJid);
        }


    }

    /**
     * True unless the message comes from the open partner, compared ignoring case, while the
     * screen is in front. Example: with A's chat resumed, a message from A gives false and one
     * from B gives true; once paused, both give true.
     */
    public static boolean shouldShowNotification(String otheruser) {
        return !otheruser.equalsIgnoreCase(otherUser) || isPaused;
    }

    /**
     * Returns the shared static chat, not one tied to this instance.
     */
    public Chat getChat() {
        return chat;
    }

    /**
     * Creates the chat for the given bare JID and stores it in the static field. Composing from
     * this screen's other user shows "typing..." and active restores the stored online or
     * last-seen text; other states change nothing. Each call adds another listener, which
     * onDestroy removes.
     */
    public void setChat(String otheruserJid) {
        try {
            chat = ChatManager.getInstanceFor(XMPPService.getConnection()).chatWith(JidCreate.entityBareFrom(otheruserJid));
            //Register chat state listener
            ChatStateManager.getInstance(XMPPService.getConnection()).addChatStateListener(chatStateListener = new ChatStateListener() {
                @Override
                public void stateChanged(Chat chat, ChatState state, Message message) {
                    if (!chat.getXmppAddressOfChatPartner().equals(otherUserJid)) return;
                    switch (state) {
                        case active:
                            loadStatus();
                            break;
                        case composing:
                            setTopStatus("typing...");
                            break;
                    }
                }
            });
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
    }

    //Send the current chat state
    public static void sendChatState(ChatState chatState) {
        try {
            ChatStateManager.getInstance(XMPPService.getConnection()).setCurrentState(chatState, chat);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }

    }


    /**
     * Appends the page getMessagesBefore returns for the cutoff at the end of the list, which the
     * reversed layout shows above the current messages, then redraws the whole adapter.
     */
    private void loadMoreByTimeStamp(long timestamp) {
        messageModelList.addAll(messageManager.getMessagesBefore(selfUser, otherUser, timestamp));
        messageAdapter.notifyDataSetChanged();

    }


    /**
     * Removes the listener stored by setChat and clears both JID strings, including the static
     * otherUser, so shouldShowNotification stops treating this partner as open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatStateManager.getInstance(XMPPService.getConnection()).removeChatStateListener(chatStateListener);
        // The player and its seek-bar loop end with the screen.
        stopMediaPlayer();
        selfUser = null;
        otherUser = null;
    }

    /**
     * Handles the attachment picker's choice: 1 image and 2 video through Matisse after storage
     * permission, 3 audio recording, 4 contact pick, 5 camera with request 140, and 6 location
     * after permission. Each path ends in onActivityResult or a worker or recorder callback, and
     * an unknown type does nothing.
     */
    @Override
    public void onClick(int type) {
        switch (type) {
            case 1: {
                //handle gallery attachment
                TedPermission.with(this)
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();

            }
            break;
            case 2: {
                TedPermission.with(this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Matisse.from(ChatScreenActivity.this)
                                        .choose(MimeType.ofVideo())
                                        .countable(true)
                                        .maxSelectable(1)
                                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                        .thumbnailScale(0.85f)
                                        .theme(R.style.Matisse_Dracula)
                                        .imageEngine(new CustomGlideEngine())
                                        .forResult(130);
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {

                            }
                        })
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
            }
            break;
            case 3: {
                TedPermission.with(this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                AudioRecorderDialogFragment audioRecorderDialogFragment = new AudioRecorderDialogFragment();
                                // Each recording gets a random UUID file name under the audio
                                // directory, so earlier recordings are not overwritten.
                                audioRecorderDialogFragment.setOutputFile(FileUtils.getAudioPath() + UUID.randomUUID().toString() + ".mp3");
                                audioRecorderDialogFragment.setAudioRecorderListener(new AudioRecorderDialogFragment.AudioRecorderListener() {
                                    @Override
                                    public void onSuccess(String audioPath, String duration) {
                                        Timber.tag(audioPath).e(duration);
                                        audioRecorderDialogFragment.dismiss();
                                        // The dialog is dismissed before the message is built, and
                                        // the duration string is stored as given.
                                        buildAudioMessage(audioPath, duration);
                                    }

                                    @Override
                                    public void onError(String error) {
                                        Toast.makeText(ChatScreenActivity.this, error, Toast.LENGTH_LONG).show();
                                    }
                                });
                                audioRecorderDialogFragment.show(getSupportFragmentManager(), "RECORD");
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                                Toast.makeText(ChatScreenActivity.this, "Failed to acquire location permission", Toast.LENGTH_LONG).show();
                            }
                        })
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .check();


            }
            break;
            case 4: {
                //handle contacts
                TedPermission.with(this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                // The picked contact URI returns with PICK_CONTACT and is read in
                                // parseContactAndInflateIt.
                                startActivityForResult(i, PICK_CONTACT);
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                                Toast.makeText(ChatScreenActivity.this, "Failed to acquire location permission", Toast.LENGTH_LONG).show();
                            }
                        })
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .check();
            }
            break;
            case 5: {
                // CameraActivity returns the photo path in the path extra, which onActivityResult
                // reads for request 140.
                startActivityForResult(new Intent(this, CameraActivity.class), 140);
                break;
            }
            case 6:
                TedPermission.with(this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Granted permission leads to a GPS check before the place picker
                                // opens.
                                checkIfLocationEnabled();
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                                Toast.makeText(ChatScreenActivity.this, "Failed to acquire location permission", Toast.LENGTH_LONG).show();
                            }
                        })
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .check();

                break;

        }
    }

    /**
     * ImageWorkers failed: only the progress dialog is closed and no message is created.
     */
    @Override
    public void onError() {
        progressDialog.dismiss();
    }

    /**
     * ImageWorkers finished: the processed file path serves as both the local path and the preview
     * URL, and the body is the PHOTO marker. The row is marked uploading before insert, so it
     * shows as uploading as soon as inflateNewMessage starts MediaUploadService for it.
     */
    @Override
    public void onSuccess(String path, String base64Id) {
        progressDialog.dismiss();
        Timber.e(path);
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.setTo(otherUser);
        chatMessageModel.setFrom(selfUser);
        chatMessageModel.setMedia(true);
        chatMessageModel.setBase64Id(base64Id);
        chatMessageModel.setMessageType(MessageTypeConstants.IMAGE_ME);
        chatMessageModel.setLocaFilePath(path);
        chatMessageModel.setImageUrl(path);
        chatMessageModel.setMessageBody(MessageTypeConstants.PHOTO);
        chatMessageModel.setUploading(true);
        chatMessageModel.setTimestamp(System.currentTimeMillis());
        chatMessageModel.setSentbyMe(true);

        inflateNewMessage(messageManager.insertMessage(chatMessageModel));
    }

    /**
     * Shows the dialog for the length of the image work; onSuccess or onError closes it.
     */
    @Override
    public void onStarted() {
        progressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 120 gallery image, 130 gallery video, 140 camera photo, 192 return from an
        // image or video preview, PICK_CONTACT, and PLACE_PICKER_REQUEST. Matisse was limited to one
        // item, so get(0) is the only path returned.
        if (requestCode == 120 && resultCode == RESULT_OK) {
            //returned from gallery properly for image
            new ImageWorkers(this, Matisse.obtainPathResult(data).get(0), this).execute();
        }
        if (requestCode == 140 && resultCode == RESULT_OK) {
            // CameraActivity returns the photo's file path; it is sent like a picked image.
            new ImageWorkers(this, data.getStringExtra("path"), this).execute();
        }
        // The return must not reload the list and jump to the newest message, so the next onResume
        // skips its reload.
        if (requestCode == 192 && resultCode == RESULT_OK) {
            Timber.e("RESULT");
            shouldScroll = false;
        }
        // A contact pick also keeps the list, because the new contact row is inserted directly.
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK) {
            shouldScroll = false;
            parseContactAndInflateIt(data);
        }
        // The single picked video goes to VideoWorker, whose callbacks are the onVideo methods
        // below.
        if (requestCode == 130 && resultCode == RESULT_OK) {
            Timber.e("RESULT");
            new VideoWorker(this, Matisse.obtainPathResult(data).get(0), this).execute();
        }

        // The preview is a static-map image request centred on the picked place at zoom 17 and
        // 400x400, with a marker at the same coordinates; it is sent in the packet and stored as
        // the row's image.
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {
            Place place = PlacePicker.getPlace(this, data);
            Toast.makeText(this, String.format("Place: %s", place.getName()), Toast.LENGTH_LONG).show();
            LatLng latlng = place.getLatLng();

            //Static MapViewUrl
            String marker = "icon:" + "https://openclipart.org/download/89179/Location-marker.svg";
            String staticMapUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + latlng.latitude + "," + latlng.longitude + "&zoom=17&size=400x400&markers=" + marker + "|" + latlng.latitude + "," + latlng.longitude + "+&key=YOUR_MAPS_API_KEY";

            Message locationMessage = XMPPMessageProvider.getLocationMessage(otherUserJid, selfUserJid, String.valueOf(latlng.latitude), String.valueOf(latlng.longitude), place.getAddress().toString(), staticMapUrl);
            buildLocationMessageAndSend(staticMapUrl, locationMessage, latlng, place.getAddress().toString());
        }
    }

    /**
     * Reads HAS_PHONE_NUMBER and the contact id from the picked row, then walks that contact's
     * phone rows. Each pass overwrites the number and name, so the last phone row wins. Dashes,
     * parentheses and spaces are removed, so '(012) 345-6789' becomes '0123456789'. A contact
     * without a phone sends nothing.
     */
    private void parseContactAndInflateIt(Intent data) {
        Uri uri = data.getData();
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        c.moveToFirst();
        String hasPhone = c.getString(c.getColumnIndexOrThrow(ContactsContract.Data.HAS_PHONE_NUMBER));
        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Data._ID));
        c.close();

        if (hasPhone.equals("1")) {
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
            String phoneNumber = null;
            String contactName = null;
            while (phones.moveToNext()) {
                phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("[-() ]", "");
                contactName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
            phones.close();
            if (phoneNumber != null) {
                Message contactMessage = XMPPMessageProvider.getContactMessage(otherUserJid, selfUserJid, contactName, phoneNumber);
                buildContactMessage(contactName, phoneNumber, contactMessage);
            }
        }
    }


    /**
     * The row is saved and shown first, with the packet's stanza id as messageId, and then the
     * packet goes out on the shared chat; a send error is only logged.
     */
    private void buildLocationMessageAndSend(String url, Message locationPacket, LatLng latLng, String address) {
        //Build Location Model and inflate it
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.setFrom(selfUser);
        chatMessageModel.setLongitude(latLng.longitude);
        chatMessageModel.setLatitude(latLng.latitude);
        chatMessageModel.setTo(otherUser);
        chatMessageModel.setAddress(address);
        chatMessageModel.setImageUrl(url);
        chatMessageModel.setUploading(true);
        chatMessageModel.setMessageBody(MessageTypeConstants.LOCATION);
        //update db and inflate local
        chatMessageModel.setOutgoing(true);
        chatMessageModel.setMessageId(locationPacket.getStanzaId());
        chatMessageModel.setMessageType(MessageTypeConstants.LOCATION_ME);
        chatMessageModel.setTimestamp(System.currentTimeMillis());
        chatMessageModel.setSentbyMe(true);
        inflateNewMessage(messageManager.insertMessage(chatMessageModel));
        //send packet
        try {
            chat.send(locationPacket);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }


    }

    /**
     * Creates the AUDIO_ME row for a finished recording. No packet is built here;
     * inflateNewMessage starts AudioUploadService with the file path and the new row id.
     */
    private void buildAudioMessage(String audioPath, String duration) {
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.setTo(otherUser);
        chatMessageModel.setFrom(selfUser);
        chatMessageModel.setMedia(true);
        chatMessageModel.setMessageType(MessageTypeConstants.AUDIO_ME);
        chatMessageModel.setLocaFilePath(audioPath);
        chatMessageModel.setMessageBody(MessageTypeConstants.AUDIO);
        chatMessageModel.setUploading(true);
        chatMessageModel.setAudioDuration(duration);
        chatMessageModel.setTimestamp(System.currentTimeMillis());
        chatMessageModel.setSentbyMe(true);
        inflateNewMessage(messageManager.insertMessage(chatMessageModel));
    }

    /**
     * Same save-then-send order as location messages, with the contact name and number kept on the
     * row for display.
     */
    private void buildContactMessage(String contactName, String contactNumber, Message contactPacket) {
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.setFrom(selfUser);
        chatMessageModel.setTo(otherUser);
        chatMessageModel.setMessageBody(MessageTypeConstants.CONTACT);
        //update db and inflate local
        chatMessageModel.setOutgoing(true);
        chatMessageModel.setMessageId(contactPacket.getStanzaId());
        chatMessageModel.setMessageType(MessageTypeConstants.CONTACT_ME);
        chatMessageModel.setTimestamp(System.currentTimeMillis());
        chatMessageModel.setSentbyMe(true);
        chatMessageModel.setContactName(contactName);
        chatMessageModel.setContactNumber(contactNumber);
        inflateNewMessage(messageManager.insertMessage(chatMessageModel));
        //send packet
        try {
            chat.send(contactPacket);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * EventBus registration lives between onStart and onStop, so upload events are applied only
     * while the screen is visible. The two calls must stay paired, since EventBus rejects
     * registering the same subscriber twice.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Mirrors the uploading flag onto the loaded list item. A message not in the list, such as an
     * upload from another conversation, is left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChatMessageModel chatMessageModel) {
        int position = messageAdapter.getPosition(chatMessageModel.getId());
        if (position == -1) return;
        if (chatMessageModel.isUploading()) {
            messageAdapter.getItemFromPosition(position).setUploading(true);
            messageAdapter.notifyItemChanged(position);
        } else {
            messageAdapter.getItemFromPosition(position).setUploading(false);
            messageAdapter.notifyItemChanged(position);

        }

    }


    /**
     * Restarts the image upload with the stored local file and the row's database id; other
     * message types are not retried here.
     */
    @Override
    public void retryMediaUploadAndSendMessage(ChatMessageModel chatMessageModel) {
        if (chatMessageModel.getMessageType() == MessageTypeConstants.IMAGE_ME) {
            //Retry image
            MediaUploadService.startMediaUploadService(this, "UPLOAD_IMAGE", chatMessageModel.getLocaFilePath(), chatMessageModel.getId());
        }
    }

    /**
     * Download types: 4 image, 6 video (DOWNLOAD_VIDEO with the image URL) and 12 audio.
     * Only types 6 and 12 record download progress on the model.
     */
    @Override
    public void downloadPayload(ChatMessageModel chatMessageModel, int position) {
        // With auto-download every bind asks again: a row fetched or being fetched is left alone.
        if (chatMessageModel.isDownloaded() || chatMessageModel.isDownlaoding()) {
            return;
        }
        // Set before the service starts, so a rebind in the meantime sees the row as in progress
        // and returns early.
        chatMessageModel.setDownlaoding(true);
        if (chatMessageModel.getMessageType() == MessageTypeConstants.IMAGE_OTHER) {
            MediaDownloadService.startMediaDownloadService(this, "DOWNLOAD_IMAGE", chatMessageModel.getImageUrl(), chatMessageModel.getId(), new MediaDownloadService.MediaCallbacks() {
                @Override
                public void downloaded(String localPath) {
                    // The callbacks change the captured model object and then redraw by id, so the
                    // right row updates even if its position moved after the request.
                    chatMessageModel.setDownloaded(true);
                    chatMessageModel.setDownlaoding(false);
                    chatMessageModel.setLocaFilePath(localPath);
                    messageAdapter.notifyItemChanged(messageAdapter.getPosition(chatMessageModel.getId()));
                }

                @Override
                public void onProgress(int progress) {
                    Timber.e(String.valueOf(progress));
                    chatMessageModel.setDownlaoding(true);
                    chatMessageModel.setDownloaded(false);
                    messageAdapter.notifyItemChanged(messageAdapter.getPosition(chatMessageModel.getId()));
                }

                @Override
                public void onError(String message) {

                }
            });
        } else if (chatMessageModel.getMessageType() == MessageTypeConstants.VIDEO_OTHER) {
            MediaDownloadService.startMediaDownloadService(this, "DOWNLOAD_VIDEO", chatMessageModel.getImageUrl(), chatMessageModel.getId(), new MediaDownloadService.MediaCallbacks() {
                @Override
                public void downloaded(String localPath) {
                    chatMessageModel.setDownloaded(true);
                    chatMessageModel.setDownlaoding(false);
                    chatMessageModel.setLocaFilePath(localPath);
                    messageAdapter.notifyItemChanged(messageAdapter.getPosition(chatMessageModel.getId()));
                }

                @Override
                public void onProgress(int progress) {
                    Timber.e(String.valueOf(progress));
                    chatMessageModel.setDownlaoding(true);
                    chatMessageModel.setDownloaded(false);
                    // Progress is kept on the model so the rebound row can draw it.
                    chatMessageModel.setDownloadProgress(progress);
                    messageAdapter.notifyItemChanged(messageAdapter.getPosition(chatMessageModel.getId()));
                }

                @Override
                public void onError(String message) {

                }
            });
        } else if (chatMessageModel.getMessageType() == MessageTypeConstants.AUDIO_OTHER) {
            //Audio download
            MediaDownloadService.startMediaDownloadService(this, "DOWNLOAD_AUDIO", chatMessageModel.getAudioUrl(), chatMessageModel.getId(), new MediaDownloadService.MediaCallbacks() {
                @Override
                public void downloaded(String localPath) {
                    chatMessageModel.setDownloaded(true);
                    chatMessageModel.setDownlaoding(false);
                    chatMessageModel.setLocaFilePath(localPath);
                    messageAdapter.notifyItemChanged(messageAdapter.getPosition(chatMessageModel.getId()));
                }

                @Override
                public void onProgress(int progress) {
                    Timber.e(String.valueOf(progress));
                    chatMessageModel.setDownlaoding(true);
                    chatMessageModel.setDownloaded(false);
                    chatMessageModel.setDownloadProgress(progress);
                    messageAdapter.notifyItemChanged(messageAdapter.getPosition(chatMessageModel.getId()));
                }

                @Override
                public void onError(String message) {

                }
            });
        }
    }

    /**
     * Passes the whole message as a JSON string extra and animates the tapped image into the
     * gallery under the transition name image_transition. Request 192 makes the return skip the
     * list reload.
     */
    @Override
    public void onImagePreview(ChatMessageModel chatMessageModel, ImageView image) {
        Intent intent = new Intent(ChatScreenActivity.this, ImageGalleryActivity.class);
        String chatMessString = new Gson().toJson(chatMessageModel, ChatMessageModel.class);
        intent.putExtra("message", chatMessString);
        startActivityForResult(intent, 192, ActivityOptionsCompat.makeSceneTransitionAnimation(this, image, "image_transition").toBundle());
    }

    /**
     * Plays from the row's local file path; request 192 again keeps the list as it was on return.
     */
    @Override
    public void onVideoPreview(ChatMessageModel chatMessageModel, RoundedImageView videoThumb) {
        Intent videoPlayActivity = new Intent(ChatScreenActivity.this, PlayVideoMessageActivity.class);
        videoPlayActivity.putExtra("url", chatMessageModel.getLocaFilePath());
        startActivityForResult(videoPlayActivity, 192);
    }

    /**
     * First resets whichever row was playing, so at most one row shows playing state, then records
     * the tapped id. PLAY starts the tapped row's local file; any other state clears its playing
     * state and stops the player. Example: tapping B while A plays resets A's row, sets
     * lastPlayingMessageId to B's id and restarts the player on B's file. IO errors are only
     * logged.
     */
    @Override
    public void playPauseAudio(ChatMessageModel chatMessage, MyAudioMessageCell.ButtonState state, SeekBar mSeekbar) {
        if (lastPlayingMessageId != -1) {
            ChatMessageModel lastPlayingMessage = messageAdapter.getItemFromPosition(messageAdapter.getPosition(lastPlayingMessageId));
            if (lastPlayingMessage != null) {
                lastPlayingMessage.setPlaying(false);
                lastPlayingMessage.setPlayingProgress(0);
                messageAdapter.notifyItemChanged(messageAdapter.getPosition(lastPlayingMessage.getId()));
            }
            lastPlayingMessageId = -1;
        }
        lastPlayingMessageId = chatMessage.getId();
        int position = messageAdapter.getPosition(lastPlayingMessageId);
        if (state.equals(MyAudioMessageCell.ButtonState.PLAY)) {
            ChatMessageModel chatMessageModel = messageAdapter.getItemFromPosition(position);
            if (chatMessageModel != null) {
                try {
                    playAudio(chatMessageModel, chatMessageModel.getLocaFilePath(), MyAudioMessageCell.ButtonState.PLAY, mSeekbar);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            ChatMessageModel chatMessageModel = messageAdapter.getItemFromPosition(position);
            if (chatMessageModel != null) {
                chatMessageModel.setPlaying(false);
                chatMessageModel.setPlayingProgress(0);
                messageAdapter.notifyItemChanged(position);
                try {
                    playAudio(chatMessageModel, chatMessageModel.getLocaFilePath(), MyAudioMessageCell.ButtonState.STOP, mSeekbar);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Long-press handler: gives 100 ms of haptic feedback, using VibrationEffect on API 26 and
     * later and vibrate(long) before that, then opens ActionDialog with delete and copy actions.
     */
    @Override
    public void showActionDialog(ChatMessageModel chatMessageModel) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(100);
        }
        Toast.makeText(this, "Long clicked", Toast.LENGTH_LONG).show();
        ActionDialog actionDialog = new ActionDialog(this);
        actionDialog.setData(chatMessageModel);
        actionDialog.setMessageAction(new ActionDialog.MessageActions() {
            @Override
            public void deleteAction(ChatMessageModel chatMessageModel) {
                actionDialog.dismiss();
                int position = messageAdapter.getPosition(chatMessageModel.getId());
                // The position comes from the model's id at the moment of deletion, so the adapter
                // removes the row where it currently sits.
                messageAdapter.removeAt(chatMessageModel, position);

            }

            @Override
            public void copyAction(String message) {
                actionDialog.dismiss();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Empty label; only the text is used when pasting.
                ClipData clip = ClipData.newPlainText("", message);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ChatScreenActivity.this, "Copied", Toast.LENGTH_LONG).show();

            }
        });
        actionDialog.show();
    }

    @Override
    public void onVideoError() {
        progressDialog.dismiss();
    }

    @Override
    public void onVideoSuccess(String path, String base64Id) {
        progressDialog.dismiss();
        Timber.e(path);
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.setTo(otherUser);
        chatMessageModel.setFrom(selfUser);
        chatMessageModel.setMedia(true);
        chatMessageModel.setBase64Id(base64Id);
        chatMessageModel.setMessageType(MessageTypeConstants.VIDEO_ME);
        chatMessageModel.setLocaFilePath(path);
        chatMessageModel.setImageUrl(path);
        chatMessageModel.setMessageBody(MessageTypeConstants.VIDEO);
        chatMessageModel.setUploading(true);
        chatMessageModel.setTimestamp(System.currentTimeMillis());
        chatMessageModel.setSentbyMe(true);

        inflateNewMessage(messageManager.insertMessage(chatMessageModel));
    }

    @Override
    public void onVideoStarted() {
        // Changes the shared dialog's text before showing it.
        progressDialog.setMessage("Compressing video....");
        progressDialog.show();
    }

    /**
     * Only the GPS provider counts. If it is off, or the query throws, a dialog offers the
     * location settings screen, and the attachment must be chosen again afterwards. Otherwise
     * PlacePicker opens with PLACE_PICKER_REQUEST; play services errors are only logged.
     */
    protected void checkIfLocationEnabled() {
        boolean gps_enabled = false;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!gps_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("GPS DISABLED");
            dialog.setPositiveButton("Open Location Settings", (paramDialogInterface, paramInt) -> {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
            });
            dialog.setNegativeButton("Cancel", (paramDialogInterface, paramInt) -> paramDialogInterface.dismiss());
            dialog.show();
        } else {
            //enabled
            //Launch location picker
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            try {
                startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * STOP only releases the player. Otherwise any previous player is released, and a new one is
     * prepared synchronously from the file path and started. When onPrepared runs, it sets the
     * row's max progress to the duration, binds the seek bar so that dragging seeks, and starts a
     * once-a-second loop that copies the player position into the bar. The completion listener
     * resets the row when playback ends.
     */
    private void playAudio(ChatMessageModel chatMessageModel, String fileName, MyAudioMessageCell.ButtonState mButtonStartPauseState, SeekBar seekBar) throws IOException {
        if (mButtonStartPauseState.equals(MyAudioMessageCell.ButtonState.STOP)) {
            //stop the media player
            stopMediaPlayer();
        } else {
            stopMediaPlayer();
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(fileName);
            mPlayer.prepare();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    chatMessageModel.setMaxProgress(mp.getDuration());
                    chatMessageModel.setPlaying(true);
                    chatMessageModel.setPlayingProgress(0);
                    messageAdapter.notifyItemChanged(messageAdapter.getPosition(chatMessageModel.getId()));
                    seekBar.setMax(mPlayer.getDuration());
                    seekBar.setProgress(mPlayer.getCurrentPosition());
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (mPlayer != null) {
                                // Every progress change seeks, including those set by the update
                                // loop; with no player, the bar snaps back to 0.
                                mPlayer.seekTo(progress);
                            } else {
                                seekBar.setProgress(0);
                            }

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                    seekHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayer != null) {
                                seekBar.setProgress(mPlayer.getCurrentPosition());
                                // Reposts itself each second; once stopMediaPlayer sets mPlayer to
                                // null, the next run ends the loop.
                                seekHandler.postDelayed(this, 1000);
                            } else {
                                seekHandler.removeCallbacks(this);
                            }
                        }
                    }, 1000);
                }
            });
            mPlayer.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Resets the row to not playing at position 0. The player stays allocated
                    // until the next play, stop, back press or destroy releases it.
                    chatMessageModel.setMaxProgress(mp.getDuration());
                    chatMessageModel.setPlaying(false);
                    chatMessageModel.setPlayingProgress(0);
                    messageAdapter.notifyItemChanged(messageAdapter.getPosition(chatMessageModel.getId()));
                }
            });
        }
    }

    /**
     * Does nothing when no player exists, so callers invoke it unconditionally. Setting mPlayer to
     * null is what stops the seek loop and turns seek-bar changes into resets.
     */
    private void stopMediaPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Sends the online packet straight to the partner only while connected; otherwise nothing is
     * sent and nothing is queued.
     */
    private void sendOnlineMessage(Jid sendTo, Jid sendFrom) {
        if (XMPPService.getConnection().isConnected()) {
            //Send online packet
            try {
                XMPPService.getConnection().sendStanza(XMPPMessageProvider.getOnlineMessage(sendTo, sendFrom));
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Counterpart of sendOnlineMessage, sent from onPause under the same privacy check and
     * connection check.
     */
    private void sendOfflineMessage(Jid sendTo, Jid sendFrom) {
        if (XMPPService.getConnection().isConnected()) {
            //Send offline packet
            try {
                XMPPService.getConnection().sendStanza(XMPPMessageProvider.getOfflineMessage(sendTo, sendFrom));
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts the text and visibility changes onto the header view's queue, so it can be called from
     * the chat-state listener, which may run off the main thread, as well as from the main thread.
     */
    private void setTopStatus(String status) {

        lastSeenStatus.post(new Runnable() {
            @Override
            public void run() {
                lastSeenStatus.setText(status);
            }
        });
        lastSeenStatus.post(new Runnable() {
            @Override
            public void run() {
                lastSeenStatus.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows 'Online' or 'Last Seen' with the formatted timestamp from the partner's stored status,
     * and hides the header line when no status is stored.
     */
    private void loadStatus() {
        if (otherUserJid.equals(otherUserJid.asEntityBareJidIfPossible().asEntityBareJidString())) {
            UserStatus userStatusByJid = userStatusManager.getUserStatusByJid(otherUserJid.asEntityBareJidIfPossible().asEntityBareJidString());
            if (userStatusByJid != null) {
                if (!userStatusByJid.isOnline()) {
                    setTopStatus(String.format("Last Seen %s", DateTimeUtils.getFormattedTimeFromEpoch(userStatusByJid.getTimestamp())));
                } else {
                    setTopStatus("Online");
                }
            } else {
                lastSeenStatus.post(new Runnable() {
                    @Override
                    public void run() {
                        lastSeenStatus.setVisibility(View.GONE);
                    }
                });

            }
        }
    }


}
