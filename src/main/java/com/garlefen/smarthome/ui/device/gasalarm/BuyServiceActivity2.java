/*
 * Shows a paid alarm service's price options for the selected terminal and takes payment through
 * Alipay or WeChat Pay. On start it asks Service for the available services, and the callback
 * stores the list and posts a message to ViewHandler, which builds one tappable tile per price
 * option. Tapping a tile records its index in serviceType and shows the coverage period; the pay
 * button then requests a server-side order for whichever payment radio button is checked. WeChat
 * orders are signed here and handed to the WeChat SDK, while Alipay orders go straight to PayTask.
 * A new intent carrying a true "paysuccess" extra, or a return from WXPayEntryActivity, ends the
 * screen with RESULT_OK.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.CanlendarUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.wxapi.UnifyOrder;
import com.garlefen.smarthome.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.GsmReceivedServiceData;
import com.smarthome.service.service.data.GsmUnifyOrderWechatData;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.util.Logger;
import com.smarthome.service.util.SHA256Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 购买服务
 */

@ContentView(R.layout.activity_buy_service2)
public class BuyServiceActivity2 extends TitleViewActivity {
    private final String TAG = BuyServiceActivity2.class.getSimpleName();

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;

    @ViewInject(R.id.layout_service_type)
    private LinearLayout serviceTypeLayout;

    @ViewInject(R.id.textview_time_range_label)
    private TextView timeRangeLabelTextView;

    @ViewInject(R.id.textview_time_range_content)
    private TextView timeRangeContentTextView;

    @ViewInject(R.id.radiobutton_ali)
    private RadioButton aliRadioBtn;

    @ViewInject(R.id.radiobutton_wechat)
    private RadioButton wechatRadioBtn;

    @ViewInject(R.id.textview_top_name)
    private TextView topNameTextView;

    /**
     * Created once in initView. Network callbacks post message codes to it, so list and order
     * results are applied through refreshServiceType and the after-order methods on the handler's
     * thread.
     */
    private ViewHandler viewHandler;
    /**
     * One listener is shared by every price tile; it reads the tile's view id, which
     * refreshServiceType sets to the option's index.
     */
    private TypeOnClickListener typeOnClickListener;
    /**
     * Shared lock for setPayType and checkType, covering serviceType and the radio-button changes.
     */
    private Object typeLock = new Object();
    /**
     * Index of the chosen price option, or -1 while none is chosen; the pay button refuses to
     * order while it is -1.
     */
    private int serviceType = -1;
    /**
     * The first received service whose type is "1". Its price list feeds the tiles and the order
     * parameters, and it is not reset between refreshes.
     */
    private GsmReceivedServiceData data;

    /**
     * Working copy read by refreshServiceType after the handler delivers REFRESH_RECEIVED_SERVICE.
     */
    private List<GsmReceivedServiceData> receivedServiceList = new ArrayList<GsmReceivedServiceData>();
    /**
     * Filled by the query callback, and replaced wholesale when the reply is OK.
     */
    private List<GsmReceivedServiceData> tempReceivedServiceList = new ArrayList<GsmReceivedServiceData>();

    /**
     * Message codes that ViewHandler.handleMessage switches on.
     */
    private static final int REFRESH_RECEIVED_SERVICE = 1001;
    private static final int AFTER_UNIFY_ORDER_WECHAT = 1002;
    private static final int AFTER_UNIFY_ORDER_ALIPAY = 1003;
    private static final int AFTER_PAY_ALIPAY = 1004;
    private static final int ALIPAY_PAY_SUCCESS = 1005;
    private static final int ALIPAY_PAY_FAILED = 1006;
    /**
     * Request code for starting WXPayEntryActivity after an Alipay success; onActivityResult keys
     * on it to finish this screen.
     */
    private static final int TOWXPAYENTRYACTIVITY = 156;

    /**
     * Inflated tiles in the same order as the price list, so position i here, view id i and
     * getPriceValidityList().get(i) all refer to one option.
     */
    private List<View> viewList = new ArrayList<View>();

    /**
     * Order returned by unifyOrderWechat; reset to null before each request and read by
     * afterUnifyOrderWechat.
     */
    private GsmUnifyOrderWechatData orderData;
    private IWXAPI api;
    /**
     * Order string from the Alipay order request, passed unchanged to PayTask.payV2.
     */
    private String aliPayString;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a relaunch carrying a true "paysuccess" extra ends this screen with RESULT_OK; any
        // other new intent leaves it open.
        getIntentExtra(intent);
    }

    private void getIntentExtra(Intent intent) {
        if (intent != null) {
            if (intent.getExtras() != null) {
                if (intent.getExtras().containsKey("paysuccess")) {
                    boolean flag = intent.getExtras().getBoolean("paysuccess");
                    // A false flag or an absent key is ignored.
                    if (flag) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        }
    }

    private void queryReceivedService() {
        // Without a selected terminal and a logged-in user name no request is made. No
        // REFRESH_RECEIVED_SERVICE message is then posted, and no tiles appear.
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            if (Service.getInstance().getUserData() != null) {
                if (Service.getInstance().getUserData().getUserName() != null) {
                    // The logged-in user name and the selected terminal's user name identify whose
                    // services are listed.
                    Service.getInstance().queryReceivedService(Service.getInstance().getUserData().getUserName(), Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult serviceResult) {
                            if (tempReceivedServiceList != null) {
                                // Cleared first, so a failed or non-OK reply leaves an empty list
                                // rather than the previous one.
                                tempReceivedServiceList.clear();
                            }
                            if (serviceResult != null) {
                                if (serviceResult instanceof GeneralHttpResult) {
                                    GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                                    if (result != null) {
                                        if (result.getRESULT_OK() == result.getResultCode()) {
                                            // On an OK result code the field is pointed at the
                                            // server's list itself rather than a copy. The cast is
                                            // unchecked, so element types are not verified here.
                                            tempReceivedServiceList = (List<GsmReceivedServiceData>) result.getGeneralHttpDatasList();
                                        }
                                    }
                                }
                            }
                            // Posted whether or not the query succeeded, so the tiles are rebuilt
                            // from whatever list is left.
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(REFRESH_RECEIVED_SERVICE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Rebuilds the price tiles from tempReceivedServiceList. It picks the service, then inflates
     * one tile per price option with a label and a price.
     */
    private void refreshServiceType() {
        if (receivedServiceList != null) {
            receivedServiceList.clear();
            if (tempReceivedServiceList != null) {
                receivedServiceList.addAll(tempReceivedServiceList);
                if (receivedServiceList.size() > 0) {
                    // Only the first service of type "1" is used; the others in the list are
                    // ignored.
                    for (int i = 0; i < receivedServiceList.size(); i++) {
                        if ("1".equals(receivedServiceList.get(i).getType())) {
                            data = receivedServiceList.get(i);
                            break;
                        }
                    }
                    // Stops here only when no such service has ever been found, because data keeps
                    // any earlier value.
                    if (data == null) return;
                    topNameTextView.setText(data.getName());
                    List<GsmReceivedServiceData.PriceValidity> list = null;
                    if (data != null) {
                        list = data.getPriceValidityList();
                    }
                    if (list != null) {
                        // Reset so positions restart at 0 and match the view ids set below.
                        viewList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            View view = LayoutInflater.from(this).inflate(R.layout.item_alarm_service_pay_type, null);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) dp2px(100), (int) dp2px(100));
                            // Each tile is 100dp square, and the width left over after three tiles
                            // is split into sixths. That gives double margins at the outer edges
                            // and single gaps between tiles. For example, with a window width of
                            // 1080px and dp2px(300) yielding 900px, margin is 30. Tile 0 then gets
                            // 60 left and 30 right, tile 1 gets 30 right, and tile 2 gets 60
                            // right, which adds up to 1080. A fourth or later tile gets only the
                            // single right margin.
                            int margin = (int) ((getWindowWith() - dp2px(300)) / 6.0F);
                            if (i == 0) {
                                params.leftMargin = margin * 2;
                                params.rightMargin = margin;
                            } else if (2 == i) {
                                params.rightMargin = margin * 2;
                            } else {
                                params.rightMargin = margin;
                            }
                            view.setLayoutParams(params);
                            viewList.add(view);
                            // The id doubles as the option index that TypeOnClickListener hands to
                            // checkType.
                            view.setId(i);
                            view.setOnClickListener(typeOnClickListener);
                            GsmReceivedServiceData.PriceValidity priceValidity = list.get(i);
                            StringBuffer sb = new StringBuffer();
                            // Unit "1" labels the validity in days, "2" in months and "3" in
                            // years; any other unit leaves the label empty.
                            if ("1".equals(list.get(i).getUnit())) {
                                sb.append(priceValidity.getValidity()).append(getResources().getString(R.string.day_unit)).append(getResources().getString(R.string.alarm_service_service));
                            } else if ("2".equals(list.get(i).getUnit())) {
                                // Only months go through getIntFromString, so a non-numeric
                                // validity shows as 0 months rather than as the raw text.
                                int day = getIntFromString(priceValidity.getValidity());
                                sb.append(day).append(getResources().getString(R.string.month_unit)).append(getResources().getString(R.string.alarm_service_service));

                            } else if ("3".equals(list.get(i).getUnit())) {
                                sb.append(priceValidity.getValidity()).append(getResources().getString(R.string.year_unit)).append(getResources().getString(R.string.alarm_service_service));
                            }
                            ((TextView) view.findViewById(R.id.textview_name)).setText(sb.toString());

                            // When getPriceSale(i) is empty only the regular price is shown.
                            // Otherwise the regular price appears struck through, beside the sale
                            // price.
                            if (TextUtils.isEmpty(data.getPriceSale(i)) && !"0".equals(data.getPriceSale(i))) {
                                String priceNow = "\u00a5" + data.getPrice(i);
                                SpannableStringBuilder sp = new SpannableStringBuilder(priceNow);
                                // Shrinks only the first character, the currency sign, to 12sp,
                                // while the digits keep the layout's text size.
                                sp.setSpan(new AbsoluteSizeSpan(sp2px(12)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                ((TextView) view.findViewById(R.id.textview_price_now)).setText(sp);
                            } else {
                                ((TextView) view.findViewById(R.id.textview_price_raw)).setVisibility(View.VISIBLE);
                                ((TextView) view.findViewById(R.id.textview_price_raw)).setText("\u00a5" + data.getPrice(i));
                                ((TextView) view.findViewById(R.id.textview_price_raw)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                                String priceNow = "\u00a5" + data.getPriceSale(i);
                                SpannableStringBuilder sp = new SpannableStringBuilder(priceNow);
                                sp.setSpan(new AbsoluteSizeSpan(sp2px(12)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                ((TextView) view.findViewById(R.id.textview_price_now)).setText(sp);
                            }
                            serviceTypeLayout.addView(view);
                        }

                        serviceTypeLayout.invalidate();
                    }
                }
            }
        }
    }

    /**
     * 将sp单位转为px
     *
     * @param spValue sp的大小
     * @return 转化完成的px大小
     */
    private int sp2px(float spValue) {
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to the nearest pixel. With scaledDensity 2.0, 12sp
        // gives 24.5, which truncates to 24. scaledDensity includes the user's font-size setting.
        return (int) (spValue * fontScale + 0.5f);
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.alarm_pay_order));
        titleBarView.setLayoutBackground(0);
    }

    private void initView() {
        // Both helpers are created once and hold this activity only weakly, so queued messages and
        // tile clicks do nothing once it is gone or finishing.
        if (viewHandler == null) {
            viewHandler = new ViewHandler(this);
        }
        if (typeOnClickListener == null) {
            typeOnClickListener = new TypeOnClickListener(this);
        }
        if (aliRadioBtn != null && wechatRadioBtn != null) {
            // Each button's drawable is given 18dp-square bounds, because setCompoundDrawables
            // draws with the bounds already set on the drawable.
            Drawable drawable1 = getResources().getDrawable(R.drawable.alarm_pay_checkbox_bg);
            drawable1.setBounds(0, 0, (int) dp2px(18), (int) dp2px(18));
            aliRadioBtn.setCompoundDrawables(drawable1, null, null, null);
            Drawable drawable2 = getResources().getDrawable(R.drawable.alarm_pay_checkbox_bg);
            drawable2.setBounds(0, 0, (int) dp2px(18), (int) dp2px(18));
            wechatRadioBtn.setCompoundDrawables(drawable2, null, null, null);
        }
        // Started last, after the handler exists, since the callback posts to it.
        queryReceivedService();
    }

    @OnClick({R.id.layout_pay_buy_ali, R.id.layout_pay_buy_wechat, R.id.textview_pay_now})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_pay_buy_ali:
                // Tapping either payment row checks its radio button through setPayType.
                setPayType(1);
                break;
            case R.id.layout_pay_buy_wechat:
                setPayType(2);
                break;
            case R.id.textview_pay_now:
                // -1 means no tile has been tapped yet.
                if (-1 == serviceType) {
                    ToastUtils.showToast(getResources().getString(R.string.alarm_service_type_empty));
                } else {
                    // The index is checked again against the current price list, because the list
                    // can be rebuilt after a choice is made.
                    if (data != null && data.getPriceValidityList() != null && serviceType > -1 && serviceType < data.getPriceValidityList().size()) {
                        // The two checks run independently, so if neither button is checked the
                        // tap does nothing. The sale price, not the regular price, is sent as the
                        // amount, along with the service id and the chosen option's validity and
                        // unit.
                        if (aliRadioBtn != null && aliRadioBtn.isChecked()) {
                            unifyOrderAliPay(data.getName(), data.getPriceValidityList().get(serviceType).getPrice_sale(), data.getId(), data.getPriceValidityList().get(serviceType).getValidity(), data.getPriceValidityList().get(serviceType).getUnit());
                        }
                        if (wechatRadioBtn != null && wechatRadioBtn.isChecked()) {
                            unifyOrderWechat(data.getName(), data.getPriceValidityList().get(serviceType).getPrice_sale(), data.getId(), data.getPriceValidityList().get(serviceType).getValidity(), data.getPriceValidityList().get(serviceType).getUnit());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Type 1 checks the Alipay button and 2 the WeChat button; any other value changes nothing.
     */
    private void setPayType(int type) {
        synchronized (typeLock) {
            switch (type) {
                case 1:
                    aliRadioBtn.setChecked(true);
                    break;
                case 2:
                    wechatRadioBtn.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Records the tapped tile index, swaps each tile's background between checked and unchecked,
     * and shows the coverage period of the chosen option.
     */
    private void checkType(int type) {
        synchronized (typeLock) {
            // Stored before the range check, so an out-of-range id is still recorded; the pay
            // button checks it again against the price list.
            serviceType = type;
            if (viewList != null && viewList.size() > 0) {
                if (viewList.size() > type && type > -1) {
                    for (int i = 0; i < viewList.size(); i++) {
                        // Only the child at index 0 of each tile carries the selection background,
                        // so every tile must be a ViewGroup as inflated from
                        // item_alarm_service_pay_type.
                        if (type == i) {
                            ((ViewGroup) viewList.get(i)).getChildAt(0).setBackground(getResources().getDrawable(R.drawable.alarm_service_pay_type_bg_checked));
                        } else {
                            ((ViewGroup) viewList.get(i)).getChildAt(0).setBackground(getResources().getDrawable(R.drawable.alarm_service_pay_type_bg_unchecked));
                        }
                        if (data != null) {
                            if (type == i) {
                                timeRangeLabelTextView.setText(getResources().getString(R.string.alarm_service_time_range));
                                // getEndTime receives the service's current end date plus the
                                // option's unit and validity; for example, unit "2" with validity
                                // "3" shows a range three months long.
                                timeRangeContentTextView.setText(getEndTime(data.getEnd_at(), data.getPriceValidityList().get(i).getUnit(), data.getPriceValidityList().get(i).getValidity()));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a "start-end" range string in the yyyy年MM月dd日 pattern. The start is the stored end
     * date when CanlendarUtil.isDayAscn accepts (today, end date), and today otherwise.
     */
    private String getEndTime(String endat, String type, String validity) {
        Logger.verbose("endat " + endat);
        StringBuffer sb = new StringBuffer();
        try {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // The calendar uses Locale.CHINA, while this formatter uses the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

            // 获取购买前的时间
            if (endat != null && !endat.isEmpty()) {
                // Expects year, month and day separated by '-', and shifts the month to Calendar's
                // zero-based form. A value with fewer parts or non-numeric parts throws, and the
                // catch below then returns whatever was appended so far, here an empty string.
                String[] time = endat.split("-");
                calendar.set(Integer.parseInt(time[0]), Integer.parseInt(time[1]) - 1, Integer.parseInt(time[2]));
            }
            // 比较当前时间
            String dat1 = sdf.format(new Date());
            String dat2 = sdf.format(calendar.getTime());
            // Both dates are compared as strings formatted with the same pattern.
            if (CanlendarUtil.isDayAscn(dat1, dat2)) {
                // 购买后的时间
                sb.append(dat2).append("-");
                if ("2".equals(type)) {
                    int month = calendar.get(Calendar.MONTH);
                    // Calendar is lenient, so month index 10 plus validity 3 sets MONTH to 13,
                    // which resolves to February of the next year. The following one-day
                    // subtraction ends the range the day before; from the 1st it sets DATE to 0,
                    // which resolves to the last day of the previous month.
                    calendar.set(Calendar.MONTH, Integer.parseInt(validity) + month);
                    // 减少1天
                    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                }
                if ("1".equals(type)) {
                    int day = calendar.get(Calendar.DATE);
                    // Day-based validity counts the start day itself. Starting on the 15th with
                    // validity 30 sets DATE to 44, which rolls over into the next month.
                    calendar.set(Calendar.DATE, Integer.parseInt(validity) + day - 1);
                }
                if ("3".equals(type)) {
                    int year = calendar.get(Calendar.YEAR);
                    // Adds whole years; the one-day subtraction after it ends the range the day
                    // before the anniversary.
                    calendar.set(Calendar.YEAR, Integer.parseInt(validity) + year);
                    // 减少1天
                    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                }
                sb.append(sdf.format(calendar.getTime()));
            } else {
                // When the stored end date is not accepted the range starts today. A fresh
                // calendar is used, so the parsed end date plays no part.
                sb.append(dat1).append("-");
                Calendar theCalendar = Calendar.getInstance(Locale.CHINA);
                // The unit handling is the same as in the branch above, applied from the current
                // date.
                if ("2".equals(type)) {
                    int month = theCalendar.get(Calendar.MONTH);
                    theCalendar.set(Calendar.MONTH, Integer.parseInt(validity) + month);
                    // 减少1天
                    theCalendar.set(Calendar.DATE, theCalendar.get(Calendar.DATE) - 1);
                }
                if ("1".equals(type)) {
                    int day = theCalendar.get(Calendar.DATE);
                    theCalendar.set(Calendar.DATE, Integer.parseInt(validity) + day - 1);
                }
                if ("3".equals(type)) {
                    int year = theCalendar.get(Calendar.YEAR);
                    theCalendar.set(Calendar.YEAR, Integer.parseInt(validity) + year);
                    // 减少1天
                    theCalendar.set(Calendar.DATE, theCalendar.get(Calendar.DATE) - 1);
                }
                sb.append(sdf.format(theCalendar.getTime()));
            }
        } catch (Exception e) {
            // ignore
        }
        return sb.toString();
    }


    /**
     * Requests an Alipay order string from the server for the chosen option, then runs PayTask
     * with it and reports the outcome to ViewHandler.
     */
    private void unifyOrderAliPay(String body, String totalFee, String chargeId, String categoryId, String unit) {
        // Cleared first, so a failed request does not leave an older order string behind.
        aliPayString = null;
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            if (Service.getInstance().getUserData() != null) {
                if (Service.getInstance().getUserData().getUserName() != null) {
                    Service.getInstance().unifyOrderAliPay(Service.getInstance().getUserData().getUserName(), Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), body, totalFee, chargeId, categoryId, unit, new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult serviceResult) {
                            if (serviceResult != null) {
                                if (serviceResult instanceof GeneralHttpResult) {
                                    GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                                    if (result != null) {
                                        try {
                                            // A null message ends here without posting anything,
                                            // so the user sees no result.
                                            if (result.getMessage() != null) {
                                                // 支付宝支付
                                                aliPayString = result.getMessage();
                                                PayTask alipay = new PayTask(BuyServiceActivity2.this);
                                                // payV2 returns the result as a map only once the
                                                // payment flow ends, which is why the outcome is
                                                // read directly below. The true argument asks the
                                                // SDK to show its loading indicator.
                                                Map<String, String> order = alipay.payV2(aliPayString, true);
                                                if (order != null) {
                                                    if (order.containsKey("resultStatus")) {
                                                        // Only a resultStatus of "9000" counts as success.
                                                        // Any other status, a missing status, a null map or
                                                        // an exception leads to ALIPAY_PAY_FAILED.
                                                        if (order.get("resultStatus").equals("9000")) {
                                                            if (viewHandler != null) {
                                                                viewHandler.sendEmptyMessage(ALIPAY_PAY_SUCCESS);
                                                            }
                                                        } else {
                                                            if (viewHandler != null) {
                                                                viewHandler.sendEmptyMessage(ALIPAY_PAY_FAILED);
                                                            }
                                                        }
                                                    } else {
                                                        if (viewHandler != null) {
                                                            viewHandler.sendEmptyMessage(ALIPAY_PAY_FAILED);
                                                        }
                                                    }
                                                } else {
                                                    if (viewHandler != null) {
                                                        viewHandler.sendEmptyMessage(ALIPAY_PAY_FAILED);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            if (viewHandler != null) {
                                                viewHandler.sendEmptyMessage(ALIPAY_PAY_FAILED);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    private void afterUnifyOrderAliPay() {
        if (aliPayString != null) {

        }
    }

    /**
     * Requests a WeChat prepay order for the chosen option, then posts AFTER_UNIFY_ORDER_WECHAT
     * with whatever order data came back.
     */
    private void unifyOrderWechat(String body, String totalFee, String chargeId, String categoryId, String unit) {
        // Cleared first, so a failed request cannot leave an earlier order to be paid.
        orderData = null;
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null) {
            if (Service.getInstance().getUserData() != null) {
                if (Service.getInstance().getUserData().getUserName() != null) {
                    Service.getInstance().unifyOrderWechat(Service.getInstance().getUserData().getUserName(), Service.getInstance().getTermManager().getSelectedTerminal().getUserName(), body, totalFee, chargeId, categoryId, unit, new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult serviceResult) {
                            if (serviceResult != null) {
                                if (serviceResult instanceof GeneralHttpResult) {
                                    GeneralHttpResult result = (GeneralHttpResult) serviceResult;
                                    // Unchecked cast of the reply's data, which may be null.
                                    orderData = (GsmUnifyOrderWechatData) result.getGeneralHttpData();
                                }
                            }
                            // Posted even when the reply is missing or of another type, leaving
                            // orderData null.
                            if (viewHandler != null) {
                                viewHandler.sendEmptyMessage(AFTER_UNIFY_ORDER_WECHAT);
                            }
                        }
                    });
                }
            }
        }
    }

    private void afterUnifyOrderWechat() {
        // Guards on the chosen service, not on orderData. A null orderData makes getAppid throw,
        // and the catch below shows the exception text as a toast.
        if (data != null) {
            try {
                // Also stored in UnifyOrder, whose getSha256key value createWechatSign uses later
                // in this method.
                UnifyOrder.getInstance().setWechatData(orderData);
                /**
                 * WXAPIFactory.createWXAPI
                 * 第一个参数:当前的上下文
                 * 第二个参数:服务器返回的appid
                 */
                api = WXAPIFactory.createWXAPI(this, orderData.getAppid());
                /*注册微信的支付*/
                api.registerApp(orderData.getAppid());
                final PayReq req = new PayReq();
                //给req对象赋值
                req.appId = orderData.getAppid() /*传入获取的appid*/;
                req.partnerId = orderData.getMch_id() /*传入获取的mch_id*/;
                req.prepayId = orderData.getPrepay_id() /*传入获取的prepay_id*/;
                req.nonceStr = orderData.getNonce_str() /*传入获取的nonce_str*/;
                // The SDK takes the timestamp as a string of seconds; 12,345 ms becomes "12".
                req.timeStamp = "" + System.currentTimeMillis() / 1000;
                req.packageValue = "Sign=WXPay";
                // The server's sign is overwritten on the next line by one computed over the
                // fields set here, so it also covers the timestamp generated on this device.
                req.sign = orderData.getSign();
                req.sign = genWechatPayReq(req);
                // sendReq hands the request to the WeChat app, and the payment outcome comes back
                // outside this class.
                api.sendReq(req);

            } catch (Exception e) {
                ToastUtils.showToast(e + "");
            }
        }
    }

    /**
     * Puts the six request fields under their wire names into a TreeMap, whose sorted keys fix the
     * order of the signed string.
     */
    private String genWechatPayReq(final PayReq req) {
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("appid", req.appId);
        parameters.put("noncestr", req.nonceStr);
        parameters.put("package", req.packageValue);
        parameters.put("partnerid", req.partnerId);
        parameters.put("prepayid", req.prepayId);
        parameters.put("timestamp", req.timeStamp);
        String characterEncoding = "UTF-8";
        // 生成签名
        String mySign = createWechatSign(characterEncoding, parameters);

        return mySign;
    }

    /**
     * 微信支付签名算法sign
     */
    @SuppressWarnings("rawtypes")
    public String createWechatSign(String characterEncoding, SortedMap<Object, Object> parameters) {
        // Joins each entry as k=v& in key order, skipping null or empty values and the keys "sign"
        // and "key", then appends key= followed by the shared key. With genWechatPayReq's fields
        // this gives appid=..&noncestr=..&package=..&partnerid=..&prepayid=..&timestamp=..&key=...
        // That string is signed with HMAC-SHA256 under the same key and upper-cased. Keys must be
        // Strings, or the cast throws.
        StringBuffer sb = new StringBuffer();
        Set es = parameters.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            if (null != v && !"".equals(v)
                    && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(k + "=" + v + "&");
            }
        }
        sb.append("key=" + UnifyOrder.getInstance().getSha256key());
        String sign = SHA256Util.hmacSha256(UnifyOrder.getInstance().getSha256key(), sb.toString());
        String result = sign.toUpperCase();
        return result;
    }

    /**
     * Used for every Alipay failure path; it only shows a toast and keeps the screen open so
     * another attempt can be made.
     */
    public void alipayFailed() {
        ToastUtils.showToast(getResources().getString(R.string.alarm_buy_service_failed));
    }

    /**
     * Handles message codes on the looper of the thread that created it in initView. It holds the
     * activity weakly and drops messages once the activity is collected or finishing.
     */
    static class ViewHandler extends Handler {
        private WeakReference<BuyServiceActivity2> weakReference = null;

        ViewHandler(BuyServiceActivity2 activity) {
            weakReference = new WeakReference<BuyServiceActivity2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BuyServiceActivity2 activity = weakReference.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case REFRESH_RECEIVED_SERVICE:
                        activity.refreshServiceType();
                        break;
                    case AFTER_UNIFY_ORDER_WECHAT:
                        activity.afterUnifyOrderWechat();
                        break;
                    case AFTER_UNIFY_ORDER_ALIPAY:
                        activity.afterUnifyOrderAliPay();
                        break;
                    case ALIPAY_PAY_SUCCESS:
                        // An Alipay success opens WXPayEntryActivity with a true "paysuccess"
                        // extra, and its return finishes this screen in onActivityResult.
                        activity.startActivityForResult(new Intent(activity, WXPayEntryActivity.class).putExtra("paysuccess", true), TOWXPAYENTRYACTIVITY);
                        break;
                    case ALIPAY_PAY_FAILED:
                        activity.alipayFailed();
                        break;
                }
            }
        }
    }

    /**
     * Forwards a tile tap to checkType with the tile's view id as the option index. It holds the
     * activity weakly, so the listener does not keep it alive.
     */
    static class TypeOnClickListener implements View.OnClickListener {
        private WeakReference<BuyServiceActivity2> weakReference = null;

        TypeOnClickListener(BuyServiceActivity2 activity) {
            weakReference = new WeakReference<BuyServiceActivity2>(activity);
        }

        @Override
        public void onClick(View view) {
            BuyServiceActivity2 activity = weakReference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.checkType(view.getId());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not the result code or the returned intent, so any
        // return from WXPayEntryActivity finishes with RESULT_OK.
        switch (requestCode) {
            case TOWXPAYENTRYACTIVITY:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 将String 转换成int
     */
    public int getIntFromString(String string) {
        // Returns 0 for null or non-numeric text: "12" gives 12, while "1.5" or "" gives 0.
        int timeResult = 0;
        if (string != null) {
            try {
                timeResult = Integer.parseInt(string);
            } catch (Exception e) {
                //ignore
            }
        }
        return timeResult;
    }
}
