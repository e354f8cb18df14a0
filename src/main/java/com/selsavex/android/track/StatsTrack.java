/*
 * Turns queued Properties into analytics events on the tracker's handler thread. Start records for
 * pages, url requests and the background stop are kept in one map by id. The matching end looks up
 * its start, subtracts the raw millisecond times, sends one event and removes the entry. Button
 * and user action records are sent as they are. A stop where Utils.isAppOnForeground returns false
 * clears isActive, and the next resume may then replace the session id in the analytics context.
 */
package com.selsavex.android.track;

import android.content.Context;

import com.segment.analytics.Analytics;
import com.segment.analytics.JiaAnalyticsContext;
import com.segment.analytics.internal.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class StatsTrack {
	static final String PAGE_STATUS = "pagestatus";
	static final String LOAD_DURATION = "load_duration";
	static final String PAGE_DESTROYTIME = "destroytime";
	static final String TIME = "time";
	/**
	 * Pages, urls and the background record share this map, so a page name equal to a url id
	 * replaces that url's start.
	 */
	private Map<String, Properties> delegate;
	private boolean isActive = true, isDestroy = true;
	/**
	 * Milliseconds; 30000 is the 30 second default.
	 */
	private long backstageTimeout = 30000L;
	private Analytics analytics = null;

	StatsTrack(Analytics analytics) {
		this.analytics = analytics;
		delegate = new HashMap<String, Properties>();
	}

	void performScreenStart(Properties properties) {
		Log.d("performScreenStart");
		delegate.put(properties.getId(), properties);
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("app_page_id", properties.getId());
		// The cast needs time stored as a Long, which JiaTrack provides by boxing
		// System.currentTimeMillis.
		event.put("start_time",
				Utils.msToDate((Long) properties.get(TIME)));

		com.segment.analytics.Properties segmentProperty = new com.segment.analytics.Properties();
		segmentProperty.putAll(event);
		analytics.track(EventType.PAGE_BEGIN, segmentProperty);

	}

	void performScreenLoaded(Properties property) {
		Log.d("performScreenLoaded");
		Properties properties = delegate.get(property.getId());
		// With no create record, the loaded record itself becomes the start, so the page end is
		// measured from the load.
		if (properties == null) {
			delegate.put(property.getId(), property);
			property.put(TIME, property.get(TIME));
		} else {
			// E.g. a page created at 1000 and loaded at 1350 gets load_duration 350 on its start
			// record.
			properties.put(LOAD_DURATION,
					(Long) property.get(TIME)
							- (Long) properties.get(TIME));
		}
	}

	void performScreenEnd(Properties properties) {
		Log.d("performScreenEnd");
		Properties startProperties = delegate.get(properties.getId());
		if (startProperties == null) {
			Log.d("JiaTrack", "the screen your loaded id = "
					+ properties.getId() + " is not exist");
		} else {
			long startime = (Long) startProperties.get(TIME);
			long endTime = (Long) properties.get(TIME);
			Map<String, Object> event = new HashMap<String, Object>();
			event.put("app_page_id", startProperties.getId());
			// E.g. a start time of 10000 and an end time of 12500 give app_page_duration 2500.
			event.put("app_page_duration", endTime - startime);
			com.segment.analytics.Properties segmentProperty = new com.segment.analytics.Properties();
			// The end record's own entries go in first, so the page id, duration and formatted
			// start and end times override keys of the same name.
			segmentProperty.putAll(properties.getDelegete());
			segmentProperty.putAll(event);
			segmentProperty.put("start_time",
					Utils.msToDate(startime));
			segmentProperty.put("end_time",
					Utils.msToDate(endTime));
			delegate.remove(properties.getId());
			analytics.track(EventType.PAGE_END, segmentProperty);
		}
	}

	void performUrlStart(Properties property) {
		Log.d("performUrlStart");
		// A second start with the same id before its end replaces the first, so the duration
		// counts from the later start.
		delegate.put(property.getId(), property);
	}

	void performUrlEnd(Properties property) {
		Log.d("performUrlEnd");
		// The start record is removed, so another end with the same id logs "is not start" and
		// sends nothing.
		Properties startProperties = delegate.get(property.getId());
		if (startProperties == null) {
			Log.e("JiaTrack", "the url " + property.getId()
					+ " is not start");
		} else {
			long duration = (Long) property.get(TIME)
					- (Long) startProperties.get(TIME);
			Map<String, Object> urlEvent = new HashMap<String, Object>();
			urlEvent.put("url", property.getId());
			urlEvent.put("url_begin_time", Utils.msToDate((Long) startProperties.get(TIME)));
			urlEvent.put("url_end_time",
					Utils.msToDate((Long) property.get(TIME)));
			urlEvent.put("url_duration", duration);
			// url_type comes from the start record and url_status_code from the end record.
			urlEvent.put("url_type", startProperties.get("url_type"));
			urlEvent.put("url_status_code", property.get("url_status_code"));
			com.segment.analytics.Properties segmentProperty = new com.segment.analytics.Properties();
			segmentProperty.putAll(urlEvent);
			delegate.remove(property.getId());
			analytics.track(EventType.URL, segmentProperty);
		}
	}

	void performButtonClick(Properties property) {
		Log.d("performButtonClick");
		com.segment.analytics.Properties segmentProperty = new com.segment.analytics.Properties();
		segmentProperty.putAll(property.getDelegete());
		analytics.track(EventType.BUTTON, segmentProperty);
	}

	void performUserAction(Properties property) {
		Log.d("performUserAction");
		com.segment.analytics.Properties segmentProperty = new com.segment.analytics.Properties();
		segmentProperty.putAll(property.getDelegete());
		analytics.track(EventType.USER_ACTION, segmentProperty);
	}

	void performBaseActivityOnStop(Properties properties) {
		// Each stop overwrites the previous record under the same id, so the resume check measures
		// from the most recent stop.
		delegate.put(properties.getId(), properties);
		if (!Utils.isAppOnForeground((Context)properties.get("context"))) {
			// app进入后台
			Log.d("app 进入后台");
			isActive = false;
		}
	}

	void performBaseActivityOnResume(Properties properties) {
		// Only a resume after a stop where the foreground check failed does anything; other
		// resumes are ignored.
		if (!isActive) {
			Log.d("app 切换到前台");
			isActive = true;
			Properties stopProperties = delegate.get(properties.getId()); // 取出实例
			if (stopProperties == null) {
				Log.e("StatsTrack", "you should be use to onBaseActivityStop() method.");
			} else {
				// 如果在后台的时间大于backstageTimeout，并且isDestroy == true 那么销毁原有的sessionId，并生产一个新的session。
				long onStopTime = (Long) stopProperties.get(TIME);
				long onResumeTime = (Long) properties.get(TIME);
				// E.g. a stop at 100000 and a resume at 140000 give 40000 > 30000, so a new
				// session id is set; a gap of exactly the timeout keeps the old one.
				if ((onResumeTime - onStopTime) > backstageTimeout && isDestroy) {
					Log.d("超时了->" + (onResumeTime - onStopTime) + "ms");
					((JiaAnalyticsContext) analytics.getAnalyticsContext()).setSessionId(UUID.randomUUID().toString());
				}
			}
		}
	}

	void setBackstageTimeout(long time) {
		this.backstageTimeout = time;
	}

	void isDestroySessionId(boolean isDestroy) {
		this.isDestroy = isDestroy;
	}

	private static class EventType {
		static final String BUTTON = "button_click";
		static final String PAGE_BEGIN = "page_begin";
		static final String PAGE_END = "page_end";
		static final String URL = "api_request";
		static final String USER_ACTION = "user_action";
	}
}
