/*
 * Adapts an API-delivered ad (AdExt) to the CAdBase interface: maps its fields into title, images,
 * material and interaction type. registerClickView adds touch and click listeners to the click
 * views. The touch listener records down and up positions and times. On click, an ApiAdHelper is
 * built once from those records and handles the click. Registering also records an impression,
 * which fires the exposure tracking URLs, onAdShow and an "exposure" hit. destroy unregisters the
 * helper's receiver if one was created.
 */
package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.callback.AdEventListener2;
import com.meltezo.adsdkgroup.api.ApiAdHelper;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.utils.CollectionUtils;
import com.meltezo.adsdkgroup.utils.StringUtils;

import java.util.List;

public class CAdDataApi extends CAdBase<AdEntity.AdExt> {
	
	public CAdDataApi(AdEntity.AdExt data, BaseAdRequestConfig adRequestConfig) {
		super(data);
		// Set after super(data); config is a base-class field that later goes to ApiAdHelper.
		this.config = adRequestConfig;
	}

	/**
	 * These Point objects are reused for every touch; ApiAdHelper receives references to them, so
	 * later touches update the points it holds.
	 */
	private Point pointDown = new Point();
	private Point pointUp = new Point();
    private Point rawPointDown = new Point();
    private Point rawPointUp = new Point();

	/**
	 * Both in System.currentTimeMillis milliseconds. They are copied into a new long array when
	 * the helper is first built, so the helper keeps the times of the first click.
	 */
	private long upTime;
	private long downTime;

	@Override
	public int getRenderType() {
		return 1;
	}

	@Override
	public int getAdIcon() {
		return 0;
	}

	@Override
	public int getMaterialType() {
		// Only styles 101, 201 and 301 pass through; any other style, e.g. 0, falls back to 101.
		if (101 == adEntity.style) {
			return 101;
		} else if (201 == adEntity.style) {
			return 201;
		} else if (301 == adEntity.style) {
			return 301;
		}
		return 101;
	}

	@Override
	public int getAdType() {
		return 1009;
	}

	@Override
	public String getTitle() {
		// Falls back to content when the title is null or empty.
		return StringUtils.isNotEmpty(adEntity.title) ? adEntity.title : adEntity.content;
	}

	@Override
	public String getDesc() {
		return adEntity.content;
	}

	@Override
	public String getSource() {
		return adEntity.adSource;
	}

	@Override
	public InteractionType getInteractionType() {
		// Checked in priority order: deep link, then download, then landing page. An ad with both
		// dplurl and downloadUrl is therefore DEEP_LINK, and isDownloadApp returns false for it.
		if (StringUtils.isNotEmpty(adEntity.dplurl)) {
			return InteractionType.DEEP_LINK;
		} else if (StringUtils.isNotEmpty(adEntity.downloadUrl)) {
			return InteractionType.DOWNLOAD;
		} else if (StringUtils.isNotEmpty(adEntity.lpUrl)) {
			return InteractionType.HTML;
		}
		return InteractionType.UNKNOWN;
	}

	@Override
	public List<String> getImageUrls() {
		return adEntity.imgs;
	}

	@Override
	public String getImageUrl() {
		// First image, or an empty string when the list is null or empty.
		if (CollectionUtils.isNotEmpty(adEntity.imgs)) {
			return adEntity.imgs.get(0);
		}
		return "";
	}


	/**
	 * Created lazily on the first click and reused for later clicks.
	 */
	private ApiAdHelper apiAdHelper;
	@Override
	public void registerClickView(final Activity activity, final ViewGroup viewGroup, List<View> clickViewList, List<View> creativeViewList) {

        View.OnTouchListener touch = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both view-relative (getX) and screen (getRawX) coordinates are kept, cast to
				// int.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pointDown.x = (int) event.getX();
					pointDown.y = (int) event.getY();

                    rawPointDown.x = (int) event.getRawX();
                    rawPointDown.y = (int) event.getRawY();

					downTime = System.currentTimeMillis();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					pointUp.x = (int) event.getX();
					pointUp.y = (int) event.getY();

                    rawPointUp.x = (int) event.getRawX();
                    rawPointUp.y = (int) event.getRawY();

					upTime = System.currentTimeMillis();
				}
				// Returning false leaves the event unconsumed, so the click listener on the same
				// view still fires.
				return false;
			}
		};

		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The click hit and listener callback run before the helper handles the click, so
				// they fire even if doClick fails.
				hit("click", isDownloadApp());
				if (eventListener != null) {
					eventListener.onAdClick(view);
				}
				if(apiAdHelper == null){
					apiAdHelper = new ApiAdHelper(
							adEntity,
							new Point[]{pointDown, pointUp, rawPointDown, rawPointUp},
							new long[]{downTime, upTime},
							viewGroup, config
					);
					apiAdHelper.setEventListener(eventListener);
					apiAdHelper.setDownLoadListener(downLoadListener);
				}
				apiAdHelper.doClick(activity, viewGroup);
			}
		};

		// Only clickViewList gets the listeners.
		for (View c : clickViewList) {
			c.setOnTouchListener(touch);
			c.setOnClickListener(click);
		}
		// The impression is recorded at registration time, not when the view becomes visible.
		recordImpression(viewGroup);
	}

	@Override
	public void setAdEventListener(AdEventListener2 eventListener) {
		super.setAdEventListener(eventListener);
	}

	@Override
	public void recordImpression(View v) {
		super.recordImpression(v);
		// Sends the ad's pvUrls exposure trackers with the view, then notifies the listener and
		// logs the "exposure" hit.
		SdkLoaderAd.getInstance().adApiExposureTracks(adEntity.pvUrls, v);
		if (eventListener != null) {
			eventListener.onAdShow();
		}
		hit("exposure", isDownloadApp());
	}

	/**
	 * Returns only the view-relative points, not the raw screen points.
	 */
	public Point[] getPoint() {
		return new Point[]{pointDown, pointUp};
	}

	@Override
	public void handleClick(Activity activity, View downloadInfoView, Point[] points) {
		super.handleClick(activity, downloadInfoView, points);
	}

	private boolean autoClick = true;

	@Override
	public boolean isDownloadApp() {
		return getInteractionType() == InteractionType.DOWNLOAD;
	}

	@Override
	public void destroy() {
		// The receiver is unregistered only when a click has created the helper.
		super.destroy();
		if(apiAdHelper != null){
			apiAdHelper.unregisterReceiver();
		}
	}
}
