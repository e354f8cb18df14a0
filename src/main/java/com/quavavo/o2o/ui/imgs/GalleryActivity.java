/*
 * A swipeable full-screen picture pager that turns a list of content ids into one page per picture
 * and fetches more as the user swipes. Ids come either from the launching intent or from paged tag
 * queries in loadNextPage, which then asks loadDetails for one chosen id. loadDetails expands each
 * id into picture entities, appends them to entities and pagesById, and hands the list to the
 * adapter with a trailing placeholder entity whose type marks it as loading (1) or failed (2).
 * Page changes and taps on the failed placeholder start the next fetch once the user is within 20
 * pages of the end. The tagsLoading and detailLoading flags are set before each request and
 * cleared in its callback, so a second request of the same kind is refused meanwhile.
 */
package com.quavavo.o2o.ui.imgs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.image.ImageLoader;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quavavo.o2o.R;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.link.UrlRouter;
import com.quavavo.o2o.ui.imgs.adapter.ImageViewPagerAdapter;
import com.quavavo.o2o.ui.imgs.entity.ImageViewPagerEntity;
import com.quavavo.o2o.util2.PhotoSaver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 工装图册单页展示.
 * 支持以下功能：
 * <br>
 * <ul>
 * <li>根据页面入参的id，自动定位到所要显示的id对应的item</li> 
 * <li>点击图片大小屏</li>
 * <li>网络加载异常情况提示</li>
 * <li>长按保持图片到本地</li>
 * <li>多次收藏与取消，显示不影响整体效果</li>
 * </ul>
 */
@NBSInstrumented
public class GalleryActivity extends BaseImagesBrowse implements View.OnClickListener, TraceFieldInterface {
	/**
	 * Tag for the error logged when a details response cannot be parsed.
	 */
	private final String logTag = "IGalleryActivityView";

	/*标签*/
	private String types;
	/*标签相关数据下fetch的页数*/
	private int page;
	/*标识数组*/
	private List<String> contentIds = new ArrayList<String>();
	/*首次定位参考*/
	private String arrayId;
	/*按id存放的图片数据*/
	private SimpleArrayMap<String, ArrayList<ImageViewPagerEntity>> pagesById = new SimpleArrayMap<String, ArrayList<ImageViewPagerEntity>>();
	/*adapter list控制*/
	private List<ImageViewPagerEntity> entities = new ArrayList<ImageViewPagerEntity>();
	/*对应页面adapter*/
	private ImageViewPagerAdapter adapter;
	/**
	 * reachedEnd decides whether the adapter keeps the trailing placeholder page; the two loading
	 * flags are written from network callbacks, hence volatile.
	 */
	private volatile boolean tagsLoading, detailLoading, reachedEnd;
	/**
	 * Stays true until the details response that contains arrayId is processed, so only that first
	 * response moves the pager.
	 */
	private boolean firstLoad = true;
	private int total = 0;

	@Override
	final protected void initListeners() {
		titleText.setText("工装图册");

		types = getIntent().getStringExtra("types");

		String[] ttArrIds = getIntent().getStringArrayExtra("ttArrId");
		// page is pre-incremented before every tag request, so the default of 1 makes the first
		// request ask for page 2.
		page = getIntent().getIntExtra("page", 1);

		arrayId = getIntent().getStringExtra("arrayId");
		// Without a "total" extra this is Integer.MAX_VALUE, and the id count can then never mark
		// the end.
		total = getIntent().getIntExtra("total", Integer.MAX_VALUE);

		// The adapter set here is the one built in initViews.
		viewPager.setAdapter(adapter);

		// Ids passed in are fetched in one details call; with none, the first tag page is
		// requested instead.
		if (ttArrIds != null && ttArrIds.length > 0) {
			contentIds.addAll(Arrays.asList(ttArrIds));
			//已有id时先尝试获取详情内容
			String genIds = TextUtils.join(",", ttArrIds);
			// With no arrayId given, the first passed id becomes the one to focus.
			arrayId = TextUtils.isEmpty(arrayId) ? contentIds.get(0) : arrayId;

			loadDetails(genIds);
		} else {
			loadNextPage(true);
		}

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(final int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				//只处理第一次动作
				if (canCollect) {
					canCollect = false;
					//当position变化，流程到了viewPage.
					pageIndex = position;

					ImageViewPagerEntity ev = null;

					// An index inside the list takes that entity; an index past a non-empty list
					// takes the placeholder. With 5 entities and pageIndex 5 the placeholder is
					// used; with an empty list ev stays null and nothing changes.
					if (entities.size() == 0 || entities.size() > pageIndex) {
						if (entities.size() > pageIndex) {
							ev = entities.get(pageIndex);
						}
					} else {
						ev = adapter.getAddEntity();
					}

					if (ev != null) {
						updateFavoriteState(ev);
						if (ev.isFavorite()) {

							// Posting defers the icon change to the view's message queue.
							collectImage.post(new Runnable() {
								public void run() {
									collectImage.setImageResource(R.drawable.ic_heart_collected);
								}
							});

						} else {
							collectImage.post(new Runnable() {
								public void run() {
									collectImage.setImageResource(R.drawable.ic_heart_collect_nol);
								}
							});
						}
					}
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Fires only when landing on page 0 from a later page.
				if (position == 0 && pageIndex > 0) {
					Toaster.show("已经是第一张图片了");
				}
				//当position变化，流程到了viewPage.
				pageIndex = position;

				ImageViewPagerEntity ev = null;
				// Any index past the list is the placeholder page.
				if (entities.size() > pageIndex) {
					ev = entities.get(pageIndex);
				} else {
					ev = adapter.getAddEntity();
				}

				updateFavoriteState(ev);
				if (ev.isFavorite()) {
					collectImage.setImageResource(R.drawable.ic_heart_collected);
				} else {
					collectImage.setImageResource(R.drawable.ic_heart_collect_nol);
				}

				// Only type 0 entities are real pictures; their counter reads like "3/12", the
				// picture's 1-based position among its content id's pictures.
				if (ev.getType() == 0) {
					progressText.setText(ev.getIndex() + "/" + ev.getImage_num());
					tagText.setText(TextUtils.isEmpty(ev.getTag()) ? "" : ev.getTag());
				} else {
					progressText.setText(null);
					tagText.setText(null);
				}

				int idSize = contentIds.size();
				int entitySize = entities.size();

				// Landing on the second-to-last page drops the placeholder; with 10 entities that
				// is page 8.
				if (pageIndex == (entitySize - 2)) {
					adapter.removeAddEntity();
					adapter.notifyDataSetChanged();
				}

				// Prefetch once more than 5 ids are known and the user is within 20 pages of the
				// end, e.g. 30 entities and pageIndex 10. If the last entity's id is not the last
				// known id, the remaining ids are fetched; with ids a..g and last id c,
				// joinIdRange(3, 7) gives "d,e,f,g,". Otherwise the next tag page is requested.
				if (!tagsLoading && idSize > 5 && entitySize > 0 && pageIndex + 20 >= entitySize) {
					ev = entities.get(entitySize - 1);
					int index = contentIds.indexOf(ev.getId());
					if (index != (idSize - 1) && index != -1) {
						String genIds = joinIdRange(index + 1, contentIds.size());
						loadDetails(genIds);
					} else {
						loadNextPage(false);
					}
				}
			}
		});
	}

	@Override
	protected final void initViews() {
		TextView title = (TextView) findViewById(R.id.images_title);
		title.setText("家居图册");

		// All fixed buttons route through onClick below.
		cancelButton.setOnClickListener(this);
		collectImage.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		bottomBar.setOnClickListener(this);
		saveImageButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);

		//viewPage.源参数控制
		adapter = new ImageViewPagerAdapter(this);
		//点击事件
		adapter.setOnPageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The page type decides the tap: 1 loading, 2 failed and retryable, anything else
				// toggles the toolbar.
				int layout = 0;
				//内容为空的时候:这里对应解决两个问题
				//点击重读
				//tag为1则表示当前处于正在加载状态；
				//为2表示失败模式,点击重读
				//其他则切换标题栏的显示
				if (entities.size() > pageIndex) {
					layout = entities.get(pageIndex).getType();
				} else {
					layout = adapter.getAddEntity().getType();
				}

				switch (layout) {
				case 1:
					showToolbar();
					Toaster.show("加载中！");
					break;
				case 2:
					int idSize = contentIds.size();
					int entitySize = entities.size();
					ImageViewPagerEntity ev = null;
					// Same prefetch test as page selection, except a details request still in
					// flight sends the retry to the next tag page.
					if (!tagsLoading && idSize > 5 && entitySize > 0 && pageIndex + 20 >= entitySize) {
						ev = entities.get(entitySize - 1);
						if (!detailLoading) {
							int index = contentIds.indexOf(ev.getId());
							if (index != (idSize - 1) && index != -1) {
								String genIds = joinIdRange(index + 1, contentIds.size());
								loadDetails(genIds);
							} else {
								loadNextPage(false);
							}

						} else {
							loadNextPage(false);
						}
					}
					//赋值控制，两种赋值实现adapter更新，为1表示加载中，为2稍后重试
					adapter.setAddEntity(adapter.getAddEntity().setType(1));
					adapter.notifyDataSetChanged();
					Toaster.show("重新加载！");
					break;
				default:
					if (titleLayout.getVisibility() == View.GONE) {
						showToolbar();
					} else {
						hideToolbar();
					}
					break;
				}
			}
		});

		adapter.setOnLongClickListener(new ImageViewPagerAdapter.OnImageLongClickListener() {
			@Override
			public boolean onLongClick2(View view, ImageViewPagerEntity evt) {
				// The image view carries its URL as a tag; the bitmap delivered for it is kept in
				// cachedBitmap, and the save panel appears only when one arrives.
				String url = (String) view.getTag(R.id.imageViewPage);

				ImageLoader.display(hostActivity, url, null, new ImageLoader.ImageCallback() {
					@Override
					public void onLoaded(boolean result, Bitmap bitmap) {
						if (bitmap != null) {
							cachedBitmap = bitmap;
							saveButtonLayout.setVisibility(View.VISIBLE);
							saveLayout.setVisibility(View.VISIBLE);
						}

					}
				});
				// currentEntity is set at once, before the bitmap callback, and later names the
				// saved file.
				int index = (Integer) view.getTag(R.id.imageViewPagePosition);
				currentEntity = entities.get(index);
				return true;
			}
		});

	}

	/**
	 * Joins the ids from start up to but not including end, each followed by a comma, so ids
	 * [a,b,c,d] with start 1 and end 3 give "b,c,". Callers pass size() as end, so the range
	 * runs to the last id.
	 */
	public final String joinIdRange(int start, int end) {
		StringBuilder genIds = new StringBuilder();
		// A start at or past end returns "", which loadDetails ignores.
		for (int i = start; i < end; i++) {
			genIds.append(contentIds.get(i)).append(",");
		}
		return genIds.toString();
	}

	/*
	 * 按逗号分隔的id获取图片详情
	 */
	private void loadDetails(final String genIds) {
		// Skipped while a details request is in flight, or when the ids are empty or a lone comma.
		if (detailLoading || (TextUtils.isEmpty(genIds) || ",".equals(genIds))) {
			return;
		}
		// A single id gains a trailing comma, e.g. "42" becomes "42,"; lists from joinIdRange
		// already end with one.
		String genNoComma = (genIds.indexOf(",") == -1) ? genIds + "," : genIds;
		detailLoading = true;
		adapter.setAddEntity(adapter.getAddEntity().setType(1));

		JSONObject params = new JSONObject();
		params.put("m", "jia");
		params.put("c", "piclist_new_tags");
		params.put("id", genNoComma);
		params.put("a", "pics_detail_api");

		ApiResultListener resultListener = new ApiResultListener<String>() {
			@Override
			public void onResult(QOpenResult<String> result) {
				// Cleared before the response is inspected, so every outcome allows a new details
				// request.
				detailLoading = false;
				int present = -1;
				// Responses of 10 characters or fewer count as failures.
				if (result.success() && (!TextUtils.isEmpty(result.rawResponse)) && result.rawResponse.length() > 10) {
					JSONObject bodies = null;
					try {
						bodies = JSON.parseObject(result.rawResponse);
					} catch (Exception e) {
						Logger.errorWithCause(logTag, e.getMessage(), e);
						bodies = null;
					}
					if (bodies != null) {
						JSONArray picturesurlsJsonArray;
						List<String> nonExists = new ArrayList<String>();
						//组建显示对象
						for (String id : genIds.split(",")) {
							JSONObject body = bodies.getJSONObject(id);
							if (body != null && !body.isEmpty()) {
								String tag = body.getString("title");
								String image_num = body.getString("img_num");
								String imagePageUrl = body.getString("url");
								Object imgExt = body.getJSONObject("extend").get("pictureurls");

								// Ids whose picture list is not an array add no pages and are not
								// recorded as missing.
								if (imgExt instanceof JSONArray) {
									picturesurlsJsonArray = (JSONArray) imgExt;
									ArrayList<ImageViewPagerEntity> pageData = new ArrayList<ImageViewPagerEntity>();
									ImageViewPagerEntity ev;
									// t counts every array item, so a skipped empty URL leaves a
									// gap: three items with the second empty give indices 1 and 3.
									for (int i = 0, t = 0; i < picturesurlsJsonArray.size(); i++) {
										t++;
										String url = picturesurlsJsonArray.getJSONObject(i).getString("url");
										ev = new ImageViewPagerEntity();
										ev.setImageUrl(url);
										ev.setTag(tag);
										ev.setLink(imagePageUrl);
										ev.setId(id);
										ev.setType(0);
										ev.setImage_num(image_num);
										ev.setIndex(String.valueOf(t));
										if (!TextUtils.isEmpty(ev.getImageUrl())) {
											updateFavoriteState(ev);
											pageData.add(ev);
										}
									}
									// present is the list size before this id's pictures are
									// appended, i.e. the position of its first picture; with 12
									// entities already loaded it is 12.
									if (firstLoad && present == -1 && id.equals(arrayId)) {
										present = entities.size();
										firstLoad = false;
									}
									entities.addAll(pageData);
									pagesById.put(id, pageData);

									// An index equal to the new list size means the user sits on
									// the placeholder, which is marked failed.
									if (pageIndex == entities.size()) {
										adapter.setAddEntity(adapter.getAddEntity().setType(2));
										adapter.notifyDataSetChanged();
									}
								}
							} else {
								nonExists.add(id);
							}
						}

						// With at most one id nothing more can be fetched, so the placeholder is
						// dropped below.
						if (contentIds == null || contentIds.size() <= 1) {
							reachedEnd = true;
						}
						adapter.setDataWithAddButton(entities, !reachedEnd);

						// Jumps without animation and fills the counter, since no page-selected
						// callback supplies it here.
						if (present >= 0) {
							viewPager.setCurrentItem(present, false);
							ImageViewPagerEntity focusData = entities.get(present);
							if (focusData.getType() == 0) {
								progressText.setText(focusData.getIndex() + "/" + focusData.getImage_num());
								tagText.setText(TextUtils.isEmpty(focusData.getTag()) ? "" : focusData.getTag());
							} else {
								progressText.setText(null);
								tagText.setText(null);
							}
						}

						// Ids with no body are removed so the indexOf-based resume point skips
						// them.
						if (nonExists.size() > 0) {
							contentIds.removeAll(nonExists);
						}

					} else {
						// Unparseable body: placeholder becomes the tap-to-retry page.
						adapter.setAddEntity(adapter.getAddEntity().setType(2));
						adapter.notifyDataSetChanged();
					}

				} else {
					adapter.setAddEntity(adapter.getAddEntity().setType(2));
					adapter.notifyDataSetChanged();
				}
				
				// An empty result overall shows the no-data layout, whose tap retries every known
				// id.
				if (entities.size() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
		};
		// firstLoad is passed with the request.
		QPIManager.callSignService(this, "zx/v2/tuku", params.toJSONString(), resultListener, String.class, firstLoad,
				900000);
	}

	private void loadNextPage(boolean excluded) {
		// Only one tag request at a time.
		if (tagsLoading) {
			return;
		}
		tagsLoading = true;
		adapter.setAddEntity(adapter.getAddEntity().setType(1));

		JSONObject params = new JSONObject();
		params.put("m", "jia");
		params.put("c", "piclist_new_tags");
		params.put("a", "find_list_by_tags_pinyin");
		params.put("tags", types);
		// Each call asks for the next page; both failure paths decrement page so a retry repeats
		// it, e.g. page 3 requests 4 and falls back to 3.
		params.put("page", ++page);
		params.put("num", 20);

		ApiResultListener resultListener = new ApiResultListener<String>() {
			@Override
			public void onResult(QOpenResult<String> result) {
				tagsLoading = false;
				if (result.success()) {
					Logger.info("mt", result.result);
					try {
						JSONObject json = JSON.parseObject(result.result);
						JSONArray datas = json.getJSONArray("datas");
						JSONObject data;
						// Every non-empty contentid is appended; duplicates are not filtered.
						for (int i = 0; datas != null && i < datas.size(); i++) {
							data = datas.getJSONObject(i);
							String bodyId = data.getString("contentid");
							if (!TextUtils.isEmpty(bodyId)) {
								contentIds.add(bodyId);
							}
						}

						if (contentIds.size() >= total) {
							reachedEnd = true;
						}

						if (contentIds.size() > 0) {
							// Only one id is fetched here: arrayId if present in the list, else
							// the first id.
							int index = contentIds.indexOf(arrayId);
							if (index == -1) {
								index = 0;
							}
							arrayId = contentIds.get(index);
							loadDetails(arrayId);
						} else {
							adapter.setAddEntity(adapter.getAddEntity().setType(2));
							adapter.notifyDataSetChanged();
						}

					} catch (Exception e) {
						adapter.setAddEntity(adapter.getAddEntity().setType(2));
						adapter.notifyDataSetChanged();
						e.printStackTrace();
						page--;
					}

				} else {
					adapter.setAddEntity(adapter.getAddEntity().setType(2));
					adapter.notifyDataSetChanged();
					page--;
				}
			}
		};

		QPIManager.callSignService(this, "zx/v2/tuku", params.toJSONString(), resultListener, String.class, excluded,
				900000);
	}

	@Override
	public void onClick(final View v) {
		// Every exit path, including the early return further down, must end the click trace.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.images_back:
			finish();
			break;

		case R.id.images_collect:
			// Favouriting and sharing act only on loaded pages, not the placeholder.
			if (entities.size() > pageIndex) {
				Activity activity = getActivity();
				ImageViewPagerEntity current = entities.get(pageIndex);
				String contentId = entities.get(0).getId();
				toggleFavorite(activity, current, 3, new FavoriteCallback() {
					@Override
					public void onFavoriteChanged(boolean isFavorite) {
						if (isFavorite) {
							collectImage.setImageResource(R.drawable.ic_heart_collected);
						} else if (!isFavorite) {
							collectImage.setImageResource(R.drawable.ic_heart_collect_nol);
						}
					}
				});

			}
			break;

		case R.id.images_share:
			if (entities.size() > pageIndex) {
				shareImage(getActivity(), v, entities.get(pageIndex), 2);
			}
			break;
		case R.id.ll_bm_bt:
			// Logs an analytics event, then opens the quote-form page through the router.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("button_id", "TT");
			AnalyticsTracker.trackEventWithParams("Images_jump_apply", map);

			Bundle bundle = new Bundle();
			bundle.putString("quavavo_title", "免费设计报价");
			bundle.putBoolean("html_title_enable", false);
			UrlRouter.openWithExtras(getActivity(), "http://h5.m.example/zx/page/ysbj", bundle);
			break;
		case R.id.rl_image_save:
			saveLayout.setVisibility(View.GONE);
			break;
		case R.id.bt_image_save:
			// The file name joins tag, index, "-" and count, e.g. tag "Kitchen", index 2, count 8
			// gives "Kitchen2-8"; cachedBitmap and currentEntity come from the long press.
			PhotoSaver.saveBitmap(hostActivity, cachedBitmap,
					currentEntity.getTag() + currentEntity.getIndex() + "-" + currentEntity.getImage_num());
			break;
		case R.id.bt_Cancel:
			saveLayout.setVisibility(View.GONE);
			break;
		case R.id.layout_not_data:
			noDataLayout.setVisibility(View.GONE);
			//重新网络拉取模式。

			if(contentIds.size() > 0) {
				// Retry re-requests details for every known id at once.
				String genIds = TextUtils.join(",", contentIds.toArray());
				if(TextUtils.isEmpty(genIds)) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}

				loadDetails(genIds);
			}
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// Each lifecycle override reports to the tracing agent before calling super.
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
