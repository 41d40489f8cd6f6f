/*
 * Gives each screen a shared start-up: onCreate inflates the subclass's layout through data
 * binding, then fetches the subclass's ViewModel class from a provider scoped to this activity,
 * and leaves both in protected fields. Subclasses supply the layout and ViewModel class through
 * the two abstract methods and must let super.onCreate run before they touch binding or viewModel.
 */
package com.torvotro.medantasales.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.torvotro.medantasales.utils.ConstantVariable;

public abstract class BaseActivity<V extends ViewModel, VD extends ViewDataBinding> extends AppCompatActivity implements ConstantVariable {

    protected V viewModel;
    protected VD binding;

    protected abstract int getLayout();
    protected abstract Class<V> getViewModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, getLayout());
        viewModel = new ViewModelProvider(this).get(getViewModel());
    }

    /**
     * Returns false at the first permission that is not granted and true otherwise. Below API 23
     * the loop is skipped, so the result is always true there. An empty permission list also gives
     * true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
