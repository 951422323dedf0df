package io.garnevan.lib.datalytics.tasks;

import dagger.MembersInjector;

import io.garnevan.lib.messaging.PostOffice;
import io.garnevan.lib.utils.ApplicationInfoHelper;
import io.garnevan.lib.utils.GarnevanStorage;

import javax.inject.Provider;

/**
 * Fills InstallDetectorTask fields after the task scheduler has created it.
 */
public final class InstallDetectorTaskInjector implements MembersInjector<InstallDetectorTask> {
  private final Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  private final Provider<PostOffice> postOfficeProvider;

  private final Provider<GarnevanStorage> storageProvider;

  /**
   * Private; instances come only from create().
   */
  private InstallDetectorTaskInjector(Provider<ApplicationInfoHelper> applicationInfoHelperProvider,
      Provider<PostOffice> postOfficeProvider, Provider<GarnevanStorage> storageProvider) {
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
    this.postOfficeProvider = postOfficeProvider;
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<InstallDetectorTask> create(
      Provider<ApplicationInfoHelper> applicationInfoHelperProvider,
      Provider<PostOffice> postOfficeProvider, Provider<GarnevanStorage> storageProvider) {
    return new InstallDetectorTaskInjector(applicationInfoHelperProvider, postOfficeProvider, storageProvider);
  }

  @Override
  public void injectMembers(InstallDetectorTask instance) {
    // Each field is taken from its provider on every injection, in this order.
    injectApplicationInfoHelper(instance, applicationInfoHelperProvider.get());
    injectPostOffice(instance, postOfficeProvider.get());
    injectStorage(instance, storageProvider.get());
  }

  public static void injectApplicationInfoHelper(InstallDetectorTask instance,
      ApplicationInfoHelper applicationInfoHelper) {
    instance.applicationInfoHelper = applicationInfoHelper;
  }

  public static void injectPostOffice(InstallDetectorTask instance, PostOffice postOffice) {
    instance.postOffice = postOffice;
  }

  public static void injectStorage(InstallDetectorTask instance, GarnevanStorage storage) {
    instance.storage = storage;
  }
}
