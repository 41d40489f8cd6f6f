/*
 * Keeps the running Application in a static field and builds its Dagger AppComponent once in
 * onCreate, so getInstance and getComponent both return null until onCreate has run.
 */
package com.torvotro.medantasales;

import android.app.Application;

import com.torvotro.medantasales.di.AppComponent;
import com.torvotro.medantasales.di.DaggerAppComponent;

public class ApolloSales extends Application {

    private static ApolloSales instance;
    private AppComponent component;

    public static ApolloSales getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        component = DaggerAppComponent.factory().create(this);
    }

    public AppComponent getComponent() {
        return component;
    }
}
