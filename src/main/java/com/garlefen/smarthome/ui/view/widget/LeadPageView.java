/*
 * A single page of an introductory walkthrough, built by inflating view_lead_page into this
 * LinearLayout and caching its child views. Callers fill the title, body, image and operate button
 * through setters that do nothing if that view was not found. Four extra text lines are set
 * through setters that ignore null or empty input, and clearTextView is the way to blank those
 * lines again.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;

@SuppressLint("InflateParams")
public class LeadPageView extends LinearLayout
{
    private Context context;
    
    private TextView title;
    
    private TextView content;
    
    private ImageView image;
    
    private Button button;
    
    private TextView skip;
    
    private TextView centertext;
    
    private TextView up, mid, down;
    
    private View midlayout;
    
    public void setLeadPageTitle(String str)
    {
        if (title != null)
        {
            title.setText(str);
        }
    }
    
    public void setLeadPageContent(String str)
    {
        if (content != null)
        {
            content.setText(str);
        }
    }
    
    public void setLeadPageIconResource(int id)
    {
        if (image != null)
        {
            // The icon is applied as the background, not the image source, so it is stretched to
            // the ImageView's bounds.
            image.setBackgroundResource(id);
        }
    }
    
    public void setLeadPageOperateButtonVisible(boolean isVisible, String text)
    {
        if (button != null)
        {
            // Text is set even when the button is hidden, so showing it later keeps that text.
            button.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            button.setText(text);
        }
    }
    
    public void setLeadPageOperateButtonOnClickListener(OnClickListener l)
    {
        if (button != null)
        {
            button.setOnClickListener(l);
        }
    }
    
    public void setLeadPageSkipButtonOnClickListener(OnClickListener l)
    {
        if (skip != null)
        {
            skip.setOnClickListener(l);
        }
    }
    
    public LeadPageView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }
    
    public void setLeadPageSkipButtonVisible(boolean isVisible)
    {
        // GONE removes the skip label from the layout, not just from sight.
        if (isVisible)
        {
            skip.setVisibility(View.VISIBLE);
        }
        else
        {
            skip.setVisibility(View.GONE);
        }
    }
    
    public TextView getCenterTextView()
    {
        return centertext;
    }
    
    public TextView getMidTextView()
    {
        return mid;
    }
    
    public TextView getDownTextView()
    {
        return down;
    }
    
    public void clearTextView()
    {
        // Clears only the four extra lines; title, content, image and button keep their values.
        centertext.setText("");
        up.setText("");
        mid.setText("");
        down.setText("");
    }
    
    private void initView()
    {
        // Inflating with this as root attaches the layout directly, so the returned view is this
        // and every lookup searches its children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_lead_page, this);
        title = (TextView) view.findViewById(R.id.lead_page_title);
        content = (TextView) view.findViewById(R.id.lead_page_content);
        image = (ImageView) view.findViewById(R.id.lead_page_image);
        button = (Button) view.findViewById(R.id.lead_page_button);
        skip = (TextView) view.findViewById(R.id.lead_page_skip);
        centertext = (TextView) view.findViewById(R.id.centertext);
        up = (TextView) view.findViewById(R.id.up);
        mid = (TextView) view.findViewById(R.id.mid);
        down = (TextView) view.findViewById(R.id.down);
        midlayout = view.findViewById(R.id.midlayout);
    }
    
    public void setCenterText(String centerText)
    {
        // Null or empty input leaves the current text in place rather than clearing it, and the
        // same rule holds for setUpText, setMidText and setDownText.
        if (centerText == null || centerText.isEmpty())
        {
        }
        else
        {
            centertext.setText(centerText);
        }
    }
    
    public void setUpText(String UpText)
    {
        if (UpText == null || UpText.isEmpty())
        {
        }
        else
        {
            up.setText(UpText);
        }
    }
    
    public void setMidText(String midText)
    {
        if (midText == null || midText.isEmpty())
        {
        }
        else
        {
            mid.setText(midText);
        }
    }
    
    public void setDownText(String DownText)
    {
        if (DownText == null || DownText.isEmpty())
        {
        }
        else
        {
            down.setText(DownText);
        }
    }
}
