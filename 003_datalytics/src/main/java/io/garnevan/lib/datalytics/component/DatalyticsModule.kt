/*
 * Empty Dagger module: the component's bindings come from CoreComponent or @Inject constructors.
 */
package io.garnevan.lib.datalytics.component

import dagger.Module

@Module
class DatalyticsModule {
}
