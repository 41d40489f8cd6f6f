/*
 * Registers two providers in the application-wide component. The first is a single
 * AppSharedPreference shared by the whole app. The second exposes the application Context without
 * a qualifier, so classes can ask for a plain Context.
 */
package com.torvotro.medantasales.di;

import android.content.Context;

import com.torvotro.medantasales.data.localResource.AppSharedPreference;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ApplicationComponent;
import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Singleton;

@InstallIn(ApplicationComponent.class)
@Module
public class AppModule {

    @Provides
    @Singleton
    AppSharedPreference provideAppPreference(@ApplicationContext Context context) {
        return new AppSharedPreference(context);
    }

    @Provides
    Context provideContext(@ApplicationContext Context context) {
        return context;
    }

}
