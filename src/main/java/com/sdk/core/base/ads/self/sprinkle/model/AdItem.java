/*
 * Holds one self-promoted ad read from server JSON: the promoted package, the image URL that
 * serves as its key, and a display status that only setStatus changes.
 */
package com.sdk.core.base.ads.self.sprinkle.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条自推广告：推广的包名、图片地址（即广告的 key）和显示状态（0 可显示，1 已显示/已安装）
 */
public class AdItem {

    private String pkg = null;
    private String key = null;
    private int status = 0;

    /**
     * getString throws when "package" or "image" is absent, so a partial entry cannot be built.
     */
    public AdItem(JSONObject json) throws JSONException {
        this.pkg = json.getString("package");
        this.key = json.getString("image");
    }

    public String getPackage() {
        return pkg;
    }

    public String getKey() {
        return key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
