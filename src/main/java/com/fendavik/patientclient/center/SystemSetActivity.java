/*
 * Builds the settings screen: a set of rows that open other screens, a version row that can start
 * an app update, and a logout button. onCreate inflates the layout and then initView binds the
 * rows, fills in the version text and shows or hides the login section. updateVersionInfo reads
 * the update state and the "already pressed" flag from AccountManager. It runs once at start and
 * again after the version row is tapped, so the badge and label follow that shared state. Logout
 * and a finished update both end this activity.
 */
package com.fendavik.patientclient.center;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.patientclient.MainActivity;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.account2.ApkUpdater;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.support.toast.AppInfoUtil;
import com.fendavik.support.toast.DebugLog;
import com.fendavik.support.toast.DialogHelper;

public class SystemSetActivity extends BaseActivity implements
        View.OnClickListener
{
    private LinearLayout loginInfoLayout;
    private TextView versionBubble;
    private TextView versionText;
    private Button logoutButton;

    /**
     * Builds the version label from the installed package's versionName. Suffixes are added in a
     * fixed order: the new-version note first, then the version code in test mode. The badge and
     * the note follow different rules. The note appears whenever the update state is above zero.
     * The badge also needs the pressed flag to be unset, so once the user has tapped the version
     * row the badge stays hidden while the note remains.
     */
    private void updateVersionInfo()
    {
        PackageInfo packageInfo = AppInfoUtil.getPackageInfo(this);
        String vText = packageInfo.versionName;
        String versionToShow = vText;
        // The badge shows only when an update is pending and the row has not been pressed yet. For
        // example, update state 1 with pressed false makes it visible; update state 1 with pressed
        // true hides it.
        if (AccountManager.getInstance().getPressEnabled(this) || AccountManager.getInstance().getCheckUpdateState(this) <= 0)
        {
            versionBubble.setVisibility(View.INVISIBLE);
        }
        else
        {
            versionBubble.setVisibility(View.VISIBLE);
        }

        if (AccountManager.getInstance().getCheckUpdateState(this) > 0)
        {
            versionToShow = versionToShow + " 有新版本可用";
        }

        // Only in debug test mode is the numeric versionCode appended after the name.
        if (DebugLog.testMode)
        {
            versionToShow = versionToShow + "" + packageInfo.versionCode + ")";
        }

        versionText.setText(versionToShow);

    }

    /**
     * Asks for confirmation before logging out; only the second listener acts, and the first is
     * passed as null.
     */
    public void showLogoutDialog()
    {
        DialogHelper
                .showDoubleDialog(this, "是否退出登录？", new String[] { "", "" }, null, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The account is logged out before MainActivity is started, so the main
                        // screen opens with no logged-in state.
                        AccountManager.getInstance().logout(SystemSetActivity.this);

                        Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                        // MainActivity in the task, so returning from it does not land back on
                        // screens from the old session.
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent2);

                        finish();
                    }
                });
    }

    /**
     * Binds every clickable row to this activity's onClick. It then fills in version info and
     * login visibility, which must come after the views are found because those steps use the
     * fields set here.
     */
    public void initView()
    {
        versionBubble=(TextView)findViewById(R.id.bubble_version);
        findViewById(R.id.toUpdatePwd).setOnClickListener(this);
        findViewById(R.id.MessageSetByDoctor).setOnClickListener(this);
        findViewById(R.id.aboutUsByPatien).setOnClickListener(this);
        findViewById(R.id.service_document).setOnClickListener(this);
        findViewById(R.id.ll_version).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        loginInfoLayout = (LinearLayout) findViewById(R.id.ll_login_show);
        logoutButton = (Button) findViewById(R.id.outBySystemSet);
        logoutButton.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.text_version);

        updateVersionInfo();

        // isbind is tested only after initLoginInfo() has run. A value of -1 hides both the logout
        // button's parent row and the login info section, and any other value shows them.
        initLoginInfo();
        if (isbind == -1)
        {
            ((View) logoutButton.getParent()).setVisibility(View.GONE);
            loginInfoLayout.setVisibility(View.GONE);
        }
        else
        {
            ((View) logoutButton.getParent()).setVisibility(View.VISIBLE);
            loginInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches row taps by view id. The three document rows all open AboutUsActivity and differ
     * only in the viewType extra (1001, 1002 or 1003).
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.toUpdatePwd:
                Intent intent = new Intent();
                intent.setClass(this, UpdatePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.MessageSetByDoctor:
                Intent intent2 = new Intent();
                intent2.setClass(this, MessageSetActivity.class);
                startActivity(intent2);
                break;
            case R.id.aboutUsByPatien:
                Intent intent3 = new Intent();
                intent3.setClass(getApplicationContext(), AboutUsActivity.class);
                intent3.putExtra("viewType", 1001);
                intent3.putExtra("viewTitle", "");
                startActivity(intent3);
                break;
            case R.id.service_document:
                Intent i = new Intent();
                i.setClass(getApplicationContext(), AboutUsActivity.class);
                i.putExtra("viewType", 1002);

                startActivity(i);
                break;

            case R.id.privacy_policy:
                Intent i2 = new Intent();
                i2.setClass(getApplicationContext(), AboutUsActivity.class);
                i2.putExtra("viewType", 1003);

                startActivity(i2);
                break;
            case R.id.outBySystemSet:
                showLogoutDialog();
                break;
            // Tapping the version row does nothing unless an update is pending. Otherwise it
            // records the press and refreshes the label, which hides the badge. It then sets
            // result code 368 for the caller and shows the update description with a confirm
            // action.
            case R.id.ll_version:
                if (AccountManager.getInstance().getCheckUpdateState(this) <= 0) return;
                AccountManager.getInstance().savePressState(this, true);
                updateVersionInfo();
                setResult(368);
                DialogHelper2.showAlertDialog(this, "版本更新提示", AccountManager.getInstance()
                        .getUpdateDescription(this), new String[] { "", "" }, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // On confirm an ApkUpdater is built from the stored download URL and asked
                        // to show its dialog. If it produced no dialog, nothing more happens.
                        final ApkUpdater updater = new ApkUpdater(SystemSetActivity.this, AccountManager.getInstance()
                                .getDownloadUrl(SystemSetActivity.this));
                        updater.showDialog(null);
                        if (updater.getDialog() == null) return;
                        updater.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                                updater.cancel();
                                if (updater.isFinished())
                                {
                                    finish();
                                }
                            }
                        });
                    }
                }, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }
                });
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns null without it.
        setContentView(R.layout.activity_systemset);
        setTopTitle("");
        initView();

    }

}
