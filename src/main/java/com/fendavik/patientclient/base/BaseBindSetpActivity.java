/*
 * Base for the steps that complete patient information. Pressing back passes straight through only
 * when the activity was launched by another step, which is marked by the "flag" extra that this
 * class's startActivity adds to each intent. Otherwise a dialog asks whether to keep filling in
 * the information. One of its buttons has no listener; the other logs out and clears the task.
 */
package com.fendavik.patientclient.base;

import android.content.Intent;
import android.view.View;

import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.support.toast.DialogHelper;

public class BaseBindSetpActivity extends BaseActivity {
    protected boolean fromFlag;

    @Override
    public void onBackPressed() {
        // fromFlag only ever goes from false to true, so once the extra is seen, back always
        // passes through.
        if (getIntent().hasExtra("flag"))
            fromFlag = true;
        if (fromFlag) {
            super.onBackPressed();
        } else {
            DialogHelper.showDoubleDialog( this, "患者信息未完善，是否继续完善信息？",
                    new String[]{"是", "否"}, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountManager.getInstance().logoutAndClearTask(BaseBindSetpActivity.this);
                        }
                    });
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The listener is set again after super.setContentView, so the top-left button goes
        // through the back check instead of BaseActivity's plain finish.
        btn_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        intent.putExtra("flag", true);
        super.startActivity(intent);
    }
}
