/*
 * Adapter that turns a list of message-box records into list rows, showing each record's time,
 * detail, shortened title, read dot and bell, and, when the record carries actions, a grid of
 * small tappable labels built by addBtn. getView reuses rows through a MessageHolder kept in the
 * view's tag, and resets the shared index before adding a row's labels, since addBtn reads and
 * advances it to place each label. Tapping a label either selects a matching terminal and opens
 * the SIM management screen, or sends the action's route to the service. On success the record's
 * actions are cleared and the registered ActionOnClickListener is told, leaving any redraw to it.
 */
package com.garlefen.smarthome.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.device.gasalarm.AlarmSimManagerActivity;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.data.MessageBoxData;
import com.smarthome.service.service.result.SendMessageActionResult;

import java.text.SimpleDateFormat;
import java.util.List;

public class MessageAdapter extends BaseAdapter{

    private static final String TAG = MessageAdapter.class.getSimpleName();
    /**
     * Backing records; may be null, in which case getCount reports zero rows. setDataList swaps it
     * without notifying the list, so callers still need notifyDataSetChanged to redraw.
     */
    private List<MessageBoxData.Data> dataList;
    private Activity activity;
    /**
     * Time 24 hours before construction, in whole seconds since the epoch (milliseconds divided by
     * 1000), the same unit the records' time field uses.
     */
    private long lastDay;

    /**
     * Pattern gives a four-digit year, then month, day, 24-hour hour and minute, separated by
     * dots, a space and a colon.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    public MessageAdapter(Activity activity, List<MessageBoxData.Data> dataList){
        this.activity = activity;
        this.dataList = dataList;
        lastDay = (System.currentTimeMillis() - 24*60*60*1000) / 1000;
    }
    public void setDataList(List<MessageBoxData.Data> dataList){
        this.dataList = dataList;
    }
    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageHolder messageHolder;
        // A fresh row looks up its child views once and stores them in the tag; a recycled row
        // reads them back, so every field below must be reset for each bind.
        if(convertView == null){
            messageHolder  = new MessageHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_messagebox,null);
            messageHolder.time = (TextView) convertView.findViewById(R.id.time);
            messageHolder.content = (TextView) convertView.findViewById(R.id.content);
            messageHolder.title = (TextView) convertView.findViewById(R.id.title);
            messageHolder.layout = (GridLayout) convertView.findViewById(R.id.layout);
            messageHolder.image_oval = (TextView) convertView.findViewById(R.id.image_oval);
            messageHolder.layout_1 = (RelativeLayout) convertView.findViewById(R.id.layout_1);
            messageHolder.image_small_bell = (ImageView) convertView.findViewById(R.id.image_small_bell);
            messageHolder.action_layout = (RelativeLayout) convertView.findViewById(R.id.action_layout);

            convertView.setTag(messageHolder);
        }else{
            messageHolder = (MessageHolder) convertView.getTag();
        }
        //时间
        messageHolder.time.setText(format.format(Long.parseLong(dataList.get(position).getTime() + "000")));
        //内容
        messageHolder.content.setText(dataList.get(position).getDetail());
        //标题
        if(!dataList.get(position).getTitle().isEmpty() && dataList.get(position).getTitle().length()>10){
            messageHolder.title.setText(dataList.get(position).getTitle().substring(0, 10)  +"...");
        }else{
            messageHolder.title.setText(dataList.get(position).getTitle());
        }
        //设置、一定要把index放在for循环外
        index = 0;
        // Rows with at least one action swap the plain layout for the action grid; a null or empty
        // action list shows the plain layout instead.
        if (dataList.get(position).getAction() != null && dataList.get(position).getAction().size() != 0){
            messageHolder.layout_1.setVisibility(View.GONE);
            messageHolder.action_layout.setVisibility(View.VISIBLE);
            // A recycled row's grid still holds the previous record's labels, so it is emptied
            // before new ones are added.
            if(messageHolder.layout.getChildCount() > 0){
                messageHolder.layout.removeAllViews();
            }
            for(final MessageBoxData.Action action:dataList.get(position).getAction()){
                // The record id is passed as text because addBtn joins it onto the action route;
                // sn is used to find the terminal for the local action.
                addBtn(messageHolder.layout,action,dataList.get(position).getId() + "",position,dataList.get(position).getSn());
            }
        }else {
            messageHolder.layout_1.setVisibility(View.VISIBLE);
            messageHolder.action_layout.setVisibility(View.GONE);
        }
        //判断小球的状态、已读、未读
        if(dataList.get(position).getRead() == 0){
            messageHolder.image_oval.setEnabled(true);
        }else if(1 == dataList.get(position).getRead()){
            messageHolder.image_oval.setEnabled(false);
        }
        //判断是不是、系统消息
        if(-1 != dataList.get(position).getType()){
            if(1 == dataList.get(position).getType()){
                messageHolder.image_small_bell.setVisibility(View.VISIBLE);
            }else{
                messageHolder.image_small_bell.setVisibility(View.INVISIBLE );
            }
        }
        return convertView;
    }
    /**
     * Position of the next label in the current row's grid; getView sets it to 0 and each addBtn
     * call advances it by one.
     */
    int index = 0;
    //绘制自定义按钮
    TextView button;
    GridLayout.Spec rowSpec;
    GridLayout.Spec columnSpec;
    //文本边距和间隔
    int padding = 0;
    /**
     * Builds one single-line, ellipsized, 10sp label with 2dp padding and a yellow rounded
     * background, attaches its click handling, and places it in the grid at the current index. The
     * activity must be a BaseActivity, as dp2px and showToast are called through that cast.
     */
    private void addBtn(GridLayout layout, final MessageBoxData.Action action, final String id, final int position,final String sn) {

        button = new TextView(activity);
        button.setText(action.getName());

        button.setMaxLines(1);
        button.setLines(1);
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setTextColor(activity.getResources().getColor(R.color.yellow));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        //button在父控件中，居中
        button.setGravity(Gravity.CENTER);
        padding = (int) ((BaseActivity)activity).dp2px(2);
        button.setPadding(padding,padding,padding,padding);

        button.setBackgroundResource(R.drawable.yellow_radius);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否是-传到哪里、同类型才能跳转
                if("续费".equals(action.getName())){
                    List<TermInfo> terms;
                    terms = Service.getInstance().getTermManager().getTermList();
                    boolean is = false;
                    // Each terminal whose user name equals the record's sn is selected in turn, so
                    // with several matches the last one stays selected; null entries are skipped.
                    for (TermInfo t:terms){
                        if(t != null && t.getUserName().equals(sn)){
                            Service.getInstance().getTermManager().setSelectedTerminal(t);
                            is = true;
                        }
                    }
                    // The SIM screen opens only when some terminal matched, so it always starts
                    // with a terminal selected; otherwise a not-found toast is shown.
                    if(is){
                        activity.startActivity(new Intent(activity, AlarmSimManagerActivity.class));
                    }else{
                        ((BaseActivity) activity).showToast(activity.getResources().getString(R.string.alarm_not_find_term));
                    }
                }else{
                    Log.d("HTTP getName ",action.getName());
                    Log.d("HTTP getRoute ",action.getRoute() + "/" + id);
                    // Captured when the label is tapped, so the success handler clears the actions
                    // of this record rather than of whatever sits at the position later.
                    final MessageBoxData.Data item = dataList.get(position);
                    // The request path is the action's route, a slash and the record id, e.g.
                    // route r with id 42 gives r/42.
                    Service.getInstance().sendAction(action.getRoute() + "/" + id, new ServiceResultProcessor() {
                        @Override
                        public void process(ServiceResult result) {
                            // Success needs a SendMessageActionResult with code 0; any other
                            // result type or code falls through to the failure toast below.
                            if(result instanceof SendMessageActionResult){
                                SendMessageActionResult res = (SendMessageActionResult) result;

                                if(res != null && res.getResult() == 0){
                                    // Views are touched only through runOnUiThread, so the handler
                                    // does not depend on which thread delivers the result.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((BaseActivity) activity).showToast(activity.getResources().getString(R.string.operation_success));
                                        }
                                    });
                                    Service.getInstance().afterSucceedBind("", (byte) 0);

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //点击完后、删除数据但不刷线页面
                                            if(item.getAction() != null){
                                                item.getAction().clear();
                                            }
                                            actionOnClickListener.onClickListener();
                                        }
                                    });
                                    // Returning here keeps the failure toast below for results
                                    // that did not succeed.
                                    return;
                                }
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((BaseActivity) activity).showToast(activity.getResources().getString(R.string.operation_failed));
                                }
                            });
                        }
                    });
                }
            }
        });
        //计算 行
        rowSpec = GridLayout.spec(index / 3);
        //计算 列
        if(index > 2){
            columnSpec = GridLayout.spec(2 - index % 3);
        }else{
            columnSpec = GridLayout.spec(index % 3);
        }
        GridLayout.LayoutParams gps = new GridLayout.LayoutParams(rowSpec, columnSpec);

        //给按钮设置布局
        gps.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width is fixed at 55dp and height wraps the text, so long action names are cut by the
        // ellipsis set above.
        gps.width = (int) ((BaseActivity)activity).dp2px(55);
        //加入到父类布局中
        layout.addView(button,gps);
        index++;
    }
    private ActionOnClickListener actionOnClickListener;
    public void setActionOnClickListener(ActionOnClickListener actionOnClickListener){
        this.actionOnClickListener = actionOnClickListener;
    }
    /**
     * Callback raised after an action succeeds and its record's actions are cleared; the owner
     * decides whether to redraw.
     */
    public interface ActionOnClickListener{
        void onClickListener();
    }

    /**
     * Cached child views of one row, stored in that row's tag.
     */
    class MessageHolder{
        private TextView time,content,title;
        private GridLayout layout;
        private TextView image_oval;
        private RelativeLayout layout_1,action_layout;
        private ImageView image_small_bell;
    }
}
