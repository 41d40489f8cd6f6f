package com.torvotro.medantasales.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.torvotro.medantasales.ui.MainActivity_GeneratedInjector;
import com.torvotro.medantasales.viewmodel.MainViewModel_HiltModules;

import java.util.Map;

import javax.inject.Provider;
import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;
import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * The application component that Hilt would generate: one per ApolloSales, it injects MainActivity and holds the
 * ViewModels by class name.
 */
@Singleton
@Component(modules = {AppModule.class, MainViewModel_HiltModules.BindsModule.class,
        MainViewModel_HiltModules.KeyModule.class})
public interface AppComponent extends MainActivity_GeneratedInjector {

    Map<String, Provider<ViewModel>> viewModelProviders();

    @Component.Factory
    interface Factory {
        AppComponent create(@BindsInstance @ApplicationContext Context context);
    }
}
