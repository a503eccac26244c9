/*
 * Binds a list of promotion records to rows showing title, brief, a formatted time and an optional
 * image. The list can be replaced through setPromotionList.
 */
package com.garlefen.smarthome.ui.promotion;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.utils.common.ChinessToBase64Utils;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.smarthome.service.service.data.PromotionData;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 推广中心列表，每行显示活动图片、标题、描述和时间
 */
public class PromotionAdapter extends BaseAdapter {

    private Context context;
    private List<PromotionData.Data> promotionList;

    public PromotionAdapter(Context context, List<PromotionData.Data> promotionList) {
        this.context = context;
        this.promotionList = promotionList;
    }

    /**
     * Only the reference is swapped here; the adapter must still be notified of the change before
     * the list view redraws.
     */
    public void setPromotionList(List<PromotionData.Data> promotionList) {
        this.promotionList = promotionList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return promotionList == null ? 0 : promotionList.size();
    }

    @Override
    public Object getItem(int position) {
        return promotionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled one is offered; every field below is set on
            // each call, so a reused row shows no stale data.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_promotion, parent, false);
        }
        PromotionData.Data data = promotionList.get(position);
        ((TextView) convertView.findViewById(R.id.promotion_title)).setText(data.getTitle());
        ((TextView) convertView.findViewById(R.id.promotion_brief)).setText(data.getBrief());
        ((TextView) convertView.findViewById(R.id.promotion_time)).setText(date(data.getTime()));
        ImageView image = (ImageView) convertView.findViewById(R.id.promotion_img);
        // A row without an image URL hides the ImageView instead of leaving an empty gap. The else
        // branch makes it visible again because the row may be a recycled one that was hidden.
        if (TextUtils.isEmpty(data.getImage_url())) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            Picasso.with(context).load(ChinessToBase64Utils.toBrowserCode(data.getImage_url())).into(image);
        }
        return convertView;
    }

    /**
     * 服务器给的活动时间是秒数，显示为日期，如 1797506262 显示为 2026-12-17；不是数字的原样显示
     */
    private static String date(String seconds) {
        // Integer.parseInt also rejects values outside the int range and null input with
        // NumberFormatException, so those come back unchanged as well (null stays null).
        try {
            return StringUtil.getDate(Integer.parseInt(seconds));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }
}
