/*
 * Locates the currently selected terminal and returns a GetPositionResult carrying an Android
 * Location. doAction first requires a selected terminal that is bound by this user. When that
 * terminal is logged in it asks the terminal directly and falls back to the server on failure.
 * When it is not logged in but the user is online, it asks the server only. Both helpers convert
 * coordinates stored in millionths of a degree. Every other path, including exceptions, ends in a
 * result with locateSucceed false.
 */
package com.smarthome.service.service.action;

import android.location.Location;

import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.GetTermPositionReq;
import com.smarthome.service.net.msg.server.GetTermPositionRsp;
import com.smarthome.service.net.msg.term.GetPositionReq;
import com.smarthome.service.net.msg.term.GetPositionRsp;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceAction;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.result.GetPositionResult;
import com.smarthome.service.service.user.UserIdentity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetPositionAction extends ServiceAction {

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" string to epoch milliseconds, parsed in the default locale
     * and time zone. A null string gives 0, and an unparseable one also gives 0 through new
     * Date(0).
     */
    private long getTime(String time) {
        long l = 0;
        if (time != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            Date date;
            try {
                date = sdf.parse(time);
            } catch (ParseException e) {
                date = new Date(0);
            }
            l = date.getTime();
        }
        return l;
    }

    private GetPositionResult getFromTerminal() {
        Service service = Service.getInstance();
        MPlanetMessage rsp = service.sendReqToTerminal(new GetPositionReq());
        GetPositionResult result = new GetPositionResult();
        if (rsp instanceof GetPositionRsp) {
            GetPositionRsp getPositionRsp = (GetPositionRsp)rsp;
            if (getPositionRsp.getResult() == 0) {
                result.setLocateSucceed(true);
                Location location = new Location("mplanet");
                // Coordinates arrive as integers in millionths of a degree. For example, 31230000
                // / 1E6 gives 31.23.
                location.setLatitude(getPositionRsp.getLatitude() / 1E6);
                location.setLongitude(getPositionRsp.getLongitude() / 1E6);
                location.setAltitude(getPositionRsp.getAltitude());
                // The speed is widened to long before multiplying by 36, so the product is
                // computed in long arithmetic and then converted to the float setSpeed takes.
                location.setSpeed(((long)getPositionRsp.getSpeed()) * 36);
                // Unlike the server path, the terminal reports its time as a formatted string, so
                // it goes through getTime.
                location.setTime(getTime(getPositionRsp.getTime()));
                result.setLocation(location);
                result.setDirection((int) getPositionRsp.getDirection());
            } else {
                result.setLocateSucceed(false);
            }
        } else {
            result.setLocateSucceed(false);
        }
        return result;
    }

    private GetPositionResult getFromServer(String devName) {
        Service service = Service.getInstance();
        GetTermPositionReq getPositionReq = new GetTermPositionReq();
        getPositionReq.setDevName(devName);
        MPlanetMessage rsp = service.getServerClient().sendRequest(getPositionReq);
        GetPositionResult result = new GetPositionResult();
        if (rsp instanceof GetTermPositionRsp) {
            GetTermPositionRsp getPositionRsp = (GetTermPositionRsp)rsp;
            if (getPositionRsp.getResult() == 0) {
                result.setLocateSucceed(true);
                Location location = new Location("mplanet");
                location.setLatitude(getPositionRsp.getLatitude() / 1E6);
                location.setLongitude(getPositionRsp.getLongitude() / 1E6);
                location.setAltitude(getPositionRsp.getAltitude());
                location.setSpeed(getPositionRsp.getSpeed() * 36);
                // The server reports time in seconds, and multiplying by 1000L gives the
                // milliseconds Location expects, computed as a long.
                location.setTime(getPositionRsp.getTime() * 1000L);
                result.setLocation(location);
                result.setDirection(getPositionRsp.getDirection());
            } else {
                result.setLocateSucceed(false);
            }
        } else {
            result.setLocateSucceed(false);
        }
        return result;
    }

    @Override
    public ServiceResult doAction() {
        Service service = Service.getInstance();
        TermInfo termInfo = service.getTermManager().getSelectedTerminal();
        GetPositionResult result;
        try {
            // Thrown only so that the empty catch below sends a missing selection to the shared
            // failure result.
            if (null == termInfo) {
                throw new IllegalStateException();
            }
            // A terminal that is not bound by this user is never queried and fails immediately.
            if (termInfo.getBindState() != TermInfo.BindState.BIND_BY_YOU) {
                result = new GetPositionResult();
                result.setLocateSucceed(false);
                return result;
            }
            // Direct terminal query first; the server is tried only when the terminal reply is
            // missing, of another type, or reports a nonzero result.
            if (service.getTermManager().getSelectedTermState() == ConnectionModule.ConnectionState.LOGIN) {
                result = getFromTerminal();
                if (!result.isLocateSucceed()) {
                    result = getFromServer(termInfo.getUserName());
                }
                return result;
            } else if (service.getUserIdentity() == UserIdentity.ONLINE) {
                return getFromServer(termInfo.getUserName());
            }
        } catch (Exception e) {

        }
        // Shared failure result for a missing selection, an exception, or a terminal that is
        // neither logged in nor reachable through an online user.
        result = new GetPositionResult();
        result.setLocateSucceed(false);
        return result;
    }
}
