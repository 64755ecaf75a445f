/*
 * Holds the views of activity_login and the login view model for a subclass to bind. The
 * constructor looks each view up by id once on the given root, so these fields stay fixed for the
 * binding's life. The root itself is cast to ConstraintLayout, which throws for any other root
 * type. setViewModel is left to the subclass, which stores into mViewModel for getViewModel to
 * return.
 */
package com.bravoria.connectedcooking.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import com.bravoria.connectedcooking.R;
import com.bravoria.connectedcooking.ui.login.LoginViewModel;
import com.google.android.material.textfield.TextInputEditText;

/**
 * The binding of activity_login, as the data binding compiler would generate it.
 */
public abstract class LoginActivityBinding extends ViewDataBinding {
    public final Button loginButton;
    public final TextView loginButtonPasswordReset;
    public final TextView loginButtonRegister;
    public final TextInputEditText loginEdittextPassword;
    public final TextInputEditText loginEdittextUser;
    public final ConstraintLayout loginRootView;

    /**
     * Null until a subclass's setViewModel stores one.
     */
    @Nullable
    protected LoginViewModel mViewModel;

    protected LoginActivityBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
        // findViewById gives null for an id that the root's layout lacks, leaving that field null.
        loginButton = root.findViewById(R.id.login_button);
        loginButtonPasswordReset = root.findViewById(R.id.login_button_password_reset);
        loginButtonRegister = root.findViewById(R.id.login_button_register);
        loginEdittextPassword = root.findViewById(R.id.login_edittext_password);
        loginEdittextUser = root.findViewById(R.id.login_edittext_user);
        loginRootView = (ConstraintLayout) root;
    }

    public abstract void setViewModel(@Nullable LoginViewModel viewModel);

    @Nullable
    public LoginViewModel getViewModel() {
        return mViewModel;
    }
}
