/*
 * Parses JSON HTTP replies shaped as {code, data, message} into one of several holders: a single
 * object, a list of objects, a list of strings or a plain string. Each parser returns at once
 * unless the reply is an HttpResponseMessage. Most parsers count a reply as successful only when
 * its code prints as 0; they then set resultCode to 0 and decode data, and otherwise keep the
 * message. resultCode starts at -1, so callers compare getResultCode with getRESULT_OK. Parse
 * errors are caught, which leaves the earlier state in place.
 */
package com.smarthome.service.service.result;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.msg.MPlanetMessage;
import com.smarthome.service.net.msg.server.HttpResponseMessage;
import com.smarthome.service.service.ServerMessageResult;
import com.smarthome.service.service.data.GeneralHttpData;
import com.smarthome.service.util.Logger;

import java.lang.reflect.Type;
import java.util.List;

public class GeneralHttpResult extends ServerMessageResult {
    /**
     * Filled only by setData.
     */
    private GeneralHttpData generalHttpData;
    /**
     * Filled by setDataList when it is given a Type.
     */
    private List<? extends GeneralHttpData> generalHttpDatasList;
    /**
     * Filled by setStringDataList and setStringDataList2.
     */
    private List<String> generalStringList;

    /**
     * Returns the fixed success code 0, for comparison with getResultCode.
     */
    public int getRESULT_OK() {
        return RESULT_OK;
    }

    private final int RESULT_OK = 0;
    /**
     * -1 means no reply has been parsed as successful yet.
     */
    private int resultCode = -1;

    /**
     * Can still hold JSON quote marks when stored by setData or setResultCode(MPlanetMessage);
     * getMessage removes them.
     */
    private String message;

    private String dataString;// 只有获取字符串时使用，其他时候不可使用

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * @return the generalHttpData
     */
    public GeneralHttpData getGeneralHttpData() {
        return generalHttpData;
    }

    /**
     * @param generalHttpData the generalHttpData to set
     */
    public void setGeneralHttpData(GeneralHttpData generalHttpData) {
        this.generalHttpData = generalHttpData;
    }


    /**
     * @return the generalHttpDatasList
     */
    public List<? extends GeneralHttpData> getGeneralHttpDatasList() {
        return generalHttpDatasList;
    }

    /**
     * @param generalHttpDatasList the generalHttpDatasList to set
     */
    public void setGeneralHttpDatasList(
            List<? extends GeneralHttpData> generalHttpDatasList) {
        this.generalHttpDatasList = generalHttpDatasList;
    }

    /**
     * @return the generalStringList
     */
    public List<String> getGeneralStringList() {
        return generalStringList;
    }

    /**
     * @param generalStringList the generalStringList to set
     */
    public void setGeneralStringList(List<String> generalStringList) {
        this.generalStringList = generalStringList;
    }

    /**
     * Decodes data into an object of the given class. newInstance is called first, so the class
     * needs a no-argument constructor; if that call throws, the whole parse is skipped. Gson uses
     * only the class of that instance, which is data itself.
     */
    public void setData(MPlanetMessage rsp,
                        Class<? extends GeneralHttpData> data) {
        if (rsp == null || !(rsp instanceof HttpResponseMessage)) {
            return;
        }

        HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
        try {
            GeneralHttpData result2 = data.newInstance();

            Gson gson = new Gson();
            // For null response content Gson returns null, so the has call that follows throws
            // into the catch.
            JsonObject resultJsonData = gson.fromJson(
                    getRsp.getResponseContent(), JsonObject.class);
            // JsonElement.toString prints JSON text. A numeric 0 prints as 0 and matches, while a
            // quoted "0" prints with its quotes and counts as failure.
            if (resultJsonData.has("code")
                    && resultJsonData.get("code").toString().equals("0")) {
                setResultCode(getRESULT_OK());
                if (resultJsonData.has("data")) {
                    GeneralHttpData jd = gson
                            .fromJson(resultJsonData.get("data"),
                                    result2.getClass()
                            );

                    setGeneralHttpData(jd);
                }

            } else {
                if (resultJsonData.has("message")) {
                    // Stored with its JSON quotes, which getMessage removes.
                    setMessage(resultJsonData.get("message").toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDataList(MPlanetMessage rsp,
                            Class<? extends GeneralHttpData> data) {
        if (rsp == null || !(rsp instanceof HttpResponseMessage)) {
            return;
        }


        HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
        try {
            Gson gson = new Gson();
            JsonObject resultJsonData = gson.fromJson(
                    getRsp.getResponseContent(),
                    JsonObject.class
            );


            if (resultJsonData.has("code")
                    && resultJsonData.get("code").toString().equals("0")) {
                resultJsonData.has("data");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes data with the caller's Type, for example a TypeToken for a list of a GeneralHttpData
     * subclass. The cast is unchecked, so a Type with the wrong element class fails only when an
     * element is read.
     */
    public void setDataList(MPlanetMessage rsp, Type type,
                            List<? extends GeneralHttpData> list) {
        if (rsp == null || !(rsp instanceof HttpResponseMessage)) {
            return;
        }

        HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
        try {
            Gson gson = new Gson();
            JsonObject resultJsonData = gson.fromJson(
                    getRsp.getResponseContent(), JsonObject.class);
            Logger.verbose("list " + resultJsonData.toString());
            if (resultJsonData.has("code")
                    && resultJsonData.get("code").toString().equals("0")) {
                setResultCode(getRESULT_OK());
                if (resultJsonData.has("data")) {
                    List<?> jd = gson.fromJson(resultJsonData.get("data"),
                            type);
                    setGeneralHttpDatasList((List<? extends GeneralHttpData>) jd);
                }

            } else {
                if (resultJsonData.has("message")) {
                    if (resultJsonData.get("message").toString() != null) {
                        String msg = resultJsonData.get("message").toString();
                        // Removes the quotes that toString puts around a JSON string. For example,
                        // a message of busy prints as "busy" and is stored as busy.
                        msg = msg.replace("\"", "");
                        setMessage(msg);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as the Type-based setDataList, but stores the decoded data array in
     * generalStringList.
     */
    public void setStringDataList(MPlanetMessage rsp, Type type,
                                  List<String> list) {
        if (rsp == null || !(rsp instanceof HttpResponseMessage)) {
            return;
        }

        HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
        try {
            Gson gson = new Gson();
            JsonObject resultJsonData = gson.fromJson(
                    getRsp.getResponseContent(), JsonObject.class);
            if (resultJsonData.has("code")
                    && resultJsonData.get("code").toString().equals("0")) {
                setResultCode(getRESULT_OK());
                if (resultJsonData.has("data")) {
                    List<?> jd = gson.fromJson(resultJsonData.get("data"),
                            type);
                    // Unchecked cast: a Type with elements that are not String fails only when an
                    // element is read as a String.
                    setGeneralStringList((List<String>) jd);
                }

            } else {
                if (resultJsonData.has("message")) {
                    if (resultJsonData.get("message").toString() != null) {

                        String msg = resultJsonData.get("message").toString();
                        msg = msg.replace("\"", "");
                        setMessage(msg);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like setStringDataList for a data object that holds the array under list. For example,
     * {code:0,data:{list:["a","b"]}} gives [a, b]. If data has no list, generalStringList is left
     * as it was, but resultCode is still set to 0.
     */
    public void setStringDataList2(MPlanetMessage rsp, Type type,
                                   List<String> list) {
        if (rsp == null || !(rsp instanceof HttpResponseMessage)) {
            return;
        }

        HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
        try {
            Gson gson = new Gson();
            JsonObject resultJsonData = gson.fromJson(
                    getRsp.getResponseContent(), JsonObject.class);
            if (resultJsonData.has("code")
                    && resultJsonData.get("code").toString().equals("0")) {
                setResultCode(getRESULT_OK());
                if (resultJsonData.has("data")) {
                    JsonObject jsonObject = gson.fromJson(
                            resultJsonData.get("data"), JsonObject.class);
                    if (jsonObject.has("list")) {
                        List<?> jd = gson.fromJson(jsonObject.get("list"),
                                type);
                        setGeneralStringList((List<String>) jd);
                    }

                }

            } else {
                if (resultJsonData.has("message")) {
                    if (resultJsonData.get("message").toString() != null) {

                        String msg = resultJsonData.get("message").toString();
                        msg = msg.replace("\"", "");
                        setMessage(msg);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores data as plain text through getAsString, so a JSON string comes back without quotes.
     * An object under data throws into the catch after resultCode has already been set to 0.
     */
    public void setStringData(MPlanetMessage rsp) {
        if (rsp == null || !(rsp instanceof HttpResponseMessage)) {
            return;
        }

        HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
        try {
            Gson gson = new Gson();
            JsonObject resultJsonData = gson.fromJson(
                    getRsp.getResponseContent(), JsonObject.class);
            if (resultJsonData.has("code")
                    && resultJsonData.get("code").toString().equals("0")) {
                setResultCode(getRESULT_OK());
                if (resultJsonData.has("data")) {
                    setDataString(resultJsonData.get("data").getAsString());
                }

            } else {
                if (resultJsonData.has("message")) {
                    if (resultJsonData.get("message").toString() != null) {

                        String msg = resultJsonData.get("message").toString();
                        msg = msg.replace("\"", "");
                        setMessage(msg);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success here needs both code 0 and a message that contains the app's localized success
     * string or "ok". Code 0 without such a message leaves resultCode unchanged. Errors are
     * swallowed without being printed.
     */
    public void setResultCode(MPlanetMessage rsp) {
        if (rsp == null || !(rsp instanceof HttpResponseMessage)) {
            return;
        }

        HttpResponseMessage getRsp = (HttpResponseMessage) rsp;
        try {
            Gson gson = new Gson();
            JsonObject resultJsonData = gson.fromJson(
                    getRsp.getResponseContent(), JsonObject.class);
            if (resultJsonData.has("code")
                    && resultJsonData.get("code").toString().equals("0")) {
                if (resultJsonData.has("message")) {
                    if (resultJsonData
                            .get("message")
                            .toString()
                            .contains(
                                    SDKInitializer.getContext().getResources()
                                            .getString(R.string.success)
                            )
                            || resultJsonData.get("message").toString()
                            .contains("ok")) {
                        setResultCode(getRESULT_OK());
                    }
                }
            } else {
                if (resultJsonData.has("message")) {
                    setMessage(resultJsonData.get("message").toString());
                }
            }

        } catch (Exception e) {
        }
    }

    public String getMessage() {
        // Returns an empty string when there is no message, and removes every double quote, not
        // just the outer pair.
        return message == null ? "" : message.replace("\"", "");
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

}
