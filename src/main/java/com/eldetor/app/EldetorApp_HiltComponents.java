/*
 * Defines the component tree for the app: SingletonC is the root component, and each nested
 * builder module makes one type a child of whichever component installs it. Following those links,
 * SingletonC owns ActivityRetainedC and ServiceC, ActivityRetainedC owns ActivityC and ViewModelC,
 * ActivityC owns FragmentC and ViewC, and FragmentC owns ViewWithFragmentC. Each child's Builder
 * is bound to a generic Hilt builder type, which the builder entry points implemented by the
 * parents then expose.
 */
package com.eldetor.app;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.eldetor.app.di.AppModule;
import com.eldetor.app.di.DatabaseModule;
import com.eldetor.app.di.NetworkModule;
import com.eldetor.app.feature.detail.DetailViewModel_HiltModules;
import com.eldetor.app.feature.download.DownloadViewModel_HiltModules;
import com.eldetor.app.feature.download.DownloadWorker_HiltModule;
import com.eldetor.app.feature.home.HomeViewModel_HiltModules;
import com.eldetor.app.feature.mine.MineViewModel_HiltModules;
import com.eldetor.app.feature.player.PlayerViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EldetorApp_HiltComponents {
  // Never instantiated; the outer class only groups the nested types.
  private EldetorApp_HiltComponents() {
  }

  // Leaf of the tree, built from FragmentC through ViewWithFragmentCBuilderModule; it installs no
  // modules and has no children.
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Each nested Builder only extends a Hilt builder interface, and the matching builder module
     * binds it so a request for the generic builder gets this one.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  // Child of ActivityC; installing ViewWithFragmentCBuilderModule is what lets it hand out
  // ViewWithFragmentC builders through the entry point it implements.
  @Subcomponent(modules = ViewWithFragmentCBuilderModule.class)
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  // Child of ActivityC with no modules, so it sees only bindings inherited from its ancestors.
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  // Holds each feature view model's BindsModule, while the KeyModule counterparts sit on
  // ActivityRetainedC, so a new view model needs an entry in both lists.
  @Subcomponent(modules = {
      DetailViewModel_HiltModules.BindsModule.class,
      DownloadViewModel_HiltModules.BindsModule.class,
      HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
      HomeViewModel_HiltModules.BindsModule.class,
      MineViewModel_HiltModules.BindsModule.class,
      PlayerViewModel_HiltModules.BindsModule.class
  })
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  // Child of ActivityRetainedC and the injector for MainActivity through
  // MainActivity_GeneratedInjector; its two builder modules make FragmentC and ViewC its children.
  @Subcomponent(modules = {
      FragmentCBuilderModule.class,
      ViewCBuilderModule.class,
      HiltWrapper_ActivityModule.class,
      HiltWrapper_DefaultViewModelFactories_ActivityModule.class
  })
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  // Child of SingletonC, and a binding scoped with @ActivityRetainedScoped yields one instance per
  // ActivityRetainedC; it also installs the builder modules for ActivityC and ViewModelC.
  @Subcomponent(modules = {
      DetailViewModel_HiltModules.KeyModule.class,
      DownloadViewModel_HiltModules.KeyModule.class,
      ActivityCBuilderModule.class,
      ViewModelCBuilderModule.class,
      HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
      HiltWrapper_SavedStateHandleModule.class,
      HomeViewModel_HiltModules.KeyModule.class,
      MineViewModel_HiltModules.KeyModule.class,
      PlayerViewModel_HiltModules.KeyModule.class
  })
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  // Child of SingletonC with no modules of its own, so service code sees only singleton-level
  // bindings.
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  // Root of the tree and the only @Component, so unlike every subcomponent it has no nested
  // Builder. Implementing EldetorApp_GeneratedInjector makes it the injector for EldetorApp, and
  // @Singleton bindings from its modules are shared with all descendants.
  @Component(modules = {
      AppModule.class,
      ApplicationContextModule.class,
      DatabaseModule.class,
      DownloadWorker_HiltModule.class,
      ActivityRetainedCBuilderModule.class,
      ServiceCBuilderModule.class,
      HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
      HiltWrapper_WorkerFactoryModule.class,
      NetworkModule.class
  })
  @Singleton
  public abstract static class SingletonC implements EldetorApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  // Every builder module below follows this pattern: the subcomponents attribute names the child,
  // and the one @Binds method exposes its Builder under the generic Hilt type.
  @dagger.Module(subcomponents = ViewWithFragmentC.class)
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  // Installed only by ActivityC, which makes FragmentC its child.
  @dagger.Module(subcomponents = FragmentC.class)
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  // Also installed only by ActivityC, so ViewC is a sibling of FragmentC rather than its child.
  @dagger.Module(subcomponents = ViewC.class)
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  // Installed by ActivityRetainedC, placing ViewModelC beside ActivityC rather than under it.
  @dagger.Module(subcomponents = ViewModelC.class)
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  @dagger.Module(subcomponents = ActivityC.class)
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  // Installed by SingletonC, linking the activity side of the tree to the root.
  @dagger.Module(subcomponents = ActivityRetainedC.class)
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  // Installed by SingletonC, so ServiceC sits directly under the root, skipping the
  // activity-retained level.
  @dagger.Module(subcomponents = ServiceC.class)
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
