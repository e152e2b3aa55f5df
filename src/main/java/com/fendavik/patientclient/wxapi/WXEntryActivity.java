/*
 * Subclasses the Umeng WeChat callback activity without adding behaviour.
 */
package com.fendavik.patientclient.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
