/*
 * Uploads a recorded audio file to Firebase Storage for a stored chat message, then sends the
 * download URL over XMPP. A caller starts it through startAudioUploadService with the file path
 * and the message id, and onHandleIntent injects the MessageManager and starts the upload.
 * Progress, success and failure each update the same ChatMessageModel, save it through
 * insertMessage and post it on EventBus so that screens can redraw. If the XMPP connection is down
 * or the send throws, the row keeps its URL and is flagged for retry.
 */
package com.alvinor.privato.worker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.alvinor.privato.AppController;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.xmpp.XMPPMessageProvider;
import com.alvinor.privato.xmpp.XMPPService;

import java.io.File;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import timber.log.Timber;

/**
 * Each intent is handled on the IntentService worker thread, but that thread only starts the
 * upload. The Task listeners fire later, on the main thread by default.
 */
public class AudioUploadService extends IntentService {
    /**
     * Only this action value starts an upload. FILE_PATH and MESSAGE_ID are the extra keys that
     * onHandleIntent reads back.
     */
    public static final String UPLOAD_AUDIO = "UPLOAD_AUDIO";
    public static final String FILE_PATH = "FILE_PATH";
    public static final String MESSAGE_ID = "MESSAGE_ID";
    @Inject
    MessageManager messageManager;

    public AudioUploadService() {
        super("AudioUploadService");
    }

    public static void startAudioUploadService(Context context, String action, String filePath, long messageId) {
        Intent intent = new Intent(context, AudioUploadService.class);
        intent.setAction(action);
        intent.putExtra(FILE_PATH, filePath);
        intent.putExtra(MESSAGE_ID, messageId);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ((AppController) getApplication()).getNetworkComponent().inject(this);
        if (intent != null && intent.getAction().equals(UPLOAD_AUDIO))
            uploadFileToFirebase(intent.getStringExtra(FILE_PATH), intent.getLongExtra(MESSAGE_ID, 0));
    }

    private void uploadFileToFirebase(String filePath, long messageId) {
        // getLongExtra defaults to 0, so an intent without a message id skips the upload.
        if (messageId != 0) {
            ChatMessageModel chatMessageModel = messageManager.getMessageById(messageId);
            Timber.e(chatMessageModel.getLocaFilePath());
            Uri file = Uri.fromFile(new File(filePath));
            // The object goes under chat/media/audio/ plus the local file name, so two files with
            // the same name map to one storage path.
            StorageReference storageRef = FirebaseStorage.getInstance().getReference("chat").child("media").child("audio/" + file.getLastPathSegment());
            storageRef.putFile(file).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    stopSelf();
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // The percentage is computed in long arithmetic before the cast. For example,
                    // 50,000 of 200,000 bytes gives 5,000,000 / 200,000 = 25.
                    Timber.e("%d", (100 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount());
                    chatMessageModel.setUploadProgress((int) ((100 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount()));
                    chatMessageModel.setUploading(true);
                    chatMessageModel.setShouldRetry(false);
                    // Each progress event saves the row and posts it, so both the database and the
                    // UI follow the upload.
                    messageManager.insertMessage(chatMessageModel);
                    EventBus.getDefault().post(chatMessageModel);
                }
            }).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                    // Rethrowing fails the chained task, so onComplete below sees an unsuccessful
                    // task instead of a download URL request.
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    // Continue with the task to get the download URL
                    return storageRef.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(Task<Uri> task) {
                    Uri downloadUri = task.isSuccessful() ? task.getResult() : null;
                    if (downloadUri != null) {
                        Timber.e(downloadUri.toString());
                        chatMessageModel.setUploadProgress(100);
                        chatMessageModel.setShouldRetry(false);
                        chatMessageModel.setUploading(false);
                        chatMessageModel.setAudioUrl(downloadUri.toString());
                        if (XMPPService.getConnection().isConnected()) {
                            try {
                                Message msg = XMPPMessageProvider.getAudioMessage(JidCreate.bareFrom(chatMessageModel.getTo()), JidCreate.bareFrom(chatMessageModel.getFrom()), downloadUri.toString(), chatMessageModel.getAudioDuration());
                                // The row takes the stanza id before it is saved, so the stored
                                // message carries the same id as the one sent.
                                chatMessageModel.setMessageId(msg.getStanzaId());
                                messageManager.insertMessage(chatMessageModel);
                                EventBus.getDefault().post(chatMessageModel);
                                XMPPService.getConnection().sendStanza(msg);
                            } catch (XmppStringprepException | SmackException.NotConnectedException | InterruptedException e) {
                                e.printStackTrace();
                                chatMessageModel.setShouldRetry(true);
                                messageManager.insertMessage(chatMessageModel);
                            }
                        } else {
                            // Not sent: the row keeps its URL and is marked for retry.
                            chatMessageModel.setShouldRetry(true);
                            messageManager.insertMessage(chatMessageModel);
                            EventBus.getDefault().post(chatMessageModel);
                        }
                        // Stops the service once the URL has been handled, whether or not the
                        // message went out.
                        stopSelf();
                    } else {
                        // The upload or the URL request failed: the row stops showing an upload
                        // and is marked for retry.
                        chatMessageModel.setUploading(false);
                        chatMessageModel.setShouldRetry(true);
                        messageManager.insertMessage(chatMessageModel);
                        EventBus.getDefault().post(chatMessageModel);
                    }
                }
            });
        }
    }

    /**
     * Only defers to IntentService and releases nothing of its own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
