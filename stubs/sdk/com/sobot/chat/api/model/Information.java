// Stand-in for Sobot's chat start settings; the stand-in chat keeps none of them.
package com.sobot.chat.api.model;

import java.util.Map;

/**
 * Each setter here drops its value, whereas Sobot's Information keeps it for the chat it starts.
 */
public class Information {
    public void setUname(String name) {
    }

    public void setCustomInfo(Map<String, String> info) {
    }

    public void setShowSatisfaction(boolean show) {
    }

    public void setConsultingContent(String content) {
    }

    public void setTranReceptionistFlag(int flag) {
    }

    public void setUseVoice(boolean use) {
    }

    public void setInitModeType(int type) {
    }

    public void setVisitUrl(String url) {
    }

    public void setTel(String tel) {
    }

    public void setUid(String uid) {
    }

    public void setFace(String face) {
    }

    public void setSkillSetId(String id) {
    }

    public void setAppkey(String key) {
    }
}
