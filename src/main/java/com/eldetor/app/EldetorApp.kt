/*
 * Starts the app process: builds and keeps the Hilt singleton component, injects the five services
 * into its own fields, and gives WorkManager a configuration whose worker factory is the injected
 * HiltWorkerFactory. onCreate injects first. It then runs six start-up steps in a fixed order on a
 * background coroutine, and each step is shielded so a failure moves on to the next.
 */
package com.eldetor.app

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.eldetor.app.data.attribution.AttributionManager
import com.eldetor.app.data.domain.DomainConfigManager
import com.eldetor.app.data.repository.AuthRepository
import com.eldetor.app.data.track.Tracker
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds the Hilt singleton component (what Hilt's generated base class would do), injects its
 * fields through EldetorApp_MembersInjector, and runs the start-up steps off the main thread.
 */
open class EldetorApp : Application(), GeneratedComponentManager<Any>, Configuration.Provider {
    /**
     * Read by workManagerConfiguration. Reading it, like any lateinit field here, before onCreate
     * has injected it throws.
     */
    @Inject lateinit var workerFactory: HiltWorkerFactory
    @Inject lateinit var domains: DomainConfigManager
    @Inject lateinit var auth: AuthRepository
    @Inject lateinit var attribution: AttributionManager
    @Inject lateinit var tracker: Tracker

    /**
     * Builds the singleton component on the first generatedComponent call and reuses it for the
     * rest of the process.
     */
    private val componentManager = ApplicationComponentManager {
        DaggerEldetorApp_HiltComponents_SingletonC.builder()
            .applicationContextModule(ApplicationContextModule(this))
            .build()
    }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    /** Completes when every start-up step has run; a failing step is skipped, not fatal. */
    lateinit var startup: Job

    override fun onCreate() {
        (generatedComponent() as EldetorApp_GeneratedInjector).injectEldetorApp(this)
        // Injection comes before super.onCreate, so the fields are already set when the
        // framework's onCreate runs.
        super.onCreate()
        // The scope is not stored anywhere, so only the startup Job can cancel or await this work.
        // The steps run one after another, and each starts once the previous one has returned or
        // thrown.
        startup = CoroutineScope(Dispatchers.IO).launch {
            runCatching { domains.init() }
            runCatching { auth.ensureDeviceId() }
            runCatching { attribution.onFirstLaunchIfNeeded() }
            runCatching { auth.ensureGuest() }
            runCatching { tracker.flush() }
            runCatching { domains.refresh() }
        }
    }
}
