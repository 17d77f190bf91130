package com.evroro.apolloams4mega.ux.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evroro.apolloams4mega.R;
import com.evroro.apolloams4mega.interfaces.LoginDialogInterface;

import timber.log.Timber;

/**
 * The Log in tab: a user name (e-mail or phone) and a password handed to the host's login.
 */
public class LoginFragment extends Fragment {

    private LoginDialogInterface loginDialogInterface;

    public LoginFragment() {}

    /**
     * The callback is kept in a field, like RegisterFragment's, and taken from the host again in
     * onAttach when the system recreates the fragment.
     */
    public static LoginFragment newInstance(LoginDialogInterface loginDialogInterface) {
        LoginFragment frag = new LoginFragment();
        frag.loginDialogInterface = loginDialogInterface;
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginDialogInterface) {
            loginDialogInterface = (LoginDialogInterface) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("%s - OnCreateView", getClass().getSimpleName());

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        final TextInputLayout usernameWrapper = view.findViewById(R.id.login_username_wrapper);
        final TextInputLayout passwordWrapper = view.findViewById(R.id.login_password_wrapper);
        Button loginBtn = view.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialogInterface.login(usernameWrapper.getEditText().getText().toString().trim(),
                        passwordWrapper.getEditText().getText().toString());
            }
        });
        return view;
    }
}
