/*
 * Collects registration details from a form and sends them to the registration service. It first
 * checks that the email and both password fields are filled and that the passwords match, and each
 * failed check shows its own alert. A success reply sets a flag on the subscribe screen and leaves
 * this screen by popping the back stack. The entered email and passwords are kept in static
 * fields, and the back key is caught on the root view to pop the back stack.
 */
package com.jaldatix.storyboard5.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.login.LogIn;
import com.ee.jaldatix.core.dto.login.RegisterDTO;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.jaldatix.storyboard5.R;

public class RegistrationFragment extends Fragment {

    EditText emailET;
    EditText wachtwoordET;
    EditText wachtwoordHerhalenET;
    EditText aanhefET;
    EditText voornaamET;
    EditText achternaamET;
    EditText postcodeET;
    EditText huisnummerET;
    EditText geboortedatumET;
    EditText telefoonET;
    EditText klantnummerET;
    Button registerBtn;
    /**
     * These are set from the form on each tap of the register button, before validation, so they
     * hold the last attempt even if it failed.
     */
    public static String emailId;
    public static String password;
    public static String rePassword;
    /**
     * Set to true once the view is created, and not cleared in this class.
     */
    public static boolean isRegisterVisible = false;

    public RegistrationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_registration, container, false);
        initView(v);
        isRegisterVisible = true;
        return v;
    }

    private void initView(View v) {
        emailET = (EditText) v.findViewById(R.id.reg_email_id);
        wachtwoordET = (EditText) v.findViewById(R.id.reg_wachtwoord);
        wachtwoordHerhalenET = (EditText) v.findViewById(R.id.reg_wachtwoord_herhalen);
        aanhefET = (EditText) v.findViewById(R.id.reg_aanhef);
        voornaamET = (EditText) v.findViewById(R.id.reg_voornaam);
        achternaamET = (EditText) v.findViewById(R.id.reg_achternaam);
        postcodeET = (EditText) v.findViewById(R.id.reg_postcode);
        huisnummerET = (EditText) v.findViewById(R.id.reg_huisnummer);
        geboortedatumET = (EditText) v.findViewById(R.id.reg_geboortedatum);
        telefoonET = (EditText) v.findViewById(R.id.reg_telefoon);
        klantnummerET = (EditText) v.findViewById(R.id.reg_klantnummer);
        registerBtn = (Button) v.findViewById(R.id.registreren_btn);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The button already exists at this point, because onCreateView runs before
        // onActivityCreated.
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email and passwords are trimmed; the other fields are sent as typed.
                emailId = emailET.getText().toString().trim();
                password = wachtwoordET.getText().toString().trim();
                rePassword = wachtwoordHerhalenET.getText().toString().trim();

                // Checks run in order: the email, then that both passwords are non-empty, then
                // that they match. The first check that fails chooses the alert.
                if (!emailId.equalsIgnoreCase("") && validEmail(emailId)) {
                    if (!password.equalsIgnoreCase("") && !rePassword.equalsIgnoreCase("")) {
                        if (password.equals(rePassword)) {

                            RegisterDTO registerDTO = new RegisterDTO();
                            // The store key comes from the core setup, not from the form.
                            registerDTO.storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
                            registerDTO.email = emailId;
                            registerDTO.password = password;

                            registerDTO.salutation = aanhefET.getText().toString();
                            registerDTO.firstname = voornaamET.getText().toString();
                            registerDTO.lastname = achternaamET.getText().toString();
                            registerDTO.postcode = postcodeET.getText().toString();
                            registerDTO.housenumber = huisnummerET.getText().toString();
                            registerDTO.birthdate = geboortedatumET.getText().toString();

                            registerDTO.telephone = telefoonET.getText().toString();
                            registerDTO.customerNumber = klantnummerET.getText().toString();
                            registerDTO.extra = "";

                            // The registration URL is built from the DTO, so all the collected
                            // fields go into it.
                            LogIn.register(CoreApiConstants.getRegisterURL(registerDTO), new LogIn.OnRegisterInListener() {
                                @Override
                                public void onRegister(LoginDto loginDto) {
                                    // An output of "1" means success; any other value shows the
                                    // registration alert.
                                    if (loginDto.output.equalsIgnoreCase("1")) {
                                        SubscribeFragment.isRegistered = true;
                                        // Returns to the previous screen in the back stack.
                                        getFragmentManager().popBackStack();
                                    } else {
                                        CommonUtility.showAlert(getActivity(), getString(R.string.invalid_registration_title), getString(R.string.invalid_registration_description));
                                    }
                                }
                            });
                        } else {
                            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_password_title), getString(R.string.invalid_password_description));
                        }
                    } else {
                        CommonUtility.showAlert(getActivity(), getString(R.string.invalid_registration_title), getString(R.string.invalid_registration_description));
                    }
                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.invalid_email_title), getString(R.string.invalid_email_description));
                }

            }
        });
    }

    protected boolean validEmail(String email) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused, or key events such as back do not reach its
        // key listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled and consumed. Other keys and actions
                // return false, so normal handling continues.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
    }
}
