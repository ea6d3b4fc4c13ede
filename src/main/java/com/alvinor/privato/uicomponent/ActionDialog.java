/*
 * Message actions dialog: the host stores a message and a callback on it, then shows it. onCreate
 * inflates the layout and wires the two buttons to the callback.
 */
package com.alvinor.privato.uicomponent;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.alvinor.privato.R;
import com.alvinor.privato.database.message.ChatMessageModel;

/**
 * Dialog for a long-pressed message: Delete hands back the message, Copy its text. The host
 * decides what each does and dismisses the dialog.
 */
public class ActionDialog extends Dialog {

    public interface MessageActions {
        void deleteAction(ChatMessageModel chatMessageModel);

        void copyAction(String message);
    }

    private ChatMessageModel chatMessageModel;
    private MessageActions messageActions;

    public ActionDialog(Context context) {
        super(context);
    }

    /**
     * Both setters must run before a button is tapped, because the click handlers read these
     * fields only at tap time.
     */
    public void setData(ChatMessageModel chatMessageModel) {
        this.chatMessageModel = chatMessageModel;
    }

    public void setMessageAction(MessageActions messageActions) {
        this.messageActions = messageActions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message_actions);
        findViewById(R.id.action_delete).setOnClickListener(v -> messageActions.deleteAction(chatMessageModel));
        // Passes the body of the stored message, read when Copy is tapped.
        findViewById(R.id.action_copy).setOnClickListener(v -> messageActions.copyAction(chatMessageModel.getMessageBody()));
    }
}
