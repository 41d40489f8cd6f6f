/*
 * Declares the one injection hook the component calls to fill MainActivity's @Inject fields.
 */
package com.torvotro.medantasales.ui;

public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity mainActivity);
}
