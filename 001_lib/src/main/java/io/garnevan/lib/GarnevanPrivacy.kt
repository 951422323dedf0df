/*
 * Keeps user and app-list consent in replaying relays seeded from GarnevanConfig; setters push the
 * new value to the relay and save it to config, and observers and wait methods react on the CPU
 * scheduler.
 */
package io.garnevan.lib

import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.cpuThread
import io.garnevan.lib.utils.rx.BehaviorRelay
import javax.inject.Inject

class GarnevanPrivacy @Inject constructor(private val garnevanConfig: GarnevanConfig) {

  /**
   * A missing stored user consent counts as granted, so the relay starts as true.
   */
  private val userConsentRelay = BehaviorRelay.createDefault(garnevanConfig.userConsentProvided ?: true)
  private val appListConsentRelay = BehaviorRelay.createDefault(garnevanConfig.appListConsentProvided)

  fun getUserConsentProvided() = if (userConsentRelay.hasValue())
    userConsentRelay.value
        ?: true // falls back to consent when the relay holds no value
  else true

  fun getAppListConsentProvided() = if (appListConsentRelay.hasValue())
    appListConsentRelay.value
        ?: true // falls back to consent when the relay holds no value
  else true

  /**
   * Repeated setter calls with the same value are dropped, so subscribers see only changes.
   */
  val onUserConsent
    get() = userConsentRelay.observeOn(cpuThread())
        .distinctUntilChanged()

  val onAppListConsent
    get() = appListConsentRelay.observeOn(cpuThread())
        .distinctUntilChanged()

  fun setUserConsent(userAccepted: Boolean) {
    userConsentRelay.accept(userAccepted)

    garnevanConfig.updateConfig("user_consent_provided", userAccepted)
  }

  fun setSpecialDataCollectionAllowed(userAccepted: Boolean) {
    appListConsentRelay.accept(userAccepted)

    garnevanConfig.updateConfig("app_list_collection_consent_provided", userAccepted)
  }


  /**
   * Completes on the first true value; since the relay replays its current value, consent that is
   * already true completes it at once, while false keeps it waiting.
   */
  fun waitForUserConsent() = onUserConsent.filter { it == true }
      .take(1).ignoreElements()

  fun waitForAppListConsent() = onAppListConsent.filter { it == true }
      .take(1).ignoreElements()
}
