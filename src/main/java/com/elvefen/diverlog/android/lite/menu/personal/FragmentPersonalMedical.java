/*
 * Shows and saves the medical details of the user record of type 1 held by SQLDiveBuddy. onAttach
 * creates the database helper, onCreateView reads the record and fills six text fields, and
 * saveUserInfo writes their current text back with the key "UPDATE". Saving reads both the views
 * and the loaded record, so it must follow onCreateView. No field is checked before saving.
 */
package com.elvefen.diverlog.android.lite.menu.personal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.model.UserInfo;

public class FragmentPersonalMedical extends BaseFragment {

    // single shared instance of the fragment
    private static FragmentPersonalMedical instance = null;
    public static final int MENU_BUDDIES_INPUT_CODE = 101;
    public static final int REQUEST_CODE_INPUT = 100;
    // views of the fragment

    private View view;
    private EditText edt_medical_physician, edt_medical_phone, edt_medical_insurance, edt_medical_policy_number, edt_medical_blood_type, edt_medical_allergies;
    private Activity mActivity;
    /**
     * Same key as FragmentPersonalInfo uses, so both screens read and update one record.
     */
    public static final int PERSONAL_USER_TYPE = 1;
    public static final int PERSONAL_EMERGENCY_CONTACT = 35;
    private SQLDiveBuddy sqlBuddy;
    /**
     * Replaced by the stored record in onCreateView; only its user id is used when saving.
     */
    private UserInfo user = new UserInfo();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        sqlBuddy = new SQLDiveBuddy(mActivity);

    }

    /**
     * instance of fragment
     *
     * @return FragmentPersonalMedical
     */
    public static FragmentPersonalMedical newInstance() {
        // Every call returns a new fragment, so no fragment outlives its activity.
        return new FragmentPersonalMedical();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_personal_medical_tablet, null);


        edt_medical_physician = (EditText) view.findViewById(R.id.edt_medical_physician_id);
        edt_medical_phone = (EditText) view.findViewById(R.id.edt_medical_phone_id);
        edt_medical_insurance = (EditText) view.findViewById(R.id.edt_medical_insurance_id);
        edt_medical_policy_number = (EditText) view.findViewById(R.id.edt_medical_policy_number_id);
        edt_medical_blood_type = (EditText) view.findViewById(R.id.edt_medical_blood_type_id);
        edt_medical_allergies = (EditText) view.findViewById(R.id.edt_medical_allergies_id);
        // Looked up with the key as the string "1".
        user = sqlBuddy.getPersonalUserDetail(String.valueOf(PERSONAL_USER_TYPE));

        // Each field shows its stored text with the cursor at the end, or stays empty when the
        // value is null or empty.
        if (!TextUtils.isEmpty(user.getPhysician())) {
            edt_medical_physician.setText(user.getPhysician());
            edt_medical_physician.setSelection(edt_medical_physician.getText().length());
        } else {
            edt_medical_physician.setText("");
        }
        if (!TextUtils.isEmpty(user.getMedicalPhone())) {
            edt_medical_phone.setText(user.getMedicalPhone());
            edt_medical_phone.setSelection(edt_medical_phone.getText().length());
        } else {
            edt_medical_phone.setText("");
        }
        if (!TextUtils.isEmpty(user.getInsurance())) {
            edt_medical_insurance.setText(user.getInsurance());
            edt_medical_insurance.setSelection(edt_medical_insurance.getText().length());
        } else {
            edt_medical_insurance.setText("");
        }
        if (!TextUtils.isEmpty(user.getPolicy())) {
            edt_medical_policy_number.setText(user.getPolicy());
            edt_medical_policy_number.setSelection(edt_medical_policy_number.getText().length());
        } else {
            edt_medical_policy_number.setText("");
        }
        if (!TextUtils.isEmpty(user.getBloodType())) {
            edt_medical_blood_type.setText(user.getBloodType());
            edt_medical_blood_type.setSelection(edt_medical_blood_type.getText().length());
        } else {
            edt_medical_blood_type.setText("");
        }
        if (!TextUtils.isEmpty(user.getAllergies())) {
            edt_medical_allergies.setText(user.getAllergies());
            edt_medical_allergies.setSelection(edt_medical_allergies.getText().length());
        } else {
            edt_medical_allergies.setText("");
        }

        return view;
    }

    /**
     * Always updates, never inserts, and discards the returned value.
     */
    public void saveUserInfo() {
        actiontPersonalUser("UPDATE", PERSONAL_USER_TYPE);
    }

    public long actiontPersonalUser(String key, int usertype) {
        // Empty fields are saved as empty strings, so clearing a field clears the stored value.
        // The result is whatever actionPersonalMedical returns.
        long insertid = sqlBuddy.actionPersonalMedical(key, user.getUserid(), edt_medical_physician.getText().toString(), edt_medical_phone.getText().toString(), edt_medical_insurance.getText().toString(),
                edt_medical_policy_number.getText().toString(), edt_medical_blood_type.getText().toString(), edt_medical_allergies.getText().toString(), usertype);
        return insertid;
    }
}
