/*
 * Acts as a single shared facade over the SDK's services. init starts an InitializationTask on its
 * own thread. Most public methods first check isInitialized and, where an account is needed,
 * isSignedIn; a failed check is reported to the caller's Result.Observer as
 * INITIALIZATION_REQUIRED or LOGGED_IN_STATE_REQUIRED before anything is forwarded to a service or
 * manager. Sign-in, sign-up and profile changes chain asynchronous calls to profileService,
 * taoManager and locationService, and they end by storing the account through setAccount. Payment
 * calls go through tabService and PaymentMethodHelper, and content calls go to contentfulService,
 * often with filtering by expiry, balance or stored state. An Otto bus carries city changes,
 * geofence transitions and push tokens to handlers that init subscribes and cleanUp removes.
 */
package com.pribevel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.contentful.vault.Resource;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.pribevel.R;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.common.PermissionsManager;
import com.pribevel.sdk.common.PhoneUtils;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.common.Validator;
import com.pribevel.sdk.common.WebLogger;
import com.pribevel.sdk.events.CityChangedEvent;
import com.pribevel.sdk.events.EventManager;
import com.pribevel.sdk.events.LocationEnteredEvent;
import com.pribevel.sdk.events.LocationExitedEvent;
import com.pribevel.sdk.events.LocationUpdatedEvent;
import com.pribevel.sdk.events.ProfileUpdatedEvent;
import com.pribevel.sdk.events.PushInstanceTokenEvent;
import com.pribevel.sdk.managers.ReservationManager;
import com.pribevel.sdk.managers.TaoManager;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.model.EmailVerificationSettings;
import com.pribevel.sdk.model.Interests;
import com.pribevel.sdk.model.PhoneNumber;
import com.pribevel.sdk.model.ReservationFilter;
import com.pribevel.sdk.model.ReservationTimes;
import com.pribevel.sdk.model.Ticket;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.config.Configuration;
import com.pribevel.sdk.services.config.Credentials;
import com.pribevel.sdk.services.config.Environment;
import com.pribevel.sdk.services.contentful.ContentfulService;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.Config;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.HappeningDelivery;
import com.pribevel.sdk.services.contentful.vault.HomeCarouselItem;
import com.pribevel.sdk.services.contentful.vault.HomeScreenItem;
import com.pribevel.sdk.services.contentful.vault.News;
import com.pribevel.sdk.services.contentful.vault.NowTrending;
import com.pribevel.sdk.services.contentful.vault.Promotion;
import com.pribevel.sdk.services.contentful.vault.PromotionBanner;
import com.pribevel.sdk.services.contentful.vault.RewardsBanner;
import com.pribevel.sdk.services.contentful.vault.RewardsBonus;
import com.pribevel.sdk.services.contentful.vault.StartupPopup;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.contentful.vault.VipReservation;
import com.pribevel.sdk.services.contentful.vault.VipReservationsConfig;
import com.pribevel.sdk.services.contentful.vault.WalletModule;
import com.pribevel.sdk.services.location.LocationService;
import com.pribevel.sdk.services.notifications.profile.NotificationsService;
import com.pribevel.sdk.services.notifications.profile.model.Notification;
import com.pribevel.sdk.services.profile.paytronix.AuthService;
import com.pribevel.sdk.services.profile.paytronix.ProfileService;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.paytronix.model.AuthProfile;
import com.pribevel.sdk.services.profile.paytronix.model.AuthToken;
import com.pribevel.sdk.services.profile.paytronix.model.CheckInCode;
import com.pribevel.sdk.services.profile.paytronix.model.Transaction;
import com.pribevel.sdk.services.profile.tao.TaoService;
import com.pribevel.sdk.services.profile.tao.model.TaoUser;
import com.pribevel.sdk.services.reservations.opentable.OpenTableService;
import com.pribevel.sdk.services.reservations.opentable.requests.RestaurantReservationRequest;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservation;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservationResponse;
import com.pribevel.sdk.services.reservations.sevenrooms.SevenRoomsService;
import com.pribevel.sdk.services.reservations.sevenrooms.requests.ClubReservationRequest;
import com.pribevel.sdk.services.reservations.sevenrooms.requests.ReservationRequest;
import com.pribevel.sdk.services.storage.Settings;
import com.pribevel.sdk.services.storage.SettingsStorage;
import com.pribevel.sdk.services.tab.PaymentMethodHelper;
import com.pribevel.sdk.services.tab.TabService;
import com.pribevel.sdk.services.tab.model.GooglePay;
import com.pribevel.sdk.services.tab.model.PaymentMethod;
import com.pribevel.sdk.services.tab.model.PaymentReceipt;
import com.pribevel.sdk.services.tab.model.Receipt;
import com.pribevel.sdk.services.tab.model.Tab;
import com.pribevel.sdk.services.tab.responses.SimulateAccrualAndRedemptionResponse;
import com.pribevel.sdk.services.tab.responses.TransactionsPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public class TAO implements EventManager
{
  /**
   * Stages of initialization, listed in the order CHECKING_MIN_VERSION, SYNCING_DATA,
   * REFRESHING_PROFILE and then COMPLETE.
   */
  public enum InitializationStatus 
  {
    CHECKING_MIN_VERSION,
    SYNCING_DATA,
    REFRESHING_PROFILE,
    COMPLETE,
  }  
  
  private static final String TAG = "TAO";
  
  /**
   * Monitor used only while the singleton is first created in getInstance.
   */
  private static final Object lock = new Object();
  private static TAO instance;

  /**
   * Application context passed to init. It stays null until init runs, yet getString lookups,
   * toasts and package-info reads below all use it.
   */
  private Context context;
  
  /**
   * Last city passed to setSelectedCity. It is stored even before initialization, so
   * getSelectedCity can return it early.
   */
  private City selectedCity;

  /**
   * The configuration and the environment type work together:
   * configuration.getEnvironment(environment) supplies per-environment values such as the payment
   * URL, the merchant id and the reservation credentials used below.
   */
  Configuration configuration;
  Environment.Type environment;
  Settings settings;
  /**
   * True once initialization has finished. Nearly every public method checks it, and cleanUp sets
   * it back to false. init does not set it; init only starts the InitializationTask.
   */
  boolean initialized = false;
  /**
   * Keeps a second init call from starting another initialization thread while one is running. An
   * already finished SDK is caught earlier in init by isInitialized and answers with success.
   */
  AtomicBoolean initializing = new AtomicBoolean(false);
  AuthService authService;
  ProfileService profileService;
  NotificationsService notificationsService;
  LocationService locationService;
  ContentfulService contentfulService;
  OpenTableService openTableService;
  SevenRoomsService sevenRoomsService;
  TaoManager taoManager;
  TabService tabService;
  TaoService taoService;

  ReservationManager reservationManager;

  /**
   * Services that cleanUp shuts down and removes, while holding this list's own monitor.
   */
  List<Service> services = new ArrayList<>();

  /**
   * Current account. Null means signed out, and after initialization that is all isSignedIn looks
   * at. Only setAccount assigns it.
   */
  AccountInfo account;
  
  /**
   * Last observers passed to the two register overloads. They are kept only when register runs
   * after initialization.
   */
  LocationService.PermissionsRequestObserver locationPermissionsRequestObserver;
  NotificationsService.PermissionsRequestObserver notificationsPermissionRequestObserver;
  
  /**
   * Created with the no-argument constructor while getInstance builds the instance, so it posts to
   * the Looper of the thread that first called getInstance. That thread must have a Looper, such
   * as the main thread, or construction throws. The geofence handlers use it to show toasts on
   * that thread.
   */
  private Handler handler = new Handler();
  
  /**
   * Bus subscriber for geofence entries. Outside DEV it only logs. In DEV it moves to handler's
   * thread before showing the toast, because Otto calls subscribers on whatever thread posted the
   * event.
   */
  private Object locationEnteredHandler = new Object()
  {
    @Subscribe
    public void onEvent(LocationEnteredEvent e)
    {
      Log.d(TAG, "onLocationEnteredEvent: " + e.getLocationId());
      
      if (!Environment.Type.DEV.equals(environment))
      {
        return;
      }
      
      handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          notifyGeofencingEvent(true, e.getLocationId());
        }
      });
    }
  };
  
  /**
   * Mirror of the entry handler for exits; it passes false as isEntering.
   */
  private Object locationExitedHandler = new Object()
  {
    @Subscribe
    public void onEvent(LocationExitedEvent e)
    {
      Log.d(TAG, "onLocationExitedEvent: " + e.getLocationId());
      
      if (!Environment.Type.DEV.equals(environment))
      {
        return;
      }
      
      handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          notifyGeofencingEvent(false, e.getLocationId());
        }
      });
    }
  };
  
  /**
   * Sends a newly delivered push token to the profile, but only after initialization and while an
   * account is set. Tokens that arrive earlier are dropped here. After sign-in,
   * validatePushNotificationsSubscription reads notificationsService's current token instead.
   */
  private Object pushInstanceTokenHandler = new Object()
  {
    @Subscribe
    public void onEvent(PushInstanceTokenEvent event)
    {
      Log.d(TAG, "onPushInstanceToken: " + event.getToken());
      if (!isInitialized() || !isSignedIn())
      {
        return;
      }
      updatePushNotificationInfo(event.getToken());
    }
  };
  
  /**
   * Resolves the event's city id through getCityResolver. Before initialization that resolver
   * always returns null, so the event is ignored; ids that match no known city are ignored the
   * same way.
   */
  private Object selectedCityObserver = new Object()
  {
    @Subscribe
    public void onEvent(CityChangedEvent event)
    {
      Log.d(TAG, "city changed: " + event.getCity());
      City city = getCityResolver().getCity(event.getCity());
      if (city == null)
      {
        return;
      }

      Log.d(TAG, "resolved changed city: " + city);

      setSelectedCity(city);
    }
  };

  /**
   * Otto bus built with ThreadEnforcer.ANY, so post may be called from any thread and subscribers
   * run synchronously on the thread that posts.
   */
  private Bus eventBus = new Bus(ThreadEnforcer.ANY);
  
  /**
   * Always stores the city. Once initialized, it also looks up reservation credentials for the
   * city's getSevenRoomsGroupId in the current environment's configuration and hands them to
   * reservationManager. Before initialization only the field changes, and city must be non-null
   * for the lookup.
   */
  final void setSelectedCity(City city)
  {
    Log.d(TAG, "selected city: " + city);
    this.selectedCity = city;
    if (!isInitialized())
    {
      return;
    }
    reservationManager.setSevenRoomsCredentials(configuration.getEnvironment(environment).getSevenRoomsConfig().getCredentials(city.getSevenRoomsGroupId()));
  }

  /**
   * Private, so getInstance is the only way to obtain an instance.
   */
  private TAO()
  {
  }

  /**
   * Creates the one instance lazily, using a null check, a lock and a second null check so that
   * concurrent first calls build only one object.
   */
  public static TAO getInstance()
  {
    if (instance == null)
    {
      synchronized (lock)
      {
        if (instance == null)
        {
          instance = new TAO();
        }
      }
    }
    return instance;
  }

  /**
   * Starts initialization once. If already initialized, the observer gets success with an empty
   * result list at once. If another initialization is still running, the call returns without
   * calling its observer. Otherwise the internal handlers are subscribed first, which subscribe
   * allows before initialization, so they see events posted while the task runs. Then the context
   * is stored, and the InitializationTask receives this instance, the environment, the observer
   * and the current time on a new thread, so init returns before the work is done.
   */
  public void init(Context context, Environment.Type environment, final Result.Observer<List<Result>> observer)
  {
    if (isInitialized())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<List<Result>>(true, new ArrayList<Result>()));
      }
      return;
    }
    
    if (initializing.get()) return;
    
    initializing.set(true);

    // subscribe to internal events
    subscribe(locationEnteredHandler);
    subscribe(locationExitedHandler);
    subscribe(pushInstanceTokenHandler);
    subscribe(selectedCityObserver);

    this.context = context;
    
    Log.d(TAG, "starting init thread...");
    new Thread(new InitializationTask(this, environment, context, observer, System.currentTimeMillis())).start();
  }

  /**
   * Unsubscribes the internal handlers while the initialized flag is still true. unsubscribe
   * refuses to run once the flag is false, so reversing the order would leave the handlers on the
   * bus. Each registered service is then cleaned up, and the list is emptied under its lock.
   */
  public void cleanUp()
  {
    // unsubscribe from internal events
    unsubscribe(locationEnteredHandler);
    unsubscribe(locationExitedHandler);
    unsubscribe(pushInstanceTokenHandler);
    unsubscribe(selectedCityObserver);

    synchronized (services)
    {
      for (Service service : services)
      {
        service.cleanUp();
      }
      services.clear();
    }
    
    initialized = false;
  }

  public boolean isInitialized()
  {
    return initialized;
  }

  public AccountInfo getAccount()
  {
    return account;
  }

  public City getSelectedCity()
  {
    return selectedCity;
  }

  public TaoManager getTaoManager()
  {
    return taoManager;
  }

  public ReservationManager getReservationManager() {
    return reservationManager;
  }
  
  /**
   * Signs in with a username and password. Existing login data is cleared before any validation,
   * so even a rejected attempt leaves the user signed out. Validation stops at the first problem:
   * null credentials or an empty username give VALIDATION_EMAIL_EMPTY, a malformed email gives
   * VALIDATION_EMAIL_PATTERN, and an empty password gives VALIDATION_PASSWORD_EMPTY. Only then is
   * profileService asked to authenticate. A token leads to fetchProfile, the token is attached to
   * the resulting account, and geofencing is subscribed again after the observer has been told.
   */
  public void signIn(final Credentials credentials, final Result.Observer<AccountInfo> observer)
  {
    if (!isInitialized())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<AccountInfo>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    clearLoginData();

    String errorType = null;
    if (credentials == null)
    {
      if (observer != null)
      {
        observer.onComplete(new Result<AccountInfo>("VALIDATION_EMAIL_EMPTY", ""));
      }
      
      return;
    }

    if (TextUtils.isEmpty(credentials.getUsername()))
    {
      errorType = "VALIDATION_EMAIL_EMPTY";
    }
    else if (!Validator.validateEmail(credentials.getUsername()))
    {
      errorType = "VALIDATION_EMAIL_PATTERN";
    }
    else if (TextUtils.isEmpty(credentials.getPassword()))
    {
      errorType = "VALIDATION_PASSWORD_EMPTY";
    }

    if (!TextUtils.isEmpty(errorType))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<AccountInfo>(errorType, ""));
      }
      return;
    }

    profileService.authenticate(credentials, new Result.Observer<AuthToken>() {
      @Override
      public void onComplete(Result<AuthToken> tokenResult)
      {
        Log.d(TAG, String.format("authentication: %s", tokenResult));

        if (!tokenResult.isSuccess())
        {
          // An UNSUPPORTED_COUNTRY failure is also sent to WebLogger together with the username.
          // The error is then passed on unchanged, like any other failure.
          if ("UNSUPPORTED_COUNTRY".equals(tokenResult.getErrorType())) {
            WebLogger.log("sign-in", String.format("sign-in failed with UnsupportedCountryError for %s", credentials.getUsername()), WebLogger.Severity.ERROR, null);
          }
          if (observer != null)
          {
            observer.onComplete(new Result<AccountInfo>(tokenResult.getErrorType(), tokenResult.getErrorDescription()));
          }
          return;
        }
        final AuthToken token = tokenResult.getPayload();
        fetchProfile(new Result.Observer<AccountInfo>()
        {
          @Override
          public void onComplete(Result<AccountInfo> accountInfoResult)
          {
            // try to fetch account info - if failed - ignore as we may not have the profile there yet
            if (accountInfoResult.isSuccess())
            {
              AccountInfo accountInfo = accountInfoResult.getPayload();
              accountInfo.setAuthToken(token);
              TAO.this.setAccount(accountInfo);
              validatePushNotificationsSubscription();
            }
            else
            {
              // A failed profile fetch still counts as signed in. The account has id 0 and only
              // the token, so isSignedIn is true while the profile fields are empty.
              TAO.this.setAccount(new AccountInfo(0, token));
            }

            if (observer != null)
            {
              // The observer always gets success at this point, with whichever account was stored
              // just above.
              observer.onComplete(new Result<AccountInfo>(true, TAO.this.getAccount()));
            }

            // re-register location service to make sure it will reach all relevant subscribers (observers)
            if (locationService.isInitialized())
            {
              locationService.subscribeForGeofencing();
            }

          }
        });
      }
    });
  }

  /**
   * Public registration entry point; login data is cleared first. signInObserver wraps
   * signUpObserver: it logs UNSUPPORTED_COUNTRY failures with the email and phone, then passes
   * every result through unchanged. A FACEBOOK profile with a contact-info observer goes through
   * linkToFacebook. FACEBOOK without that observer, and TAO, go straight to the private signUp.
   * Any other provider matches no case, and neither observer is called.
   */
  public void signUp(final AuthProfile authProfile, final String phoneVerificationToken, final Activity activity, final Result.Observer<AuthProfile> contactInfoCollectionRequestObserver, final Result.Observer<AccountInfo> signUpObserver)
  {
    if (!isInitialized())
    {
      if (signUpObserver != null)
      {
        signUpObserver.onComplete(new Result<AccountInfo>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    clearLoginData();

    final Result.Observer<AccountInfo> signInObserver = new Result.Observer<AccountInfo>()
    {
      @Override
      public void onComplete(Result<AccountInfo> signInResult)
      {
        Log.d(TAG, String.format("%s registration: %s", authProfile.getProvider(), signInResult));

        if (!signInResult.isSuccess())
        {
          if ("UNSUPPORTED_COUNTRY".equals(signInResult.getErrorType())) {
            WebLogger.log("registration", String.format("registration failed with UnsupportedCountryError for %s", authProfile.getEmail()), WebLogger.Severity.ERROR, authProfile.getPhone());
          }
        }

        if (signUpObserver != null)
        {
          signUpObserver.onComplete(signInResult);
        }
      }
    };

    switch (authProfile.getProvider())
    {
      case FACEBOOK:
      {
        if (contactInfoCollectionRequestObserver != null)
        {
          // perform linking flow
          linkToFacebook(activity, contactInfoCollectionRequestObserver, signInObserver);
        }
        else
        {
          // simply create an account
          signUp(authProfile, phoneVerificationToken, signInObserver);
        }
        break;
      }
      case TAO:
      {
        // simply do registration
        signUp(authProfile, phoneVerificationToken, signInObserver);
        break;
      }
    }
  }

  /**
   * Signs in with Facebook through authService, then tries profileService.authenticate with the
   * returned profile. If that authentication fails, the profile goes to
   * contactInfoCollectionRequestObserver as a success, and signInObserver is never called on that
   * path. If it succeeds, the rest follows signIn: fetchProfile runs, the token is attached or an
   * account holding only the token is stored, and success is reported with the stored account.
   */
  private void linkToFacebook(final Activity activity, final Result.Observer<AuthProfile> contactInfoCollectionRequestObserver, final Result.Observer<AccountInfo> signInObserver)
  {
    authService.signIn(AuthProfile.Provider.FACEBOOK, activity, new Result.Observer<AuthProfile>()
    {
      @Override
      public void onComplete(final Result<AuthProfile> accountResult)
      {
        // A failed authService sign-in goes to signInObserver with its error type and description,
        // and the contact-info observer is not called.
        if (!accountResult.isSuccess())
        {
          if (signInObserver != null)
          {
            signInObserver.onComplete(new Result<AccountInfo>(accountResult.getErrorType(), accountResult.getErrorDescription()));
          }
          return;
        }

        final AuthProfile authProfile = accountResult.getPayload();
        profileService.authenticate(authProfile, new Result.Observer<AuthToken>() {
          @Override
          public void onComplete(Result<AuthToken> tokenResult)
          {
            if (!tokenResult.isSuccess())
            {
              if (contactInfoCollectionRequestObserver != null)
              {
                // if authentication failed / permissions denied - do registration flow
                contactInfoCollectionRequestObserver.onComplete(new Result<>(true, authProfile));
              }
              return;
            }
            final AuthToken token = tokenResult.getPayload();
            fetchProfile(new Result.Observer<AccountInfo>()
            {
              @Override
              public void onComplete(Result<AccountInfo> accountInfoResult)
              {
                // try to fetch account info - if failed - ignore as we may not have the profile there yet
                if (accountInfoResult.isSuccess())
                {
                  AccountInfo accountInfo = accountInfoResult.getPayload();
                  accountInfo.setAuthToken(token);
                  TAO.this.setAccount(accountInfo);
                  validatePushNotificationsSubscription();
                }
                else
                {
                  TAO.this.setAccount(new AccountInfo(0, token));
                }

                if (signInObserver != null)
                {
                  // If the profile fetch failed, the payload is the account stored with id 0 and
                  // only the token.
                  signInObserver.onComplete(new Result<AccountInfo>(true, TAO.this.getAccount()));
                }
              }
            });
          }
        });
      }
    });
  }

  /**
   * Updates contact details, after the initialization and sign-in checks. First name, last name,
   * email and phone are validated in that order, and each failure stops the call with its own
   * error type. For Country.US the phone is sent as PhoneUtils.toSuffix of its E.164 form with 10
   * as the length, and the state is kept. For other countries both are sent as empty strings.
   * country must be non-null, since equals is called on it.
   */
  public void updateProfile(String imageUrl, String firstName, String lastName, String email, PhoneNumber phone, final String phoneVerificationToken, Country country, String state, Date birthday, Boolean optIn, final Result.Observer<AccountInfo> observer)
  {
    if (!isInitialized())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<AccountInfo>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<AccountInfo>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    if (!Validator.validateName(firstName))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<AccountInfo>("VALIDATION_FIRST_NAME", ""));
      }
      return;
    }

    if (!Validator.validateName(lastName))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<AccountInfo>("VALIDATION_LAST_NAME", ""));
      }
      return;
    }

    if (!Validator.validateEmail(email))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<AccountInfo>("VALIDATION_EMAIL_PATTERN", ""));
      }
      return;
    }

    if (phone == null || !phone.isValid())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<AccountInfo>("VALIDATION_PHONE", ""));
      }
      return;
    }

    profileService.updateContactInfo(null, firstName, lastName, email, // first name, last name, email
        (country.equals(Country.US) ? PhoneUtils.toSuffix(phone.getE164(), 10) : ""), // phone in TAO fmt
        country,
        (country.equals(Country.US) ? state : ""), // state
        birthday, optIn,
        new Result.Observer<AccountInfo>()
        {
          // These fields are set when the anonymous observer is constructed. That happens while
          // the arguments of updateContactInfo are evaluated, before the call runs, so they hold
          // the values from before the update. They need a signed-in account with user and contact
          // info.
          final String previousEmail = TAO.this.getAccount().getUserInfo().getContactInfo().getEmail();
          final String previousImageUrl = TAO.this.getAccount().getUserInfo().getContactInfo().getImageUrl();
          final PhoneNumber previousPhoneNumber = TAO.this.getAccount().getUserInfo().getContactInfo().getInternationalPhone();

          @Override
          public void onComplete(final Result<AccountInfo> result)
          {
            if (!result.isSuccess())
            {
              if (observer != null)
              {
                observer.onComplete(new Result<AccountInfo>(result.getErrorType(), result.getErrorDescription()));
              }
              return;
            }

            // The profile-change notice goes out as soon as the contact update succeeds, before
            // the image and phone step below and before the new account is stored.
            getTaoManager().notifyProfileChange(null);

            // The image, phone and verification token go through updateUserProfileIfNeeded. Its
            // callback then chooses between signing out and storing the account returned by the
            // contact update.
            updateUserProfileIfNeeded(previousImageUrl, imageUrl, previousPhoneNumber, phone, phoneVerificationToken, new Runnable()
            {
              @Override
              public void run()
              {
                // if email was changed, sign-out
                if (!previousEmail.equalsIgnoreCase(result.getPayload().getUserInfo().getContactInfo().getEmail()))
                {
                  signOut();
                }
                else
                {
                  setAccount(result.getPayload());
                }

                // After signOut, getAccount is null, so an email change reports success with a
                // null payload. The comparison ignores case, so changing only the letter case of
                // the email keeps the session.
                if (observer != null)
                {
                  observer.onComplete(new Result<AccountInfo>(true, getAccount()));
                }
              }
            });
          }
        });
  }

  /**
   * Treats null and empty image URLs as equal by mapping both to the empty string. The taoManager
   * update is skipped only when the image is unchanged, no verification token is given and the
   * phone equals the previous one. For example, a previous null URL and a new empty one count as
   * unchanged. previousPhoneNumber must be non-null for that check. postUpdateAction runs on both
   * paths, and after an update it runs whether or not the update succeeded.
   */
  private void updateUserProfileIfNeeded(final String previousImageUrl, final String imageUrl, PhoneNumber previousPhoneNumber, PhoneNumber phone, String phoneVerificationToken, final Runnable postUpdateAction)
  {
    String previousImage = previousImageUrl;
    String image = imageUrl;
    if (TextUtils.isEmpty(previousImageUrl))
    {
      previousImage = "";
    }
    if (TextUtils.isEmpty(imageUrl))
    {
      image = "";
    }

    if (previousImage.equals(image) && TextUtils.isEmpty(phoneVerificationToken) && previousPhoneNumber.equals(phone))
    {
      postUpdateAction.run();
      return;
    }

    taoManager.updateUserProfile(image, phone, phoneVerificationToken, new Result.Observer<TaoUser>()
    {
      @Override
      public void onComplete(Result<TaoUser> result)
      {
        postUpdateAction.run();
      }
    });
  }

  /**
   * Stores the preference in settings before asking notificationsService, so the stored value
   * changes even if the service call fails. When enabling succeeds but the system permission is
   * missing, the "request shown" flag is reset so shouldRequestNotificationPermission can return
   * true again, and the returned token is sent to the profile. The observer gets the service's
   * success flag, with the requested value as payload.
   */
  public void setAllowPushNotifications(final boolean allowPushNotifications, final Result.Observer <Boolean> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Boolean>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    settings.setAllowNotifications(allowPushNotifications);

    notificationsService.enablePushNotifications(allowPushNotifications, new Result.Observer<String>() {
      @Override
      public void onComplete(Result<String> tokenResult) {
        Log.d(TAG, String.format("enablePushNotifications result for %s is %s", allowPushNotifications ? "enable" : "disable", tokenResult));

        if (allowPushNotifications &&
            tokenResult.isSuccess() &&
            !isNotificationPermissionGranted())
        {
          // in case where user first registers is not granted push notifications permission
          // from system we will ask him for it only once
          setDisplayedNotificationsPermissionRequest(false);
          updatePushNotificationInfo(tokenResult.getPayload());
        }

        if (observer != null) {
          observer.onComplete(new Result<Boolean>(tokenResult.isSuccess(), allowPushNotifications));
        }
      }
    });
  }

  /**
   * Applies the push preference without waiting for it, since the observer is null, and then
   * updates the newsletter opt-in. The observer therefore reflects only the newsletter call. On
   * success the returned account is stored, and the observer is called before notifyProfileChange.
   */
  public void updateNewsletterSubscription(final boolean amOptIn, final boolean allowPushNotifications, final Result.Observer<AccountInfo> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<AccountInfo>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<AccountInfo>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    setAllowPushNotifications(allowPushNotifications, null);

    profileService.updateNewsletterSubscription(amOptIn, new Result.Observer<AccountInfo>()
    {
      @Override
      public void onComplete(final Result<AccountInfo> result)
      {
        if (!result.isSuccess())
        {
          if (observer != null)
          {
            observer.onComplete(new Result<AccountInfo>(result.getErrorType(), result.getErrorDescription()));
          }
          return;
        }
        setAccount(result.getPayload());

        if (observer != null)
        {
          observer.onComplete(new Result<AccountInfo>(true, getAccount()));
        }

        getTaoManager().notifyProfileChange(null);
      }
    });
  }

  /**
   * Same sequence as the newsletter update: the returned account is stored, the observer is told,
   * and the profile change is announced last.
   */
  public void updateInterests(Interests interests, final Result.Observer<AccountInfo> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<AccountInfo>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<AccountInfo>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    profileService.updateInterests(interests, new Result.Observer<AccountInfo>()
    {
      @Override
      public void onComplete(final Result<AccountInfo> result)
      {
        if (!result.isSuccess())
        {
          if (observer != null)
          {
            observer.onComplete(new Result<AccountInfo>(result.getErrorType(), result.getErrorDescription()));
          }
          return;
        }

        setAccount(result.getPayload());

        if (observer != null)
        {
          observer.onComplete(new Result<AccountInfo>(true, getAccount()));
        }

        getTaoManager().notifyProfileChange(null);
      }
    });
  }

  /**
   * Uploads through taoManager and reports the image URL of the returned user. This method does
   * not change the stored account's image URL. A null observer ends the callback early.
   */
  public void uploadImage(Uri image, final Result.Observer<String> observer)
  {
    if (!isInitialized())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<String>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<String>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    taoManager.updateUserImage(image, new Result.Observer<TaoUser>()
    {
      @Override
      public void onComplete(Result<TaoUser> result)
      {
        if (observer == null)
        {
          return;
        }

        if (!result.isSuccess())
        {
          observer.onComplete(new Result<String>(result.getErrorType(), result.getErrorDescription()));
          return;
        }

        observer.onComplete(new Result<>(true, result.getPayload().getImageUrl()));
      }
    });
  }

	/**
	 * Availability lookups need initialization but not sign-in. The arguments go to
	 * reservationManager unchanged, and so does the observer.
	 */
	public void fetchVenueReservationAvailability(Venue venue, Venue.ReservationPartner reservationPartner, ReservationFilter reservationFilter, int partySize, int daysAhead, String timeZoneId, Result.Observer<ReservationTimes> observer)
	{
    if (!isInitialized())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<ReservationTimes>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    reservationManager.fetchVenueReservationAvailability(venue, reservationPartner, reservationFilter, partySize, daysAhead, timeZoneId, observer);
	}


  /**
   * Multi-venue form of the lookup above; it uses the same initialization-only guard.
   */
  public void fetchVenuesReservationAvailability(List<Venue> venues, Venue.ReservationPartner reservationPartner, ReservationFilter reservationFilter, int partySize, int daysAhead, Result.Observer<List<ReservationTimes>> observer)
  {
    if (!isInitialized())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<List<ReservationTimes>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    reservationManager.fetchVenuesReservationAvailability(venues, reservationPartner, reservationFilter, partySize, daysAhead, observer);
  }

  public void fetchSevenRoomsVenueGroupReservationAvailability(String venueGroupId, ReservationFilter reservationFilter, int partySize, int daysAhead, Result.Observer<List<ReservationTimes>> observer)
  {
    if (!isInitialized())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<List<ReservationTimes>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    reservationManager.fetchSevenRoomsVenueGroupReservationAvailability(venueGroupId, reservationFilter, partySize, daysAhead, observer);
  }

  /**
   * A signed-out caller gets success with the venue id itself as the payload, not a URL. A
   * signed-in caller gets the URL that reservationManager builds from the account's contact info.
   */
  public void formBookingUrl(Venue.ReservationPartner reservationPartner, String reservationVenueId, final Result.Observer<String> observer)
  {
    if (!isInitialized())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<String>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<>(true, reservationVenueId));
      }
      return;
    }

    reservationManager.formBookingUrl(reservationPartner, reservationVenueId, TAO.this.getAccount().getUserInfo().getContactInfo(), observer);
  }

  /**
   * Reservations are looked up by the account's printed card number.
   */
  public void getRestaurantReservations(Result.Observer<List<RestaurantReservation>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<RestaurantReservation>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<List<RestaurantReservation>>("LOGGED_IN_STATE_REQUIRED", null));
      }

      return;
    }

    openTableService.getReservations(getAccount().getPrintedCardNumber(), observer);
  }


  /**
   * Checks, in order, that the venue id parses as an int, the time is not in the past, the party
   * size is 1 to 20 and any special request has at most 350 characters. For example, "12a" fails
   * with VALIDATION_RESERVATION_VENUE_ID, and a party of 21 fails with
   * VALIDATION_RESERVATION_PARTY_SIZE. Guest names, email and phone come from the signed-in
   * account, and the phone country code comes from the device context.
   */
  public void makeRestaurantReservation(String venueId, int partySize, Date dateTime, String specialRequest, boolean acceptMarketingPromotions, String cardName, String cardNumber, final Result.Observer<RestaurantReservationResponse> observer)
  {
    if (!isInitialized())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<RestaurantReservationResponse>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<RestaurantReservationResponse>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    int openTableVenueIdInt;
    try
    {
      openTableVenueIdInt = Integer.parseInt(venueId);
    }
    catch (Exception e)
    {
      Log.w(TAG, e.getMessage());
      if (observer != null)
      {
        observer.onComplete(new Result<RestaurantReservationResponse>("VALIDATION_RESERVATION_VENUE_ID", null));
      }
      return;
    }

    if (dateTime == null || dateTime.before(new Date()))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<RestaurantReservationResponse>("VALIDATION_RESERVATION_DATE", ""));
      }

      return;
    }

    // Sizes 1 and 20 pass; 0 and 21 are rejected. Both comparisons are evaluated because of the
    // single bar, but the outcome is the same.
    if (partySize < 1 | partySize > 20)
    {
      if (observer != null)
      {
        observer.onComplete(new Result<RestaurantReservationResponse>("VALIDATION_RESERVATION_PARTY_SIZE", ""));
      }
      return;
    }

    // A 350-character request passes and one of 351 characters is rejected; null or empty requests
    // always pass.
    if (!TextUtils.isEmpty(specialRequest) && specialRequest.length() > 350)
    {
      if (observer != null)
      {
        observer.onComplete(new Result<RestaurantReservationResponse>("VALIDATION_SPECIAL_REQUEST", null));
      }
      return;
    }

    // Card details are attached only when both the name and the number are non-empty; otherwise
    // null is sent in their place.
    openTableService.makeReservation(getAccount().getPrintedCardNumber(), new RestaurantReservationRequest(
        openTableVenueIdInt, // venueId
        partySize, // partySize
        dateTime, // reservation time
        getAccount().getUserInfo().getContactInfo().getFirstName(), // first name
        getAccount().getUserInfo().getContactInfo().getLastName(), // last name
        getAccount().getUserInfo().getContactInfo().getEmail(), // email
        getAccount().getUserInfo().getContactInfo().getPhone(), // phone
        Util.getCountryCode(context), // phone country code
        null, // notes
        specialRequest, // special request
        acceptMarketingPromotions, // accept marketing promotions
        (!TextUtils.isEmpty(cardName) && !TextUtils.isEmpty(cardNumber)) ?
            new RestaurantReservationRequest.CreditCard(cardName, cardNumber) :
            null // credit card info
), observer);
  }

  /**
   * Club reservations need initialization but not sign-in, because all guest details come from the
   * arguments. The checks run in this order: venue group, first name, last name, email, phone,
   * party size, date and special request. Each failure reports its own error type. The observer
   * learns only success, or the error type and description of the reservation call.
   */
  public void makeClubReservation(String venueGroupId, String firstName, String lastName, String email, String phone, int partySize, final Date dateTime, String specialRequest, final Result.Observer<Void> observer)
  {
    if (!isInitialized())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (TextUtils.isEmpty(venueGroupId))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("VALIDATION_RESERVATION_VENUE_ID", ""));
      }
      return;
    }

    if (!Validator.validateName(firstName))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("VALIDATION_FIRST_NAME", ""));
      }
      return;
    }

    if (!Validator.validateName(lastName))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("VALIDATION_LAST_NAME", ""));
      }
      return;
    }

    if (!Validator.validateEmail(email))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("VALIDATION_EMAIL_PATTERN", ""));
      }
      return;
    }

    // The phone is reduced with PhoneUtils.toNumeric before the length check, and the reduced form
    // is what goes into the request.
    phone = PhoneUtils.toNumeric(phone);
    if (!Validator.validatePhoneMinMax(phone))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("VALIDATION_PHONE", ""));
      }
      return;
    }

    if (partySize < 1 | partySize > 20)
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("VALIDATION_RESERVATION_PARTY_SIZE", ""));
      }
      return;
    }

    if (dateTime == null || dateTime.before(new Date()))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("VALIDATION_RESERVATION_DATE", ""));
      }

      return;
    }

    if (!TextUtils.isEmpty(specialRequest) && specialRequest.length() > 350)
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("VALIDATION_SPECIAL_REQUEST", null));
      }
      return;
    }

    // The reservation request returned by the service is not passed on; the observer receives only
    // a success with no payload.
    sevenRoomsService.makeReservation(new ClubReservationRequest(venueGroupId, dateTime, partySize, firstName, lastName, email, phone, specialRequest), new Result.Observer<ReservationRequest>() {
      @Override
      public void onComplete(Result<ReservationRequest> reservationRequestResult) {
        if (observer == null) {
          return;
        }

        if (!reservationRequestResult.isSuccess()) {
          observer.onComplete(new Result<Void>(reservationRequestResult.getErrorType(), reservationRequestResult.getErrorDescription()));
          return;
        }

        observer.onComplete(new Result<Void>(true));
      }
    });
  }

  /**
   * Cancels using a numeric venue id and the reservation id. A venue id that does not parse as an
   * int yields VALIDATION_RESERVATION_VENUE_ID.
   */
  public void cancelRestaurantReservation(String venueId, int reservationId, Result.Observer<Void> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Void>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    int openTableVenueIdInt;
    try
    {
      openTableVenueIdInt = Integer.parseInt(venueId);
    }
    catch (Exception e)
    {
      Log.w(TAG, e.getMessage());
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("VALIDATION_RESERVATION_VENUE_ID", null));
      }
      return;
    }

    openTableService.cancelReservation(openTableVenueIdInt, reservationId, observer);
  }

  /**
   * Registers a profile that has passed its own validate. The first validation error type is
   * reported with an empty description.
   */
  private void signUp(AuthProfile authProfile, final String phoneVerificationToken, final Result.Observer<AccountInfo> observer)
  {
    Result<Void> validationResult = authProfile.validate();
    if (!validationResult.isSuccess())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<AccountInfo>(validationResult.getErrorType(), ""));
      }
      return;
    }

    // The copy has its state blanked for non-US countries, so the caller's AuthProfile is not
    // changed. getCountry must be non-null here.
    final AuthProfile profile = new AuthProfile(authProfile);
    profile.setState(profile.getCountry().equals(Country.US) ? profile.getState() : "");
    profileService.registerUser(profile, new Result.Observer<AccountInfo>() {
      @Override
      public void onComplete(Result<AccountInfo> accountInfoResult)
      {
        if (!accountInfoResult.isSuccess())
        {
          if (observer != null)
          {
            observer.onComplete(accountInfoResult);
          }
          return;
        }

        final AccountInfo accountInfo = accountInfoResult.getPayload();
        // The registration payload is stored at once, so the user is signed in even if
        // fetchProfile fails afterwards. A successful fetch replaces it but keeps the token from
        // registration. After a successful registration the observer always gets success.
        setAccount(accountInfo);

        final AuthToken token = accountInfoResult.getPayload().getAuthToken();
        fetchProfile(new Result.Observer<AccountInfo>() {
          @Override
          public void onComplete(Result<AccountInfo> accountInfoResult) {
            // try to fetch account info - if failed - ignore as we may not have the profile there yet
            if (accountInfoResult.isSuccess())
            {
              final AccountInfo accountInfo = accountInfoResult.getPayload();
              accountInfo.setAuthToken(token);
              TAO.this.setAccount(accountInfo);

              validatePushNotificationsSubscription();
            }

            if (observer != null)
            {
              observer.onComplete(new Result<AccountInfo>(true, TAO.this.getAccount()));
            }

            // re-register location service to make sure it will reach all relevant subscribers (observers)
            if (locationService.isInitialized())
            {
              locationService.subscribeForGeofencing();
            }

            // Runs only when the fetch succeeded. It uses the phone from the submitted authProfile
            // together with the caller's verification token, and no observer is attached.
            if (accountInfoResult.isSuccess()) {
              taoManager.updateUserPhoneNumber(authProfile.getPhone(), phoneVerificationToken, null);
            }
          }
        });
      }
    });
  }

  /**
   * Gets an auth grant from tabService, behind the usual initialization and sign-in guards.
   */
  private void getAuthGrantForRooam(final Result.Observer<String> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<String>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<String>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    tabService.obtainAuthGrant(observer);
  }
  
	/**
	 * Needs a non-empty check number and venue id. In DEV the venue is always replaced by
	 * "test-tao-demo-venue". A grant obtained from tabService becomes the token query parameter,
	 * and a failed grant is passed on with its error type and description.
	 */
	public void generatePaymentFlowUrl(final String checkNumber, String venueId, final Result.Observer<Uri> observer)
	{
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Uri>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<Uri>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

		if (TextUtils.isEmpty(checkNumber))
		{
      if (observer != null) {
        observer.onComplete(new Result<Uri>("VALIDATION_CHECK_NUMBER", null));
      }
      return;
		}

    if (TextUtils.isEmpty(venueId)) {
      if (observer != null) {
        observer.onComplete(new Result<Uri>("VALIDATION_PAYMENT_VENUE_ID", null));
      }
      return;
    }

		if (Environment.Type.DEV.equals(environment))
		{
			venueId = "test-tao-demo-venue";
		}

		// Copied into a final local so the anonymous observer can capture the venue id after the
		// DEV reassignment.
		final String _venueId = venueId;
    tabService.obtainAuthGrant(new Result.Observer<String>() {
      @Override
      public void onComplete(Result<String> authGrantResult) {
        if (!authGrantResult.isSuccess()) {
          if (observer != null) {
            observer.onComplete(new Result<Uri>(authGrantResult.getErrorType(), authGrantResult.getErrorDescription()));
          }
          return;
        }

        // Example: venue "v1" and check "42" produce
        // <paymentUrl>/v1?check=42&token=<grant>&memberId=<printed card number>, where paymentUrl
        // comes from the current environment's tab config.
        Uri uri = Uri.parse(configuration.getEnvironment(environment).getTabConfig().getPaymentUrl())
            .buildUpon()
            .appendPath(_venueId)
            .appendQueryParameter("check", checkNumber)
            .appendQueryParameter("token", authGrantResult.getPayload())
            .appendQueryParameter("memberId", getAccount().getPrintedCardNumber())
            .build();

        if (observer != null) {
          observer.onComplete(new Result<Uri>(true, uri));
        }
      }
    });
	}

  /**
   * Needs a non-empty venue id, replaced by the demo venue in DEV. It sends the account's card
   * number, names, phone and email to tabService. The result is logged and forwarded as is,
   * including failures.
   */
  public void loadTabFlowWebpageContent(String venueId, final Result.Observer<KeyValue<String, String>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<KeyValue<String,String>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<KeyValue<String,String>>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    if (TextUtils.isEmpty(venueId)) {
      if (observer != null)
      {
        observer.onComplete(new Result<KeyValue<String,String>>("VALIDATION_PAYMENT_VENUE_ID", null));
      }
      return;
    }

    if (Environment.Type.DEV.equals(environment))
    {
      venueId = "test-tao-demo-venue";
    }

    tabService.getTabFlowWebpageContent(
        getAccount().getPrintedCardNumber(),
        getAccount().getUserInfo().getContactInfo().getFirstName(),
        getAccount().getUserInfo().getContactInfo().getLastName(),
        getAccount().getUserInfo().getContactInfo().getPhone(),
        getAccount().getUserInfo().getContactInfo().getEmail(),
        venueId,
        new Result.Observer<KeyValue<String, String>>() {
          @Override
          public void onComplete(Result<KeyValue<String, String>> resourcesResult) {
            Log.d(TAG, String.valueOf(resourcesResult.getPayload()));

            if (observer != null) {
              observer.onComplete(resourcesResult);
            }
          }
        });
  }

  /**
   * Unlike the payment URL, an empty venue id is not rejected here. Only DEV replaces it, so
   * outside DEV an empty or null venue id reaches tabService.
   */
  public void getCheck(final String checkNumber, String venueId, final Result.Observer<Tab> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Tab>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<Tab>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    if (TextUtils.isEmpty(checkNumber)) {
      if (observer != null) {
        observer.onComplete(new Result<Tab>("VALIDATION_CHECK_NUMBER", ""));
      }
      return;
    }

    if (Environment.Type.DEV.equals(environment))
    {
      venueId = "test-tao-demo-venue";
    }

    tabService.getTab(checkNumber, getAccount().getPrintedCardNumber(), venueId, observer);
  }

  /**
   * An empty venue id becomes "TestVenueId" in every environment, unlike the DEV-only replacement
   * in the other tab calls. The tab result is forwarded to the observer unchanged.
   */
  public void redeemRewardDollars(String checkNumber, String venueId, int amount, int userLimit, final Result.Observer<Tab> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Tab>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<Tab>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    if (TextUtils.isEmpty(checkNumber)) {
      if (observer != null) {
        observer.onComplete(new Result<Tab>("VALIDATION_CHECK_NUMBER", ""));
      }
      return;
    }

    if (TextUtils.isEmpty(venueId))
    {
      venueId = "TestVenueId";
    }

    tabService.redeem(checkNumber, getAccount().getPrintedCardNumber(), venueId, amount, userLimit, new Result.Observer<Tab>() {
      @Override
      public void onComplete(Result<Tab> tabResult) {
        if (observer != null) {
          observer.onComplete(tabResult);
        }

        tabResult.isSuccess();
      }
    });
  }

	/**
	 * The venue id is passed on as given, with no empty check and no DEV replacement.
	 */
	public void simulateAccrualAndRedemption(final String checkNumber, String venueId, int amount, final Result.Observer<SimulateAccrualAndRedemptionResponse> observer)
	{
    if (!isInitialized())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<SimulateAccrualAndRedemptionResponse>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<SimulateAccrualAndRedemptionResponse>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    if (TextUtils.isEmpty(checkNumber))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<SimulateAccrualAndRedemptionResponse>("VALIDATION_CHECK_NUMBER", ""));
      }
      return;
    }

    tabService.simulateAccrualAndRedemption(
        checkNumber,
        getAccount().getPrintedCardNumber(),
        venueId,
        amount,
        observer);
	}

  /**
   * Forwards the amounts and the chosen payment method id along with the account's card number.
   * venueId is passed on as given, and the receipt result goes to the observer unchanged.
   */
  public void pay(final String checkNumber, final String venueId, final int serviceCharges, final int rewards, final int tax, final int pointsBalance, final String paymentMethodId, final Result.Observer<PaymentReceipt> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<PaymentReceipt>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<PaymentReceipt>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    if (TextUtils.isEmpty(checkNumber)) {
      if (observer != null) {
        observer.onComplete(new Result<PaymentReceipt>("VALIDATION_CHECK_NUMBER", ""));
      }
      return;
    }

    tabService.pay(
        checkNumber,
        getAccount().getPrintedCardNumber(),
        venueId,
        serviceCharges,
        rewards,
        tax,
        pointsBalance,
        paymentMethodId,
        new Result.Observer<PaymentReceipt>() {
          @Override
          public void onComplete(Result<PaymentReceipt> checkPaymentReceiptResult) {
            if (observer != null) {
              observer.onComplete(checkPaymentReceiptResult);
            }

            checkPaymentReceiptResult.isSuccess();
          }
        });
  }

  /**
   * Adding a card has three steps: get a payment token, let PaymentMethodHelper create the card
   * from the raw details, and register the resulting card with tabService. Any failed step stops
   * the chain with that step's error type and description. An exception thrown while building or
   * calling the helper is reported as CREDIT_CARD_ADDITION_FAILED; errors that arrive later
   * through callbacks are not caught by that try.
   */
  public void addPaymentMethod(final AppCompatActivity activity, final String cardHolderName, final String cardNumber, final String expiry, final String cvv, final String cardHolderZipCode, final Result.Observer<Void> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Void>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<Void>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    getPaymentToken(new Result.Observer<String>() {
      @Override
      public void onComplete(Result<String> paymentTokenResult) {
        if (!paymentTokenResult.isSuccess()) {
          if (observer != null) {
            observer.onComplete(new Result<Void>(paymentTokenResult.getErrorType(), paymentTokenResult.getErrorDescription()));
          }
          return;
        }

        try {
          new PaymentMethodHelper(activity, paymentTokenResult.getPayload())
            .createCard(cardHolderName, cardNumber, expiry, cvv, cardHolderZipCode, new Result.Observer<String>() {
              @Override
              public void onComplete(Result<String> cardCreationResult) {
                if (!cardCreationResult.isSuccess()) {
                  if (observer != null) {
                    observer.onComplete(new Result<Void>(cardCreationResult.getErrorType(), cardCreationResult.getErrorDescription()));
                  }
                  return;
                }

                tabService.addPaymentMethod(getAccount().getPrintedCardNumber(),
                    cardCreationResult.getPayload(),
                    new Result.Observer<Void>() {
                      @Override
                      public void onComplete(Result<Void> addPaymentMethodTabTokenResult) {
                        // A newly added card ends Google Pay's role as default in settings, but
                        // only when tabService reports success.
                        if (addPaymentMethodTabTokenResult.isSuccess()) {
                          setGooglePayDefaultPaymentMethod(false);
                        }

                        if (observer != null) {
                          observer.onComplete(addPaymentMethodTabTokenResult);
                        }
                      }
                    });
              }
            });
          }
        catch (Exception e) {
          Log.w(TAG, e.getMessage(), e);
          if (observer != null) {
            observer.onComplete(new Result<Void>("CREDIT_CARD_ADDITION_FAILED", paymentTokenResult.getErrorDescription()));
          }
        }
      }
    });
  }

  /**
   * Uses the same token-then-helper chain as addPaymentMethod. createCard gets a null holder name
   * and number, so only expiry, CVV and zip are supplied. Its result goes to
   * tabService.updatePaymentMethod with the method id and withDefault. This path leaves the Google
   * Pay default flag alone.
   */
  public void updatePaymentMethod(final PaymentMethod paymentMethod, final AppCompatActivity activity, final boolean withDefault, final String expiry, final String cvv, final String cardHolderZipCode, final Result.Observer<Void> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Void>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<Void>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    getPaymentToken(new Result.Observer<String>() {
      @Override
      public void onComplete(Result<String> paymentTokenResult) {
        if (!paymentTokenResult.isSuccess()) {
          if (observer != null) {
            observer.onComplete(new Result<Void>(paymentTokenResult.getErrorType(), paymentTokenResult.getErrorDescription()));
          }
          return;
        }

        try {
          new PaymentMethodHelper(activity, paymentTokenResult.getPayload())
              .createCard(null, null, expiry, cvv, cardHolderZipCode, new Result.Observer<String>() {
                @Override
                public void onComplete(Result<String> cardCreationResult) {
                  if (!cardCreationResult.isSuccess()) {
                    if (observer != null) {
                      observer.onComplete(new Result<Void>(cardCreationResult.getErrorType(), cardCreationResult.getErrorDescription()));
                    }
                    return;
                  }

                  tabService.updatePaymentMethod(getAccount().getPrintedCardNumber(), paymentMethod.getId(), cardCreationResult.getPayload(),
                      withDefault, observer);
                }
          });
        }
        catch (Exception e) {
          Log.w(TAG, e.getMessage(), e);
          if (observer != null) {
            observer.onComplete(new Result<Void>("CREDIT_CARD_ADDITION_FAILED", paymentTokenResult.getErrorDescription()));
          }
        }
      }
    });
  }

  /**
   * Deletes by the method's id for the account's card number. paymentMethod must be non-null.
   */
  public void deletePaymentMethod(PaymentMethod paymentMethod, Result.Observer<Void> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Void>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<Void>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    tabService.deletePaymentMethod(getAccount().getPrintedCardNumber(), paymentMethod.getId(), observer);
  }

  /**
   * The "google_pay" id is handled only on the device: the object's flag and the stored setting
   * are set, and there is no server call. Any other method is made default on the server, and the
   * Google Pay flag is cleared only if that succeeds.
   */
  public void setDefaultPaymentMethod(PaymentMethod paymentMethod, Result.Observer<Void> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Void>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<Void>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    if ("google_pay".equals(paymentMethod.getId())) {
      paymentMethod.setDefault(true);
      setGooglePayDefaultPaymentMethod(true);

      if (observer != null) {
        observer.onComplete(new Result<Void>(true));
      }

      return;
    }

    tabService.setDefaultPaymentMethod(getAccount().getPrintedCardNumber(), paymentMethod.getId(), new Result.Observer<Void>() {
      @Override
      public void onComplete(Result<Void> setDefaultPaymentMethodResult) {
        if (setDefaultPaymentMethodResult.isSuccess()) {
          setGooglePayDefaultPaymentMethod(false);
        }

        if (observer != null) {
          observer.onComplete(setDefaultPaymentMethodResult);
        }
      }
    });
  }

  /**
   * Gets the token that PaymentMethodHelper needs, keyed by the account's card number. The card,
   * Google Pay and availability calls all start here.
   */
  public void getPaymentToken(Result.Observer<String> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<String>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<String>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    tabService.getPaymentToken(getAccount().getPrintedCardNumber(), observer);
  }

  /**
   * Asks a PaymentMethodHelper, built with a fresh payment token, whether Google Pay can be used.
   * A synchronous exception is reported as CREDIT_CARD_ADDITION_FAILED.
   */
  public void checkGooglePayAvailability(AppCompatActivity activity, Result.Observer<Void> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Void>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<Void>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    final AppCompatActivity _activity = activity;

    getPaymentToken(new Result.Observer<String>() {
      @Override
      public void onComplete(Result<String> paymentTokenResult) {
        if (!paymentTokenResult.isSuccess()) {
          if (observer != null) {
            observer.onComplete(new Result<Void>(paymentTokenResult.getErrorType(), paymentTokenResult.getErrorDescription()));
          }
          return;
        }

        try {
          new PaymentMethodHelper(_activity, paymentTokenResult.getPayload())
              .checkGooglePayAvailability(new Result.Observer<Void>() {
                @Override
                public void onComplete(Result<Void> setupResult) {
                  if (observer == null) {
                    return;
                  }

                  observer.onComplete(setupResult);
                }
              });
        }
        catch (Exception e) {
          Log.w(TAG, e.getMessage(), e);
          if (observer != null) {
            observer.onComplete(new Result<Void>("CREDIT_CARD_ADDITION_FAILED", paymentTokenResult.getErrorDescription()));
          }
        }
      }
    });
  }

  /**
   * Starts Google Pay with the amount, the currency, the merchant id from the current
   * environment's tab config and a flag that is true only in DEV. The helper's result is forwarded
   * unchanged. An exception thrown synchronously becomes GOOGLE_PAY_FAILED.
   */
  public void invokeGooglePay(final AppCompatActivity activity, final int amountInCents, final String currency, final Result.Observer<String> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<String>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<String>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    getPaymentToken(new Result.Observer<String>() {
      @Override
      public void onComplete(Result<String> paymentTokenResult) {
        if (!paymentTokenResult.isSuccess()) {
          if (observer != null) {
            observer.onComplete(new Result<String>(paymentTokenResult.getErrorType(), paymentTokenResult.getErrorDescription()));
          }
          return;
        }

        try {
          new PaymentMethodHelper(activity, paymentTokenResult.getPayload())
              .invokeGooglePay(amountInCents, currency,
                  configuration.getEnvironment(environment).getTabConfig().getGoogleMerchantId(),
                  Environment.Type.DEV.equals(environment),
                  new Result.Observer<String>() {
                    @Override
                    public void onComplete(Result<String> googlePayTokenResult) {
                      if (observer != null) {
                        observer.onComplete(googlePayTokenResult);
                      }
                    }
              });
        }
        catch (Exception e) {
          Log.w(TAG, e.getMessage(), e);
          if (observer != null) {
            observer.onComplete(new Result<String>("GOOGLE_PAY_FAILED", paymentTokenResult.getErrorDescription()));
          }
        }
      }
    });
  }

  /**
   * Lists the saved methods and, when Google Pay is available, puts a GooglePay entry first. Its
   * default flag comes from settings, and it becomes default when the saved list is empty. If
   * fetching the saved list failed but Google Pay is available, the result is still success, with
   * only that entry. If Google Pay is not available, the fetch result is returned as it came.
   */
  public void getPaymentMethods(final AppCompatActivity activity, final Result.Observer<List<PaymentMethod>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<PaymentMethod>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<List<PaymentMethod>>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    tabService.getPaymentMethods(getAccount().getPrintedCardNumber(), new Result.Observer<List<PaymentMethod>>() {
      @Override
      public void onComplete(final Result<List<PaymentMethod>> result) {
        // With a null observer nothing after the fetch runs, including the availability check.
        if (observer == null) {
          return;
        }

        TAO.getInstance().checkGooglePayAvailability(activity, new Result.Observer<Void>() {
          @Override
          public void onComplete(Result<Void> setupResult) {
            if (!setupResult.isSuccess()) {
              observer.onComplete(result);
              return;
            }

            // The label comes from the app's google_pay string resource, which needs the context
            // from init.
            PaymentMethod googlePay = new GooglePay(context.getString(R.string.google_pay), isGooglePayDefaultPaymentMethod());

            if (!result.isSuccess()) {
              observer.onComplete(new Result<List<PaymentMethod>>(true, Arrays.asList(googlePay)));
              return;
            }

            // Example: saved methods [A (default), B] with the stored Google Pay flag set give
            // [Google Pay, A, B], and A loses its default below. With no saved methods, Google Pay
            // is made the default.
            if (Util.isEmpty(result.getPayload()) && !googlePay.isDefault()) {
              googlePay.setDefault(true);
            }

            // Inserts into the list the service returned, so that payload must be a modifiable
            // list.
            result.getPayload().add(0, googlePay);

            // The loop clears the first default entry other than Google Pay and stops, so later
            // entries are not touched.
            if (googlePay.isDefault()) {
              for (PaymentMethod paymentMethod : result.getPayload()) {
                if ("google_pay".equals(paymentMethod.getId()) ||
                    !paymentMethod.isDefault()) {
                  continue;
                }

                paymentMethod.setDefault(false);
                break;
              }
            }

            new ArrayList<PaymentMethod>(result.getPayload());

            observer.onComplete(result);
          }
        });
      }
    });
  }

  /**
   * Pages through tabService transactions for the account's card number; page and size are
   * forwarded unchanged.
   */
  public void getTransactions(int page, int size, Result.Observer<TransactionsPage> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<TransactionsPage>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<TransactionsPage>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    tabService.getTransactions(getAccount().getPrintedCardNumber(), page, size, observer);
  }

  /**
   * Fetches one receipt by check number for the account's card number; the check number is not
   * validated here.
   */
  public void getReceipt(String checkNumber, Result.Observer<Receipt> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Receipt>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<Receipt>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    tabService.getReceipt(getAccount().getPrintedCardNumber(), checkNumber, observer);
  }

  /**
   * Loads the account by username and stores it at once, then runs
   * fetchTaoUserProfileOrCreateIfNeeded. Only the username lookup can make this call fail, because
   * the second step always reports success with the stored account. Callers attach their token
   * after this returns.
   */
  final void fetchProfile(final Result.Observer<AccountInfo> observer)
  {
    profileService.getAccountInfoByUsername(new Result.Observer<AccountInfo>()
    {
      @Override
      public void onComplete(Result<AccountInfo> result)
      {
        if (!result.isSuccess())
        {
          if (observer != null)
          {
            observer.onComplete(new Result<AccountInfo>(result.getErrorType(), result.getErrorDescription()));
          }

          return;
        }
        final AccountInfo accountInfo = result.getPayload();

        setAccount(accountInfo);

        // first we want to make sure we are authorized with profiles and have the user object (with email id) on the server
        fetchTaoUserProfileOrCreateIfNeeded(new Result.Observer<AccountInfo>() {
          @Override
          public void onComplete(Result<AccountInfo> accountServiceResult) {

            // On that success, the phone update and then the ticket fetch start without being
            // awaited, so the observer below may run before they finish.
            if (accountServiceResult.isSuccess())
            {
              // make sure we are updated with phone on the profile server
              taoManager.updateUserPhoneNumber(accountInfo.getUserInfo().getContactInfo().getInternationalPhone(), null, new Result.Observer<TaoUser>()
              {
                @Override
                public void onComplete(Result<TaoUser> userResult)
                {
                  // tickets
                  taoManager.fetchTickets(true, new Result.Observer<List<Ticket>>() {
                    @Override
                    public void onComplete(Result<List<Ticket>> listResult) {
                      if (accountInfo.getUserInfo() == null ||
                          accountInfo.getUserInfo().getContactInfo() == null ||
                          TextUtils.isEmpty(accountInfo.getUserInfo().getContactInfo().getPhone()) ||
                          taoManager.getUser() == null)
                      {
                        return;
                      }

                      if (taoManager.getUser().getPhone().isValid())
                      {
                        return;
                      }
                    }
                  });
                }
              });
            }

            // The result passed on is the one from fetchTaoUserProfileOrCreateIfNeeded, which is
            // always a success carrying getAccount().
            if (observer != null)
            {
              observer.onComplete(accountServiceResult);
            }
          }
        });
      }
    });
  }

  /**
   * Calls taoManager.fetchUser and, whatever its result, reports success with the current account.
   * If locationService has no current location, taoManager.fetchLocation is tried. The observer is
   * told first, and a LocationUpdatedEvent is posted only when a location was found.
   */
  private void fetchTaoUserProfileOrCreateIfNeeded(final Result.Observer<AccountInfo> observer)
  {
    taoManager.fetchUser(new Result.Observer<TaoUser>()
    {
      @Override
      public void onComplete(Result<TaoUser> taoUserResult)
      {
        if (locationService.getCurrentLocation() != null)
        {
          if (observer != null)
          {
            observer.onComplete(new Result<AccountInfo>(true, getAccount()));
          }
          return;
        }

        taoManager.fetchLocation(new Result.Observer<LatLng>() {
          @Override
          public void onComplete(Result<LatLng> latLngResult) {
            if (observer != null) {
              observer.onComplete(new Result<AccountInfo>(true, getAccount()));
            }

            if (latLngResult.isSuccess()) {
              TAO.this.post(new LocationUpdatedEvent(Util.toLocation(latLngResult.getPayload())));
            }
          }
        });
      }
    });
  }

  /**
   * Refreshes the account using the first of the user's account ids, passing the current user info
   * along. A signed-in account with no ids is reported as LOGGED_IN_STATE_REQUIRED.
   */
  public void fetchAccount(final Result.Observer<AccountInfo> observer)
  {
    if (!isInitialized())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<AccountInfo>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<AccountInfo>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    // without account ids the account info cannot be fetched
    if (Util.isEmpty(account.getUserInfo().getAccountIds()))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<AccountInfo>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    profileService.getAccountInfoByAccountId(account.getUserInfo().getAccountIds().get(0), account.getUserInfo(), new Result.Observer<AccountInfo>()
    {
      @Override
      public void onComplete(Result<AccountInfo> result)
      {
        if (!result.isSuccess())
        {
          if (observer != null)
          {
            observer.onComplete(new Result<AccountInfo>(result.getErrorType(), result.getErrorDescription()));
          }
          return;
        }

        AccountInfo accountInfo = result.getPayload();
        // The fresh account gets its image, phone, verification flag and referral fields from
        // taoManager before it is stored, because the profile server result does not carry them
        // here.
        copyTaoUserInfoIntoAccountInfo(accountInfo);

        setAccount(accountInfo);

        if (observer != null)
        {
          observer.onComplete(new Result<>(true, accountInfo));
        }
      }
    });
  }

  /**
   * Signed in means initialized with any non-null account, including the id-0 account that holds
   * only a token.
   */
  public boolean isSignedIn()
  {
    if (!isInitialized()) return false;

    return getAccount() != null;
  }

  /**
   * Independent of the account: true once initialized when stored email verification settings
   * exist and report themselves valid.
   */
  public boolean isTemporarilySignedIn()
  {
    if (!isInitialized()) return false;
    EmailVerificationSettings emailVerificationSettings = settings.getEmailVerificationSettings();
    return emailVerificationSettings != null && emailVerificationSettings.isValid();
  }

  /**
   * Does nothing before initialization. Otherwise it clears login data, disables push with no
   * observer and empties the notification cache.
   */
  public void signOut()
  {
    if (!isInitialized())
    {
      return;
    }

    clearLoginData();

    // unregister from the device to avoid notifications on signed-out device
    notificationsService.enablePushNotifications(false, null);
    notificationsService.clearCache();
  }

  /**
   * The account is set to null before authService and taoManager sign out. setAccount(null) posts
   * no ProfileUpdatedEvent.
   */
  private void clearLoginData()
  {
    if (!isInitialized())
    {
      return;
    }

    setAccount(null);

    authService.signOut();

    taoManager.clearLoginData();
    // The first-run flag is read before settings are cleared and written back afterwards, so
    // signing out does not make the next launch look like a first run.
    boolean isFirstRun = settings.isFirstRun();
    settings.clear();
    settings.setFirstRun(isFirstRun);
  }

  /**
   * Signs out before validating, so even a malformed email ends the current session. The observer
   * is handed straight to profileService.
   */
  public void recoverPassword(String email, final Result.Observer<Void> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Void>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    signOut();

    if (!Validator.validateEmail(email))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("VALIDATION_EMAIL_PATTERN", ""));
      }
      return;
    }

    profileService.recoverPassword(email, observer);
  }

  /**
   * Also signs out first. The password must pass validatePassword and equal password2 exactly;
   * userName is sent without checks.
   */
  public void resetPassword(String userName, String password, String password2, final Result.Observer<Void> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Void>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    signOut();

    if (!Validator.validatePassword(password))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("VALIDATION_PASSWORD_PATTERN", ""));
      }
      return;
    }

    if (!password.equals(password2))
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("VALIDATION_PASSWORD_NOT_MATCH", ""));
      }
      return;
    }

    profileService.resetPassword(userName, password, observer);
  }

  public void getTransactionsHistory(final Result.Observer<List<Transaction>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<Transaction>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<List<Transaction>>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    // Failures from profileService are passed on as they are; a null observer skips the filtering.
    profileService.getTransactionHistory(result -> {
      if (observer == null) {
        return;
      }

      if (!result.isSuccess()) {
        observer.onComplete(result);
        return;
      }

      // filter out transactions whose only detail is the welcome reward, unless they are registration ones
      List<Transaction> transactions = result.getPayload().stream()
        .filter(t ->
            t.getDetailsCount() != 1 ||
                t.getDetail(Transaction.WalletCode.WELCOME_REWARD) == null ||
                "Register".equals(t.getTransactionType()))
        .collect(Collectors.toList());

      // Example: a transaction with one detail, the welcome reward, is dropped when its type is
      // "Purchase" and kept when it is "Register". Any transaction with zero or several details is
      // kept.
      observer.onComplete(new Result<>(true, transactions));
    });
  }

  /**
   * Check-in codes come from profileService for the given venue; the venue is not validated here.
   */
  public void checkIn(Venue venue, final Result.Observer<CheckInCode> observer)
  {
    if (!isInitialized())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<CheckInCode>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<CheckInCode>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    profileService.checkIn(venue, observer);
  }

  /**
   * Ignored before initialization; otherwise the request code, result code and intent go to
   * authService unchanged.
   */
  public void handleActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (!isInitialized()) return;

    authService.handleActivityResult(requestCode, resultCode, data);
  }

  /**
   * Before initialization the observer is neither stored nor registered. Returns this in both
   * cases, so calls can be chained.
   */
  public TAO register(LocationService.PermissionsRequestObserver observer)
  {
    if (!isInitialized()) return this;

    locationPermissionsRequestObserver = observer;
    if (locationService != null)
    {
      this.locationService.register(observer);
    }
    return this;
  }

  public TAO register(NotificationsService.PermissionsRequestObserver observer)
  {
    if (!isInitialized()) return this;

    notificationsPermissionRequestObserver = observer;
    if (notificationsService != null)
    {
      this.notificationsService.register(observer);
    }
    return this;
  }

  /**
   * Returns false without asking when the service is missing or
   * shouldRequestNotificationPermission says no. Otherwise it returns what
   * requestPermissionIfNotGranted returns.
   */
  public boolean requestNotificationPermissionIfNeeded(Activity activity)
  {
    if (notificationsService == null || !shouldRequestNotificationPermission()) return false;

    return notificationsService.requestPermissionIfNotGranted(activity);
  }

  public void registerNotificationPermissionStatusObserver(PermissionsManager.PermissionsStatusObserver permissionsRequestObserver)
  {
    if (notificationsService == null)
    {
      return;
    }
    notificationsService.register(permissionsRequestObserver);
  }

  public void registerLocationPermissionsStatusObserver(PermissionsManager.PermissionsStatusObserver permissionsRequestObserver)
  {
    if (locationService == null)
    {
      return;
    }

    locationService.register(permissionsRequestObserver);
  }

  /**
   * Started means the SDK is initialized and locationService exists and reports itself
   * initialized.
   */
  public boolean isLocationServiceStarted()
  {
    if (!isInitialized()) return false;

    return (locationService != null && locationService.isInitialized());
  }

  public boolean areLocationPermissionsGranted()
  {
    if (!isLocationServiceStarted())
    {
      return false;
    }

    return locationService.arePermissionsGranted();
  }

  public boolean areLocationPermissionsDeniedByUser(Activity activity)
  {
    if (!isLocationServiceStarted())
    {
      return false;
    }
    return locationService.arePermissionsDeniedByUser(activity);
  }

  /**
   * notificationsService is used without a null check, so it must already be set when this and the
   * next method are called.
   */
  public boolean isNotificationPermissionGranted()
  {
    return notificationsService.arePermissionsGranted();
  }

  public boolean isNotificationPermissionDeniedByUser(Activity activity)
  {
    return notificationsService.isPermissionDeniedByUser(activity);
  }

  /**
   * All four conditions must hold: signed in, push allowed in settings, system permission not
   * granted, and the request not yet shown. setAllowPushNotifications can reset the last one.
   */
  public boolean shouldRequestNotificationPermission()
  {
    return isSignedIn() && isAllowPushNotifications() && !isNotificationPermissionGranted() && !isDisplayedNotificationsPermissionRequest();
  }

  /**
   * Succeeds at once when the service is already started. Otherwise it initializes locationService
   * and, if that worked, subscribes for geofencing before passing on the init result. A missing
   * service yields the "invalid_state" error.
   */
  public void startLocationService(final Result.Observer<Void> observer)
  {
    if (!isInitialized())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (isLocationServiceStarted())
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>(true));
      }
      return;
    }

    if (locationService != null)
    {
      locationService.init(new Result.Observer<Void>() {
        @Override
        public void onComplete(Result<Void> initResult) {
          if (initResult.isSuccess() && locationService.isInitialized()) {
            locationService.subscribeForGeofencing();
          }

          if (observer != null) {
            observer.onComplete(initResult);
          }
        }
      });
    }
    else
    {
      if (observer != null)
      {
        observer.onComplete(new Result<Void>("invalid_state", "invalid state"));
      }
    }
  }

  /**
   * Like every settings accessor below, it first initializes storage with a null argument if
   * storage is not yet initialized, then delegates. settings itself must already exist.
   */
  public void setDisplayedNotificationsPermissionRequest(boolean isDisplayed)
  {
    if (!settings.isInitialized())
    {
      settings.init(null);
    }

    settings.setDisplayedNotificationsPermissionRequest(isDisplayed);
  }

  public boolean isDisplayedNotificationsPermissionRequest()
  {
    if (!settings.isInitialized())
    {
      settings.init(null);
    }
    return settings.isDisplayedNotificationsPermissionRequest();
  }

  public boolean isAllowPushNotifications()
  {
    if (!settings.isInitialized())
    {
      settings.init(null);
    }
    return settings.isAllowNotifications();
  }

  public boolean isFirstRun()
  {
    if (!settings.isInitialized())
    {
      settings.init(null);
    }
    return settings.isFirstRun();
  }

  public void setFirstRun(boolean isFirstRun)
  {
    if (!settings.isInitialized())
    {
      settings.init(null);
    }
    settings.setFirstRun(isFirstRun);
  }

  public boolean isDisplayedInterests()
  {
    if (!settings.isInitialized())
    {
      settings.init(null);
    }
    return settings.isDisplayedInterests();
  }

  public void setDisplayedInterests(boolean isDisplayedInterests)
  {
    if (!settings.isInitialized())
    {
      settings.init(null);
    }
    settings.setDisplayedInterests(isDisplayedInterests);
  }

  public boolean isGooglePayDefaultPaymentMethod()
  {
    if (!settings.isInitialized())
    {
      settings.init(null);
    }
    return settings.isGooglePayDefaultPaymentMethod();
  }

  public void setGooglePayDefaultPaymentMethod(boolean googlePayDefaultPaymentMethod)
  {
    if (!settings.isInitialized())
    {
      settings.init(null);
    }
    settings.setGooglePayDefaultPaymentMethod(googlePayDefaultPaymentMethod);
  }

  // events
  @Override
  public boolean subscribe(Object listener)
  {
    // Registering does not require initialization, which lets init subscribe its handlers before
    // the flag is set. Any exception from register, such as registering the same object twice, is
    // swallowed, and false is returned.
    if (eventBus == null)
    {
      Log.w(TAG, String.format("event bus has not been initialized, cannot subscribe %s", listener.getClass().getName()));
      return false;
    }

    try
    {
      eventBus.register(listener);
      Log.d(TAG, String.format("subscribed %s", listener.getClass().getName()));
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  @Override
  public boolean unsubscribe(Object listener)
  {
    // Unlike subscribe, this requires initialization, which is why cleanUp calls it before
    // clearing the flag. Otto throws when asked to unregister an object it does not hold; that is
    // logged and returns false.
    if (!isInitialized()) return false;

    if (eventBus == null)
    {
      Log.w(TAG, String.format("event bus has not been initialized, cannot unsubscribe %s", listener.getClass().getName()));
      return false;
    }

    try
    {
      eventBus.unregister(listener);
      Log.d(TAG, String.format("unsubscribed %s", listener.getClass().getName()));
      return true;
    }
    catch (Exception e)
    {
      Log.e(TAG, "unsubscribe: " + e.getMessage());
      return false;
    }
  }

  @Override
  public boolean post(Object event)
  {
    return post(event, false);
  }

  /**
   * Posts only after initialization unless forced is true. Subscribers run on the calling thread
   * before this returns, and an exception thrown by one is logged and makes the result false.
   */
  public boolean post(Object event, boolean forced)
  {
    if (!forced && !isInitialized())
    {
      return false;
    }

    if (eventBus == null)
    {
      Log.w(TAG, "event bus has not been initialized");
      return false;
    }

    try
    {
      Log.d(TAG, "posting " + event + "...");

      eventBus.post(event);

      return true;
    }
    catch (Exception e)
    {
      Log.e(TAG, e.getMessage(), e);

      return false;
    }
  }

  /**
   * From here to getContentByUniqueId, content getters forward to contentfulService after the
   * initialization check. They need no sign-in unless a sign-in check is shown.
   */
  public void getVenues(String city, Venue.Category[] categories, String date, boolean fetchDelivery, Result.Observer<List<Venue>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<Venue>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchVenues2(city, categories, date, fetchDelivery, true, observer);
  }

  public void getDeliveryEnabledRestaurants(String city, String date, Result.Observer<List<Venue>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<Venue>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchDeliveryEnabledRestaurants(city, date, true, observer);
  }

  public void getDeliveries(String city, Date asOfDate, String date, Result.Observer<List<Event>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<Event>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchDeliveries(city, asOfDate, date, true, true, observer);
  }

  public void getDeliveries(Venue venue, Date asOfDate, String date, Result.Observer<List<Event>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<Event>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchDeliveries(venue, asOfDate, date, true, observer);
  }

  public void getHappenings(String city, Date asOfDate, String date, Result.Observer<List<Event>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<Event>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchHappenings(city, asOfDate, date, true, true, observer);
  }

  public void getHappenings(Venue venue, Date asOfDate, String date, Result.Observer<List<Event>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<Event>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchHappenings(venue, asOfDate, date, true, observer);
  }

  public Event getEvent(String venueId) {
    if (!isInitialized()) return null;

    return contentfulService.getEvent(venueId);
  }

  /**
   * Picks a header in priority order. The sponsor header wins when ticketType equals the venue's
   * sponsor tier name ignoring case. Next comes the event's own header, then the venue's header,
   * and otherwise null. For example, ticketType "vip" against tier "VIP" returns the sponsor
   * header when one is set. A missing event also gives null, and an event must have a venue.
   */
  public String getTicketHeaderUrl(String eventVenueId, String ticketType) {
    if (!isInitialized()) return null;

    Event event = contentfulService.getEvent(eventVenueId);
    if (event == null) return null;

    return
        // check if ticket type matches sponsor tier if exists - return sponsor's one
        !TextUtils.isEmpty(ticketType) && event.getVenue().getSponsorTicketHeader() != null && ticketType.compareToIgnoreCase(event.getVenue().getSponsorTicketTierName()) == 0 ? event.getVenue().getSponsorTicketHeader().url() :
        // then check for event provided one
        event.getTicketHeader() != null ? event.getTicketHeader().url() :
        // then check for overall venue provided one
        event.getVenue().getTicketHeader() != null ? event.getVenue().getTicketHeader().url() :
        null;
  }

  public void getEvents(String city, List<Date> asOfDateTimes, String templateId, Result.Observer<List<Event>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<Event>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchEvents(city, asOfDateTimes, templateId, true, true, observer);
  }

  public void getEvents(String city, Result.Observer<List<Event>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<Event>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    // Same call as the dated overload, but with null dates, a null template and false in place of
    // the first true flag.
    contentfulService.fetchEvents(city, null, null, false, true, observer);
  }

  public void getEvents(Venue venue, List<Date> asOfDateTimes, String templateId, Result.Observer<List<Event>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<Event>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchEvents(venue, asOfDateTimes, templateId, true, observer);
  }

  public void getPromotions(final Promotion.Category category, String city, Date asOfDate, String templateId, int maxPromotions, final Result.Observer<List<Promotion>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<Promotion>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchPromotions(category, city, asOfDate, templateId, maxPromotions, true, observer);
  }

  public void getPromotionBanner(String city, Result.Observer<PromotionBanner> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<PromotionBanner>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchPromotionBanner(city, true, observer);
  }

  public void getRewardsBonuses(final String city, final Result.Observer<List<RewardsBonus>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<RewardsBonus>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchRewardsBonuses(city, true, observer);
  }

  /**
   * Fetches without images and copies a successful result into the list it returns.
   */
  public List<WalletModule> getEmployeeRewardsWallets()
  {
    final List<WalletModule> wallets = new ArrayList<>();
    getEmployeeWallets(false, new Result.Observer<List<WalletModule>>() {
      @Override
      public void onComplete(Result<List<WalletModule>> walletModulesResult) {
        if (walletModulesResult.isSuccess()) {
          wallets.addAll(walletModulesResult.getPayload());
        }
      }
    });
    return wallets;
  }

  public void getEmployeeWallets(Result.Observer<List<WalletModule>> observer)
  {
    getEmployeeWallets(true, observer);
  }

  /**
   * Keeps wallets with a positive balance and fills in their value and expiry, then sorts them by
   * rank in descending order. The account is read inside the filter, so if the user signs out
   * during the fetch the list comes back empty.
   */
  public void getEmployeeWallets(boolean fetchImages, final Result.Observer<List<WalletModule>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<WalletModule>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<List<WalletModule>>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchWalletModules(fetchImages, new Result.Observer<List<WalletModule>>() {
      @Override
      public void onComplete(Result<List<WalletModule>> walletModulesResult) {
        if (observer == null) {
          return;
        }

        if (!walletModulesResult.isSuccess()) {
          observer.onComplete(walletModulesResult);
          return;
        }

        // filter out any wallets which have 0 balance and set values to wallet modules otherwise
        List<WalletModule> result = walletModulesResult.getPayload().stream()
            .filter(w -> {
              AccountInfo a = getAccount();
              if (a == null) {
                return false;
              }

              AccountInfo.Balance b = a.getTotalBalanceByWalletCode(w.getCode());
              if (b == null || b.getBalance() <= 0) {
                return false;
              }

              w.setValue(b.getBalance());
              w.setExpiration(a.getExpirationByWalletCode(w.getCode()));
              return true;
            })
            .sorted(new Comparator<WalletModule>() {
              @Override
              public int compare(WalletModule lhs, WalletModule rhs) {
                // Subtracting lhs from rhs gives descending order. For ranks 3 and 5, compare(3,
                // 5) returns 5 - 3 = 2, so the rank-5 wallet comes first.
                return rhs.getRank().intValue() - lhs.getRank().intValue();
              }
            })
            .collect(Collectors.toList())
            ;

        observer.onComplete(new Result<>(true, result));
      }
    });
  }

  /**
   * Banners are sorted by rank in descending order, the same way as the wallet modules. A banner
   * whose balance is 0 or 2 is left out, as is every banner when no account is set.
   */
  public void getRewardsBanners(final Result.Observer<List<RewardsBanner>> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<RewardsBanner>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<List<RewardsBanner>>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchRewardsBanners(true, new Result.Observer<List<RewardsBanner>>() {
      @Override
      public void onComplete(Result<List<RewardsBanner>> banners) {
        if (observer == null) {
          return;
        }

        if (!banners.isSuccess()) {
          observer.onComplete(banners);
          return;
        }

        // keep only banners whose wallet balance is exactly 1 and set their expiration
        List<RewardsBanner> result = banners.getPayload().stream()
            .filter(b -> {
              AccountInfo a = getAccount();
              if (a == null) {
                return false;
              }

              AccountInfo.Balance balance = a.getTotalBalanceByWalletCode(b.getCode());
              if (balance == null || balance.getBalance() != 1) {
                return false;
              }

              b.setExpiration(a.getExpirationByWalletCode(b.getCode()));
              return true;
            })
            .sorted(new Comparator<RewardsBanner>() {
              @Override
              public int compare(RewardsBanner lhs, RewardsBanner rhs) {
                return rhs.getRank().intValue() - lhs.getRank().intValue();
              }
            })
            .collect(Collectors.toList())
            ;

        observer.onComplete(new Result<>(true, result));
      }
    });
  }

  /**
   * Items with no expiry date are kept. Others are kept only while now is strictly before the
   * expiry, so an item expiring at this very moment is dropped. The home screen and carousel
   * getters below apply the same rule.
   */
  public void getNews(String city, final Result.Observer<List<News>> observer) {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<News>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchNews(city, true, new Result.Observer<List<News>>() {
      @Override
      public void onComplete(Result<List<News>> newsResult) {
        if (observer == null) {
          return;
        }

        if (!newsResult.isSuccess()) {
          observer.onComplete(newsResult);
          return;
        }

        // filter news by Expiration date and return
        List<News> availableNews = new ArrayList<News>();
        Date now = new Date();
        for (News news: newsResult.getPayload()) {
          if (news.getExpiryDate() == null || now.before(news.getExpiryDate())) {
            availableNews.add(news);
          }
        }

        observer.onComplete(new Result<List<News>>(true, availableNews));
      }
    });
  }

  /**
   * Passed through without expiry filtering; only a null observer is skipped.
   */
  public void getNowTrending(String city, final Result.Observer<List<NowTrending>> observer) {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<NowTrending>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchNowTrending(city, true, new Result.Observer<List<NowTrending>>() {
      @Override
      public void onComplete(Result<List<NowTrending>> nowTrendingResult) {
        if (observer == null) {
          return;
        }

        observer.onComplete(nowTrendingResult);
      }
    });
  }

  /**
   * Failures are passed on unchanged, and successes are filtered by the same expiry rule as news.
   */
  public void getHomeScreenItems(String city, final Result.Observer<List<HomeScreenItem>> observer) {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<HomeScreenItem>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchHomeScreenItems(city, true, new Result.Observer<List<HomeScreenItem>>() {
      @Override
      public void onComplete(Result<List<HomeScreenItem>> homeScreenResult) {
        if (observer == null) {
          return;
        }

        if (!homeScreenResult.isSuccess()) {
          observer.onComplete(homeScreenResult);
          return;
        }

        // filter items by Expiration date and return
        List<HomeScreenItem> availableItems = new ArrayList<HomeScreenItem>();
        Date now = new Date();
        for (HomeScreenItem item: homeScreenResult.getPayload()) {
          if (item.getExpiryDate() == null || now.before(item.getExpiryDate())) {
            availableItems.add(item);
          }
        }

        observer.onComplete(new Result<List<HomeScreenItem>>(true, availableItems));
      }
    });
  }

  public void getHomeCarouselItems(String city, final Result.Observer<List<HomeCarouselItem>> observer) {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<HomeCarouselItem>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchHomeCarouselItems(city, true, new Result.Observer<List<HomeCarouselItem>>() {
      @Override
      public void onComplete(Result<List<HomeCarouselItem>> carouselItemsResult) {
        if (observer == null) {
          return;
        }

        if (!carouselItemsResult.isSuccess()) {
          observer.onComplete(carouselItemsResult);
          return;
        }

        // filter carousel items by Expiration date and return
        List<HomeCarouselItem> availableItems = new ArrayList<HomeCarouselItem>();
        Date now = new Date();
        for (HomeCarouselItem item: carouselItemsResult.getPayload()) {
          if (item.getExpiryDate() == null || now.before(item.getExpiryDate())) {
            availableItems.add(item);
          }
        }

        observer.onComplete(new Result<List<HomeCarouselItem>>(true, availableItems));
      }
    });
  }

  /**
   * Picks a single popup for the city. Failures keep their error type and description. When no
   * popup is left, the result is the "GENERAL" error with an empty description. Returning a popup
   * does not mark it as shown; markPopupAsDisplayed must be called for that.
   */
  public void getStartupPopup(final String city, final Result.Observer<StartupPopup> observer) {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<StartupPopup>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchStartupPopups(city, true, new Result.Observer<List<StartupPopup>>() {
      @Override
      public void onComplete(Result<List<StartupPopup>> startupPopupsResult) {
        if (observer == null) {
          return;
        }

        if (!startupPopupsResult.isSuccess()) {
          observer.onComplete(new Result<StartupPopup>(startupPopupsResult.getErrorType(), startupPopupsResult.getErrorDescription()));
          return;
        }

        // The displayed-id set is read once. Popups shown after this read are still offered again
        // until the next call.
        Set<String> displayedPopupsIds = TAO.this.settings.getDisplayedPopupsIDs();
        Log.d(TAG, String.format("fetchStartupPopups(%s) displayed popups IDs: %s", city, displayedPopupsIds));
        List<StartupPopup> startupPopups = startupPopupsResult.getPayload();
        Log.d(TAG, String.format("fetchStartupPopups(%s) fetched: %s", city, startupPopups));

        // filter out already displayed popups and those where today lies out of start and end dates
        List<StartupPopup> toBeRemoved = new ArrayList<>();
        final Date now = Calendar.getInstance().getTime();
        for (StartupPopup p : startupPopups) {
          // Start and end times must be non-null. A popup whose end is exactly now is kept,
          // because before() is strict.
          if (p.getStartTime().after(now) || p.getEndTime().before(now) || displayedPopupsIds.contains(p.getId())) {
            toBeRemoved.add(p);
            Log.d(TAG, String.format("fetchStartupPopups(%s) excluding %s based on the dates: %s/%s or displayed status", city, p, p.getStartTime(), p.getEndTime()));
          }
        }
        startupPopups.removeAll(toBeRemoved);
        if (!Util.isEmpty(toBeRemoved))Log.d(TAG, String.format("fetchStartupPopups(%s) removed %d", city, toBeRemoved.size()));

        // return first only one for display
        Log.d(TAG, String.format("fetchStartupPopups(%s) available %d popups to pick from: %s", city, startupPopups.size(), startupPopups));
        if (Util.isEmpty(startupPopups))
        {
          observer.onComplete(new Result<StartupPopup>("GENERAL", ""));
        }
        else
        {
          observer.onComplete(new Result<>(true, startupPopups.get(0)));
        }
      }
    });
  }

  /**
   * Set.add returns false for an id that is already stored, so settings are written only when the
   * id is new.
   */
  public void markPopupAsDisplayed(StartupPopup startupPopup) {
    // mark it as displayed so we don't display it again
    Set<String> displayedPopupsIDs = this.settings.getDisplayedPopupsIDs();
    if (displayedPopupsIDs.add(startupPopup.getId())) {
      Log.d(TAG, String.format("markPopupAsDisplayed(%s)", startupPopup));
      this.settings.setDisplayedPopupsIDs(displayedPopupsIDs);
    }
  }

  /**
   * Fetches one resource of the given class by its unique id, using the initialization-only guard.
   */
  public <T extends Resource> void getContentByUniqueId(final Class<T> clazz, String uniqueId, final Result.Observer<T> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<T>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetch(clazz, uniqueId, true,  observer);
  }

  /**
   * Looks up an event in two stages. Both query by contentfulVenueId and match entries whose
   * getVenueId equals ticketSauceVenueId. The first stage searches Event entries; the second
   * searches HappeningDelivery entries and wraps the match in a new Event. A failed first query
   * falls through to the second, while a failed second query is reported. No match in either stage
   * gives STORAGE_QUERY_NOT_FOUND.
   */
  public void getEvent(String contentfulVenueId, String ticketSauceVenueId, final Result.Observer<Event> observer) {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Event>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    // A null observer ends the call here, before any fetch is made.
    if (observer == null) {
      return;
    }

    // try to find Event data in Event entries by Event By contentfulVenueId
    contentfulService.fetchMultiple(Event.class, contentfulVenueId, true, new Result.Observer<List<Event>>()
    {
      @Override
      public void onComplete(Result<List<Event>> result)
      {
        if (result.isSuccess()) {
          Optional<Event> eventOpt = result.getPayload().stream().filter(e -> e.getVenueId().equals(ticketSauceVenueId)).findFirst();

          if (eventOpt.isPresent()) {
            final Event event = eventOpt.get();

            // The event is returned even when the config cannot be loaded; only the party-pass
            // icons are missing then.
            getConfig(new Result.Observer<Config>() {
              @Override
              public void onComplete(Result<Config> configResult) {
                // decorate the event with party pass icons from the config if available
                if (configResult.isSuccess()) {
                  event.setPartyPassCalendarIcon(configResult.getPayload().getPartyPass().getPartyPassCalendarIcon());
                  event.setPartyPassEventDetailsIcon(configResult.getPayload().getPartyPass().getPartyPassEventDetailsIcon());
                }

                observer.onComplete(new Result<>(true, event));
              }
            });

            return;
          }
        }

        // if event was not found in Event entry, try to find Event in HappeningDelivery entry
        contentfulService.fetchMultiple(HappeningDelivery.class, contentfulVenueId, true, new Result.Observer<List<HappeningDelivery>>() {
          @Override
          public void onComplete(Result<List<HappeningDelivery>> result) {
            if (!result.isSuccess()) {
              observer.onComplete(new Result<Event>(result.getErrorType(), result.getErrorDescription()));
              return;
            }

            Optional<HappeningDelivery> opt = result.getPayload().stream().filter(e -> e.getVenueId().equals(ticketSauceVenueId)).findFirst();

            if (!opt.isPresent()) {
              observer.onComplete(new Result<Event>("STORAGE_QUERY_NOT_FOUND", ""));
              return;
            }

            observer.onComplete(new Result<>(true, new Event(opt.get())));
          }
        });
      }
    });
  }

  public void getVenueByOpenTableVenueId(int openTableVenueId, final Result.Observer<Venue> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Venue>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchVenueByOpenTableVenueId(openTableVenueId, true, observer);
  }

  public void getVenueByTicketSauceVenueId(String ticketSauceVenueId, final Result.Observer<Venue> observer)
  {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Venue>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetchVenueByTicketSauceVenueId(ticketSauceVenueId, true, observer);
  }

  /**
   * Returns the first Config entry. A failed or empty query becomes STORAGE_QUERY_FAILED.
   */
  public void getConfig(final Result.Observer<Config> observer) {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Config>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetch(Config.class, true, new Result.Observer<List<Config>>() {
      @Override
      public void onComplete(Result<List<Config>> result) {
        if (!result.isSuccess() || Util.isEmpty(result.getPayload())) {
          if (observer != null) {
            observer.onComplete(new Result<Config>("STORAGE_QUERY_FAILED", null));
          }
          return;
        }

        if (observer != null) {
          observer.onComplete(new Result<>(true, result.getPayload().get(0)));
        }
      }
    });
  }

  /**
   * Has no separate initialization check, because isSignedIn already requires initialization. It
   * returns the config of the first VipReservation whose code is among the account's interest
   * landing codes. A failed query, an empty query or no match each give STORAGE_QUERY_FAILED, and
   * the account's interests must be non-null.
   */
  public void getVipReservationsConfig(final Result.Observer<VipReservationsConfig> observer) {
    if (!isSignedIn()) {
      if (observer != null) {
        observer.onComplete(new Result<VipReservationsConfig>("LOGGED_IN_STATE_REQUIRED", null));
      }
      return;
    }

    contentfulService.fetch(VipReservation.class, true, new Result.Observer<List<VipReservation>>() {
      @Override
      public void onComplete(Result<List<VipReservation>> result) {
        if (observer == null) {
          return;
        }

        if (!result.isSuccess() || Util.isEmpty(result.getPayload())) {
          observer.onComplete(new Result<VipReservationsConfig>("STORAGE_QUERY_FAILED", null));
          return;
        }

        final Interests interests = getAccount().getInterests();
        Optional<VipReservation> optional = result.getPayload().stream().filter(r -> interests.hasLandingCode(r.getCode())).findFirst();
        if (!optional.isPresent()) {
          observer.onComplete(new Result<VipReservationsConfig>("STORAGE_QUERY_FAILED", null));
          return;
        }

        observer.onComplete(new Result<>(true, optional.get().toConfig()));
      }
    });
  }

  /**
   * The unread count and the notification calls below forward to notificationsService after the
   * initialization check only.
   */
  public void getUnreadNotificationsCount(final Result.Observer<Integer> observer) {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Integer>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    notificationsService.getUnreadCount(observer);
  }

  public void getNotifications(boolean force, final Result.Observer<List<Notification>> observer) {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<List<Notification>>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    notificationsService.getAll(force, observer);
  }

  /**
   * The notification is marked read on the device before the update is sent, so it stays marked
   * even if the update fails.
   */
  public void setNotificationRead(Notification notification, Result.Observer<Notification> observer) {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Notification>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    notification.setRead(true);

    notificationsService.update(notification, observer);
  }

  public void deleteNotification(Notification notification, Result.Observer<Notification> observer) {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Notification>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    notificationsService.delete(notification, observer);
  }

  public void setAllNotificationRead(boolean isMe, Result.Observer<Void> observer) {
    if (!isInitialized()) {
      if (observer != null) {
        observer.onComplete(new Result<Void>("INITIALIZATION_REQUIRED", null));
      }
      return;
    }

    notificationsService.setAllRead(isMe, observer);
  }

  // helpers
  public CityResolver getCityResolver()
  {
    // Before initialization a stub is returned whose lookups always give null, so callers can
    // resolve cities without checking initialization. Afterwards contentfulService resolves them.
    if (!isInitialized())
    {
      return new CityResolver() {
        @Override
        public List<City> getAvailableCities()
        {
          return null;
        }

        @Override
        public City getCity(String cityId)
        {
          return null;
        }
      };
    }

    return contentfulService;
  }

  /**
   * True only when the id resolves to a city whose reservation partner is not UNDEFINED. An empty
   * id or an unknown city gives false.
   */
  public boolean isReservationAvailable(String cityId)
  {
    if (TextUtils.isEmpty(cityId)) return false;

    City city = getCityResolver().getCity(cityId);

    return city != null && !City.ReservationPartner.UNDEFINED.equals(city.getReservationPartner());
  }

  /**
   * The city's own flag decides; a null city counts as unavailable.
   */
  public boolean isRewardsProgramAvailable(City city)
  {
    if (city == null) return false;

    return city.isRewardsProgramAvailable();
  }

  /**
   * Resolves the venue's address city through getCityResolver. A missing venue, address or city
   * gives false.
   */
  public boolean isRewardsProgramAvailable(Venue venue)
  {
    if (venue == null || venue.getAddress() == null) return false;

    return isRewardsProgramAvailable(getCityResolver().getCity(venue.getAddress().getCity()));
  }

  /**
   * Uses the city's own message when it has a non-empty one, and otherwise the app's
   * error_rewards_program_unavailable string. Needs the context from init.
   */
  public String getRewardsProgramUnavailabilityPromptMessage(City city)
  {
    String defaultMessage = context.getString(R.string.error_rewards_program_unavailable);

    return (city != null && !TextUtils.isEmpty(city.getRewardsProgramUnavailabilityPromptMessage())) ? city.getRewardsProgramUnavailabilityPromptMessage() : defaultMessage;
  }

  public String getRewardsProgramUnavailabilityPromptMessage(Venue venue)
  {
    if (venue == null || venue.getAddress() == null) return context.getString(R.string.error_rewards_program_unavailable);

    return getRewardsProgramUnavailabilityPromptMessage(getCityResolver().getCity(venue.getAddress().getCity()));
  }

  /**
   * Falls back to fixed default coordinates before initialization and whenever locationService has
   * no location.
   */
  public Location getCurrentLocation() {
    if (!isInitialized()) {
      return getDefaultLocation();
    }

    Location l = locationService.getCurrentLocation();
    if (l == null) {
      return getDefaultLocation();
    }

    return l;
  }

  private Location getDefaultLocation() {
    return Util.toLocation(40.738035, -73.993061);
  }

  /**
   * A fallback city named by the default_city string is built on every call and returned as is
   * before initialization. After initialization, contentfulService picks the city closest to the
   * current location. If it finds none, an available city with the same name as the fallback is
   * preferred, and the built fallback is used only when no name matches.
   */
  public City getClosestCity()
  {
    City fallbackCity = new City(context.getString(R.string.default_city), false, null,
        new LatLng(0,0), 7, City.HomeScreenStyle.DEFAULT, City.ReservationPartner.OPENTABLE, "ahNzfnNldmVucm9vbXMtc2VjdXJlchwLEhRuaWdodGxvb3BfVmVudWVHcm91cBig83QM"
    );

    if (!isInitialized())
    {
      return fallbackCity;
    }

    City originalClosesCity = this.contentfulService.getClosestCity(locationService.getCurrentLocation());
    if (originalClosesCity == null)
    {
      // look up the fallback city by name among the available ones
      for (City currentCity : contentfulService.getAvailableCities())
      {
        if (currentCity.getName().equals(fallbackCity.getName()))
        {
          originalClosesCity = currentCity;
          break;
        }
      }

      return originalClosesCity != null ? originalClosesCity : fallbackCity;
    }

    return originalClosesCity;
  }

  public Configuration getConfiguration()
  {
    return configuration;
  }

  public Environment.Type getEnvironment()
  {
    return environment;
  }

  /**
   * The only method that assigns the account. It saves the account to settings, keeps it in the
   * field and passes it to profileService, in that order. A ProfileUpdatedEvent is posted only for
   * a non-null account, and post drops that event before initialization.
   */
  final void setAccount(AccountInfo account)
  {
    Log.d(TAG, "setAccount: " + account);

    settings.setAccount(account);

    this.account = account;

    profileService.setAccount(account);

    if (account != null)
    {
      post(new ProfileUpdatedEvent(account));
    }
  }

  /**
   * Returns -1 when the package info cannot be read.
   */
  final int getAppVersion()
  {
    try
    {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
    catch (Exception e)
    {
      Log.w(TAG, e.getMessage(), e);
      return -1;
    }
  }

  /**
   * Called after a profile fetch succeeds during sign-in or sign-up. Nothing happens while push is
   * disallowed in settings. When no token exists yet, enabling push only logs its result, and no
   * token is sent from here.
   */
  private void validatePushNotificationsSubscription()
  {
    if (!settings.isAllowNotifications())
    {
      return;
    }

    // if we don't have a push instance yet, enable push notifications in order to trigger registration and token delivery
    if (TextUtils.isEmpty(notificationsService.getPushInstanceToken()))
    {
      notificationsService.enablePushNotifications(true, new Result.Observer<String>() {
        @Override
        public void onComplete(Result<String> tokenResult) {
          Log.d(TAG, String.format("enablePushNotifications: success: %s, token: %s", tokenResult.isSuccess(), tokenResult.getPayload()));
        }
      });
      return;
    }

    // we have the token - make sure new token is updated on the profile service
    updatePushNotificationInfo(notificationsService.getPushInstanceToken());
  }

  /**
   * A missing token argument falls back to the service's current token, and with neither nothing
   * is sent. taoManager always receives the token. The profile server call is skipped when any
   * external account already has that token as its account code. After a successful profile
   * update, the service's stored token is set to null.
   */
  private void updatePushNotificationInfo(String pushInstanceToken)
  {
    if (!isInitialized())
    {
      Log.w(TAG, "updatePushNotificationInfo: not initialized");
      return;
    }

    if (account == null)
    {
      Log.w(TAG, "updatePushNotificationInfo: not signed in");
      return;
    }

    if (TextUtils.isEmpty(pushInstanceToken))
    {
      pushInstanceToken = notificationsService.getPushInstanceToken();
    }

    // now we might have token
    if (TextUtils.isEmpty(pushInstanceToken))
    {
      Log.w(TAG, "updatePushNotificationInfo: no token available");
      return;
    }

    // update taoManager as well
    taoManager.updatePushToken(pushInstanceToken, null);


    // check if we have new instance token different from the one we are assigned already to the profile
    if (account.getEnrollmentInfo() != null && !Util.isEmpty(account.getEnrollmentInfo().getExternalAccounts()))
    {
      for (AccountInfo.EnrollmentInfo.ExternalAccount externalAccount : account.getEnrollmentInfo().getExternalAccounts())
      {
        if (pushInstanceToken.equals(externalAccount.getAccountCode()))
        {
          Log.d(TAG, "updatePushNotificationInfo: token is already assigned to the profile, ignoring");
          return;
        }
      }
    }

    // update profile server
    profileService.updatePushNotificationInfo(pushInstanceToken, context.getPackageName(), new Result.Observer<Void>() {
      @Override
      public void onComplete(Result<Void> voidResult) {
        Log.d(TAG, "updatePushNotificationInfo: " + voidResult);
        if (voidResult.isSuccess()) {
          notificationsService.setPushInstanceToken(null);
        }
      }
    });
  }

  /**
   * Overwrites the image URL, international phone, verification flag and referral fields with
   * taoManager's values, and returns the same object. null is returned unchanged, and a non-null
   * account needs user and contact info.
   */
  final AccountInfo copyTaoUserInfoIntoAccountInfo(AccountInfo account)
  {
    if (account != null)
    {
      account.getUserInfo().getContactInfo().setImageUrl(taoManager.getUserImageUrl());
      account.getUserInfo().getContactInfo().setInternationalPhone(taoManager.getUserPhoneNumber());
      account.getUserInfo().getContactInfo().setPhoneVerified(taoManager.isUserPhoneVerified());
      account.getUserInfo().setReferralHostName(taoManager.getReferralHostName());
      account.getUserInfo().setTableReferralCode(taoManager.getTableReferralCode());
      account.getUserInfo().setTicketReferralCode(taoManager.getTicketReferralCode());
    }

    return account;
  }

  private void notifyGeofencingEvent(boolean isEntering, String geoFenceId)
  {
    // DEV builds show each geofence transition on screen, so region set-ups can be checked on a
    // device. The report to the profile service goes through LocationService in every build.
    Log.d(TAG, String.format("geofence %s: %s", isEntering ? "entered" : "exited", geoFenceId));
    // context is null until init has run; in that case only the log line is written.
    if (context != null)
    {
      Toast.makeText(context, String.format("%s region %s", isEntering ? "Entered" : "Exited", geoFenceId), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Returns this instance, whose subscribe, unsubscribe and post methods above make up the
   * EventManager.
   */
  public EventManager getEventManager()
  {
    return this;
  }

  /**
   * Gives callers the same settings object that the accessors above read and write.
   */
  public SettingsStorage getSettingsStorage()
  {
    return settings;
  }
}
