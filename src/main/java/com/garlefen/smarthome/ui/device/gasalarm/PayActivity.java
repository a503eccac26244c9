/*
 * Shows an order summary for a chargeable service and starts payment with the chosen method.
 * initView reads the order details from the intent extras, fills the price lines, builds a detail
 * line with the service period from getEndTime, and sizes the payment radio buttons' icons.
 * Tapping pay now hands body, rawprice, chargeId and validity to the order call for whichever
 * radio button is checked. When ViewHandler receives AFTER_UNIFY_ORDER_WECHAT,
 * afterUnifyOrderWechat turns the stored order data into a PayReq, signs it through
 * createWechatSign and sends it with the WeChat SDK; other messages show results or open the
 * success screen.
 */
package com.garlefen.smarthome.ui.device.gasalarm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.wxapi.UnifyOrder;
import com.garlefen.smarthome.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.data.GsmUnifyOrderWechatData;
import com.smarthome.service.util.SHA256Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

@ContentView(R.layout.activity_pay)
public class PayActivity extends TitleViewActivity {
    private final String TAG = "PayActivity";

    @ViewInject(R.id.radiobutton_ali)
    private RadioButton aliRadioBtn;
    @ViewInject(R.id.radiobutton_wechat)
    private RadioButton wechatRadioBtn;
    @ViewInject(R.id.textview_bottom_total_price)
    private TextView bottomTotalPriceText;
    @ViewInject(R.id.textview_first_detail_line1)
    private TextView detailLine1Text;
    @ViewInject(R.id.textview_second_line1)
    private TextView secondLine1Text;
    @ViewInject(R.id.textview_first_price_line1)
    private TextView priceLine1Text;
    @ViewInject(R.id.textview_first_total)
    private TextView firstTotalText;
    @ViewInject(R.id.layout_contract)
    private View contractLayout;
    @ViewInject(R.id.textview_contract)
    private TextView contractTextView;

    /**
     * Created on each WeChat payment with the app id from the order data.
     */
    private IWXAPI api;
    private String body;
    /**
     * Display price for the three price lines; the amount passed to the order calls is rawprice.
     */
    private String totalFee;
    private String chargeId;
    private String rawprice;
    /**
     * Contract text; the contract section is shown only when this is non-blank.
     */
    private String contract;
    private String name;
    /**
     * validity and type give the service length, where type 1 counts months and type 2 counts
     * days.
     */
    private String validity;
    private String type;
    /**
     * Start date as year, month and day separated by hyphens; when absent or empty, getEndTime
     * starts from today.
     */
    private String endat;

    private String aliPayString;
    /**
     * Order data from the WeChat order step; afterUnifyOrderWechat does nothing while this is
     * null.
     */
    private GsmUnifyOrderWechatData data;
    private ViewHandler viewHandler;

    /**
     * Message codes handled by ViewHandler.
     */
    private final int REFRESH_AVAILABLE_SERVICE = 1001;
    private final int AFTER_UNIFY_ORDER_WECHAT = 1002;
    private final int AFTER_UNIFY_ORDER_ALIPAY = 1003;
    private final int AFTER_PAY_ALIPAY = 1004;
    private final int ALIPAY_PAY_SUCCESS = 1005;
    private final int ALIPAY_PAY_FAILED = 1006;

    private final int PAY_USE_ALI = 2001;
    private final int PAY_USE_WECHAT = 2002;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();

    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.alarm_pay_order));
    }

    /**
     * Builds a "start-end" period with both dates in year, month and day form with Chinese date
     * markers. Type 1 adds validity months and steps back one day; type 2 adds validity minus one
     * days, so a start on day 10 with validity 30 ends on day 39, which the lenient Calendar rolls
     * into the next month. Other types make the end equal the start. Any exception, such as a
     * non-numeric validity or endat with fewer than three parts, returns only what was built so
     * far, e.g. the start date and the dash.
     */
    private String getEndTime(){
        String endTime = "";
        try{
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            if (endat!=null && !endat.isEmpty()){
                String[] time = endat.split("-");
                // Calendar months are zero-based, hence the minus one; the time of day stays at
                // the current time.
                calendar.set(Integer.parseInt(time[0]),Integer.parseInt(time[1])-1,Integer.parseInt(time[2]));
            }
            endTime+=sdf.format(calendar.getTime());
            endTime += "-";
            if( "1".equals(type) ) {
                int month = calendar.get(Calendar.MONTH);
                // A month index past 11 rolls into the next year, e.g. index 10 plus validity 3
                // gives 13, the second month of the following year.
                calendar.set(Calendar.MONTH, Integer.parseInt(validity) + month);
                // Stepping back one day makes the range inclusive; day 0 rolls back to the last
                // day of the previous month.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);

            }
            if( "2".equals(type) ) {
                int day = calendar.get(Calendar.DATE);
                calendar.set(Calendar.DATE, Integer.parseInt(validity) + day - 1);

            }
            endTime += sdf.format(calendar.getTime());
        }catch (Exception e){

        }
        return endTime;
    }

    private void initView() {
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        // Each extra is read only if present, so a missing key leaves its field null and the text
        // that depends on it unset.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("body")) {
                body = getIntent().getExtras().getString("body");
            }
            if (getIntent().getExtras().containsKey("totalFee")) {
                totalFee = getIntent().getExtras().getString("totalFee");
            }
            if (getIntent().getExtras().containsKey("chargeId")) {
                chargeId = getIntent().getExtras().getString("chargeId");
            }
            if (getIntent().getExtras().containsKey("rawprice")) {
                rawprice = getIntent().getExtras().getString("rawprice");
            }
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("contract")) {
                contract = getIntent().getExtras().getString("contract");
            }
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("name")) {
                name = getIntent().getExtras().getString("name");
            }
            if (getIntent().getExtras().containsKey("validity")) {
                validity = getIntent().getExtras().getString("validity");
            }
            if (getIntent().getExtras().containsKey("type")) {
                type = getIntent().getExtras().getString("type");
            }
            if (getIntent().getExtras().containsKey("endat")) {
                endat = getIntent().getExtras().getString("endat");
            }
        }
        // The price and detail lines are filled only when body, totalFee and chargeId are all
        // present; the two name lines also need name.
        if (body != null && totalFee != null && chargeId != null) {
            if (bottomTotalPriceText != null) {
                bottomTotalPriceText.setText(getResources().getString(R.string.service_price_unit_char) + totalFee);
            }
            if (detailLine1Text != null && name != null) {
                detailLine1Text.setText(name+"/"+ getStringByValidate(validity) + getStringByType(type));
            }
            if(secondLine1Text != null && name != null){
                // The span covers only part1, up to and including the full-width colon, so that
                // part is black and the period range after it keeps the TextView's own colour.
                String part1 = name+"/"+ getStringByValidate(validity) + getStringByType(type) + "：";
                String part2 = getEndTime();

                SpannableStringBuilder sp = new SpannableStringBuilder(part1 + part2);
                sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, part1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                secondLine1Text.setText(sp);
            }

            if (priceLine1Text != null) {
                priceLine1Text.setText(getResources().getString(R.string.service_price_unit_char) + totalFee);
            }
            if (firstTotalText != null) {
                firstTotalText.setText(getResources().getString(R.string.service_price_unit_char) + totalFee);
            }
        }

        if (aliRadioBtn != null && wechatRadioBtn != null) {
            // setCompoundDrawables uses each drawable's existing bounds, so each is sized to 18dp
            // square first, and separate getDrawable calls give each button its own drawable
            // object.
            Drawable drawable1 = getResources().getDrawable(R.drawable.alarm_pay_checkbox_bg);
            drawable1.setBounds(0, 0, (int) dp2px(18), (int) dp2px(18));
            aliRadioBtn.setCompoundDrawables(drawable1, null, null, null);

            Drawable drawable2 = getResources().getDrawable(R.drawable.alarm_pay_checkbox_bg);
            drawable2.setBounds(0, 0, (int) dp2px(18), (int) dp2px(18));
            wechatRadioBtn.setCompoundDrawables(drawable2, null, null, null);

        }
        // Otherwise the contract section keeps the visibility set in the layout.
        if (contract != null && !contract.trim().isEmpty()) {
            contractLayout.setVisibility(View.VISIBLE);
            contractTextView.setText(contract);
        }
    }

    /**
     * Tapping a method's row checks its radio button; pay now starts the order for the checked
     * method and does nothing while body, rawprice or chargeId is missing.
     */
    @OnClick({R.id.layout_pay_buy_ali, R.id.layout_pay_buy_wechat, R.id.textview_bottom_pay_now})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_pay_buy_ali:
                aliRadioBtn.setChecked(true);

                break;
            case R.id.layout_pay_buy_wechat:
                wechatRadioBtn.setChecked(true);
                break;
            case R.id.textview_bottom_pay_now:
                // rawprice is passed as the amount and validity as the last argument.
                if (aliRadioBtn != null && aliRadioBtn.isChecked() && body != null && rawprice != null && chargeId != null) {
                    unifyOrderAliPay(body, rawprice, chargeId, validity);
                }
                if (wechatRadioBtn != null && wechatRadioBtn.isChecked() && body != null && rawprice != null && chargeId != null) {
                    unifyOrderWechat(body, rawprice, chargeId, validity);
                }
                break;
            default:
                break;
        }
    }

    private void unifyOrderAliPay(String body, String totalFee, String chargeId, String charge_last) {
    }

    private void afterUnifyOrderAliPay() {
        if (aliPayString != null) {
        }
    }

    private void unifyOrderWechat(String body, String totalFee, String chargeId, String charge_last) {
    }

    /**
     * Runs on the handler after AFTER_UNIFY_ORDER_WECHAT. The order data is stored in UnifyOrder,
     * an IWXAPI is created and registered with its app id, and a PayReq is filled from the order
     * fields with a timestamp in whole seconds and the fixed package value; any exception is shown
     * as a toast of its text.
     */
    private void afterUnifyOrderWechat() {
        if (data != null) {
            try {
                UnifyOrder.getInstance().setWechatData(data);
                api = WXAPIFactory.createWXAPI(this, data.getAppid());
                api.registerApp(data.getAppid());
                PayReq req = new PayReq();
                req.appId = data.getAppid();
                req.partnerId = data.getMch_id();
                req.prepayId = data.getPrepay_id();
                req.nonceStr = data.getNonce_str();
                req.timeStamp = System.currentTimeMillis() / 1000 + "";
                req.packageValue = "Sign=WXPay";
                req.sign = data.getSign();
                // re-sign the request on the client side
                req.sign = genWechatPayReq(req);
                // genWechatPayReq reads the timestamp and package set above, so both must be in
                // place before the sign is computed and the request is sent.
                api.sendReq(req);
            } catch (Exception e) {
                ToastUtils.showToast(e + "");

            }
        }
    }

    /**
     * Collects the six request fields in a TreeMap so they are iterated in alphabetical key order,
     * appid, noncestr, package, partnerid, prepayid, timestamp, before signing them.
     */
    private String genWechatPayReq(PayReq req) {
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("appid", req.appId);
        parameters.put("noncestr", req.nonceStr);
        parameters.put("package", req.packageValue);
        parameters.put("partnerid", req.partnerId);
        parameters.put("prepayid", req.prepayId);
        parameters.put("timestamp", req.timeStamp);

        String characterEncoding = "UTF-8";
        String mySign = createWechatSign(characterEncoding, parameters);
        return mySign;
    }

    /**
     * Joins each entry as key=value& in the map's order, skipping null or empty values and the
     * keys sign and key, then appends key= with the UnifyOrder SHA-256 key, passes that text and
     * the same key to SHA256Util.hmacSha256 and upper-cases the result. For example, a null
     * prepayid drops that pair, giving
     * appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&timestamp=T&key=K.
     */
    public String createWechatSign(String characterEncoding, SortedMap<Object, Object> parameters) {
        StringBuffer sb = new StringBuffer();
        Set es = parameters.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Keys are cast to String, so the map must hold only String keys.
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            if (null != v && !"".equals(v) && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(k + "=" + v + "&");
            }
        }
        sb.append("key=" + UnifyOrder.getInstance().getSha256key());
        String sign = SHA256Util.hmacSha256(UnifyOrder.getInstance().getSha256key(), sb.toString()).toUpperCase();
        return sign;
    }

    /**
     * Type 1 maps to the month unit and 2 to the day unit, the same codes getEndTime uses; other
     * values give an empty string.
     */
    private String getStringByType(String type) {
        String typeString = "";
        if (type != null) {
            if ("1".equals(type)) {
                typeString = getResources().getString(R.string.month_unit);
            }
            if ("2".equals(type)) {
                typeString = getResources().getString(R.string.day_unit);
            }
        }

        return typeString;
    }

    /**
     * Null or 1 gives an empty string, so a one-unit period reads as name/ and the unit, while any
     * other value is returned as is, e.g. 6 gives name/6 and the unit.
     */
    private String getStringByValidate(String validate) {
        String validateString = "";
        if (validate != null && !"1".equals(validate)) {
            validateString = validate;
        }

        return validateString;
    }

    /**
     * Created in initView on the thread running init, so posted messages run on that thread.
     */
    class ViewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case AFTER_UNIFY_ORDER_WECHAT:
                    afterUnifyOrderWechat();
                    break;
                case AFTER_UNIFY_ORDER_ALIPAY:
                    afterUnifyOrderAliPay();
                    break;
                case AFTER_PAY_ALIPAY:
                    // Shows the result string from the message's data bundle only when that key is
                    // present.
                    if (msg != null && msg.getData() != null && msg.getData().containsKey("result")) {
                        Toast.makeText(PayActivity.this, msg.getData().getString("result"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ALIPAY_PAY_SUCCESS:
                    // Opens WXPayEntryActivity with paysuccess set to true.
                    startActivity(new Intent(PayActivity.this, WXPayEntryActivity.class).putExtra("paysuccess", true));
                    break;
                case ALIPAY_PAY_FAILED:
                    ToastUtils.showToast(getResources().getString(R.string.alarm_buy_service_failed));
                    break;
                default:
                    break;
            }
        }
    }

}
