/*
 * Lets the user change the parental-control password kept under "parentalPassword" in the
 * "LPTV_PREF" preferences. The stored password is read once when the view is created. The save
 * button then validates the three fields and writes the new value only when every check passes.
 */
package com.valdalor.world.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valdalor.world.R;

public class ParentalControlSettingsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parental_control_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Defaults to an empty string when no password has been saved.
        String pass = requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("parentalPassword", "");
        view.findViewById(R.id.bt_save_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPass=((EditText)view.findViewById(R.id.tv_old_password)).getText().toString();
                String newPass=((EditText)view.findViewById(R.id.tv_new_password)).getText().toString();
                String confirmPass=((EditText)view.findViewById(R.id.tv_confirm_password)).getText().toString();
                // Checks run in order and stop at the first failure: any empty field, then a wrong
                // old password, then a mismatch. For example, with "1234" stored, entering old
                // "1234", new "abcd" and confirm "abce" ends at the mismatch toast.
                if (oldPass.isEmpty()) {
                    Toast.makeText(requireActivity(), "Please Enter Old Password!!", Toast.LENGTH_SHORT).show();
                } else if (newPass.isEmpty()) {
                    Toast.makeText(requireActivity(), "Please Enter New Password!!", Toast.LENGTH_SHORT).show();
                } else if (confirmPass.isEmpty()) {
                    Toast.makeText(requireActivity(), "Please Enter Confirm Password!!", Toast.LENGTH_SHORT).show();
                } else if (!oldPass.equals(pass)){
                    Toast.makeText(requireActivity(), "Old Password is not Correct!!", Toast.LENGTH_SHORT).show();
                } else if (!newPass.equals(confirmPass)) {
                    Toast.makeText(requireActivity(), "Password Didn't Matched!!", Toast.LENGTH_SHORT).show();
                }else {
                    // apply writes asynchronously; the fields are then cleared so the form is
                    // ready for another change.
                    requireActivity().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("parentalPassword", newPass).apply();
                    Toast.makeText(requireActivity(), "Updated Successfully", Toast.LENGTH_SHORT).show();
                    ((EditText)view.findViewById(R.id.tv_old_password)).setText("");
                    ((EditText)view.findViewById(R.id.tv_new_password)).setText("");
                    ((EditText)view.findViewById(R.id.tv_confirm_password)).setText("");
                }
            }
        });

    }
}
