/*
 * Hosts the whole Compose UI. onCreate injects the activity through its Hilt component, then
 * composes the theme around AppNavHost and keeps the NavHostController it created, so that a later
 * VIEW intent is routed into the same navigation graph.
 */
package com.eldetor.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.eldetor.app.ui.navigation.AppNavHost
import com.eldetor.app.ui.theme.EldetorTheme
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The launcher. Holds its Hilt activity component and hands out Hilt's ViewModel factory (what
 * Hilt's generated base class would do); a VIEW intent's eldetor:// link opens in the NavHost.
 */
class MainActivity : ComponentActivity(), GeneratedComponentManager<Any> {
    /**
     * Created on first use, which is in onCreate, and kept for the activity's life.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }
    /**
     * Null until setContent first composes, so an intent that arrives before then is not routed.
     */
    private var navController: NavHostController? = null

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Lets Hilt-injected ViewModels be created through the default factory; other ViewModels fall
     * back to the factory from super.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        (generatedComponent() as MainActivity_GeneratedInjector).injectMainActivity(this)
        super.onCreate(savedInstanceState)
        setContent {
            val nav = rememberNavController().also { navController = it }
            EldetorTheme { AppNavHost(nav) }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The Boolean result is ignored, so an intent with no matching link changes nothing.
        navController?.handleDeepLink(intent)
    }
}
