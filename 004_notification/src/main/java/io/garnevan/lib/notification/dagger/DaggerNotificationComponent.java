/*
 * Wires the notification feature's objects on top of a core component that supplies context,
 * storage, config, Moshi, post office, scheduling and HTTP helpers. A Builder takes the core
 * component, and the constructor runs initialize, which links providers into a graph. Some
 * providers are wrapped in DoubleCheck so they yield one shared instance (logger, error handler,
 * install store, state tracker, manager, notification, action handler). Others call the core
 * component or a factory on every request. The public accessors and inject methods then hand out
 * these shared instances, mixed with objects built fresh per call, to the router, tray, installer,
 * services, activities and build tasks.
 */
package io.garnevan.lib.notification.dagger;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.garnevan.lib.GarnevanLifecycle;
import io.garnevan.lib.dagger.CoreComponent;
import io.garnevan.lib.internal.GarnevanConfig;
import io.garnevan.lib.internal.GarnevanMoshi;
import io.garnevan.lib.internal.task.TaskScheduler;
import io.garnevan.lib.messaging.PostOffice;
import io.garnevan.lib.notification.AppInstallStore;
import io.garnevan.lib.notification.AppInstallStoreFactory;
import io.garnevan.lib.notification.AppStateTracker;
import io.garnevan.lib.notification.AppStateTrackerFactory;
import io.garnevan.lib.notification.GarnevanNotification;
import io.garnevan.lib.notification.GarnevanNotificationFactory;
import io.garnevan.lib.notification.MessageSender;
import io.garnevan.lib.notification.MessageSenderFactory;
import io.garnevan.lib.notification.NotificationActionService;
import io.garnevan.lib.notification.NotificationActionServiceInjector;
import io.garnevan.lib.notification.NotificationAppInstaller;
import io.garnevan.lib.notification.NotificationDependencies;
import io.garnevan.lib.notification.NotificationDependenciesFactory;
import io.garnevan.lib.notification.NotificationErrorHandler;
import io.garnevan.lib.notification.NotificationErrorHandlerFactory;
import io.garnevan.lib.notification.NotificationLogger;
import io.garnevan.lib.notification.NotificationLoggerFactory;
import io.garnevan.lib.notification.NotificationManager;
import io.garnevan.lib.notification.NotificationManagerFactory;
import io.garnevan.lib.notification.NotificationTray;
import io.garnevan.lib.notification.actions.ActionHandler;
import io.garnevan.lib.notification.actions.ActionHandlerFactory;
import io.garnevan.lib.notification.messages.NotificationRouter;
import io.garnevan.lib.notification.tasks.NotificationBuildTask;
import io.garnevan.lib.notification.tasks.NotificationBuildTaskInjector;
import io.garnevan.lib.notification.ui.PopupDialogActivity;
import io.garnevan.lib.notification.ui.PopupDialogInjector;
import io.garnevan.lib.notification.ui.WebViewActivity;
import io.garnevan.lib.notification.ui.WebViewInjector;
import io.garnevan.lib.notification.utils.ImageDownloader;
import io.garnevan.lib.notification.utils.ImageDownloaderFactory;
import io.garnevan.lib.notification.utils.NotificationResourceProvider;
import io.garnevan.lib.notification.utils.NotificationResourceProviderFactory;
import io.garnevan.lib.utils.ApplicationInfoHelper;
import io.garnevan.lib.utils.GarnevanStorage;
import io.garnevan.lib.utils.HttpUtils;

import javax.inject.Provider;

/**
 * Built only through Builder. Every accessor and inject method relies on the provider fields that
 * initialize filled in during construction.
 */
public final class DaggerNotificationComponent implements NotificationComponent {
    /**
     * The core graph queried directly by the accessors, the create helpers and the inject methods.
     * These do not go through the provider fields, so each call asks it again.
     */
    private final CoreComponent component;

    /**
     * Each provider field is assigned once in initialize. Those not wrapped in DoubleCheck produce
     * their value anew on every get().
     */
    private Provider<Context> contextProvider;

    private Provider<GarnevanStorage> storageProvider;

    private Provider<NotificationLogger> loggerProvider;

    private Provider<GarnevanConfig> configProvider;

    private Provider<GarnevanMoshi> moshiProvider;

    private Provider<NotificationErrorHandler> errorHandlerProvider;

    private Provider<HttpUtils> httpUtilsProvider;

    private Provider<ImageDownloader> imageDownloaderProvider;

    private Provider<NotificationDependencies> notificationDependenciesProvider;

    private Provider<PostOffice> postOfficeProvider;

    private Provider<MessageSender> messageSenderProvider;

    private Provider<AppInstallStore> appInstallStoreProvider;

    private Provider<NotificationResourceProvider> notificationResourceProviderProvider;

    private Provider<TaskScheduler> taskSchedulerProvider;

    private Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

    private Provider<AppStateTracker> appStateTrackerProvider;

    private Provider<GarnevanLifecycle> lifecycleProvider;

    private Provider<NotificationManager> notificationManagerProvider;

    private Provider<GarnevanNotification> notificationProvider;

    private Provider<ActionHandler> actionHandlerProvider;

    /**
     * initialize must finish before the instance escapes, because every accessor dereferences
     * provider fields that are null until then.
     */
    private DaggerNotificationComponent(CoreComponent coreComponent) {
        this.component = coreComponent;
        initialize(coreComponent);
    }

    /**
     * Callers must call setComponent before build, or build fails.
     */
    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final CoreComponent coreComponent) {
        // The core-backed adapters hold no cache. Every get() re-queries the core component and
        // throws NullPointerException if it returns null.
        this.contextProvider = new ContextProvider(coreComponent);
        storageProvider = new StorageProvider(coreComponent);

        // DoubleCheck memoizes: the first get() runs the factory with context and storage, and
        // later calls return that same logger for the life of this component.
        this.loggerProvider = DoubleCheck.provider(NotificationLoggerFactory.create(contextProvider, storageProvider));

        this.configProvider = new ConfigProvider(coreComponent);
        this.moshiProvider = new MoshiProvider(coreComponent);
        // Scoped like loggerProvider, so the same instance backs errorHandlerProvider
        // everywhere, including createMessageSender and the build-task injection.
        this.errorHandlerProvider = DoubleCheck.provider(NotificationErrorHandlerFactory.create(configProvider, storageProvider, moshiProvider));
        this.httpUtilsProvider = new HttpUtilsProvider(coreComponent);
        // Not wrapped in DoubleCheck, so nothing is cached at this level. Whatever the factory
        // returns per get() is what consumers receive.
        this.imageDownloaderProvider = ImageDownloaderFactory.create(contextProvider, httpUtilsProvider);

        // Unscoped itself, but the logger and error handler it passes along are the memoized
        // instances.
        this.notificationDependenciesProvider = NotificationDependenciesFactory.create(
                contextProvider,
                loggerProvider,
                errorHandlerProvider,
                imageDownloaderProvider,
                configProvider,
                moshiProvider);

        this.postOfficeProvider = new PostOfficeProvider(coreComponent);
        // Unscoped provider, but the error handler it depends on is the shared scoped one.
        this.messageSenderProvider = MessageSenderFactory.create(postOfficeProvider, errorHandlerProvider);
        // One install store is shared by the manager, notificationAppInstaller() and the
        // NotificationActionService injection, since all three read appInstallStoreProvider.
        this.appInstallStoreProvider = DoubleCheck.provider(AppInstallStoreFactory.create(postOfficeProvider, loggerProvider, storageProvider));
        this.notificationResourceProviderProvider = NotificationResourceProviderFactory.create(contextProvider);
        this.taskSchedulerProvider = new TaskSchedulerProvider(coreComponent);
        this.applicationInfoHelperProvider = new ApplicationInfoHelperProvider(coreComponent);

        // The tracker handed to the manager is the same object returned by appStateTracker().
        this.appStateTrackerProvider = DoubleCheck.provider(AppStateTrackerFactory.create(applicationInfoHelperProvider, storageProvider));

        this.lifecycleProvider = new LifecycleProvider(coreComponent);

        // Memoized, so the unscoped providers it receives (dependencies, sender, resource
        // provider, image downloader) are resolved once, when the manager is first built. Later
        // calls do not rebuild them for the manager.
        this.notificationManagerProvider = DoubleCheck.provider(NotificationManagerFactory.create(
                contextProvider,
                notificationDependenciesProvider,
                messageSenderProvider,
                appInstallStoreProvider,
                notificationResourceProviderProvider,
                taskSchedulerProvider,
                moshiProvider,
                loggerProvider,
                appStateTrackerProvider,
                errorHandlerProvider,
                lifecycleProvider,
                applicationInfoHelperProvider, imageDownloaderProvider, configProvider, storageProvider
        ));
        // Memoized, so garnevanNotification() returns the same object on every call.
        this.notificationProvider = DoubleCheck.provider(GarnevanNotificationFactory.create(
                contextProvider,
                loggerProvider,
                postOfficeProvider, moshiProvider
        ));
        // The same action handler goes into both NotificationActionService and PopupDialogActivity
        // injections.
        this.actionHandlerProvider = DoubleCheck.provider(ActionHandlerFactory.create(moshiProvider, contextProvider));
    }

    /**
     * Builds a fresh sender on every call; only the error handler argument is shared. A null post
     * office throws NullPointerException with the message below instead of reaching the constructor.
     */
    private MessageSender createMessageSender() {
        return new MessageSender(
                Preconditions.checkNotNull(
                        component.postOffice(),
                        "Cannot return null from a non-@Nullable component method"), errorHandlerProvider.get());
    }

    /**
     * Skips imageDownloaderProvider and builds directly from the core component's context and HTTP
     * helper. Each call makes a new downloader, and a null from either source throws
     * NullPointerException before construction.
     */
    private ImageDownloader createImageDownloader() {
        return new ImageDownloader(
                Preconditions.checkNotNull(component.context(), "Cannot return null from a non-@Nullable component method"
                ),
                Preconditions.checkNotNull(
                        component.httpUtils(), "Cannot return null from a non-@Nullable component method"));
    }

    @Override
    public GarnevanMoshi moshi() {
        // Passed straight through from the core component on each call, with no caching here.
        return Preconditions.checkNotNull(component.moshi(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public NotificationRouter notificationRouter() {
        // Arguments evaluate left to right: the post office null check runs first, then the shared
        // manager is fetched, being built on its first use, then a fresh sender. Each call yields
        // a new router around the single manager.
        return new NotificationRouter(
                Preconditions.checkNotNull(
                        component.postOffice(), "Cannot return null from a non-@Nullable component method"),
                notificationManagerProvider.get(),
                createMessageSender());
    }

    @Override
    public NotificationManager notificationManager() {
        return notificationManagerProvider.get();
    }

    @Override
    public NotificationAppInstaller notificationAppInstaller() {
        // A new installer per call. Only the install store is shared, and the other four arguments
        // are re-fetched from the core component each time, each throwing on null.
        return new NotificationAppInstaller(
                Preconditions.checkNotNull(
                        component.context(), "Cannot return null from a non-@Nullable component method"),
                appInstallStoreProvider.get(),
                Preconditions.checkNotNull(
                        component.taskScheduler(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        component.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        component.storage(), "Cannot return null from a non-@Nullable component method"));
    }

    @Override
    public GarnevanNotification garnevanNotification() {
        // Returns the memoized instance from notificationProvider.
        return notificationProvider.get();
    }

    @Override
    public AppStateTracker appStateTracker() {
        // Returns the memoized tracker, the same one the manager holds.
        return appStateTrackerProvider.get();
    }

    @Override
    public GarnevanLifecycle garnevanLifecycle() {
        // Fetched from the core component on every call, matching what lifecycleProvider gives the
        // manager.
        return Preconditions.checkNotNull(
                component.garnevanLifecycle(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public NotificationTray notificationTray() {
        // Each tray is new and gets its own downloader, but all trays share the one manager.
        return new NotificationTray(notificationManagerProvider.get(), createImageDownloader());
    }

    @Override
    public void inject(NotificationActionService instance) {
        NotificationActionServiceInjector.setGarnevanMoshi(instance, Preconditions.checkNotNull(
                component.moshi(), "Cannot return null from a non-@Nullable component method"));
        NotificationActionServiceInjector.setContext(instance, Preconditions.checkNotNull(
                component.context(), "Cannot return null from a non-@Nullable component method"));
        NotificationActionServiceInjector.setPostOffice(instance, Preconditions.checkNotNull(
                component.postOffice(), "Cannot return null from a non-@Nullable component method"));
        NotificationActionServiceInjector.setNetworkInfoHelper(instance, Preconditions.checkNotNull(
                component.networkInfoHelper(), "Cannot return null from a non-@Nullable component method"));
        NotificationActionServiceInjector.setActionHandler(instance, actionHandlerProvider.get());
        NotificationActionServiceInjector.setAppInstallStore(instance, appInstallStoreProvider.get());
    }

    @Override
    public void inject(PopupDialogActivity instance) {
        PopupDialogInjector.setGarnevanMoshi(instance, Preconditions.checkNotNull(
                component.moshi(), "Cannot return null from a non-@Nullable component method"));
        PopupDialogInjector.setContext(instance, Preconditions.checkNotNull(
                component.context(), "Cannot return null from a non-@Nullable component method"));
        PopupDialogInjector.setActionHandler(instance, actionHandlerProvider.get());
        PopupDialogInjector.setPostOffice(instance, Preconditions.checkNotNull(
                component.postOffice(), "Cannot return null from a non-@Nullable component method"));
        PopupDialogInjector.setImageDownloader(instance, createImageDownloader());
    }

    @Override
    public void inject(WebViewActivity instance) {
        WebViewInjector.setGarnevanMoshi(instance, Preconditions.checkNotNull(
                component.moshi(), "Cannot return null from a non-@Nullable component method"));
        WebViewInjector.setPostOffice(instance, Preconditions.checkNotNull(
                component.postOffice(), "Cannot return null from a non-@Nullable component method"));
    }

    @Override
    public void inject(NotificationBuildTask instance) {
        NotificationBuildTaskInjector.setNotificationManager(instance, notificationManagerProvider.get());
        NotificationBuildTaskInjector.setErrorHandler(instance, errorHandlerProvider.get());
        NotificationBuildTaskInjector.setMessageSender(instance, createMessageSender());
        NotificationBuildTaskInjector.setGarnevanMoshi(instance, Preconditions.checkNotNull(component.moshi(),"Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Collects the single required core component and produces the component from it.
     */
    public static final class Builder {
        private CoreComponent component;

        private Builder() {
        }

        public Builder setComponent(CoreComponent component) {
            // Rejects null right away with NullPointerException. A second call replaces the
            // earlier component.
            this.component = Preconditions.checkNotNull(component);
            return this;
        }

        public NotificationComponent build() {
            // Throws IllegalStateException naming CoreComponent if setComponent was never called.
            Preconditions.checkBuilderRequirement(component, CoreComponent.class);
            return new DaggerNotificationComponent(component);
        }
    }

    /**
     * Adapts the core component's lifecycle accessor to a Provider without caching, so each get()
     * asks the core component again.
     */
    static final class LifecycleProvider implements Provider<GarnevanLifecycle> {
        private final CoreComponent component;

        LifecycleProvider(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public GarnevanLifecycle get() {
            return Preconditions.checkNotNull(component.garnevanLifecycle(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same uncached adapter pattern for the application info helper, used by the state tracker and
     * the manager.
     */
    static final class ApplicationInfoHelperProvider implements Provider<ApplicationInfoHelper> {
        private final CoreComponent component;

        ApplicationInfoHelperProvider(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public ApplicationInfoHelper get() {
            return Preconditions.checkNotNull(component.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Uncached adapter for the task scheduler. Only the manager receives it through this provider.
     */
    static final class TaskSchedulerProvider implements Provider<TaskScheduler> {
        private final CoreComponent component;

        TaskSchedulerProvider(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public TaskScheduler get() {
            return Preconditions.checkNotNull(component.taskScheduler(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Uncached adapter for the post office, feeding the message sender, install store, manager and
     * notification factories.
     */
    static final class PostOfficeProvider implements Provider<PostOffice> {
        private final CoreComponent component;

        PostOfficeProvider(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public PostOffice get() {
            return Preconditions.checkNotNull(component.postOffice(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Uncached adapter for the HTTP helper, consumed by the image downloader factory.
     */
    static final class HttpUtilsProvider implements Provider<HttpUtils> {
        private final CoreComponent component;

        HttpUtilsProvider(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public HttpUtils get() {
            return Preconditions.checkNotNull(component.httpUtils(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Uncached adapter for Moshi, shared by most factories in initialize.
     */
    static final class MoshiProvider implements Provider<GarnevanMoshi> {
        private final CoreComponent component;

        MoshiProvider(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public GarnevanMoshi get() {
            return Preconditions.checkNotNull(component.moshi(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Uncached adapter for the config, used by the error handler, dependencies and manager
     * factories.
     */
    static final class ConfigProvider implements Provider<GarnevanConfig> {
        private final CoreComponent component;

        ConfigProvider(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public GarnevanConfig get() {
            return Preconditions.checkNotNull(component.config(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Uncached adapter for the Android Context, the first provider initialize assigns, since most
     * factories need it.
     */
    static final class ContextProvider implements Provider<Context> {
        private final CoreComponent component;

        ContextProvider(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public Context get() {
            return Preconditions.checkNotNull(component.context(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Uncached adapter for storage. It must be assigned before the logger and error handler
     * factories that take it.
     */
    static final class StorageProvider implements Provider<GarnevanStorage> {
        private final CoreComponent component;

        StorageProvider(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public GarnevanStorage get() {
            return Preconditions.checkNotNull(component.storage(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
