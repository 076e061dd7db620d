/*
 * Finds each view the fragment's fields need in the inflated layout and assigns it, failing if one
 * is missing or has the wrong type. unbind later sets those fields back to null.
 */
package com.miralio.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.applyze.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as already cleared.
   */
  private LoginFragment target;

  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the id is absent or the view
    // has another type.
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'mLogin'", CircularProgressButton.class);
    target.mForgotPassword = Utils.findRequiredViewAsType(source, R.id.forgot_password_text, "field 'mForgotPassword'", TextView.class);
    target.mSignUpText = Utils.findRequiredViewAsType(source, R.id.sign_up_text, "field 'mSignUpText'", TextView.class);
    target.mLoginOverlay = Utils.findRequiredViewAsType(source, R.id.login_overlay, "field 'mLoginOverlay'", RelativeLayout.class);
    target.mPasswordToggle = Utils.findRequiredViewAsType(source, R.id.password_toggle, "field 'mPasswordToggle'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws instead of doing nothing, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmail = null;
    target.mPassword = null;
    target.mLogin = null;
    target.mForgotPassword = null;
    target.mSignUpText = null;
    target.mLoginOverlay = null;
    target.mPasswordToggle = null;
  }
}
