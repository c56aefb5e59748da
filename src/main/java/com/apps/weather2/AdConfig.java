/*
 * Holds ad settings that Gson fills from JSON, with each field taken from the key named in its
 * SerializedName annotation. The class has only getters, so values come from deserialization
 * alone, and Expose matters only when the Gson instance is built to skip fields without it.
 */
package com.apps.weather2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdConfig 
{
	@SerializedName("appid")
	@Expose
	private String appId;
	/**
	 * The incoming key is spelled INTERSITIEL, and the annotation must match it exactly or this
	 * field stays null.
	 */
	@SerializedName("INTERSITIEL")
	@Expose
	private String interstitial;
	@SerializedName("MAIN_PAGE_BANNER_BOTTOM")
	@Expose
	private String mainPageBannerBottom;
	@SerializedName("REST_BANNER")
	@Expose
	private String restBanner;
	@SerializedName("ARTICLE_TOP_BANNER")
	@Expose
	private String articleTopBanner;
	@SerializedName("ARTICLE_LIST_RECTANGLE")
	@Expose
	private String articleListRectangle;
	@SerializedName("alaunch")
	@Expose
	private String adLaunch;
	@SerializedName("flaunch")
	@Expose
	private String fullLaunch;
	@SerializedName("ad")
	@Expose
	private String ad;
	@SerializedName("season")
	@Expose
	private String season;
	@SerializedName("fanbig")
	@Expose
	private String fanBig;
	@SerializedName("bigaddid")
	@Expose
	private String bigAddId;

	/**
	 * This is an Integer rather than int, so a payload without this key leaves it null instead of
	 * zero, and any caller that unboxes getAdLaunchTimeout must handle that.
	 */
	@SerializedName("adlaunchtimeout")
	@Expose
	private Integer adLaunchTimeout;
	@SerializedName("bigadpriority")
	@Expose
	private String bigAdPriority;
	/**
	 * Date and hour are kept as the strings received; nothing in this class parses or checks them.
	 */
	@SerializedName("date")
	@Expose
	private String date;
	@SerializedName("adbig")
	@Expose
	private String adBig;
	@SerializedName("adsmall")
	@Expose
	private String adSmall;
	@SerializedName("adarticles")
	@Expose
	private String adArticles;
	@SerializedName("hour")
	@Expose
	private String hour;
	
	
	/**
	 * Both triggers are primitive ints, so a missing key leaves them at 0, and zero cannot be told
	 * apart from an absent setting.
	 */
	@SerializedName("actionsadtrigger1")
	@Expose
	private int actionsAdTrigger1;
	@SerializedName("actionsadtrigger2")
	@Expose
	private int actionsAdTrigger2;
	
	
	public String getBigAddId() {
		return bigAddId;
	}
	public String getAppId() {
		return appId;
	}
	public String getArticleListRectangle() {
		return articleListRectangle;
	}
	public String getArticleTopBanner() {
		return articleTopBanner;
	}

	public String getInterstitial() {
		return interstitial;
	}
	public String getMainPageBannerBottom() {
		return mainPageBannerBottom;
	}
	public String getRestBanner() {
		return restBanner;
	}
	public Integer getAdLaunchTimeout() {
		return adLaunchTimeout;
	}
	public String getBigAdPriority() {
		return bigAdPriority;
	}
	
	public String getFanBig() {
		return fanBig;
	}
	
	public String getAdLaunch() {
		return adLaunch;
	}
	
	public String getFullLaunch() {
		return fullLaunch;
	}
	
	public String getDate() {
		return date;
	}
	public String getSeason() {
		return season;
	}
	public String getAd() {
		return ad;
	}
	public String getAdBig() {
		return adBig;
	}
	public String getAdSmall() {
		return adSmall;
	}
	public String getAdArticles() {
		return adArticles;
	}
	public int getActionsAdTrigger1() {
		return actionsAdTrigger1;
	}
	public int getActionsAdTrigger2() {
		return actionsAdTrigger2;
	}
	public String getHour() {
		return hour;
	}
	
	
}
