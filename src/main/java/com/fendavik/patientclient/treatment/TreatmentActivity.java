/*
 * Shows the treatment screen by inflating its layout in onCreate; it keeps no state and handles no
 * events of its own.
 */
package com.fendavik.patientclient.treatment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fendavik.patientclient.R;

public class TreatmentActivity extends AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment);


    }

}
