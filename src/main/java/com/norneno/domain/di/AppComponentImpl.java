/*
 * Builds the app's object graph by hand, in the shape of a Dagger component, and fills
 * dependencies into screens, views, the widget and app-wide singletons. A Builder takes the
 * required DomainModule and supplies the two other modules, then the private constructor runs
 * initialize once to wire the providers in dependency order. Context, Basket, FavoriteSync,
 * FoodItemsStore and WsService are wrapped in DoubleCheck, so each is created at most once per
 * component and then shared by every injection. Each public inject overload forwards to a private
 * method that hands values to static injector helpers, and most targets receive a DataFacade whose
 * factory methods are called again on every injection.
 */
package com.norneno.domain.di;

import android.content.Context;

import com.norneno.data.ws.services.WsService;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.GlobalsInjector;
import com.norneno.domain.cache.ApiCache;
import com.norneno.domain.cart.NorneNoMigrator;
import com.norneno.domain.command.BranchCommand;
import com.norneno.domain.command.ClientInfoCommand;
import com.norneno.domain.command.GetAboutCommand;
import com.norneno.domain.command.GetAddressesCommand;
import com.norneno.domain.command.GetAppVersionCommand;
import com.norneno.domain.command.FavoriteItemsCommandProvider;
import com.norneno.domain.command.SettingsCommand;
import com.norneno.domain.di.injectors.ErrorHandlerInjector;
import com.norneno.domain.di.injectors.ErrorHandler;
import com.norneno.domain.di2.ContextProvider;
import com.norneno.domain.di2.DomainModule;
import com.norneno.domain.di2.BasketProvider;
import com.norneno.domain.di2.RequestExecutorProvider;
import com.norneno.domain.di2.FavoriteModule;
import com.norneno.domain.di2.FoodItemsCacheModule;
import com.norneno.domain.di2.DataFacadeProvider;
import com.norneno.domain.di2.FoodItemsStoreProvider;
import com.norneno.domain.di2.FavoriteSyncProvider;
import com.norneno.domain.di2.ApiCacheProvider;
import com.norneno.domain.di2.AppExecutorsProvider;
import com.norneno.domain.di2.WsServiceProvider;
import com.norneno.domain.facade.DataFacade;
import com.norneno.domain.favorites.FavoriteSync;
import com.norneno.domain.holder.FoodItemsStore;
import com.norneno.domain.request.RequestExecutor;
import com.norneno.presentation.base.activity.BaseInjector;
import com.norneno.presentation.base.fragment.BasePresenterInjector;
import com.norneno.presentation.feature.about.fragment.AboutFragment;
import com.norneno.presentation.feature.about.fragment.AboutInjector;
import com.norneno.presentation.feature.address.activity.AddressDetailsActivity;
import com.norneno.presentation.feature.address.activity.AddressListActivity;
import com.norneno.presentation.feature.address.activity.AddressListActivityInjector;
import com.norneno.presentation.feature.auth.activity.AuthCodeActivity;
import com.norneno.presentation.feature.auth.activity.LoginActivity;
import com.norneno.presentation.feature.basket.checkout.BasketFragment;
import com.norneno.presentation.feature.basket.checkout.BasketInjector;
import com.norneno.presentation.feature.bonus.activity.BonusesActivity;
import com.norneno.presentation.feature.developerSettings.DeveloperSettingsActivity;
import com.norneno.presentation.feature.feedback.fragment.FeedbackFragment;
import com.norneno.presentation.feature.history.activity.HistoryOrderDetailsActivity;
import com.norneno.presentation.feature.history.details.HistoryFragment;
import com.norneno.presentation.feature.history.details.HistoryInjector;
import com.norneno.presentation.feature.history.details.OrderDetailsFragment;
import com.norneno.presentation.feature.locations.activity.LocationActivity;
import com.norneno.presentation.feature.locations.activity.LocationActivityInjector;
import com.norneno.presentation.feature.locations.activity.LocationListActivity;
import com.norneno.presentation.feature.locations.view.LocationView;
import com.norneno.presentation.feature.locations.view.LocationViewInjector;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.norneno.presentation.feature.main.activity.MainActivityInjector;
import com.norneno.presentation.feature.main.fragment.MainFragment;
import com.norneno.presentation.feature.menu.screen.MenuFragment;
import com.norneno.presentation.feature.menu.fragment.MenuInjector;
import com.norneno.presentation.feature.modifiers.activity.ModifiersActivity;
import com.norneno.presentation.feature.modifiers.activity.ModifiersActivityInjector;
import com.norneno.presentation.feature.notification.fragment.NotificationFragment;
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity;
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivityInjector;
import com.norneno.presentation.feature.personalinfo.activity.PickupAddressActivity;
import com.norneno.presentation.feature.personalinfo.view.PersonalInfoContentView;
import com.norneno.presentation.feature.personalinfo.view.PersonalInfoViewInjector;
import com.norneno.presentation.feature.sale.fragment.SalesFragment;
import com.norneno.presentation.feature.settings.SettingsFragment;
import com.norneno.presentation.feature.support.SupportChatFragment;
import com.norneno.presentation.feature.user.profile.UserProfileFragment;
import com.norneno.presentation.feature.webpayment.activity.WebPaymentActivity;
import com.norneno.presentation.feature.widget.TimeOrderAppWidget;
import com.norneno.presentation.feature.widget.TimeOrderAppWidgetInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Callers see only the ActivityInjector overloads. The DoubleCheck caches live in this object's
 * fields, so the component must be kept for the app's lifetime. A second component would create a
 * second Basket, Context, FavoriteSync, FoodItemsStore and WsService.
 */
public final class AppComponentImpl implements ActivityInjector {
  /**
   * Cached FavoriteSync, handed both to DataFacadeProvider.create and to each DataFacade built
   * below. MenuFragment also receives this same instance, so all of them hold one object.
   */
  private Provider<FavoriteSync> favoriteSyncProvider;

  /**
   * Cached store; OrderDetailsFragment, MenuFragment, MainActivity and every DataFacade receive
   * this one instance.
   */
  private Provider<FoodItemsStore> foodItemsStoreProvider;

  /**
   * Factory objects not wrapped in DoubleCheck. They only feed the provider chain built in
   * initialize, while the private provide methods call the static factory methods directly
   * instead.
   */
  private ApiCacheProvider apiCacheProvider;

  private RequestExecutorProvider requestExecutorProvider;

  private FavoriteItemsCommandProvider favoriteItemsCommandProvider;

  /**
   * Kept for provideApiCache, provideRequestExecutor and provideDataFacade, which each pass the
   * module as the first argument to a static factory.
   */
  private DomainModule appModule;

  /**
   * Cached Context read by every command factory below. It must be assigned first in initialize
   * because most other providers are created with it.
   */
  private Provider<Context> contextProvider;

  private DataFacadeProvider dataFacadeProvider;

  private AppExecutorsProvider appExecutorsProvider;

  /**
   * Cached; Globals and LocationActivity receive the same WsService instance.
   */
  private Provider<WsService> wsServiceProvider;

  /**
   * Cached Basket given to ErrorHandler, LocationView, the fragments, several activities and each
   * DataFacade, so all of them hold one object.
   */
  private Provider<Basket> basketProvider;

  /**
   * Private, so only Builder.build creates a component, and only after its module checks have
   * passed.
   */
  private AppComponentImpl(Builder builder) {
    this.initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Reads the cached Context and calls the static factory directly, bypassing apiCacheProvider, so
   * the factory is asked again on each call.
   */
  private ApiCache provideApiCache() {
    return ApiCacheProvider.provideCacheManager(appModule, contextProvider.get());
  }

  /**
   * Chains through provideApiCache, so every RequestExecutor request also triggers another
   * ApiCache factory call.
   */
  private RequestExecutor provideRequestExecutor() {
    return RequestExecutorProvider
        .provideAsyncManager(appModule, provideApiCache());
  }

  /**
   * Called by almost every injection method. The context, basket, favorite sync and food store
   * arguments come from cached providers, but the RequestExecutor comes from
   * provideRequestExecutor. Each call therefore re-runs the ApiCache and RequestExecutor
   * factories; for example, injecting MainActivity and then MenuFragment runs each factory twice.
   */
  private DataFacade provideDataFacade() {
    return DataFacadeProvider
        .provideDataFacade(
            appModule, contextProvider.get(), basketProvider.get(), provideRequestExecutor(), favoriteSyncProvider.get(), foodItemsStoreProvider.get());
  }

  /**
   * These command factories each build a new command from the cached Context on every call.
   * Nothing caches them, so two injected screens never share a command object.
   */
  private ClientInfoCommand createClientInfoCommand() {
    return new ClientInfoCommand(contextProvider.get());
  }

  /**
   * Built from its own provideDataFacade call, so each Globals injection runs the whole DataFacade
   * chain once more.
   */
  private NorneNoMigrator createNorneNoMigrator() {
    return new NorneNoMigrator(provideDataFacade());
  }

  private GetAboutCommand createGetAboutCommand() {
    return new GetAboutCommand(contextProvider.get());
  }

  private BranchCommand createBranchCommand() {
    return new BranchCommand(contextProvider.get());
  }

  private GetAppVersionCommand createGetAppVersionCommand() {
    return new GetAppVersionCommand(contextProvider.get());
  }

  private SettingsCommand createSettingsCommand() {
    return new SettingsCommand(contextProvider.get());
  }

  private GetAddressesCommand createGetAddressesCommand() {
    return new GetAddressesCommand(contextProvider.get());
  }

  /**
   * Order matters here because each field is read as an argument by later create calls. A field
   * read before it is assigned would be passed as null. Context and Basket come first, then the
   * cache and executor chain, FavoriteSync, FoodItemsStore and DataFacade, and WsService last
   * because it needs dataFacadeProvider.
   */
  private void initialize(final Builder builder) {
    this.appModule = builder.appModule;
    // DoubleCheck memoizes the first get() under a lock, so the Context factory runs at most once
    // for this component.
    this.contextProvider = DoubleCheck.provider(ContextProvider.create(builder.appModule));
    this.basketProvider = DoubleCheck.provider(BasketProvider.create(builder.appModule));
    this.apiCacheProvider = ApiCacheProvider.create(builder.appModule, contextProvider);
    this.requestExecutorProvider =
        RequestExecutorProvider.create(builder.appModule, apiCacheProvider);
    this.favoriteItemsCommandProvider = FavoriteItemsCommandProvider.create(contextProvider);
    // builder.favoriteModule is not null here, because build() fills in a default before the
    // constructor runs.
    this.favoriteSyncProvider =
        DoubleCheck.provider(FavoriteSyncProvider.create(
          builder.favoriteModule,
          contextProvider,
          requestExecutorProvider,
          favoriteItemsCommandProvider));
    this.foodItemsStoreProvider =
        DoubleCheck.provider(FoodItemsStoreProvider.create(builder.foodItemsCacheModule));
    // Uses the appModule field assigned on the first line of this method, which is the same object
    // as builder.appModule.
    this.dataFacadeProvider =
        DataFacadeProvider.create(
            appModule,
            contextProvider,
            basketProvider,
            requestExecutorProvider,
            favoriteSyncProvider,
            foodItemsStoreProvider);
    this.appExecutorsProvider = AppExecutorsProvider.create(builder.appModule);
    // DoubleCheck only calls the delegate on the first get(), so the WsService is built lazily
    // rather than during initialize. In this class that first get() happens when Globals or
    // LocationActivity is injected.
    this.wsServiceProvider =
        DoubleCheck.provider(WsServiceProvider
            .create(
                    builder.appModule, contextProvider, dataFacadeProvider, appExecutorsProvider));
  }

  /**
   * Each inject overload forwards to a private method with a matching name. Java picks the
   * overload from the argument's static type, so a subclass passed under its parent type receives
   * the parent's injection.
   */
  @Override
  public void inject(Globals globals) {
    injectGlobals(globals);
  }

  /**
   * ErrorHandler gets only the shared Basket, and no DataFacade is built for it.
   */
  @Override
  public void inject(ErrorHandler errorHandler) {
    injectErrorHandler(errorHandler);
  }

  /**
   * Views use their own static injectors rather than BasePresenterInjector.
   */
  @Override
  public void inject(PersonalInfoContentView view) {
    injectPersonalInfoView(view);
  }

  @Override
  public void inject(LocationView view) {
    injectLocationView(view);
  }

  @Override
  public void inject(BasketFragment fragment) {
    injectBasketFragment(fragment);
  }

  @Override
  public void inject(AboutFragment fragment) {
    injectAboutFragment(fragment);
  }

  @Override
  public void inject(FeedbackFragment fragment) {
    injectFeedbackFragment(fragment);
  }

  @Override
  public void inject(HistoryFragment fragment) {
    injectHistoryFragment(fragment);
  }

  @Override
  public void inject(OrderDetailsFragment fragment) {
    injectOrderDetailsFragment(fragment);
  }

  @Override
  public void inject(MainFragment fragment) {
    injectMainFragment(fragment);
  }

  @Override
  public void inject(NotificationFragment fragment) {
    injectNotificationFragment(fragment);
  }

  @Override
  public void inject(SalesFragment fragment) {
    injectSalesFragment(fragment);
  }

  @Override
  public void inject(SupportChatFragment fragment) {
    injectSupportChatFragment(fragment);
  }

  @Override
  public void inject(MenuFragment fragment) {
    injectMenuFragment(fragment);
  }

  @Override
  public void inject(UserProfileFragment fragment) {
    injectUserProfileFragment(fragment);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    injectSettingsFragment(fragment);
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(HistoryOrderDetailsActivity activity) {
    injectHistoryOrderDetailsActivity(activity);
  }

  @Override
  public void inject(PersonalInfoActivity activity) {
    injectPersonalInfoActivity(activity);
  }

  @Override
  public void inject(LocationActivity activity) {
    injectLocationActivity(activity);
  }

  @Override
  public void inject(LocationListActivity activity) {
    injectLocationListActivity(activity);
  }

  @Override
  public void inject(WebPaymentActivity activity) {
    injectWebPaymentActivity(activity);
  }

  @Override
  public void inject(ModifiersActivity activity) {
    injectModifiersActivity(activity);
  }

  @Override
  public void inject(AddressListActivity activity) {
    injectAddressListActivity(activity);
  }

  @Override
  public void inject(AddressDetailsActivity activity) {
    injectAddressDetailsActivity(activity);
  }

  @Override
  public void inject(LoginActivity activity) {
    injectLoginActivity(activity);
  }

  @Override
  public void inject(AuthCodeActivity activity) {
    injectAuthCodeActivity(activity);
  }

  @Override
  public void inject(BonusesActivity activity) {
    injectBonusesActivity(activity);
  }

  @Override
  public void inject(PickupAddressActivity activity) {
    injectPickupAddressActivity(activity);
  }

  @Override
  public void inject(DeveloperSettingsActivity activity) {
    injectDeveloperSettingsActivity(activity);
  }

  /**
   * The widget gets only a DataFacade and no Basket, unlike the screens.
   */
  @Override
  public void inject(TimeOrderAppWidget widget) {
    injectTimeOrderAppWidget(widget);
  }

  /**
   * Calls two GlobalsInjector.inject overloads chosen by argument type: first a new migrator, then
   * the cached WsService. The get() here creates the WsService if LocationActivity has not already
   * requested it.
   */
  private Globals injectGlobals(Globals instance) {
    GlobalsInjector.inject(instance, createNorneNoMigrator());
    GlobalsInjector.inject(instance, wsServiceProvider.get());
    return instance;
  }

  /**
   * Only the shared Basket is passed, through injectDomain.
   */
  private ErrorHandler injectErrorHandler(ErrorHandler instance) {
    ErrorHandlerInjector.injectDomain(instance, basketProvider.get());
    return instance;
  }

  private PersonalInfoContentView injectPersonalInfoView(PersonalInfoContentView instance) {
    PersonalInfoViewInjector.inject(instance, provideDataFacade());
    return instance;
  }

  /**
   * Receives the shared Basket, so the view sees the same basket object as the screens.
   */
  private LocationView injectLocationView(LocationView instance) {
    LocationViewInjector.inject(instance, basketProvider.get());
    return instance;
  }

  /**
   * Fragments follow one pattern: a new DataFacade as the interactor, the shared Basket as the
   * domain, then any screen-specific extras. Here the extra is a fresh ClientInfoCommand.
   */
  private BasketFragment injectBasketFragment(BasketFragment instance) {
    BasePresenterInjector.injectInteractor(instance, provideDataFacade());
    BasePresenterInjector.injectDomain(instance, basketProvider.get());
    BasketInjector.injectDependency(instance, createClientInfoCommand());
    return instance;
  }

  /**
   * The base pair, plus a new GetAboutCommand built from the cached Context.
   */
  private AboutFragment injectAboutFragment(AboutFragment instance) {
    BasePresenterInjector.injectInteractor(instance, provideDataFacade());
    BasePresenterInjector.injectDomain(instance, basketProvider.get());
    AboutInjector.injectDependency(instance, createGetAboutCommand());
    return instance;
  }

  /**
   * Only the base interactor and domain pair; the same holds for the next few fragments.
   */
  private FeedbackFragment injectFeedbackFragment(FeedbackFragment instance) {
    BasePresenterInjector.injectInteractor(instance, provideDataFacade());
    BasePresenterInjector.injectDomain(instance, basketProvider.get());
    return instance;
  }

  private HistoryFragment injectHistoryFragment(HistoryFragment instance) {
    BasePresenterInjector.injectInteractor(instance, provideDataFacade());
    BasePresenterInjector.injectDomain(instance, basketProvider.get());
    return instance;
  }

  /**
   * Besides the base pair, it takes a new BranchCommand and the cached FoodItemsStore, the same
   * store that MenuFragment and MainActivity get.
   */
  private OrderDetailsFragment injectOrderDetailsFragment(OrderDetailsFragment instance) {
    BasePresenterInjector.injectInteractor(instance, provideDataFacade());
    BasePresenterInjector.injectDomain(instance, basketProvider.get());
    HistoryInjector.injectDependency(instance, createBranchCommand());
    HistoryInjector.injectLocalStorage(instance, foodItemsStoreProvider.get());
    return instance;
  }

  private MainFragment injectMainFragment(MainFragment instance) {
    BasePresenterInjector.injectInteractor(instance, provideDataFacade());
    BasePresenterInjector.injectDomain(instance, basketProvider.get());
    return instance;
  }

  private NotificationFragment injectNotificationFragment(NotificationFragment instance) {
    BasePresenterInjector.injectInteractor(instance, provideDataFacade());
    BasePresenterInjector.injectDomain(instance, basketProvider.get());
    return instance;
  }

  private SalesFragment injectSalesFragment(SalesFragment instance) {
    BasePresenterInjector.injectInteractor(instance, provideDataFacade());
    BasePresenterInjector.injectDomain(instance, basketProvider.get());
    return instance;
  }

  private SupportChatFragment injectSupportChatFragment(SupportChatFragment instance) {
    BasePresenterInjector.injectInteractor(instance, provideDataFacade());
    BasePresenterInjector.injectDomain(instance, basketProvider.get());
    return instance;
  }

  /**
   * MenuInjector.inject is overloaded three times and picks the target by argument type. The store
   * and the favorite sync are cached instances, while the BranchCommand is new on each injection.
   */
  private MenuFragment injectMenuFragment(MenuFragment instance) {
    BasePresenterInjector.injectInteractor(instance, provideDataFacade());
    BasePresenterInjector.injectDomain(instance, basketProvider.get());
    MenuInjector.inject(instance, createBranchCommand());
    MenuInjector.inject(instance, foodItemsStoreProvider.get());
    MenuInjector.inject(instance, favoriteSyncProvider.get());
    return instance;
  }

  /**
   * Only the base pair, as with SettingsFragment below.
   */
  private UserProfileFragment injectUserProfileFragment(UserProfileFragment instance) {
    BasePresenterInjector.injectInteractor(instance, provideDataFacade());
    BasePresenterInjector.injectDomain(instance, basketProvider.get());
    return instance;
  }

  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    BasePresenterInjector.injectInteractor(instance, provideDataFacade());
    BasePresenterInjector.injectDomain(instance, basketProvider.get());
    return instance;
  }

  /**
   * Activities use BaseInjector, which takes only the interactor, so the Basket goes through
   * MainActivityInjector.injectDomain instead. The four injectDependency calls are overloads told
   * apart by command type, and each command is a new object.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    BaseInjector.injectInteractor(instance, provideDataFacade());
    MainActivityInjector.injectDependency(instance, createBranchCommand());
    MainActivityInjector.injectDependency(instance, createGetAppVersionCommand());
    MainActivityInjector.injectDependency(instance, createSettingsCommand());
    MainActivityInjector.injectDependency(instance, createClientInfoCommand());
    MainActivityInjector.injectDomain(instance, basketProvider.get());
    MainActivityInjector.injectLocalStorage(instance, foodItemsStoreProvider.get());
    return instance;
  }

  /**
   * Only a DataFacade is injected, as with several activities below.
   */
  private HistoryOrderDetailsActivity injectHistoryOrderDetailsActivity(HistoryOrderDetailsActivity instance) {
    BaseInjector.injectInteractor(instance, provideDataFacade());
    return instance;
  }

  /**
   * Receives the shared Basket through its own injector, alongside the DataFacade.
   */
  private PersonalInfoActivity injectPersonalInfoActivity(PersonalInfoActivity instance) {
    BaseInjector.injectInteractor(instance, provideDataFacade());
    PersonalInfoActivityInjector.inject(instance, basketProvider.get());
    return instance;
  }

  /**
   * Gets the shared Basket and WsService. This is one of the two places in this class that can
   * trigger WsService creation.
   */
  private LocationActivity injectLocationActivity(LocationActivity instance) {
    BaseInjector.injectInteractor(instance, provideDataFacade());
    LocationActivityInjector.injectDomain(instance, basketProvider.get());
    LocationActivityInjector.injectWsService(instance, wsServiceProvider.get());
    return instance;
  }

  private LocationListActivity injectLocationListActivity(LocationListActivity instance) {
    BaseInjector.injectInteractor(instance, provideDataFacade());
    return instance;
  }

  private WebPaymentActivity injectWebPaymentActivity(WebPaymentActivity instance) {
    BaseInjector.injectInteractor(instance, provideDataFacade());
    return instance;
  }

  /**
   * Receives the shared Basket, so it works on the same basket object as BasketFragment and the
   * DataFacade.
   */
  private ModifiersActivity injectModifiersActivity(ModifiersActivity instance) {
    BaseInjector.injectInteractor(instance, provideDataFacade());
    ModifiersActivityInjector.inject(instance, basketProvider.get());
    return instance;
  }

  /**
   * The addresses command is created fresh on each injection from the cached Context.
   */
  private AddressListActivity injectAddressListActivity(AddressListActivity instance) {
    BaseInjector.injectInteractor(instance, provideDataFacade());
    AddressListActivityInjector.injectDependency(instance, createGetAddressesCommand());
    return instance;
  }

  private AddressDetailsActivity injectAddressDetailsActivity(AddressDetailsActivity instance) {
    BaseInjector.injectInteractor(instance, provideDataFacade());
    return instance;
  }

  private LoginActivity injectLoginActivity(LoginActivity instance) {
    BaseInjector.injectInteractor(instance, provideDataFacade());
    return instance;
  }

  private AuthCodeActivity injectAuthCodeActivity(AuthCodeActivity instance) {
    BaseInjector.injectInteractor(instance, provideDataFacade());
    return instance;
  }

  private BonusesActivity injectBonusesActivity(BonusesActivity instance) {
    BaseInjector.injectInteractor(instance, provideDataFacade());
    return instance;
  }

  private PickupAddressActivity injectPickupAddressActivity(PickupAddressActivity instance) {
    BaseInjector.injectInteractor(instance, provideDataFacade());
    return instance;
  }

  private DeveloperSettingsActivity injectDeveloperSettingsActivity(DeveloperSettingsActivity instance) {
    BaseInjector.injectInteractor(instance, provideDataFacade());
    return instance;
  }

  /**
   * The widget's DataFacade is built on each injection, just as for the screens.
   */
  private TimeOrderAppWidget injectTimeOrderAppWidget(TimeOrderAppWidget instance) {
    TimeOrderAppWidgetInjector.inject(instance, provideDataFacade());
    return instance;
  }

  /**
   * Collects the modules for the component. Only appModule has a setter, so the other two are
   * always the defaults created in build().
   */
  public static final class Builder {
    private FavoriteModule favoriteModule;

    private DomainModule appModule;

    private FoodItemsCacheModule foodItemsCacheModule;

    private Builder() {
    }

    /**
     * Throws IllegalStateException naming DomainModule's canonical class name if appModule was
     * never set. The defaults are stored on the builder, so a second build() reuses the same
     * module objects but yields a component with its own cached instances.
     */
    public ActivityInjector build() {
      if (appModule == null) {
        throw new IllegalStateException(DomainModule.class.getCanonicalName() + " must be set");
      }
      if (favoriteModule == null) {
        this.favoriteModule = new FavoriteModule();
      }
      if (foodItemsCacheModule == null) {
        this.foodItemsCacheModule = new FoodItemsCacheModule();
      }
      return new AppComponentImpl(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a null module is rejected
     * here rather than later in build().
     */
    public Builder appModule(DomainModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
