package com.alvinor.privato.uicomponent;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.privato.R;
import com.alvinor.privato.model.network.response.posts.Posts;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

/**
 * Shows the image of a post full screen. The post comes as Gson JSON in the "data" extra; its
 * image is loaded from the server's original-size image folder.
 */
public class PhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);

        Posts posts = new Gson().fromJson(getIntent().getStringExtra("data"), Posts.class);
        Picasso.get().load(getString(R.string.server_url) + "/uploads/image/original/" + posts.getPostMediaUrl()).into(imageView);
    }
}
