/*
 * Runs the sign-up screen: it validates name, password, phone and email, posts them as a
 * registration request, then collects an emailed activation code in a dialog and logs the user in.
 * The register button drives the path: the form is checked, a JSON body is posted, and a
 * successful answer opens the code dialog. The code dialog posts the typed code together with a
 * user code that registration saved in SettingsMy. A successful activation hands the phone and
 * password to the host's login callback. All three requests share one progress dialog and one
 * queue tag, so leaving the screen cancels whichever is pending.
 */
package com.evroro.apolloams4mega.ux.fragment.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroro.apolloams4mega.CONST;
import com.evroro.apolloams4mega.MyApplication;
import com.evroro.apolloams4mega.R;
import com.evroro.apolloams4mega.SettingsMy;
import com.evroro.apolloams4mega.api.EndPoints;
import com.evroro.apolloams4mega.api.JsonRequest;
import com.evroro.apolloams4mega.entities.User;
import com.evroro.apolloams4mega.interfaces.LoginDialogInterface;
import com.evroro.apolloams4mega.ultils.MsgUtils;
import com.evroro.apolloams4mega.ultils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RegisterFragment extends Fragment {

    private View loginRegisterForm;
    /**
     * Only the email, name, phone and password wrappers are looked up in prepareInputBoxes. They
     * are the ones validated and read, so onCreateView must have run before any of them is used.
     */
    private TextInputLayout loginRegistrationEmailWrapper, childNameWrapper, loginRegistrationNameWrapper, loginRegistrationPasswordWrapper, loginRegistrationPhoneWrapper, loginRegistrationCodeWrapper, AdressWrapper;
    /**
     * Built once in onCreate and shared by every request; each listener cancels it when its answer
     * or error arrives.
     */
    private ProgressDialog progressDialog;

    public static final String MSG_RESPONSE = "response: %s";

    /**
     * Set by newInstance or by onAttach, and cleared in onDetach. It is only read after a
     * successful activation.
     */
    private LoginDialogInterface loginDialogInterface;
    private User activeUser;
    private String type = "MM";

    public RegisterFragment() {}

    /**
     * The callback is kept in a field, not in the arguments; a fragment recreated by the system
     * through the empty constructor takes it from its host in onAttach.
     */
    public static RegisterFragment newInstance(LoginDialogInterface loginDialogInterface) {
        RegisterFragment frag = new RegisterFragment();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than in onCreateView, so a rebuilt view reuses the same dialog.
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("%s - OnCreateView", getClass().getSimpleName());

        View view = inflater.inflate(R.layout.fragment_register, container, false);

        loginRegisterForm = view.findViewById(R.id.login_registration_form);

        TextView termsAndConditionsTv = view.findViewById(R.id.login_registration_terms_and_condition);
        // The string resource holds HTML markup, which Html.fromHtml turns into styled text before
        // display.
        termsAndConditionsTv.setText(Html.fromHtml(getString(R.string.Allow_our_Terms_and_Conditions)));
        termsAndConditionsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Input boxes are prepared first because the register button's listener reads the wrapper
        // fields they fill.
        prepareInputBoxes(view);
        prepareActionButtons(view);

        return view;
    }

    private void prepareInputBoxes(View view) {
        // Read each time the view is built, so the field reflects whatever user SettingsMy holds
        // at that moment.
        activeUser = SettingsMy.getActiveUser();

        loginRegistrationEmailWrapper = view.findViewById(R.id.login_registration_email_wrapper);

        loginRegistrationNameWrapper = view.findViewById(R.id.login_registration_name_wrapper);
        loginRegistrationPhoneWrapper = view.findViewById(R.id.login_registration_phone_wrapper);
        loginRegistrationPasswordWrapper = view.findViewById(R.id.login_registration_password_wrapper);

        // Account names are read only when GET_ACCOUNTS is already granted. They go into a local
        // array and the log; a denied permission skips this without asking for it.
        int permissionCheck = ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.GET_ACCOUNTS);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Account[] accounts = AccountManager.get(getActivity()).getAccounts();
            String[] autocompleteEmails = new String[accounts.length];

            for (int i = 0; i < accounts.length; i++) {
                autocompleteEmails[i] = accounts[i].name;

                Timber.e("Sets autocompleteEmails: %s", accounts[i].name);
            }
        }
    }

    private void prepareActionButtons(View view) {
        Button registerBtn = view.findViewById(R.id.login_registration_confirm);

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null location is passed through to registerNewUser; the body it builds always
                // sends fixed zero coordinates.
                invokeRegisterNewUser(null);
            }
        });
    }

    private void invokeRegisterNewUser(Location location) {
        hideSoftKeyboard();

        // Nothing is sent unless every field passes, and isRequiredFields has already marked the
        // failing fields with their errors.
        if (isRequiredFields(loginRegistrationNameWrapper, loginRegistrationPasswordWrapper, loginRegistrationPhoneWrapper, loginRegistrationEmailWrapper))
            registerNewUser(loginRegistrationNameWrapper.getEditText(), loginRegistrationPasswordWrapper.getEditText(), loginRegistrationPhoneWrapper.getEditText(),
                    loginRegistrationEmailWrapper.getEditText(), location);
    }

    private void registerNewUser(EditText editTextUserName, EditText editTextPassword, EditText editTextPhone, EditText editTextEmail, final Location location) {
        // The raw, untrimmed phone text is stored as the hint, not the email text.
        SettingsMy.setUserEmailHint(editTextPhone.getText().toString());

        String url = String.format(EndPoints.USER_REGISTER, "");

        // Shown before the body is built, and closed by whichever listener answers.
        progressDialog.show();

        JSONObject jo = new JSONObject();

        try {
            // The current time in milliseconds as decimal text serves as this user's code. The
            // resend and activation calls later send it back as UserName.
            String userCode = String.valueOf(Calendar.getInstance().getTimeInMillis());

            jo.put("code", userCode);
            jo.put("name", editTextUserName.getText().toString().trim());
            jo.put("phone", editTextPhone.getText().toString().trim());
            jo.put("email", editTextEmail.getText().toString().trim());
            jo.put("password", editTextPassword.getText().toString().trim());

            // Province, district, ward, coordinates and address are not taken from the form; they
            // are always sent as empty strings or zero.
            jo.put("ProvinceCode", "");
            jo.put("DistrictCode", "");
            jo.put("WardCode", "");

            jo.put("Lat", 0);
            jo.put("Lng", 0);
            jo.put("address", "");

            jo.put("CreatedScreen", "android");

            // Saved only after every put succeeds, so a failed body leaves the previous code in
            // SettingsMy.
            SettingsMy.setUserCodeSentToServer(userCode);
        } catch (JSONException e) {
            Timber.e(e, "Parse new user registration exception");

            MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);

            return;
        }

        // The listeners run on the main thread when Volley delivers, possibly after the user has
        // moved on; onDestroy cancels the tag so they do not run on a destroyed fragment.
        JsonRequest req = new JsonRequest(Request.Method.POST, url, jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Timber.d(MSG_RESPONSE, response.toString());

                        try {
                            if (progressDialog != null)
                                progressDialog.cancel();

                            // The comparison ignores case, so "true" and "TRUE" both open the
                            // activation dialog. A missing Success key throws and is only printed,
                            // after the progress dialog is already closed.
                            if (response.getString("Success").equalsIgnoreCase("true")) {
                                showDialog();
                            } else {
                                String messageCode = response.getString("MessageCode");

                                // Only two server codes map to localized text; any other
                                // MessageCode is shown to the user as the raw string the server
                                // sent.
                                switch (messageCode) {
                                    case "EmailExist":
                                        messageCode = getString(R.string.Email_exist);
                                        break;
                                    case "PhoneExit":
                                        messageCode = getString(R.string.Phone_exist);
                                        break;
                                }

                                MsgUtils.showMessage(getActivity(), messageCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.cancel();

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        });

        // Uses the app-wide retry policy. Caching is turned off so Volley never answers this POST
        // from a stored response.
        req.setRetryPolicy(MyApplication.getDefaultRetryPolicy());
        req.setShouldCache(false);

        // The shared tag is what lets onDestroy cancel this request together with the resend and
        // activation calls.
        MyApplication.getInstance().addToRequestQueue(req, CONST.LOGIN_DIALOG_REQUESTS_TAG);
    }

    private void registerResendCode() {
        // Depends on registerNewUser having saved a code. Before that, whatever SettingsMy returns
        // is sent as UserName.
        String userCode = SettingsMy.getUserCodeSentToServer();

        String url = String.format(EndPoints.USER_REGISTER_RESEND_CODE, "");

        progressDialog.show();

        JSONObject jo = new JSONObject();

        try {
            // The saved millisecond code goes under the UserName key, the same key the activation
            // request uses.
            jo.put("UserName", userCode);
            jo.put("CreatedScreen", "android");

        } catch (JSONException e) {
            Timber.e(e, "Parse new user registration exception");

            MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);

            return;
        }

        JsonRequest req = new JsonRequest(Request.Method.POST, url, jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Timber.d(MSG_RESPONSE, response.toString());

                        // Here the progress dialog is cancelled before the try, so a malformed
                        // body still closes it.
                        if (progressDialog != null)
                            progressDialog.cancel();

                        try {
                            // A success answer only shows a message; the activation dialog is left
                            // as it is.
                            if (response.getString("Success").equalsIgnoreCase("true")) {
                                MsgUtils.showMessage(getActivity(), getString(R.string.Check_your_email_we_sent_you_an_confirmation_email));

                            } else {
                                MsgUtils.showMessage(getActivity(), getString(R.string.Internal_error));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (progressDialog != null)
                    progressDialog.cancel();

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        });

        req.setRetryPolicy(MyApplication.getDefaultRetryPolicy());
        req.setShouldCache(false);

        MyApplication.getInstance().addToRequestQueue(req, CONST.LOGIN_DIALOG_REQUESTS_TAG);
    }

    private void hideSoftKeyboard() {
        // Skipped when the fragment is detached or its view is gone, since both the system service
        // and the window token need them.
        if (getActivity() != null && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Validates the registration form fields and shows errors on the invalid ones.
     *
     * @param userNameWrapper   EditText wrapper to validate user name.
     * @param passwordWrapper   EditText wrapper to validate user password.
     * @param phoneWrapper      EditText wrapper to validate user phone.
     * @param emailWrapper      EditText wrapper to validate user email.
     * @return True if all fields are valid, false otherwise.
     */
    private boolean isRequiredFields(TextInputLayout userNameWrapper, TextInputLayout passwordWrapper, TextInputLayout phoneWrapper,
                                     TextInputLayout emailWrapper) {
        // Null wrappers mean the view lookups failed. A generic toast is shown and registration is
        // blocked rather than crashing.
        if (userNameWrapper == null || passwordWrapper == null || phoneWrapper == null || emailWrapper == null) {
            Timber.e(new RuntimeException(), "Called isRequiredFields with null parameters.");

            MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.LONG);
            return false;
        }

        EditText password = passwordWrapper.getEditText();
        EditText username = userNameWrapper.getEditText();
        EditText phone = phoneWrapper.getEditText();
        EditText email = emailWrapper.getEditText();

        if (username == null || password == null || phone == null || email == null) {
            Timber.e(new RuntimeException(), "Called isRequiredFields with null editTexts in wrappers.");

            MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.LONG);
            return false;
        }

        // Every field is checked even after one fails, so all invalid fields show their errors at
        // once.
        boolean isPassword = false, isUserName = false, isPhone = false, isEmail = false;
        boolean isValid = isValidEmail(email.getText().toString());

        // An empty string also fails the email pattern. The pattern is applied to the untrimmed
        // text, so a trailing space makes an otherwise valid address fail.
        if (email.getText().toString().equalsIgnoreCase("") || !isValid) {

            emailWrapper.setErrorEnabled(true);
            emailWrapper.setError(getResources().getString(R.string.Required_field));
        } else {

            emailWrapper.setErrorEnabled(false);
            isEmail = true;
        }

        // Length counts the untrimmed text and must be over six. "abc1234" (7 characters) passes
        // and "abc123" (6) fails. The request body sends the trimmed text, so surrounding spaces
        // count here but are not sent.
        int len = password.getText().toString().length();

        if (password.getText().toString().equalsIgnoreCase("") || len <= 6) {

            passwordWrapper.setErrorEnabled(true);
            passwordWrapper.setError(getString(R.string.Required_password));
        } else {

            passwordWrapper.setErrorEnabled(false);
            isPassword = true;
        }
        if (username.getText().toString().equalsIgnoreCase("")) {

            userNameWrapper.setErrorEnabled(true);
            userNameWrapper.setError(getString(R.string.Required_field));
        } else {

            userNameWrapper.setErrorEnabled(false);
            isUserName = true;
        }
        // The phone is trimmed before the pattern check, but the emptiness test and the later
        // login use the untrimmed text.
        String phone_number = phone.getText().toString().trim();

        if (phone.getText().toString().equalsIgnoreCase("") || !validatePhone(phone_number)) {

            phoneWrapper.setErrorEnabled(true);
            phoneWrapper.setError(getResources().getString(R.string.Incorrect_phone_number));
        } else {

            phoneWrapper.setErrorEnabled(false);
            isPhone = true;
        }

        boolean result;

        if (isPassword && isUserName && isPhone && isEmail)
            result = true;
        else {
            Timber.e("Some fields are required.");

            result = false;
        }

        return result;
    }

    public static boolean isValidEmail(CharSequence target) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Accepts a number if any of three patterns matches in full. Each pattern allows an optional
     * "1-" prefix and an optional hyphen between digit groups. The patterns are compiled again on
     * every call.
     */
    private boolean validatePhone(String number) {
        // A: 0, 1, one of 2/6/8, then 4 and 4 digits, e.g. "01212345678" or "0-1-2-1234-5678". B:
        // 0, 9, any digit but 5, then 3 and 4 digits, e.g. "0912345678". C: 0, 2, two digits, then
        // 7 digits, e.g. "02812345678".
        String regexA = "^(1\\-)?[0]{1}\\-?[1]{1}\\-?[268]{1}\\-?[0-9]{4}\\-?[0-9]{4}$";
        String regexB = "^(1\\-)?[0]{1}\\-?[9]{1}\\-?[012346789]{1}\\-?[0-9]{3}\\-?[0-9]{4}$";
        String regexC = "^(1\\-)?[0]{1}\\-?[2]{1}\\-?[0-9]{2}\\-?[0-9]{7}$";

        Pattern pattern_a = Pattern.compile(regexA);
        Pattern pattern_b = Pattern.compile(regexB);
        Pattern pattern_c = Pattern.compile(regexC);

        Matcher matcher_a = pattern_a.matcher(number);
        Matcher matcher_b = pattern_b.matcher(number);
        Matcher matcher_c = pattern_c.matcher(number);

        return (matcher_a.matches() || matcher_b.matches() || matcher_c.matches());
    }

    /**
     * Checks that the activation code field is not empty.
     *
     * @param code      EditText with the activation code.
     * @return True if the code is not empty, false otherwise.
     */
    private boolean isRequiredFields(EditText code) {
        boolean result = false;

        if (code.getText().toString() == null) {
            Timber.e(new RuntimeException(), "Called isRequiredFields with null parameters.");

            MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.LONG);
        } else {
            boolean isCode = false;

            // Only a fully empty field fails. A single space passes here and is then trimmed to an
            // empty ActivationCode. The error is set on the EditText itself, because the dialog
            // has no wrapper.
            if (code.getText().toString().equalsIgnoreCase(""))
                code.setError(getString(R.string.Required_field));
            else
                isCode = true;

            if (isCode)
                result = true;
            else
                Timber.e("Some fields are required.");
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // All three requests share this tag. A pending registration, resend or activation goes on
        // while the user is away and closes its progress dialog when it answers; destroying the
        // fragment cancels it, and its listeners never run.
        MyApplication.getInstance().getRequestQueue().cancelAll(CONST.LOGIN_DIALOG_REQUESTS_TAG);
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment holds no reference to its host after detaching. An activation
        // answer arriving later would find it null.
        loginDialogInterface = null;
        super.onDetach();
    }

    public void setVisibilityOfCodeRegisterForm(boolean setVisible) {
        // Passing true hides the registration form and false shows it again. Either way the
        // keyboard is closed.
        if (setVisible)
            loginRegisterForm.setVisibility(View.GONE);
        else
            loginRegisterForm.setVisibility(View.VISIBLE);

        hideSoftKeyboard();
    }

    public void showDialog() {
        // A plain Dialog with a transparent window background, so only the custom layout's own
        // shapes are visible.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not close it. Only the close icon or a successful activation
        // dismisses it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_resent_code);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The attributes are copied from the window first so that only width, height and gravity
        // change. The dialog spans the screen width and wraps its content height.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        final EditText edt_code = dialog.findViewById(R.id.login_registration_code_wrapper);
        Button btn_confirm = dialog.findViewById(R.id.login_registration_code_confirm);
        ImageView imgClose = dialog.findViewById(R.id.img_close);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();

                if (isRequiredFields(edt_code)) {
                    // The same code registerNewUser saved, sent as UserName so the server can
                    // match the activation code to that registration.
                    String userCode = SettingsMy.getUserCodeSentToServer();

                    String url = String.format(EndPoints.USER_REGISTER_CODE, "");

                    progressDialog.show();

                    JSONObject jo = new JSONObject();

                    try {
                        jo.put("ActivationCode", edt_code.getText().toString().trim());
                        jo.put("UserName", userCode);
                        jo.put("CreatedScreen", "android");

                    } catch (JSONException e) {
                        Timber.e(e, "Parse new user registration exception");

                        MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);

                        return;
                    }

                    JsonRequest req = new JsonRequest(Request.Method.POST, url, jo,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Timber.d(MSG_RESPONSE, response.toString());

                                    try {
                                        if (progressDialog != null)
                                            progressDialog.cancel();

                                        // The test here is inverted compared with registration.
                                        // Only a case-insensitive "false" counts as failure, so
                                        // any other value, including an unexpected one, is treated
                                        // as success.
                                        if (response.getString("Success").equalsIgnoreCase("false")) {
                                            String messageCode = response.getString("MessageCode");

                                            // Only WrongCode has localized text; any other code is
                                            // shown raw, and the dialog stays open for another
                                            // try.
                                            switch (messageCode) {
                                                case "WrongCode":
                                                    messageCode = getString(R.string.Wrong_code);
                                                    break;
                                            }

                                            MsgUtils.showMessage(getActivity(), messageCode);
                                        } else {
                                            dialog.dismiss();

                                            // Logs in with the phone as the user name and the
                                            // password still in the registration form. Clearing or
                                            // editing those fields before activation changes what
                                            // is sent to login.
                                            if (loginRegistrationPhoneWrapper.getEditText() != null && loginRegistrationPasswordWrapper.getEditText() != null)
                                                loginDialogInterface.login(loginRegistrationPhoneWrapper.getEditText().getText().toString(),
                                                        loginRegistrationPasswordWrapper.getEditText().getText().toString());
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialog != null)
                                progressDialog.cancel();

                            MsgUtils.logAndShowErrorMessage(getActivity(), error);
                        }
                    });

                    req.setRetryPolicy(MyApplication.getDefaultRetryPolicy());
                    req.setShouldCache(false);

                    MyApplication.getInstance().addToRequestQueue(req, CONST.LOGIN_DIALOG_REQUESTS_TAG);
                }
            }
        });

        dialog.show();
    }
}
