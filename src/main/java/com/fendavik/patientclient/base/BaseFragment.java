/*
 * Base for the app's fragments. onCreateView delegates to the abstract createContentView and keeps
 * the result as rootView, which getRootView returns to subclasses that use the request and
 * empty-view helpers. loadLoginInfo copies login data from AccountManager into fields, leaving
 * them null with isBind at -1 when there is no login. showBindDialog relies on those fields, so
 * without a prior loadLoginInfo call it always redirects to login.
 */
package com.fendavik.patientclient.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.account.LoginActivity;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.entity.LoginInfo;
import com.fendavik.patientclient.util.PatientBinder;

public abstract class BaseFragment extends Fragment {
    View rootView;
    protected LoginInfo loginInfo;

    protected LoginInfo.LoginPatientInfoRes loginPatientInfoRes;

    protected LoginInfo.HospitalPatientInfo hospitalPatientInfo;

    protected int isBind = -1;
    public View inflate2(LayoutInflater inflater, int resId) {
        // With a null parent, the layout attributes on the inflated root are ignored.
        return inflater.inflate(resId, null);
    }

    protected void loadLoginInfo() {
        loginInfo = AccountManager.getInstance().getLoginInfo(getActivity());
        if (loginInfo != null) {
            loginPatientInfoRes = loginInfo.getLoginPatientInfoRes();
            hospitalPatientInfo = loginInfo.getHospitalPatientInfo();
            isBind = loginInfo.getIsBind().byteValue();
        } else {
            loginPatientInfoRes = null;
            hospitalPatientInfo = null;
            isBind = -1;
        }
    }

    public void showBindDialog() {

        // With no patient info loaded, the user is sent to login instead of binding.
        if (loginPatientInfoRes == null) {
            gotoLogin(getActivity());

            return;
        }
        PatientBinder.bindPatient(getActivity(), loginPatientInfoRes.getCellPhone());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createContentView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setContentView(View view){
        // Only replaces the rootView reference; nothing is attached to the fragment's view
        // hierarchy.
        rootView = view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public View getRootView() {
        return rootView;
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void onDataReady(Object data) {

    }
    public void gotoLogin(Activity activity) {
        Intent login = new Intent(activity, LoginActivity.class);
        // The request is started on the activity, so the result for code 768 goes to the
        // activity's onActivityResult, not this fragment's.
        activity.startActivityForResult(login, 768);
        activity.overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, R.anim.no_change);
    }
}
