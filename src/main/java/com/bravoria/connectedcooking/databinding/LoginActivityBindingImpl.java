/*
 * Keeps the user name and password fields in step with the view model's two MutableLiveData in
 * both directions. Text watchers write typed text into the LiveData, and a rebind reads both
 * LiveData back into the fields. A dirty flag, read and written under the instance's lock, records
 * that a rebind is owed. Both directions skip text that is already equal, so a value written by
 * one side does not echo back.
 */
package com.bravoria.connectedcooking.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import com.bravoria.connectedcooking.BR;
import com.bravoria.connectedcooking.ui.login.LoginViewModel;

/**
 * Binds the two login fields two-way to the view model's userName and password.
 */
public class LoginActivityBindingImpl extends LoginActivityBinding {
    /**
     * These ids also serve as the LiveData registration slots, so they stay below the field count
     * of 2 passed to the superclass.
     */
    private static final int FIELD_USER_NAME = 0;
    private static final int FIELD_PASSWORD = 1;

    private boolean dirty = true;

    public LoginActivityBindingImpl(@Nullable Object component, View root) {
        super(component, root, 2);
        setRootTag(root);
        bindInverse(loginEdittextUser, FIELD_USER_NAME);
        bindInverse(loginEdittextPassword, FIELD_PASSWORD);
        // The first rebind fills the fields once a view model with values has been set.
        invalidateAll();
    }

    /** Typed text goes to the view model's field. */
    private void bindInverse(EditText editText, final int field) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                MutableLiveData<String> liveData = liveData(field);
                // With no view model, typed text is dropped. Text equal to the current value is
                // not set again, so the setText in executeBindings does not write the same value
                // back.
                if (liveData != null && !s.toString().equals(liveData.getValue())) {
                    liveData.setValue(s.toString());
                }
            }
        });
    }

    @Nullable
    private MutableLiveData<String> liveData(int field) {
        if (mViewModel == null) {
            return null;
        }
        // Any id other than FIELD_USER_NAME reads the password.
        return field == FIELD_USER_NAME ? mViewModel.getUserName() : mViewModel.getPassword();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BR.viewModel) {
            setViewModel((LoginViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel viewModel) {
        mViewModel = viewModel;
        // The rebind this requests reads the fields from the new LiveData and moves the
        // registrations to them.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared before reading, so a change that arrives during the rebind sets
            // it again and is not lost.
            dirty = false;
        }
        MutableLiveData<String> userName = liveData(FIELD_USER_NAME);
        MutableLiveData<String> password = liveData(FIELD_PASSWORD);
        // A null LiveData, as after setViewModel(null), drops the old registration for that slot.
        updateLiveDataRegistration(FIELD_USER_NAME, userName);
        updateLiveDataRegistration(FIELD_PASSWORD, password);
        setText(loginEdittextUser, userName);
        setText(loginEdittextPassword, password);
    }

    private static void setText(EditText editText, @Nullable MutableLiveData<String> liveData) {
        String value = liveData == null ? null : liveData.getValue();
        // A null value leaves the field as it is. Equal text is not set again, which would
        // otherwise fire the watcher and reset the cursor.
        if (value != null && !value.equals(editText.getText().toString())) {
            editText.setText(value);
        }
    }
}
