/*
 * Edits the personal user's three emergency contacts, each a name and a phone. onCreate takes the
 * UserInfo from the "PERSONAL" bundle, and initLayout splits its pipe-joined contact name and
 * phone strings into six inputs. saveUserInfo writes the inputs through SQLDiveBuddy, rebuilds a
 * UserInfo holding the new joined strings, and returns it under "PERSONAL_INFO" before finishing.
 * Phone strings are kept in the order phone 2, phone 1, phone 3, and both reading and writing
 * follow that order.
 */
package com.elvefen.diverlog.android.lite.menu.personal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.model.UserInfo;

public class PersonalEmergencyActivity extends BaseActivity {

    /**
     * Result code set when saving returns the updated UserInfo to the caller.
     */
    public static final int PERSONAL_EMERGENCY_CONTACT = 35;
    /**
     * Passed as the user type to the emergency-contact write and to the rebuilt UserInfo.
     */
    public static final int PERSONAL_USER_TYPE = 1;

    private SQLDiveBuddy sqlBuddy;

    private ImageView  img_menu_left;
    private TextView txt_save_add_body;
    private EditText edt_contact_name_1, edt_contact_phone_1, edt_contact_name_2, edt_contact_phone_2, edt_contact_name_3, edt_contact_phone_3;

    private UserInfo user = new UserInfo();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_personal_emergency);

        Bundle bundle = getIntent().getBundleExtra("PERSONAL");

        // A missing "PERSONAL" bundle would make this throw, so the caller must always supply it.
        user = (UserInfo) bundle.getSerializable("USERINFO");

        initLayout();

        //Back button
        img_menu_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txt_save_add_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveUserInfo();

            }
        });


    }

    public void initLayout () {

        sqlBuddy = new SQLDiveBuddy(this);

        txt_save_add_body = (TextView) findViewById(R.id.txt_save_add_body_id);

        img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);

        edt_contact_name_1 = (EditText) findViewById(R.id.edt_contact_name_1_id);
        edt_contact_phone_1 = (EditText) findViewById(R.id.edt_contact_phone_1_id);
        edt_contact_name_2 = (EditText) findViewById(R.id.edt_contact_name_2_id);
        edt_contact_phone_2 = (EditText) findViewById(R.id.edt_contact_phone_2_id);
        edt_contact_name_3 = (EditText) findViewById(R.id.edt_contact_name_3_id);
        edt_contact_phone_3 = (EditText) findViewById(R.id.edt_contact_phone_3_id);

        try {
            // split takes a regex, so the pipe must be escaped. Java also drops trailing empty
            // parts: "Ann||" gives one element, so reading index 1 throws. The catch then ends the
            // block, leaving the inputs after it at their layout defaults.
            String split_contact_name [] = user.getContactName().split("\\|");

            // An entry that is blank or the literal text "null" counts as no contact.
            if (!TextUtils.isEmpty(split_contact_name[0].trim()) && !split_contact_name[0].trim().equals("null")) {
                edt_contact_name_1.setText(split_contact_name[0]);
                edt_contact_name_1.setSelection(edt_contact_name_1.getText().length());
            }
            else {
                edt_contact_name_1.setText("");
            }


            if (!TextUtils.isEmpty(split_contact_name[1].trim()) && !split_contact_name[1].trim().equals("null")) {
                edt_contact_name_2.setText(split_contact_name[1]);
                edt_contact_name_2.setSelection(edt_contact_name_2.getText().length());
            }
            else {
                edt_contact_name_2.setText("");
            }

            if (!TextUtils.isEmpty(split_contact_name[2].trim()) && !split_contact_name[2].trim().equals("null")) {
                edt_contact_name_3.setText(split_contact_name[2]);
                edt_contact_name_3.setSelection(edt_contact_name_3.getText().length());
            }
            else {
                edt_contact_name_3.setText("");
            }

        } catch (Exception ex){}

        try {
            // Stored order is phone 2, phone 1, phone 3. For example "555|777|999" puts 777 in
            // phone 1, 555 in phone 2 and 999 in phone 3. A "0" entry is shown as an empty input.
            String split_contact_phone [] = user.getContactPhone().trim().split("\\|");

            edt_contact_phone_1.setText(!split_contact_phone[1].equals("0") ? split_contact_phone[1] : "");
            edt_contact_phone_1.setSelection(edt_contact_phone_1.getText().length());

            edt_contact_phone_2.setText(!split_contact_phone[0].equals("0") ? split_contact_phone[0] : "");
            edt_contact_phone_2.setSelection(edt_contact_phone_2.getText().length());

            edt_contact_phone_3.setText(!split_contact_phone[2].equals("0") ? split_contact_phone[2] : "");
            edt_contact_phone_3.setSelection(edt_contact_phone_3.getText().length());

        } catch (Exception ex){}
        
    }

    /**
     * Writes the contacts first, then builds the result from the existing user plus the rejoined
     * strings. Names join as name1|name2|name3, and phones join in the swapped order that
     * initLayout reads back.
     */
    public void saveUserInfo () {

        // Runs on the calling thread before the screen closes; its return value is not used.
        actiontPersonalUser("UPDATE", PERSONAL_USER_TYPE);

        String contact_name = edt_contact_name_1.getText().toString() + "|" + edt_contact_name_2.getText().toString() + "|" + edt_contact_name_3.getText().toString();
        String contact_phone = edt_contact_phone_2.getText().toString() + "|" + edt_contact_phone_1.getText().toString() + "|" + edt_contact_phone_3.getText().toString();

        // Every field except the contact strings, the literal "" argument and the trailing type
        // values is copied unchanged from the incoming user.
        UserInfo result = new UserInfo(user.getUserid(),
                user.getImagepath(),
                user.getName(),
                user.getAddress_1(),
                "",
                user.getCity(),
                user.getProvince(),
                user.getPostalCode(),
                user.getCountry(),
                user.getPersonalPhone(),
                user.getEmail(),
                user.getWebsite(),
                user.getSkype(),
                contact_name,
                contact_phone,
                user.getPhysician(),
                user.getMedicalPhone(),
                user.getInsurance(),
                user.getPolicy(),
                user.getBloodType(),
                user.getAllergies(),
                PERSONAL_USER_TYPE, 0);

        //Create Bundle here
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putSerializable("USERINFO", result);
        // The result comes back under "PERSONAL_INFO", not the "PERSONAL" key the screen was
        // started with.
        intent.putExtra("PERSONAL_INFO", bundle);

        setResult(PERSONAL_EMERGENCY_CONTACT, intent);

        finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    /**
     * Passes the six inputs in their natural order (name 1, phone 1, and so on) to
     * actionPersonalEmergency with the given key and user type, and returns that call's result
     * unchanged.
     */
    public long actiontPersonalUser (String key, int usertype) {

        long insertid = sqlBuddy.actionPersonalEmergency(key,
                user.getUserid(),
                edt_contact_name_1.getText().toString(),
                edt_contact_phone_1.getText().toString(),
                edt_contact_name_2.getText().toString(),
                edt_contact_phone_2.getText().toString(),
                edt_contact_name_3.getText().toString(),
                edt_contact_phone_3.getText().toString(),
                usertype);

        return insertid;
    }

    /**
     * Shows a non-cancelable error dialog with the given message; only the OK button closes it.
     */
    public void showAlerDialogError(String message){

        DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
        customBuilder.setTitle(getResources().getString(R.string.error_error_title))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        Dialog dialog = customBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }
}
