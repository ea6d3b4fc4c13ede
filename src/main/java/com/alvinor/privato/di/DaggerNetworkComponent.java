/*
 * Supplies shared objects to the activities, fragments, services and XMPP listeners that ask for
 * them. A Builder takes a NetworkModule and a DatabaseModule, and the constructor builds a chain
 * of caching providers from their factory methods. The Context feeds SharedPreferences and the
 * ObjectBox BoxStore, the store feeds one Box per entity, and each Box feeds its manager, while
 * Gson separately feeds Retrofit. Each public inject overload forwards to a private helper that
 * pulls values from those providers and hands them to the target's members injector. Every
 * provider is wrapped in DoubleCheck, so all targets served by one component instance share the
 * same store, managers, preferences and Retrofit.
 */
package com.alvinor.privato.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.alvinor.privato.MainActivity;
import com.alvinor.privato.MainActivity_MembersInjector;
import com.alvinor.privato.adapter.MessageAdapter;
import com.alvinor.privato.chat.ChatScreenActivity;
import com.alvinor.privato.chat.ChatScreenActivity_MembersInjector;
import com.alvinor.privato.chat.MediaGalleryActivity;
import com.alvinor.privato.chat.MediaGalleryActivity_MembersInjector;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.RecentChatManager;
import com.alvinor.privato.database.datamanager.UserPrivateManager;
import com.alvinor.privato.database.datamanager.UserSettingManager;
import com.alvinor.privato.database.datamanager.UserStatusManager;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.database.message.RecentChatModel;
import com.alvinor.privato.database.user.UserPrivateControl;
import com.alvinor.privato.database.user.UserSetting;
import com.alvinor.privato.database.user.UserStatus;
import com.alvinor.privato.fragments.Channel;
import com.alvinor.privato.fragments.Channel_MembersInjector;
import com.alvinor.privato.fragments.Chat;
import com.alvinor.privato.fragments.Chat_MembersInjector;
import com.alvinor.privato.fragments.Me;
import com.alvinor.privato.fragments.Me_MembersInjector;
import com.alvinor.privato.more.ChatSettingPref;
import com.alvinor.privato.more.ChatSettingPref_MainPreferenceFragment_MembersInjector;
import com.alvinor.privato.more.MoreSettingActivity;
import com.alvinor.privato.more.MoreSettingActivity_MembersInjector;
import com.alvinor.privato.more.RequestsActivity;
import com.alvinor.privato.more.RequestsActivity_MembersInjector;
import com.alvinor.privato.post.PostActivity;
import com.alvinor.privato.post.PostActivity_MembersInjector;
import com.alvinor.privato.post.ViewPostActivity;
import com.alvinor.privato.post.ViewPostActivity_MembersInjector;
import com.alvinor.privato.register.OTPActivity;
import com.alvinor.privato.register.OTPActivity_MembersInjector;
import com.alvinor.privato.register.PhotoNameActivity;
import com.alvinor.privato.register.PhotoNameActivity_MembersInjector;
import com.alvinor.privato.register.UserNameSelectActivity;
import com.alvinor.privato.register.UserNameSelectActivity_MembersInjector;
import com.alvinor.privato.search.SearchActivity;
import com.alvinor.privato.search.SearchActivity_MembersInjector;
import com.alvinor.privato.uicomponent.SlideableGalleryDialogFragment;
import com.alvinor.privato.uicomponent.SlideableGalleryDialogFragment_MembersInjector;
import com.alvinor.privato.user.ChatUserSettings;
import com.alvinor.privato.user.ChatUserSettings_MembersInjector;
import com.alvinor.privato.user.EditProfileActivity;
import com.alvinor.privato.user.EditProfileActivity_MembersInjector;
import com.alvinor.privato.user.OtherUserProfile;
import com.alvinor.privato.user.OtherUserProfile_MembersInjector;
import com.alvinor.privato.worker.AudioUploadService;
import com.alvinor.privato.worker.AudioUploadService_MembersInjector;
import com.alvinor.privato.worker.MediaDownloadService;
import com.alvinor.privato.worker.MediaDownloadService_MembersInjector;
import com.alvinor.privato.worker.MediaUploadService;
import com.alvinor.privato.worker.MediaUploadService_MembersInjector;
import com.alvinor.privato.xmpp.BeforeAuthenticationListener;
import com.alvinor.privato.xmpp.BeforeAuthenticationListener_MembersInjector;
import com.alvinor.privato.xmpp.DeliveryReceiptListener;
import com.alvinor.privato.xmpp.DeliveryReceiptListener_MembersInjector;
import com.alvinor.privato.xmpp.SeenReceiptListener;
import com.alvinor.privato.xmpp.SeenReceiptListener_MembersInjector;
import com.alvinor.privato.xmpp.XMPPHandler;
import com.alvinor.privato.xmpp.XMPPHandler_MembersInjector;
import com.alvinor.privato.xmpp.XMPPMessageListener;
import com.alvinor.privato.xmpp.XMPPMessageListener_MembersInjector;
import com.alvinor.privato.xmpp.XMPPService;
import com.alvinor.privato.xmpp.XMPPService_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Instances can only be made through builder(), because the constructor is private.
 */
public final class DaggerNetworkComponent implements NetworkComponent {
  /**
   * Each provider field is assigned once in initialize and afterwards only read by the inject
   * helpers.
   */
  private Provider<BoxStore> provideBoxStoreProvider;

  private Provider<Box<ChatMessageModel>> provideChatMessageModelBoxProvider;

  private Provider<Context> provideContextProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<MessageManager> provideMessageManagerProvider;

  private Provider<RecentChatManager> provideRecentChatManagerProvider;

  private Provider<Box<RecentChatModel>> provideRecentChatModelProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<SharedPreferences> provideSharedPreferenceProvider;

  /**
   * Supplies the UserPrivateManager built over the UserPrivateControl box, and is read wherever a
   * target takes injectUserPrivateManager.
   */
  private Provider<UserPrivateManager> provideUserUserSettingManagerProvider;

  private Provider<Box<UserPrivateControl>> provideUserPrivateControlProvider;

  private Provider<Box<UserSetting>> provideUserSettingBoxProvider;

  private Provider<UserSettingManager> provideUserSettingManagerProvider;

  private Provider<UserStatusManager> provideUserStatusManagerProvider;

  private Provider<Box<UserStatus>> provideUserStatusProvider;

  /**
   * Private so that the only way in is through Builder.build(), which has already checked that
   * both modules were set.
   */
  private DaggerNetworkComponent(NetworkModule networkModuleParam, DatabaseModule databaseModuleParam) {
    initialize(networkModuleParam, databaseModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final NetworkModule networkModuleParam,
      final DatabaseModule databaseModuleParam) {
    // Order matters here. Each factory is given the provider field as it stands at that moment, so
    // a provider must be assigned above any line that passes it on. For example, moving the
    // BoxStore line below the box lines would hand those box factories null. DoubleCheck caches
    // the first value it gets, so each module method runs at most once per component.
    this.provideContextProvider = DoubleCheck.provider(DatabaseModule_ProvideContextFactory.create(databaseModuleParam));
    this.provideSharedPreferenceProvider = DoubleCheck.provider(DatabaseModule_ProvideSharedPreferenceFactory.create(databaseModuleParam, provideContextProvider));
    // The network chain depends on nothing from the database chain. Gson only has to be assigned
    // before Retrofit, which receives its provider.
    this.provideGsonProvider = DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(networkModuleParam));
    this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(networkModuleParam, provideGsonProvider));
    // This single store provider is passed to all five box providers below, so every Box comes
    // from one BoxStore per component.
    this.provideBoxStoreProvider = DoubleCheck.provider(DatabaseModule_ProvideBoxStoreFactory.create(databaseModuleParam, provideContextProvider));
    this.provideChatMessageModelBoxProvider = DoubleCheck.provider(DatabaseModule_ProvideChatMessageModelBoxFactory.create(databaseModuleParam, provideBoxStoreProvider));
    // Nothing is built yet. The first provideMessageManagerProvider.get() calls the box provider,
    // which calls the BoxStore provider, which calls the context provider. Later get() calls
    // return the cached manager without touching the module again.
    this.provideMessageManagerProvider = DoubleCheck.provider(DatabaseModule_ProvideMessageManagerFactory.create(databaseModuleParam, provideChatMessageModelBoxProvider));
    this.provideRecentChatModelProvider = DoubleCheck.provider(DatabaseModule_ProvideRecentChatModelFactory.create(databaseModuleParam, provideBoxStoreProvider));
    // Same two-step pattern as the message chain: the box provider is read from the shared store,
    // and the manager provider takes that box provider.
    this.provideRecentChatManagerProvider = DoubleCheck.provider(DatabaseModule_ProvideRecentChatManagerFactory.create(databaseModuleParam, provideRecentChatModelProvider));
    this.provideUserStatusProvider = DoubleCheck.provider(DatabaseModule_ProvideUserStatusFactory.create(databaseModuleParam, provideBoxStoreProvider));
    this.provideUserStatusManagerProvider = DoubleCheck.provider(DatabaseModule_ProvideUserStatusManagerFactory.create(databaseModuleParam, provideUserStatusProvider));
    this.provideUserSettingBoxProvider = DoubleCheck.provider(DatabaseModule_ProvideUserSettingBoxFactory.create(databaseModuleParam, provideBoxStoreProvider));
    this.provideUserSettingManagerProvider = DoubleCheck.provider(DatabaseModule_ProvideUserSettingManagerFactory.create(databaseModuleParam, provideUserSettingBoxProvider));
    this.provideUserPrivateControlProvider = DoubleCheck.provider(DatabaseModule_ProvideUserPrivateControlFactory.create(databaseModuleParam, provideBoxStoreProvider));
    // This chain ends in a UserPrivateManager and must stay after the UserPrivateControl box line
    // it reads.
    this.provideUserUserSettingManagerProvider = DoubleCheck.provider(DatabaseModule_ProvideUserUserSettingManagerFactory.create(databaseModuleParam, provideUserPrivateControlProvider));
  }

  /**
   * Each inject overload only forwards to its private helper. The helper's return value is
   * dropped, because the target is filled in place.
   */
  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(OTPActivity activity) {
    injectOTPActivity(activity);
  }

  @Override
  public void inject(XMPPService service) {
    injectXMPPService(service);
  }

  @Override
  public void inject(XMPPMessageListener listener) {
    injectXMPPMessageListener(listener);
  }

  @Override
  public void inject(ChatScreenActivity activity) {
    injectChatScreenActivity(activity);
  }

  @Override
  public void inject(Chat chat) {
    injectChat(chat);
  }

  @Override
  public void inject(BeforeAuthenticationListener listener) {
    injectBeforeAuthenticationListener(listener);
  }

  @Override
  public void inject(MediaUploadService service) {
    injectMediaUploadService(service);
  }

  @Override
  public void inject(MediaDownloadService service) {
    injectMediaDownloadService(service);
  }

  @Override
  public void inject(AudioUploadService service) {
    injectAudioUploadService(service);
  }

  @Override
  public void inject(XMPPHandler handler) {
    injectXMPPHandler(handler);
  }

  @Override
  public void inject(DeliveryReceiptListener listener) {
    injectDeliveryReceiptListener(listener);
  }

  @Override
  public void inject(SeenReceiptListener listener) {
    injectSeenReceiptListener(listener);
  }

  @Override
  public void inject(ChatUserSettings settings) {
    injectChatUserSettings(settings);
  }

  @Override
  public void inject(MessageAdapter adapter) {
  }

  @Override
  public void inject(MediaGalleryActivity activity) {
    injectMediaGalleryActivity(activity);
  }

  @Override
  public void inject(SlideableGalleryDialogFragment fragment) {
    injectSlideableGalleryDialogFragment(fragment);
  }

  @Override
  public void inject(PhotoNameActivity activity) {
    injectPhotoNameActivity(activity);
  }

  @Override
  public void inject(MoreSettingActivity activity) {
    injectMoreSettingActivity(activity);
  }

  @Override
  public void inject(ChatSettingPref.MainPreferenceFragment fragment) {
    injectMainPreferenceFragment(fragment);
  }

  @Override
  public void inject(UserNameSelectActivity activity) {
    injectUserNameSelectActivity(activity);
  }

  @Override
  public void inject(EditProfileActivity activity) {
    injectEditProfileActivity(activity);
  }

  @Override
  public void inject(PostActivity activity) {
    injectPostActivity(activity);
  }

  @Override
  public void inject(Me me) {
    injectMe(me);
  }

  @Override
  public void inject(SearchActivity activity) {
    injectSearchActivity(activity);
  }

  @Override
  public void inject(OtherUserProfile profile) {
    injectOtherUserProfile(profile);
  }

  @Override
  public void inject(Channel channel) {
    injectChannel(channel);
  }

  @Override
  public void inject(ViewPostActivity activity) {
    injectViewPostActivity(activity);
  }

  @Override
  public void inject(RequestsActivity activity) {
    injectRequestsActivity(activity);
  }

  /**
   * Each helper calls get() on the providers it needs. The first helper to need a value causes it
   * to be created, and later helpers receive the same cached instance.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectSharedPreferences(instance, provideSharedPreferenceProvider.get());
    return instance;
  }

  private OTPActivity injectOTPActivity(OTPActivity instance) {
    OTPActivity_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    OTPActivity_MembersInjector.injectSharedPreferences(instance, provideSharedPreferenceProvider.get());
    return instance;
  }

  /**
   * The MessageManager handed over here is the same instance the XMPP listeners and media services
   * receive from this component.
   */
  private XMPPService injectXMPPService(XMPPService instance) {
    XMPPService_MembersInjector.injectSharedPreferences(instance, provideSharedPreferenceProvider.get());
    XMPPService_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    return instance;
  }

  /**
   * This listener and MoreSettingActivity are the only targets given all five managers, so every
   * manager chain is resolved by the time either is injected.
   */
  private XMPPMessageListener injectXMPPMessageListener(XMPPMessageListener instance) {
    XMPPMessageListener_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    XMPPMessageListener_MembersInjector.injectRecentChatManager(instance, provideRecentChatManagerProvider.get());
    XMPPMessageListener_MembersInjector.injectUserStatusManager(instance, provideUserStatusManagerProvider.get());
    XMPPMessageListener_MembersInjector.injectUserSettingManager(instance, provideUserSettingManagerProvider.get());
    XMPPMessageListener_MembersInjector.injectUserPrivateManager(instance, provideUserUserSettingManagerProvider.get());
    return instance;
  }

  /**
   * Six values are set here. The Retrofit get() may also cause Gson to be built, if no earlier
   * target asked for Retrofit.
   */
  private ChatScreenActivity injectChatScreenActivity(ChatScreenActivity instance) {
    ChatScreenActivity_MembersInjector.injectSharedPreferences(instance, provideSharedPreferenceProvider.get());
    ChatScreenActivity_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    ChatScreenActivity_MembersInjector.injectUserStatusManager(instance, provideUserStatusManagerProvider.get());
    ChatScreenActivity_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    ChatScreenActivity_MembersInjector.injectRecentChatManager(instance, provideRecentChatManagerProvider.get());
    ChatScreenActivity_MembersInjector.injectUserSettingManager(instance, provideUserSettingManagerProvider.get());
    return instance;
  }

  private Chat injectChat(Chat instance) {
    Chat_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    Chat_MembersInjector.injectRecentChatManager(instance, provideRecentChatManagerProvider.get());
    return instance;
  }

  private BeforeAuthenticationListener injectBeforeAuthenticationListener(
      BeforeAuthenticationListener instance) {
    BeforeAuthenticationListener_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    BeforeAuthenticationListener_MembersInjector.injectRecentChatManager(instance, provideRecentChatManagerProvider.get());
    return instance;
  }

  /**
   * The upload, download and audio services take only the MessageManager, sharing it with the chat
   * screen and listeners.
   */
  private MediaUploadService injectMediaUploadService(MediaUploadService instance) {
    MediaUploadService_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    return instance;
  }

  private MediaDownloadService injectMediaDownloadService(MediaDownloadService instance) {
    MediaDownloadService_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    return instance;
  }

  private AudioUploadService injectAudioUploadService(AudioUploadService instance) {
    AudioUploadService_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    return instance;
  }

  /**
   * XMPPHandler receives only the UserStatusManager, the same instance XMPPMessageListener and
   * ChatScreenActivity get.
   */
  private XMPPHandler injectXMPPHandler(XMPPHandler instance) {
    XMPPHandler_MembersInjector.injectUserStatusManager(instance, provideUserStatusManagerProvider.get());
    return instance;
  }

  private DeliveryReceiptListener injectDeliveryReceiptListener(DeliveryReceiptListener instance) {
    DeliveryReceiptListener_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    return instance;
  }

  private SeenReceiptListener injectSeenReceiptListener(SeenReceiptListener instance) {
    SeenReceiptListener_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    return instance;
  }

  /**
   * Three managers from three separate chains are set, each cached independently.
   */
  private ChatUserSettings injectChatUserSettings(ChatUserSettings instance) {
    ChatUserSettings_MembersInjector.injectUserSettingManager(instance, provideUserSettingManagerProvider.get());
    ChatUserSettings_MembersInjector.injectUserPrivateManager(instance, provideUserUserSettingManagerProvider.get());
    ChatUserSettings_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    return instance;
  }

  private MediaGalleryActivity injectMediaGalleryActivity(MediaGalleryActivity instance) {
    MediaGalleryActivity_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    return instance;
  }

  private SlideableGalleryDialogFragment injectSlideableGalleryDialogFragment(
      SlideableGalleryDialogFragment instance) {
    SlideableGalleryDialogFragment_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    return instance;
  }

  private PhotoNameActivity injectPhotoNameActivity(PhotoNameActivity instance) {
    PhotoNameActivity_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    return instance;
  }

  /**
   * The only helper that hands out the raw BoxStore, alongside every manager built on that same
   * store.
   */
  private MoreSettingActivity injectMoreSettingActivity(MoreSettingActivity instance) {
    MoreSettingActivity_MembersInjector.injectSharedPreferences(instance, provideSharedPreferenceProvider.get());
    MoreSettingActivity_MembersInjector.injectBoxStore(instance, provideBoxStoreProvider.get());
    MoreSettingActivity_MembersInjector.injectUserPrivateManager(instance, provideUserUserSettingManagerProvider.get());
    MoreSettingActivity_MembersInjector.injectUserStatusManager(instance, provideUserStatusManagerProvider.get());
    MoreSettingActivity_MembersInjector.injectUserSettingManager(instance, provideUserSettingManagerProvider.get());
    MoreSettingActivity_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    MoreSettingActivity_MembersInjector.injectRecentChatManager(instance, provideRecentChatManagerProvider.get());
    return instance;
  }

  /**
   * Targets the nested preference fragment inside ChatSettingPref, through its own members
   * injector.
   */
  private ChatSettingPref.MainPreferenceFragment injectMainPreferenceFragment(
      ChatSettingPref.MainPreferenceFragment instance) {
    ChatSettingPref_MainPreferenceFragment_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    ChatSettingPref_MainPreferenceFragment_MembersInjector.injectRecentChatManager(instance, provideRecentChatManagerProvider.get());
    return instance;
  }

  private UserNameSelectActivity injectUserNameSelectActivity(UserNameSelectActivity instance) {
    UserNameSelectActivity_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    return instance;
  }

  private EditProfileActivity injectEditProfileActivity(EditProfileActivity instance) {
    EditProfileActivity_MembersInjector.injectSharedPreferences(instance, provideSharedPreferenceProvider.get());
    EditProfileActivity_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    return instance;
  }

  private PostActivity injectPostActivity(PostActivity instance) {
    PostActivity_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    PostActivity_MembersInjector.injectSharedPreferences(instance, provideSharedPreferenceProvider.get());
    return instance;
  }

  private Me injectMe(Me instance) {
    Me_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    Me_MembersInjector.injectSharedPreferences(instance, provideSharedPreferenceProvider.get());
    return instance;
  }

  private SearchActivity injectSearchActivity(SearchActivity instance) {
    SearchActivity_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    SearchActivity_MembersInjector.injectSharedPreferences(instance, provideSharedPreferenceProvider.get());
    return instance;
  }

  private OtherUserProfile injectOtherUserProfile(OtherUserProfile instance) {
    OtherUserProfile_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    return instance;
  }

  private Channel injectChannel(Channel instance) {
    Channel_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    Channel_MembersInjector.injectSharedPreferences(instance, provideSharedPreferenceProvider.get());
    return instance;
  }

  private ViewPostActivity injectViewPostActivity(ViewPostActivity instance) {
    ViewPostActivity_MembersInjector.injectSharedPreferences(instance, provideSharedPreferenceProvider.get());
    ViewPostActivity_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    return instance;
  }

  private RequestsActivity injectRequestsActivity(RequestsActivity instance) {
    RequestsActivity_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    RequestsActivity_MembersInjector.injectSharedPreferences(instance, provideSharedPreferenceProvider.get());
    return instance;
  }

  /**
   * Collects both modules before any provider exists. Neither setter is optional, because build()
   * rejects a missing one.
   */
  public static final class Builder {
    private DatabaseModule databaseModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException on null, so the field is either
     * unset or holds a real module.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws an IllegalStateException naming the module class if its
     * setter was never called. For example, calling only networkModule(...) and then build() fails
     * on the DatabaseModule check. The network module is checked first.
     */
    public NetworkComponent build() {
      Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
      Preconditions.checkBuilderRequirement(databaseModule, DatabaseModule.class);
      return new DaggerNetworkComponent(networkModule, databaseModule);
    }
  }
}
