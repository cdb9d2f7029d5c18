/*
 * Builds the app's object graph by hand and hands its parts to screens, view models, workers, the
 * application and the push service. The constructor creates one provider per service, wraps each
 * with SingletonProvider.wrap, and passes each factory the providers it needs. This forms a chain
 * from the context and HTTP client, through the database and its DAOs, to the data sources, the
 * repositories and the call handler. Each injectX method copies provider results into public
 * fields of its target. Each AppComponent inject overload only forwards to its injectX method. The
 * provider fields are the state shared by all of these calls, so the constructor must finish
 * before any injection.
 */
package app.di;

import android.content.Context;

import c8.DatabaseModule;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.gson.Gson;
import com.cysazo.OnPbxApplication;
import com.cysazo.data.call.CallHandler;
import com.cysazo.data.call.CallSocketHandler;
import com.cysazo.data.call.IncomingCallWorker;
import com.cysazo.data.call.OutgoingCallWorker;
import com.cysazo.data.db.AppDatabase;
import com.cysazo.data.preferences.AppData;
import com.cysazo.data.repository.auth.AuthLocalDataSource;
import com.cysazo.data.repository.auth.AuthRemoteDataSource;
import com.cysazo.data.repository.auth.AuthRepository;
import com.cysazo.data.repository.call.CallLocalDataSource;
import com.cysazo.data.repository.call.CallRemoteDataSource;
import com.cysazo.data.repository.call.CallRepository;
import com.cysazo.data.repository.contacts.ContactsLocalDataSource;
import com.cysazo.data.repository.contacts.ContactsRemoteDataSource;
import com.cysazo.data.repository.contacts.ContactsRepository;
import com.cysazo.data.repository.user.UserLocalDataSource;
import com.cysazo.data.repository.user.UserRemoteDataSource;
import com.cysazo.data.repository.user.UserRepository;
import com.cysazo.data.worker.NewNotificationWorker;
import com.cysazo.panel.ui.notifications.NotificationsViewModel;
import com.cysazo.service.FirebasePushService;
import com.cysazo.ui.base.BaseViewModel;
import com.cysazo.ui.call.CallActivity;
import com.cysazo.ui.call.CallDialpadViewModel;
import com.cysazo.ui.call.CallInfoViewModel;
import com.cysazo.ui.call.CallMainViewModel;
import com.cysazo.ui.call.IncomingCallViewModel;
import com.cysazo.ui.call_history.CallHistoryViewModel;
import com.cysazo.ui.call_history_info.CallHistoryInfoActivity;
import com.cysazo.ui.call_history_info.CallHistoryInfoViewModel;
import com.cysazo.ui.contact.ContactActivity;
import com.cysazo.ui.contact.amo.ContactAmoViewModel;
import com.cysazo.ui.contact.call_history.ContactCallHistoryViewModel;
import com.cysazo.ui.contact.create.NewContactActivity;
import com.cysazo.ui.contact.create.NewContactViewModel;
import com.cysazo.ui.contact.edit.ContactEditActivity;
import com.cysazo.ui.contact.edit.ContactEditViewModel;
import com.cysazo.ui.contact.info.ContactInfoViewModel;
import com.cysazo.ui.contact.info.ContactViewModel;
import com.cysazo.ui.contact_list.ContactListViewModel;
import com.cysazo.ui.dialpad.DialpadViewModel;
import com.cysazo.ui.login.LoginActivity;
import com.cysazo.ui.login.LoginViewModel;
import com.cysazo.ui.main.MainActivity;
import com.cysazo.ui.main.MainViewModel;
import com.cysazo.ui.notifications.NotificationsActivity;
import com.cysazo.ui.notifications.permission.NotificationPermissionActivity;
import com.cysazo.ui.notifications.permission.NotificationPermissionViewModel;
import com.cysazo.ui.notifications.personal_recommendation.PersonalRecommendationNotificationActivity;
import com.cysazo.ui.notifications.personal_recommendation.PersonalRecommendationNotificationViewModel;
import com.cysazo.ui.notifications.quality_score.QualityScoreNotificationActivity;
import com.cysazo.ui.notifications.quality_score.QualityScoreNotificationViewModel;
import com.cysazo.ui.notifications.text.TextNotificationActivity;
import com.cysazo.ui.notifications.text.TextNotificationViewModel;
import com.cysazo.ui.permissions.BackgroundCallsActivity;
import com.cysazo.ui.permissions.MicrophoneActivity;
import com.cysazo.ui.profile.AccountViewModel;
import com.cysazo.ui.profile.ProfileActivity;
import com.cysazo.ui.profile.ProfileViewModel;
import com.cysazo.ui.select_language.SelectLanguageViewModel;
import com.cysazo.ui.splash.SplashActivity;
import com.cysazo.ui.splash.SplashViewModel;
import com.cysazo.ui.transfer.TransferViewModel;
import com.work.dottest.di.AppComponent;

import injection.ContextModule;
import injection.SingletonProvider;

import okhttp3.OkHttpClient;

import app.call.webrtc.CallHandlerProvider;
import app.call.webrtc.RepositoryProvider;

import app.data.dao.AuthDao;
import app.data.dao.ContactsDao;
import app.data.dao.NotificationKeysDao;
import app.data.dao.UserDao;

import app.di.auth.AuthComponents;
import app.di.auth.AuthFactory;
import app.di.auth.DatabaseProviders;
import app.di.auth.ServiceProviderFactory;

import values.ValueProvider;

import retrofit2.Retrofit;

import datasource.RemoteDataSourceProvider;

import user.UserRepositoryProvider;

import javax.inject.Provider;

import connectivity.ConnectivityProvider;

import com.cysazo.data.api.ApiService;

/**
 * Hand-written implementation of the AppComponent interface. Every service is reached through a
 * Provider field, and the constructor sets all of them. The constructor itself never calls get(),
 * so building a service is left to the injection methods, or to whatever the wrapped factories do
 * when they are created.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Wraps the constructor's context so it can be passed to factories as a dependency. It is used
   * for the database, connectivity, app data, update manager, call socket and repository
   * factories. View models get the raw context field instead.
   */
  public ContextModule<Context> contextModule;

  /**
   * The only final field. It is assigned directly to every appContext field in the injectors
   * rather than fetched through a provider, so all view models share this exact object.
   */
  public final Context context;

  /**
   * The provider fields are public and not final. Each factory got its references when the
   * constructor ran, so reassigning a field later only changes what the injectors read, not what
   * already-built factories use.
   */
  public Provider<ConnectivityProvider> connectivityProvider;

  public Provider<OkHttpClient> okHttpClient;

  public Provider<Retrofit> retrofit;

  public Provider<AppDatabase> appDatabase;

  public Provider<AuthDao> authDao;

  public Provider<Gson> gson;

  public Provider<ApiService> apiService;

  public Provider<AuthRemoteDataSource> authRemoteDataSource;

  public Provider<UserDao> userDao;

  public Provider<NotificationKeysDao> notificationKeysDao;

  public Provider<ContactsDao> contactDao;

  public Provider<AuthLocalDataSource> authLocalDataSource;

  public Provider<AppData> appData;

  public Provider<AuthRepository> authRepository;

  public Provider<ContactsLocalDataSource> contactsLocalDataSource;

  public Provider<ContactsRemoteDataSource> contactsRemoteDataSource;

  public Provider<ContactsRepository> contactsRepository;

  public Provider<UserRemoteDataSource> userRemoteDataSource;

  public Provider<UserLocalDataSource> userLocalDataSource;

  public Provider<UserRepository> userRepository;

  public Provider<CallSocketHandler> callSocketHandler;

  public Provider<CallHandler> callHandler;

  public Provider<CallRemoteDataSource> callRemoteDataSource;

  public Provider<CallLocalDataSource> callLocalDataSource;

  public Provider<CallRepository> callRepository;

  public Provider<AppUpdateManager> appUpdateManager;

  /**
   * Creates the providers in dependency order. Each factory receives fields that were assigned on
   * earlier lines, and a field read before its assignment is still null. Moving a line above the
   * providers it passes would therefore hand null to that factory. For example, placing the
   * retrofit line above the okHttpClient line would give ServiceProviderFactory a null client
   * provider.
   */
  public AppComponentImpl(DatabaseModule databaseModule, AuthComponents authComponents,
       Context context) {

    this.context = context;
    // Must come first: almost half of the following factories take contextModule as an argument,
    // starting with the next line.
    this.contextModule = new ContextModule<>(context);

    // ServiceProviderFactory is reused for three fields, with a different trailing integer each
    // time. Keep each integer paired with its field, because the declared Provider type is the
    // only thing tying them together here.
    this.connectivityProvider = SingletonProvider.wrap(new ServiceProviderFactory(authComponents, contextModule, 0));

    this.okHttpClient = SingletonProvider.wrap(new ServiceProviderFactory(authComponents, contextModule, 1));

    // Retrofit depends on the okHttpClient provider assigned on the line above, not on
    // contextModule like the two lines before it.
    this.retrofit = SingletonProvider.wrap(new ServiceProviderFactory(authComponents, okHttpClient, 2));

    // DatabaseProviders is reused here and for authDao, userDao, notificationKeysDao, contactDao
    // and appUpdateManager. This first use takes contextModule. Each DAO use takes the appDatabase
    // provider built on this line, so this line must stay above all of them.
    this.appDatabase = SingletonProvider.wrap(new DatabaseProviders(databaseModule, contextModule, 3));

    this.authDao = SingletonProvider.wrap(new DatabaseProviders(databaseModule, appDatabase, 1));

    this.gson = SingletonProvider.wrap(new ValueProvider(authComponents, 7));

    // The API service combines four earlier providers: retrofit, authDao, connectivityProvider and
    // gson. Every remote data source below except userRemoteDataSource is built from apiService
    // alone, and userRemoteDataSource also takes authDao.
    this.apiService = SingletonProvider.wrap(new AuthFactory(authComponents, retrofit, authDao, connectivityProvider, gson));

    // ValueProvider is reused for eight providers in this constructor with different arguments and
    // integers, so each instance is identified only by the field it is assigned to.
    this.authRemoteDataSource = SingletonProvider.wrap(new ValueProvider(apiService, 1));

    this.userDao = SingletonProvider.wrap(new DatabaseProviders(databaseModule, appDatabase, 4));

    this.notificationKeysDao = SingletonProvider.wrap(new DatabaseProviders(databaseModule, appDatabase, 5));

    this.contactDao = SingletonProvider.wrap(new DatabaseProviders(databaseModule, appDatabase, 2));

    // The auth local data source gets all four DAO providers plus the database itself. Because of
    // that, userDao, notificationKeysDao and contactDao must all be created on the lines above.
    this.authLocalDataSource = SingletonProvider.wrap(new AuthFactory(authDao, userDao, notificationKeysDao, contactDao, appDatabase));

    this.appData = SingletonProvider.wrap(new ValueProvider(contextModule, 0));

    // The auth repository needs both auth data sources and appData, so the appData line directly
    // above must stay ahead of it. The contacts repository below in turn depends on
    // authRepository.
    this.authRepository = SingletonProvider.wrap(new RepositoryProvider(contextModule, authRemoteDataSource, authLocalDataSource, appData, 1));

    // CallHandlerProvider is also used for callHandler, with the integer 0 and different
    // arguments. Here it mixes appData, the contacts DAO and the auth local data source.
    this.contactsLocalDataSource = SingletonProvider.wrap(new CallHandlerProvider(appData, contactDao, authLocalDataSource, 1));

    this.contactsRemoteDataSource = SingletonProvider.wrap(new ValueProvider(apiService, 4));

    // The only factory argument created inline. This ValueProvider is neither stored in a field
    // nor passed through SingletonProvider.wrap, unlike every other provider built in this
    // constructor.
    this.contactsRepository = SingletonProvider.wrap(new RepositoryProvider(contactsLocalDataSource, contactsRemoteDataSource, new ValueProvider(contextModule, 5), authRepository, 2));

    this.userRemoteDataSource = SingletonProvider.wrap(new RemoteDataSourceProvider(apiService, authDao, 1));

    this.userLocalDataSource = SingletonProvider.wrap(new ValueProvider(userDao, 6));

    // The user repository takes six dependencies, three of them database providers, so it must
    // follow the userDao, notificationKeysDao and appDatabase assignments.
    this.userRepository = SingletonProvider.wrap(new UserRepositoryProvider(userRemoteDataSource, userLocalDataSource, contextModule, userDao, notificationKeysDao, appDatabase));

    // RepositoryProvider with the integer 0 feeds the call socket handler from authDao, gson,
    // connectivity and the context. The call handler on the next line takes this provider, so the
    // two lines must keep this order.
    this.callSocketHandler = SingletonProvider.wrap(new RepositoryProvider(authDao, gson, connectivityProvider, contextModule, 0));

    this.callHandler = SingletonProvider.wrap(new CallHandlerProvider(contextModule, authDao, callSocketHandler, 0));

    this.callRemoteDataSource = SingletonProvider.wrap(new ValueProvider(apiService, 3));

    this.callLocalDataSource = SingletonProvider.wrap(new ValueProvider(contactDao, 2));

    // Built from the two call data sources assigned just above. The remote one comes from
    // apiService and the local one from contactDao.
    this.callRepository = SingletonProvider.wrap(new RemoteDataSourceProvider(callRemoteDataSource, callLocalDataSource, 0));

    // Assigned last, but it depends only on databaseModule and contextModule, so it has no
    // ordering constraint against the other providers.
    this.appUpdateManager = SingletonProvider.wrap(new DatabaseProviders(databaseModule, contextModule, 0));
  }

  /**
   * Activity injectors in this class set only appData. The one exception is injectSplashActivity,
   * which sets only appUpdateManager. Each injector returns the same instance it was given.
   */
  public LoginActivity injectLoginActivity(LoginActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  /**
   * View model injectors start with the same three assignments as injectBaseViewModel
   * (connectivity, auth repository, context) and then add their own dependencies. The get() calls
   * run in the order written.
   */
  public LoginViewModel injectLoginViewModel(LoginViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.appData = appData.get();
    return instance;
  }

  public MainActivity injectMainActivity(MainActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  /**
   * Sets seven fields, more than any other injector except injectCallHistoryInfoViewModel, which
   * sets eight. Calling it forces get() on the contacts repository, call handler and update
   * manager providers as well as the base trio.
   */
  public MainViewModel injectMainViewModel(MainViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.appData = appData.get();
    instance.appUpdateManager = appUpdateManager.get();
    instance.callHandler = callHandler.get();
    instance.contactRepository = contactsRepository.get();
    return instance;
  }

  public NotificationsActivity injectNotificationsActivity(NotificationsActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  public NotificationPermissionActivity injectNotificationPermissionActivity(
      NotificationPermissionActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  public NotificationPermissionViewModel injectNotificationPermissionViewModel(
      NotificationPermissionViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.appData = appData.get();
    return instance;
  }

  public PersonalRecommendationNotificationActivity injectPersonalRecommendationNotificationActivity(
      PersonalRecommendationNotificationActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  /**
   * The notification-screen view models (personal recommendation, quality score, text) add
   * userRepository after the base trio. Only the text one also gets callHandler and the contact
   * repository.
   */
  public PersonalRecommendationNotificationViewModel injectPersonalRecommendationNotificationViewModel(
      PersonalRecommendationNotificationViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.userRepository = userRepository.get();
    return instance;
  }

  public QualityScoreNotificationActivity injectQualityScoreNotificationActivity(
      QualityScoreNotificationActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  public QualityScoreNotificationViewModel injectQualityScoreNotificationViewModel(
      QualityScoreNotificationViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.userRepository = userRepository.get();
    return instance;
  }

  public TextNotificationActivity injectTextNotificationActivity(
      TextNotificationActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  public TextNotificationViewModel injectTextNotificationViewModel(
      TextNotificationViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.userRepository = userRepository.get();
    instance.callHandler = callHandler.get();
    instance.contactRepository = contactsRepository.get();
    return instance;
  }

  public BackgroundCallsActivity injectBackgroundCallsActivity(
      BackgroundCallsActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  public MicrophoneActivity injectMicrophoneActivity(MicrophoneActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  /**
   * Differs from the profile view model: this one gets callHandler but not the contacts
   * repository, while injectProfileViewModel gets contactsRepository but not callHandler.
   */
  public AccountViewModel injectAccountViewModel(AccountViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.userRepository = userRepository.get();
    instance.callHandler = callHandler.get();
    instance.appData = appData.get();
    return instance;
  }

  public ProfileActivity injectProfileActivity(ProfileActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  public ProfileViewModel injectProfileViewModel(ProfileViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.contactsRepository = contactsRepository.get();
    instance.userRepository = userRepository.get();
    instance.appData = appData.get();
    return instance;
  }

  /**
   * Skips connectivityProvider and appContext, setting only the auth repository and appData.
   */
  public SelectLanguageViewModel injectSelectLanguageViewModel(
      SelectLanguageViewModel instance) {
    instance.authRepository = authRepository.get();
    instance.appData = appData.get();
    return instance;
  }

  /**
   * Unlike every other activity injector here, this one sets appUpdateManager and not appData.
   */
  public SplashActivity injectSplashActivity(SplashActivity instance) {
    instance.appUpdateManager = appUpdateManager.get();
    return instance;
  }

  /**
   * The discarded calls come first, so any work their providers do on get() happens before
   * authRepository is fetched for the instance.
   */
  public SplashViewModel injectSplashViewModel(SplashViewModel instance) {
    // Results are not kept; the calls only create the shared instances.
    contactsRepository.get();
    userRepository.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.appUpdateManager = appUpdateManager.get();
    instance.appData = appData.get();
    return instance;
  }

  /**
   * Gets only the contacts repository and call handler, with none of the base trio.
   */
  public TransferViewModel injectTransferViewModel(TransferViewModel instance) {
    instance.contactsRepository = contactsRepository.get();
    instance.callHandler = callHandler.get();
    return instance;
  }

  /**
   * Injects only appData into the application object. Repositories and call services are not
   * touched until a screen, worker or the push service is injected.
   */
  public OnPbxApplication injectOnPbxApplication(OnPbxApplication instance) {
    instance.appData = appData.get();
    return instance;
  }

  /**
   * Of the three workers, this is the only one needing more than one service: call handling,
   * contacts, auth and the update manager.
   */
  public IncomingCallWorker injectIncomingCallWorker(IncomingCallWorker instance) {
    instance.callHandler = callHandler.get();
    instance.contactsRepository = contactsRepository.get();
    instance.authRepository = authRepository.get();
    instance.appUpdateManager = appUpdateManager.get();
    return instance;
  }

  public OutgoingCallWorker injectOutgoingCallWorker(OutgoingCallWorker instance) {
    instance.callHandler = callHandler.get();
    return instance;
  }

  /**
   * The notification worker reads only from the user repository, whose provider pulls in both user
   * data sources and the database DAOs.
   */
  public NewNotificationWorker injectNewNotificationWorker(NewNotificationWorker instance) {
    instance.userRepository = userRepository.get();
    return instance;
  }

  public NotificationsViewModel injectNotificationsViewModel(NotificationsViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.userRepository = userRepository.get();
    return instance;
  }

  /**
   * The push service gets appData and the auth repository, with no call or contacts services.
   */
  public FirebasePushService injectFirebasePushService(FirebasePushService instance) {
    instance.appData = appData.get();
    instance.authRepository = authRepository.get();
    return instance;
  }

  /**
   * Java chooses among the inject overloads by the argument's declared type. A reference typed as
   * BaseViewModel therefore reaches this method and receives only these three fields, whatever its
   * runtime class is.
   */
  public BaseViewModel injectBaseViewModel(BaseViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    return instance;
  }

  public CallActivity injectCallActivity(CallActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  /**
   * Sets only the call handler, unlike the other call-screen view models, which also receive
   * repositories.
   */
  public CallDialpadViewModel injectCallDialpadViewModel(CallDialpadViewModel instance) {
    instance.callHandler = callHandler.get();
    return instance;
  }

  public CallInfoViewModel injectCallInfoViewModel(CallInfoViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.callRepository = callRepository.get();
    instance.callHandler = callHandler.get();
    return instance;
  }

  public CallMainViewModel injectCallMainViewModel(CallMainViewModel instance) {
    instance.callHandler = callHandler.get();
    instance.contactsRepository = contactsRepository.get();
    instance.callRepository = callRepository.get();
    return instance;
  }

  /**
   * Receives the base trio plus all three call-related services: call handler, contacts repository
   * and call repository.
   */
  public IncomingCallViewModel injectIncomingCallViewModel(IncomingCallViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.callHandler = callHandler.get();
    instance.contactsRepository = contactsRepository.get();
    instance.callRepository = callRepository.get();
    return instance;
  }

  public CallHistoryViewModel injectCallHistoryViewModel(CallHistoryViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.contactsRepository = contactsRepository.get();
    instance.userRepository = userRepository.get();
    instance.callHandler = callHandler.get();
    return instance;
  }

  public CallHistoryInfoActivity injectCallHistoryInfoActivity(
      CallHistoryInfoActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  /**
   * Sets eight fields, the most of any injector: the base trio, call handler, contact and call
   * repositories, user repository and appData.
   */
  public CallHistoryInfoViewModel injectCallHistoryInfoViewModel(
      CallHistoryInfoViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.callHandler = callHandler.get();
    instance.contactRepository = contactsRepository.get();
    instance.callRepository = callRepository.get();
    instance.userRepository = userRepository.get();
    instance.appData = appData.get();
    return instance;
  }

  public ContactActivity injectContactActivity(ContactActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  public ContactAmoViewModel injectContactAmoViewModel(ContactAmoViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.callRepository = callRepository.get();
    instance.contactsRepository = contactsRepository.get();
    return instance;
  }

  /**
   * The call repository is fetched but not stored, so this view model gets only the contacts
   * repository and call handler beyond the base trio.
   */
  public ContactCallHistoryViewModel injectContactCallHistoryViewModel(
      ContactCallHistoryViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.contactsRepository = contactsRepository.get();
    // Result is not kept; the call only creates the shared instance.
    callRepository.get();
    instance.callHandler = callHandler.get();
    return instance;
  }

  public NewContactActivity injectNewContactActivity(NewContactActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  public NewContactViewModel injectNewContactViewModel(NewContactViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.contactRepository = contactsRepository.get();
    return instance;
  }

  public ContactEditActivity injectContactEditActivity(ContactEditActivity instance) {
    instance.appData = appData.get();
    return instance;
  }

  public ContactEditViewModel injectContactEditViewModel(ContactEditViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.contactsRepository = contactsRepository.get();
    return instance;
  }

  public ContactInfoViewModel injectContactInfoViewModel(ContactInfoViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.callRepository = callRepository.get();
    instance.contactsRepository = contactsRepository.get();
    instance.callHandler = callHandler.get();
    return instance;
  }

  public ContactViewModel injectContactViewModel(ContactViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.contactsRepository = contactsRepository.get();
    instance.callRepository = callRepository.get();
    return instance;
  }

  /**
   * Gets contacts, user and call repositories but not the call handler.
   */
  public ContactListViewModel injectContactListViewModel(ContactListViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.contactsRepository = contactsRepository.get();
    instance.userRepository = userRepository.get();
    instance.callRepository = callRepository.get();
    return instance;
  }

  /**
   * The dial pad view model receives the base trio plus user and contact repositories, the call
   * handler and appData.
   */
  public DialpadViewModel injectDialpadViewModel(DialpadViewModel instance) {
    instance.connectivityProvider = connectivityProvider.get();
    instance.authRepository = authRepository.get();
    instance.appContext = context;
    instance.userRepository = userRepository.get();
    instance.contactRepository = contactsRepository.get();
    instance.callHandler = callHandler.get();
    instance.appData = appData.get();
    return instance;
  }

  /**
   * Each inject overload from AppComponent forwards to its injectX method and discards the
   * returned instance. The injectX methods are public, so callers may also use them directly to
   * chain on the result.
   */
  @Override
  public void inject(final LoginActivity activity) {
    injectLoginActivity(activity);
  }

  @Override
  public void inject(final LoginViewModel viewModel) {
    injectLoginViewModel(viewModel);
  }

  @Override
  public void inject(final MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(final MainViewModel viewModel) {
    injectMainViewModel(viewModel);
  }

  @Override
  public void inject(final NotificationsActivity activity) {
    injectNotificationsActivity(activity);
  }

  @Override
  public void inject(final NotificationPermissionActivity activity) {
    injectNotificationPermissionActivity(activity);
  }

  @Override
  public void inject(final NotificationPermissionViewModel viewModel) {
    injectNotificationPermissionViewModel(viewModel);
  }

  @Override
  public void inject(final PersonalRecommendationNotificationActivity activity) {
    injectPersonalRecommendationNotificationActivity(activity);
  }

  @Override
  public void inject(final PersonalRecommendationNotificationViewModel viewModel) {
    injectPersonalRecommendationNotificationViewModel(viewModel);
  }

  @Override
  public void inject(final QualityScoreNotificationActivity activity) {
    injectQualityScoreNotificationActivity(activity);
  }

  @Override
  public void inject(final QualityScoreNotificationViewModel viewModel) {
    injectQualityScoreNotificationViewModel(viewModel);
  }

  @Override
  public void inject(final TextNotificationActivity activity) {
    injectTextNotificationActivity(activity);
  }

  @Override
  public void inject(final TextNotificationViewModel viewModel) {
    injectTextNotificationViewModel(viewModel);
  }

  @Override
  public void inject(final BackgroundCallsActivity activity) {
    injectBackgroundCallsActivity(activity);
  }

  @Override
  public void inject(final MicrophoneActivity activity) {
    injectMicrophoneActivity(activity);
  }

  @Override
  public void inject(final AccountViewModel viewModel) {
    injectAccountViewModel(viewModel);
  }

  @Override
  public void inject(final ProfileActivity activity) {
    injectProfileActivity(activity);
  }

  @Override
  public void inject(final ProfileViewModel viewModel) {
    injectProfileViewModel(viewModel);
  }

  @Override
  public void inject(final SelectLanguageViewModel viewModel) {
    injectSelectLanguageViewModel(viewModel);
  }

  @Override
  public void inject(final SplashActivity activity) {
    injectSplashActivity(activity);
  }

  @Override
  public void inject(final SplashViewModel viewModel) {
    injectSplashViewModel(viewModel);
  }

  @Override
  public void inject(final TransferViewModel viewModel) {
    injectTransferViewModel(viewModel);
  }

  @Override
  public void inject(final OnPbxApplication application) {
    injectOnPbxApplication(application);
  }

  @Override
  public void inject(final IncomingCallWorker worker) {
    injectIncomingCallWorker(worker);
  }

  @Override
  public void inject(final OutgoingCallWorker worker) {
    injectOutgoingCallWorker(worker);
  }

  @Override
  public void inject(final NewNotificationWorker worker) {
    injectNewNotificationWorker(worker);
  }

  @Override
  public void inject(final NotificationsViewModel viewModel) {
    injectNotificationsViewModel(viewModel);
  }

  /**
   * Forwards the push service, which is injected through the same component as the UI classes and
   * therefore shares the same provider fields.
   */
  @Override
  public void inject(final FirebasePushService service) {
    injectFirebasePushService(service);
  }

  @Override
  public void inject(final BaseViewModel viewModel) {
    injectBaseViewModel(viewModel);
  }

  @Override
  public void inject(final CallActivity activity) {
    injectCallActivity(activity);
  }

  @Override
  public void inject(final CallDialpadViewModel viewModel) {
    injectCallDialpadViewModel(viewModel);
  }

  @Override
  public void inject(final CallInfoViewModel viewModel) {
    injectCallInfoViewModel(viewModel);
  }

  @Override
  public void inject(final CallMainViewModel viewModel) {
    injectCallMainViewModel(viewModel);
  }

  @Override
  public void inject(final IncomingCallViewModel viewModel) {
    injectIncomingCallViewModel(viewModel);
  }

  @Override
  public void inject(final CallHistoryViewModel viewModel) {
    injectCallHistoryViewModel(viewModel);
  }

  @Override
  public void inject(final CallHistoryInfoActivity activity) {
    injectCallHistoryInfoActivity(activity);
  }

  @Override
  public void inject(final CallHistoryInfoViewModel viewModel) {
    injectCallHistoryInfoViewModel(viewModel);
  }

  @Override
  public void inject(final ContactActivity activity) {
    injectContactActivity(activity);
  }

  @Override
  public void inject(final ContactAmoViewModel viewModel) {
    injectContactAmoViewModel(viewModel);
  }

  @Override
  public void inject(final ContactCallHistoryViewModel viewModel) {
    injectContactCallHistoryViewModel(viewModel);
  }

  @Override
  public void inject(final NewContactActivity activity) {
    injectNewContactActivity(activity);
  }

  @Override
  public void inject(final NewContactViewModel viewModel) {
    injectNewContactViewModel(viewModel);
  }

  @Override
  public void inject(final ContactEditActivity activity) {
    injectContactEditActivity(activity);
  }

  @Override
  public void inject(final ContactEditViewModel viewModel) {
    injectContactEditViewModel(viewModel);
  }

  @Override
  public void inject(final ContactInfoViewModel viewModel) {
    injectContactInfoViewModel(viewModel);
  }

  @Override
  public void inject(final ContactViewModel viewModel) {
    injectContactViewModel(viewModel);
  }

  @Override
  public void inject(final ContactListViewModel viewModel) {
    injectContactListViewModel(viewModel);
  }

  @Override
  public void inject(final DialpadViewModel viewModel) {
    // Last overload. Adding a new injected class means declaring the overload in AppComponent,
    // writing a matching injectX method, and reading only providers that the constructor has
    // already assigned.
    injectDialpadViewModel(viewModel);
  }
}
