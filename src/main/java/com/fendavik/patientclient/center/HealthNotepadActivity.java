/*
 * Shows a health notepad screen whose one wired entry, the reminder text, opens
 * MedicalReminderActivity.
 */
package com.fendavik.patientclient.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.center.reminder.MedicalReminderActivity;

//健康记事本
public class HealthNotepadActivity extends BaseActivity {
    @ViewInject(R.id.text_reminder)
    private TextView reminderText;   //用药提醒

    public void init(){
        setTopTitle("健康记事本");
        reminderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MedicalReminderActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_notepad);
        // Annotated fields such as reminderText are only filled by this inject call. It must run
        // after setContentView and before init, which sets a listener on that field.
        ViewUtils.inject(this);
        init();
    }
}
