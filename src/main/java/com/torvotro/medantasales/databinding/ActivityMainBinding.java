/*
 * Declares typed handles for the main screen's views: message text, progress bar, retry button, a
 * constraint group and the web view. It also declares the static ways to obtain a binding. The
 * inflate overloads inflate the activity_main layout, and the bind overloads attach to a view that
 * is already inflated. The shorter overloads fill in the default binding component and defer to
 * the deprecated ones, which take the component as Object.
 */
package com.torvotro.medantasales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvotro.medantasales.R;
import com.torvotro.medantasales.ui.AdvancedWebView;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final TextView message;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button retry;

  @NonNull
  public final Group viewGroup;

  @NonNull
  public final AdvancedWebView webView;

  /**
   * The view handles are final and set only here, so they stay the same for the whole life of the
   * binding.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView message, ProgressBar progressBar, Button retry, Group viewGroup,
      AdvancedWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.message = message;
    this.progressBar = progressBar;
    this.retry = retry;
    this.viewGroup = viewGroup;
    this.webView = webView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      Object bindingComponent) {
    // Passes a null parent with attach false, so the caller gets an unattached root and must add
    // it to a hierarchy itself.
    return (ActivityMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, Object bindingComponent) {
    // When attachToParent is true, the inflated root is added to parent during inflation. When it
    // is false, parent is used only for layout parameters.
    return (ActivityMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, parent, attachToParent, bindingComponent);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityMainBinding bind(@NonNull View view, Object bindingComponent) {
    // The layout id tells the data binding library which binding to map the existing view to.
    return (ActivityMainBinding)bind(bindingComponent, view, R.layout.activity_main);
  }
}
