/*
 * Declares the Dagger component tree for the app. SingletonC is the root, with ActivityRetainedC
 * and ServiceC below it. ActivityC and ViewModelC sit below ActivityRetainedC, FragmentC and ViewC
 * below ActivityC, and ViewWithFragmentC below FragmentC. A parent learns of each child only
 * through a small builder module: its subcomponents attribute names the child, and its @Binds
 * method maps the child's Builder to Hilt's matching builder interface. DatabaseModule,
 * NetworkModule, RepositoryModule and SyncWorker_HiltModule are installed at the root, so their
 * bindings are inherited by every descendant.
 */
package com.jalvilor.android;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.jalvilor.android.di.DatabaseModule;
import com.jalvilor.android.di.NetworkModule;
import com.jalvilor.android.di.RepositoryModule;
import com.jalvilor.android.service.SyncWorker_HiltModule;
import com.jalvilor.android.ui.addtrip.AddTripViewModel_HiltModules;
import com.jalvilor.android.ui.entry.AddEntryViewModel_HiltModules;
import com.jalvilor.android.ui.entry.EntryDetailViewModel_HiltModules;
import com.jalvilor.android.ui.expense.AddExpenseViewModel_HiltModules;
import com.jalvilor.android.ui.expense.ExpenseListViewModel_HiltModules;
import com.jalvilor.android.ui.geocache.DayTourPlannerViewModel_HiltModules;
import com.jalvilor.android.ui.geocache.TripGeocachesViewModel_HiltModules;
import com.jalvilor.android.ui.home.HomeViewModel_HiltModules;
import com.jalvilor.android.ui.planneditem.PlannedItemListViewModel_HiltModules;
import com.jalvilor.android.ui.subscription.ImportTripViewModel_HiltModules;
import com.jalvilor.android.ui.tripdetail.TripDetailViewModel_HiltModules;
import com.jalvilor.android.ui.triplist.TripListViewModel_HiltModules;
import com.jalvilor.android.ui.viewertokens.ViewerTokensViewModel_HiltModules;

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
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * A class containing Hilt components, modules, subcomponent builders, and
 * other types used during dependency injection.
 */
public final class JalviLorApp_HiltComponents {
  /**
   * Private constructor, so the class serves only as a namespace for the nested components and
   * modules and cannot be instantiated from outside.
   */
  private JalviLorApp_HiltComponents() {
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          DatabaseModule.class,
          JalviLorApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          JalviLorApp_HiltComponents.ServiceCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          NetworkModule.class,
          RepositoryModule.class,
          SyncWorker_HiltModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements JalviLorApp_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      JalviLorApp.StartupSyncEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * No modules of its own, so a service only receives bindings inherited from SingletonC plus the
   * component's built-in ones.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Naming ServiceC under subcomponents attaches it below whichever component installs this
   * module, here SingletonC.
   */
  @dagger.Module(
      subcomponents = JalviLorApp_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Exposes the concrete builder as ServiceComponentBuilder, the type requested through
     * ServiceComponentBuilderEntryPoint on SingletonC.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Retained component between SingletonC and the activity and ViewModel components. All thirteen
   * ViewModels contribute a KeyModule here and a BindsModule in ViewModelC. The factory uses the
   * keys to decide which classes it creates, so the two lists must stay in step.
   */
  @Subcomponent(
      modules = {
          AddEntryViewModel_HiltModules.KeyModule.class,
          AddExpenseViewModel_HiltModules.KeyModule.class,
          AddTripViewModel_HiltModules.KeyModule.class,
          EntryDetailViewModel_HiltModules.KeyModule.class,
          JalviLorApp_HiltComponents.ActivityCBuilderModule.class,
          JalviLorApp_HiltComponents.ViewModelCBuilderModule.class,
          ExpenseListViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          ImportTripViewModel_HiltModules.KeyModule.class,
          PlannedItemListViewModel_HiltModules.KeyModule.class,
          TripDetailViewModel_HiltModules.KeyModule.class,
          DayTourPlannerViewModel_HiltModules.KeyModule.class,
          TripGeocachesViewModel_HiltModules.KeyModule.class,
          TripListViewModel_HiltModules.KeyModule.class,
          ViewerTokensViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Hilt's ActivityRetainedComponentManager gets this builder from SingletonC through the
    // builder entry point that SingletonC implements.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @dagger.Module(
      subcomponents = JalviLorApp_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Maps the concrete builder to ActivityRetainedComponentBuilder, the type that entry point
     * returns.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Per-activity component and parent of FragmentC and ViewC. Because it implements
   * MainActivity_GeneratedInjector, MainActivity's DeepLinkHandler is resolved here, from
   * activity, retained or singleton bindings. The ViewModel factory entry points give the activity
   * its Hilt ViewModel factory.
   */
  @Subcomponent(
      modules = {
          JalviLorApp_HiltComponents.FragmentCBuilderModule.class,
          JalviLorApp_HiltComponents.ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      GeneratedComponent {
    // Obtained from ActivityRetainedC through ActivityComponentBuilderEntryPoint.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @dagger.Module(
      subcomponents = JalviLorApp_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, not ActivityC, so ViewModels live beside activities and cannot
   * see activity bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * HiltViewModelFactory asks for ViewModelComponentBuilder to start a component for each
     * ViewModel it creates.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Holds each ViewModel's BindsModule; through ViewModelFactoriesEntryPoint the factory reads
   * these bindings to construct the ViewModel requested.
   */
  @Subcomponent(
      modules = {
          AddEntryViewModel_HiltModules.BindsModule.class,
          AddExpenseViewModel_HiltModules.BindsModule.class,
          AddTripViewModel_HiltModules.BindsModule.class,
          EntryDetailViewModel_HiltModules.BindsModule.class,
          ExpenseListViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          ImportTripViewModel_HiltModules.BindsModule.class,
          PlannedItemListViewModel_HiltModules.BindsModule.class,
          TripDetailViewModel_HiltModules.BindsModule.class,
          DayTourPlannerViewModel_HiltModules.BindsModule.class,
          TripGeocachesViewModel_HiltModules.BindsModule.class,
          TripListViewModel_HiltModules.BindsModule.class,
          ViewerTokensViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Maps ViewC's builder to ViewComponentBuilder for ViewComponentManager.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Bindings come only from ActivityC and above; views inside fragments use ViewWithFragmentC
   * instead.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Child of ActivityC that adds no bindings of its own. FragmentEntryPoint supplies the
   * fragment's ViewModel factory.
   */
  @Subcomponent(
      modules = JalviLorApp_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, GeneratedComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @dagger.Module(
      subcomponents = JalviLorApp_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Child of FragmentC, so views created in a fragment also see fragment bindings, which ViewC
   * cannot.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  @dagger.Module(
      subcomponents = JalviLorApp_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Last level of the tree; binds its builder to ViewWithFragmentComponentBuilder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }
}
