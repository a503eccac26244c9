/*
 * Wraps a list of promotion entries, each a set of text fields for titles, image and page paths,
 * timing and target group.
 */
package com.smarthome.service.service.data;

import java.util.List;

public class PromotionData { // 针对广告 APP活动信息

	/**
	 * Stays null until setItem is called; setItem stores the given list reference, so later
	 * changes to that list show through getItem.
	 */
	private List<Data> item;
	
	public List<Data> getItem() {
		return item;
	}


	public void setItem(List<Data> items) {
		this.item = items;
	}


	/**
	 * An inner, non-static class, so creating one with new needs an enclosing PromotionData
	 * instance.
	 */
	public class Data{
		/**
		 * Every field is a String kept exactly as set, so to_obj codes such as "01" keep their
		 * leading zero.
		 */
		private String title; // 标题
		private String brief; // 描述
		private String image_url; // 图片路径
		private String alert_url; // 弹出广告的路径  处理类似于将它放入一个webview中
		private String top_url; // 设备到期/未绑定主机时的路径  同上
		private String extra_link; // 跳转到设备界面的<jump pos="5" path="setting">标签中的pathick字段提供的地址
		private String detail_url; // 为图片增加链接内容，如图片的详细海报
		private String time; // 广告时间
		private String to_obj; // 用户群体选择：无:取消选择 00：所有用户  01：无外置电池用户 10：有外置电池 11：有微信公众号推送用户
		public String getTo_obj() {
			return to_obj;
		}
		public void setTo_obj(String to_obj) {
			this.to_obj = to_obj;
		}
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getBrief() {
			return brief;
		}
		public void setBrief(String brief) {
			this.brief = brief;
		}
		public String getImage_url() {
			return image_url;
		}
		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}
		public String getAlert_url() {
			return alert_url;
		}
		public void setAlert_url(String alert_url) {
			this.alert_url = alert_url;
		}
		public String getTop_url() {
			return top_url;
		}
		public void setTop_url(String top_url) {
			this.top_url = top_url;
		}
		public String getExtra_link() {
			return extra_link;
		}
		public void setExtra_link(String extra_link) {
			this.extra_link = extra_link;
		}
		public String getDetail_url() {
			return detail_url;
		}
		public void setDetail_url(String detail_url) {
			this.detail_url = detail_url;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		
	}
	
	
}
