// Stand-in for the Bridetra platform SDK's app version result (outside code that does not ship with this project).
package com.bridetra.platform.entry;

import com.bridetra.platform.result.BaseResult;

public class DkNewAppVersionInfo extends BaseResult {
    private int type;
    private String apk_url;
    private String apk_version;
    private String apk_size;
    private String description;

    public void setType(int type) {
        this.type = type;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public void setApk_version(String apk_version) {
        this.apk_version = apk_version;
    }

    public void setApk_size(String apk_size) {
        this.apk_size = apk_size;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
