/*
 * Declares the singleton Dagger component that combines NetworkModule and DatabaseModule and fills
 * the @Inject fields of the listed screens, fragments, an adapter, upload and download services,
 * and XMPP classes. Each inject method takes an object that already exists and sets its fields
 * from the two modules' bindings; it does not create the object. A class must be listed here by
 * its exact type for its fields to be filled. A caller must invoke inject before those fields are
 * read.
 */
package com.alvinor.privato.di;

import com.alvinor.privato.MainActivity;
import com.alvinor.privato.adapter.MessageAdapter;
import com.alvinor.privato.chat.ChatScreenActivity;
import com.alvinor.privato.chat.MediaGalleryActivity;
import com.alvinor.privato.fragments.Channel;
import com.alvinor.privato.fragments.Chat;
import com.alvinor.privato.fragments.Me;
import com.alvinor.privato.more.ChatSettingPref;
import com.alvinor.privato.more.MoreSettingActivity;
import com.alvinor.privato.more.RequestsActivity;
import com.alvinor.privato.post.PostActivity;
import com.alvinor.privato.post.ViewPostActivity;
import com.alvinor.privato.register.OTPActivity;
import com.alvinor.privato.register.PhotoNameActivity;
import com.alvinor.privato.register.UserNameSelectActivity;
import com.alvinor.privato.search.SearchActivity;
import com.alvinor.privato.uicomponent.SlideableGalleryDialogFragment;
import com.alvinor.privato.user.ChatUserSettings;
import com.alvinor.privato.user.EditProfileActivity;
import com.alvinor.privato.user.OtherUserProfile;
import com.alvinor.privato.worker.AudioUploadService;
import com.alvinor.privato.worker.MediaDownloadService;
import com.alvinor.privato.worker.MediaUploadService;
import com.alvinor.privato.xmpp.BeforeAuthenticationListener;
import com.alvinor.privato.xmpp.DeliveryReceiptListener;
import com.alvinor.privato.xmpp.SeenReceiptListener;
import com.alvinor.privato.xmpp.XMPPHandler;
import com.alvinor.privato.xmpp.XMPPMessageListener;
import com.alvinor.privato.xmpp.XMPPService;

import dagger.Component;

import javax.inject.Singleton;

@Component(
    modules = {
        NetworkModule.class,
        DatabaseModule.class
    }
)
@Singleton
public interface NetworkComponent {
  void inject(MainActivity mainActivity);

  void inject(MessageAdapter messageAdapter);

  void inject(ChatScreenActivity chatScreenActivity);

  void inject(MediaGalleryActivity mediaGalleryActivity);

  void inject(Channel channel);

  void inject(Chat chat);

  void inject(Me me);

  // Dagger injects by declared type, so the nested MainPreferenceFragment is listed itself; the
  // enclosing ChatSettingPref is not among the targets.
  void inject(ChatSettingPref.MainPreferenceFragment preferenceFragment);

  void inject(MoreSettingActivity moreSettingActivity);

  void inject(RequestsActivity requestsActivity);

  void inject(PostActivity postActivity);

  void inject(ViewPostActivity viewPostActivity);

  void inject(OTPActivity otpActivity);

  void inject(PhotoNameActivity photoNameActivity);

  void inject(UserNameSelectActivity userNameSelectActivity);

  void inject(SearchActivity searchActivity);

  void inject(SlideableGalleryDialogFragment slideableGalleryDialogFragment);

  void inject(ChatUserSettings chatUserSettings);

  void inject(EditProfileActivity editProfileActivity);

  void inject(OtherUserProfile otherUserProfile);

  // Services must call inject themselves before reading injected fields, since the Android system,
  // not Dagger, creates them.
  void inject(AudioUploadService audioUploadService);

  void inject(MediaDownloadService mediaDownloadService);

  void inject(MediaUploadService mediaUploadService);

  void inject(BeforeAuthenticationListener beforeAuthenticationListener);

  void inject(DeliveryReceiptListener deliveryReceiptListener);

  void inject(SeenReceiptListener seenReceiptListener);

  void inject(XMPPHandler xmppHandler);

  void inject(XMPPMessageListener xmppMessageListener);

  void inject(XMPPService xmppService);
}
