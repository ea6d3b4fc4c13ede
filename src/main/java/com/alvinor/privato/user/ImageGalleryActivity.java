/*
 * Shows full-screen the local file attached to a chat message, which arrives as ChatMessageModel
 * JSON in the "message" intent extra. Dragging the image away finishes the screen, while the back
 * button and back key both go through onBackPressed.
 */
package com.alvinor.privato.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.alvinor.privato.R;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.wingsofts.dragphotoview.DragPhotoView;

import java.io.File;

public class ImageGalleryActivity extends AppCompatActivity {

    @BindView(R.id.image_data)
    DragPhotoView imageView;

    @OnClick(R.id.backbutton)
    public void backPressed(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        ButterKnife.bind(this);
        ChatMessageModel chatMessage = new Gson().fromJson(getIntent().getStringExtra("message"), ChatMessageModel.class);


        // A missing extra parses to null, and a message with no local path has nothing to load, so
        // both cases close the screen at once.
        if (chatMessage == null) {
            onBackPressed();
        } else if (chatMessage.getLocaFilePath() == null || chatMessage.getLocaFilePath().isEmpty()) {
            onBackPressed();
        } else {
            Glide.with(this).load(new File(chatMessage.getLocaFilePath())).into(imageView);
        }

        imageView.setOnExitListener(new DragPhotoView.OnExitListener() {
            @Override
            public void onExit(DragPhotoView view, float x, float y, float w, float h) {
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Sets an empty RESULT_OK result on the back-key and back-button paths; the drag exit
        // calls finish directly and sets no result.
        setResult(RESULT_OK, new Intent());
        supportFinishAfterTransition();
        super.onBackPressed();
    }
}
