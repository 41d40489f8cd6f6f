package com.torvotro.medantasales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.torvotro.medantasales.R;
import com.torvotro.medantasales.databinding.ActivityMainBinding;
import com.torvotro.medantasales.viewmodel.MainViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String LOGIN = "https://sales.portal.example/SalesSAM/Design/SAM/Pages/Userlogin.aspx";

    @Test
    public void startBindsLayoutInjectsAndLoadsLoginPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ActivityMainBinding binding = DataBindingUtil.findBinding(activity.findViewById(R.id.webView));
        assertNotNull(binding);
        assertNotNull(activity.messageUtils);
        assertNotNull(activity.navigationUtils);
        assertSame(activity.sharedPreference, new ViewModelProvider(activity).get(MainViewModel.class).preference);
        assertEquals(LOGIN, shadowOf(binding.webView).getLastLoadedUrl());
    }
}
