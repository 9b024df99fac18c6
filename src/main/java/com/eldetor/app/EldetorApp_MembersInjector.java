/*
 * Writes five dependencies into an EldetorApp. The constructor stores one Provider per field, and
 * injectMembers pulls a value from each provider and passes it to the matching static setter,
 * which assigns the field. The static create method forwards to the constructor, and the setters
 * can also be called on their own to fill one field.
 */
package com.eldetor.app;

import androidx.hilt.work.HiltWorkerFactory;

import com.eldetor.app.data.attribution.AttributionManager;
import com.eldetor.app.data.domain.DomainConfigManager;
import com.eldetor.app.data.repository.AuthRepository;
import com.eldetor.app.data.track.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class EldetorApp_MembersInjector implements MembersInjector<EldetorApp> {
  // Providers are held instead of values, so nothing is resolved until injectMembers runs.
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<DomainConfigManager> domainsProvider;

  private final Provider<AuthRepository> authProvider;

  private final Provider<AttributionManager> attributionProvider;

  private final Provider<Tracker> trackerProvider;

  public EldetorApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<DomainConfigManager> domainsProvider, Provider<AuthRepository> authProvider,
      Provider<AttributionManager> attributionProvider, Provider<Tracker> trackerProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.domainsProvider = domainsProvider;
    this.authProvider = authProvider;
    this.attributionProvider = attributionProvider;
    this.trackerProvider = trackerProvider;
  }

  // Returns a new injector on every call; no instance is cached.
  public static MembersInjector<EldetorApp> create(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<DomainConfigManager> domainsProvider, Provider<AuthRepository> authProvider,
      Provider<AttributionManager> attributionProvider, Provider<Tracker> trackerProvider) {
    return new EldetorApp_MembersInjector(workerFactoryProvider, domainsProvider, authProvider, attributionProvider, trackerProvider);
  }

  // Fields are set in declaration order with one get() per provider per call; calling it again
  // re-queries every provider and overwrites all five fields.
  @Override
  public void injectMembers(EldetorApp instance) {
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectDomains(instance, domainsProvider.get());
    injectAuth(instance, authProvider.get());
    injectAttribution(instance, attributionProvider.get());
    injectTracker(instance, trackerProvider.get());
  }

  // These static setters write EldetorApp fields directly, so those fields must stay non-private
  // and non-final.
  public static void injectWorkerFactory(EldetorApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectDomains(EldetorApp instance, DomainConfigManager domains) {
    instance.domains = domains;
  }

  public static void injectAuth(EldetorApp instance, AuthRepository auth) {
    instance.auth = auth;
  }

  public static void injectAttribution(EldetorApp instance, AttributionManager attribution) {
    instance.attribution = attribution;
  }

  public static void injectTracker(EldetorApp instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
