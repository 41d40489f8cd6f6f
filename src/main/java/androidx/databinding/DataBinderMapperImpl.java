package androidx.databinding;

import android.view.View;

import com.torvotro.medantasales.R;
import com.torvotro.medantasales.databinding.ActivityMainBindingImpl;

/**
 * What data binding's compiler writes for this app: DataBindingUtil loads it by this name and asks it for the
 * binding of a layout. activity_main, tagged layout/activity_main_0 at its root, is the only bound layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String ACTIVITY_MAIN_TAG = "layout/activity_main_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_main && ACTIVITY_MAIN_TAG.equals(view.getTag())) {
            return new ActivityMainBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return ACTIVITY_MAIN_TAG.equals(tag) ? R.layout.activity_main : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
