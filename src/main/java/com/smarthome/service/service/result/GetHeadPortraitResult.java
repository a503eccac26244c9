package com.smarthome.service.service.result;

import com.smarthome.service.net.type.Jpeg;
import com.smarthome.service.service.ServiceResult;

/**
 * Holds the outcome of a head-portrait query. The flag and the image are set separately, so the
 * image stays null until setHeadPortrait is called, whatever the flag says.
 */
public class GetHeadPortraitResult extends ServiceResult {
	private boolean querySucceed;
    private Jpeg headPortrait;

    public void setHeadPortrait(Jpeg headPortrait) {
        this.headPortrait = headPortrait;
    }

    public Jpeg getHeadPortrait() {
        return headPortrait;
    }

    public void setQuerySucceed(boolean querySucceed) {
        this.querySucceed = querySucceed;
    }

    public boolean isQuerySucceed() {
        return querySucceed;
    }
}
