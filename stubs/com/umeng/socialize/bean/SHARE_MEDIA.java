// Stand-in for Umeng socialize SHARE_MEDIA: the sign-in / share platforms the app lists.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA, FACEBOOK, TWITTER, LINKEDIN, DOUBAN, RENREN, KAKAO, VKONTAKTE, DROPBOX
}
