/*
 * Concrete binding for the main screen, which has no bound variables or observed fields. It maps
 * view ids to slots in an array, hands the five child views to the parent binding, and keeps only
 * a dirty flag that marks a pending rebind. Because nothing is bound, executeBindings only clears
 * that flag, and setVariable returns true without storing anything.
 */
package com.torvotro.medantasales.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvotro.medantasales.R;
import com.torvotro.medantasales.ui.AdvancedWebView;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root, which
        // gives the six slots passed to mapBindings below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webView, 1);
        sViewsWithIds.put(R.id.progressBar, 2);
        sViewsWithIds.put(R.id.message, 3);
        sViewsWithIds.put(R.id.retry, 4);
        sViewsWithIds.put(R.id.viewGroup, 5);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills a six-element array by those slots, which the
        // private constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which fits onFieldChange returning false.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (ProgressBar) bindings[2]
            , (Button) bindings[4]
            , (Group) bindings[5]
            , (AdvancedWebView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The root's tag is cleared and then set to this binding, so the root view can later be
        // traced back to it.
        setRootTag(root);
        // Marks the layout dirty and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The dirty flag is read and written only under this object's lock, here and in
        // hasPendingBindings and executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // bit 0 marks the whole layout as needing a rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
