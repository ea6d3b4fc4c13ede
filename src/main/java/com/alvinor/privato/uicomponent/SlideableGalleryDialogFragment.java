/*
 * Pages through one chat's media messages full screen. onCreate injects messageManager through the
 * application's network component and sets a full-screen, untitled style. onCreateView then reads
 * the list once, using the arguments, and hands it to GalleryPagerAdapter, which builds each page
 * on demand from the list entry at that position.
 */
package com.alvinor.privato.uicomponent;

import android.content.Intent;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvinor.privato.AppController;
import com.alvinor.privato.PlayVideoMessageActivity;
import com.alvinor.privato.R;
import com.alvinor.privato.constant.MessageTypeConstants;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

/**
 * Full-screen pager over the media of one chat, the same list MediaGalleryActivity shows, opened
 * at the tapped item. Arguments: "selfUserJid", "otherUserJid" and "position". Images are shown
 * whole; a video shows a frame and a play button that opens PlayVideoMessageActivity.
 */
public class SlideableGalleryDialogFragment extends DialogFragment {

    /**
     * Filled in onCreate by the network component and null until then, so it must not be read
     * earlier.
     */
    @Inject
    MessageManager messageManager;

    /**
     * Sets no arguments, so the caller must call setArguments with the three keys before showing
     * it, or requireArguments in onCreateView throws.
     */
    public static SlideableGalleryDialogFragment newInstance() {
        return new SlideableGalleryDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppController) requireActivity().getApplication()).getNetworkComponent().inject(this);
        // setStyle only takes effect before the dialog is created, so it belongs here rather than
        // in onCreateView.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slideable_gallery, container, false);
        Bundle arguments = requireArguments();
        // The list is read once and not refreshed while the dialog is open.
        List<ChatMessageModel> mediaMessages = messageManager.getMediaMessages(arguments.getString("selfUserJid"), arguments.getString("otherUserJid"));

        ViewPager viewPager = view.findViewById(R.id.gallery_pager);
        viewPager.setAdapter(new GalleryPagerAdapter(mediaMessages));
        // false skips the scroll animation; a missing "position" reads as 0, the first item, and
        // ViewPager clamps a position past the end to the last page.
        viewPager.setCurrentItem(arguments.getInt("position"), false);
        return view;
    }

    /**
     * Holds the list it is given and never changes it, so getCount stays fixed for the adapter's
     * life.
     */
    private class GalleryPagerAdapter extends PagerAdapter {
        private final List<ChatMessageModel> mediaMessages;

        GalleryPagerAdapter(List<ChatMessageModel> mediaMessages) {
            this.mediaMessages = mediaMessages;
        }

        @Override
        public int getCount() {
            return mediaMessages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so comparing identity is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.slideable_gallery_item, container, false);
            ImageView imageView = page.findViewById(R.id.gallery_image);
            ImageButton playButton = page.findViewById(R.id.gallery_play);
            ChatMessageModel messageModel = mediaMessages.get(position);

            // Types 5 and 6 are videos, 3 and 4 images, as in MediaAdapter.
            if (messageModel.getMessageType() == MessageTypeConstants.VIDEO_ME || messageModel.getMessageType() == MessageTypeConstants.VIDEO_OTHER) {
                // createVideoThumbnail returns null when no frame can be read, which leaves the
                // image empty.
                imageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(messageModel.getLocaFilePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
                playButton.setVisibility(View.VISIBLE);
                playButton.setOnClickListener(v -> startActivity(new Intent(requireContext(), PlayVideoMessageActivity.class)
                        .putExtra("url", messageModel.getLocaFilePath())));
            } else {
                // fit waits until the view is measured and resizes the image to its bounds;
                // centerInside keeps the whole image visible.
                Picasso.get().load(new File(messageModel.getLocaFilePath())).fit().centerInside().into(imageView);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
