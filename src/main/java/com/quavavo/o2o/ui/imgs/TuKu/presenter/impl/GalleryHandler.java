/*
 * Drives a gallery list screen: it reads the gallery type and an optional menu id from the
 * Activity's Intent, builds the title header and a TypeView filter bar, then loads that type. One
 * model and one type handler per GalleryType are created on demand and kept in two maps. Type
 * switches, filter changes and paging go to the current type's model, which reports through
 * modelDataResult to set the list and its notice views, all via a dynamic proxy over the view.
 */
package com.quavavo.o2o.ui.imgs.TuKu.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.ui.imgs.TuKu.base.MyInvocationHandler;
import com.quavavo.o2o.ui.imgs.TuKu.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.IGalleryModel.GalleryType;
import com.quavavo.o2o.ui.imgs.TuKu.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.TuKu.model.impl.GztGalleryModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.impl.MtGalleryModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.impl.TtGalleryModel;
import com.quavavo.o2o.ui.imgs.TuKu.presenter.IGalleryTypeHandler;
import com.quavavo.o2o.ui.imgs.TuKu.presenter.IHandlerGallery;
import com.quavavo.o2o.ui.imgs.TuKu.view.IViewGalleryActivity;
import com.quavavo.o2o.ui.imgs.TuKu.weiget.TypeView;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.util.IntentMoreData;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryHandler implements IGalleryModel.ModelDataResultListener<GalleryEntity>,IHandlerGallery{
	private final String TAG=getClass().getSimpleName();
	/**
	 * Filled on demand by getModelHandler and never emptied, so data a model still holds is reused
	 * when its type is shown again.
	 */
	private Map<GalleryType, IGalleryModel> modelMap=new HashMap<GalleryType, IGalleryModel>(3); 
	private Map<GalleryType, IGalleryTypeHandler> typeHandlerMap=new HashMap<GalleryType, IGalleryTypeHandler>(3); 
	/**
	 * Held weakly so this handler alone does not keep the Activity reachable; getActivity falls
	 * back to the proxy view once it is cleared.
	 */
	private WeakReference<Activity> wrActivity;
	private TypeView typeView;
	private final MyInvocationHandler<IViewGalleryActivity> invocationHandler;
	private IViewGalleryActivity proxyView;
	private GalleryType showGalleyType;//图集数据类型

	public GalleryHandler(Activity activity,IViewGalleryActivity view) {
		this.wrActivity=new WeakReference<Activity>(activity);
		invocationHandler=new MyInvocationHandler<IViewGalleryActivity>(view);
		// The proxy implements the view class's interfaces and routes calls to invocationHandler;
		// it must exist before initTitle, which ends in switchTypeHandler.
		proxyView=(IViewGalleryActivity) Proxy.newProxyInstance(
				view.getClass().getClassLoader(),
				view.getClass().getInterfaces(),invocationHandler);
		initTitle(activity);
		// typeView is only assigned inside initTitle, so the listener can be attached no earlier;
		// opening a menu also pushes that item to the view.
		typeView.setOnItemClickListener(new TypeView.OnItemClickListener() {

			@Override
			public void onItemClck(MenuItem item, View v, int potision, boolean isOpen) {
				proxyView.showTypesWindow(isOpen);
				if(isOpen){
					proxyView.updataTypes(item);
				}
			}
		});
		

	}

	/**
	 * 初始化标题
	 */
	private void initTitle(Activity activity) {
		Intent intent = activity.getIntent();
		showGalleyType = (GalleryType) intent.getSerializableExtra("GalleryType");
		String menutype=intent.getStringExtra("MENU_TYPE");
		if (showGalleyType == null) {
			showGalleyType = GalleryType.MT;
		}
		ViewGroup layout_title=(ViewGroup) activity.findViewById(R.id.ll_content);
		// MT and TT share a two-button header for switching between them; any other type gets a
		// fixed text title and no switch.
		if (showGalleyType == GalleryType.MT
				|| showGalleyType == GalleryType.TT) {
			typeView=new TypeView(activity, (ViewGroup)activity.findViewById(R.id.images_filter), 4);
			View heade=activity.getLayoutInflater().inflate(R.layout.gallery_mvp_mm_tt_head, null,false);
			layout_title.addView(heade);
			RadioButton left_bt=(RadioButton) heade.findViewById(R.id.left_bt);
			RadioButton right_bt=(RadioButton) heade.findViewById(R.id.right_bt);
			// Initial checks are set before the listeners are attached, so they do not trigger a
			// second switchTypeHandler.
			left_bt.setChecked(showGalleyType == GalleryType.MT);
			right_bt.setChecked(showGalleyType == GalleryType.TT);
			CompoundButton.OnCheckedChangeListener listener= new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					// Only a button turning checked acts; its id picks the new type, and an
					// unknown id keeps the current one.
					if(isChecked){
						proxyView.showTypesWindow(false);
						typeView.cancelAlllSelect();
						GalleryType selType=showGalleyType;
						switch (compoundButton.getId()) {
						case R.id.left_bt:
							selType=GalleryType.MT;
							break;
						case R.id.right_bt:
							selType=GalleryType.TT;
							break;
						default:
							break;
						}
						switchTypeHandler(selType);
					}
				}
			};
			left_bt.setOnCheckedChangeListener(listener);
			right_bt.setOnCheckedChangeListener(listener);
		} else {
			typeView=new TypeView(activity, (ViewGroup)activity.findViewById(R.id.images_filter), 3);
			TextView textView=new TextView(activity);
			textView.setText("工装效果图");
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.3f);
			layout_title.addView(textView);
		}
		// Preselects the filter child whose sId equals the menu id: a match at child 2 of a menu
		// item sets that item's selIndex to 2, selects the child, deselects child 0, and the
		// labeled break stops both loops. It runs before switchTypeHandler so the bound filter
		// shows it.
		if(!TextUtils.isEmpty(menutype)){
			List<MenuItem> menuItems = getTypeHandler(showGalleyType).getMenuItem();
			outError:for(MenuItem item:menuItems){
				List<MenuItem> childes = item.getChildes();
				for(int i=0;i<childes.size();i++){
					MenuItem ite=childes.get(i);
					if(TextUtils.equals(menutype, ite.getsId())){
						item.setSelIndex(i);
						ite.setSelected(true);
						childes.get(0).setSelected(false);
						break outError;
					}
				}
			}
		}
		switchTypeHandler(showGalleyType);
	}

	/**
	 * 切换不同类型,界面变化
	 * @param galleryType
	 */
	private void switchTypeHandler(GalleryType galleryType) {
		proxyView.lodingEnable(true);
		proxyView.showLoding(false);
		// Detaches this listener from the outgoing model so its late results don't reach the view;
		// reqNextPage attaches it again.
		getModelHandler(showGalleyType).setModelDataResultListener(null);
		showGalleyType=galleryType;
		IGalleryTypeHandler typeHandler = getTypeHandler(galleryType);
		typeView.bindTypeFiter(typeHandler.getMenuItem());

		IGalleryModel modelHandler = getModelHandler(showGalleyType);
		modelHandler.setKeyWord(typeHandler.getKeyWord());
		List<GalleryEntity> data = modelHandler.getData();
		// Non-empty cached data is shown without a request; otherwise the list is cleared and the
		// first page fetched, or the no-network view shown when offline.
		if(data!=null&&data.size()>0){
			proxyView.updataImg(data,true);
		}else{
			reInitView();
			if(NetworkUtil.isNetworkConnected(getActivity())){
				proxyView.showLoding(true);
				reqNextPage();
			}else{
				proxyView.showNotNet(true);
			}
		}
	}
	/**
	 * 初始化View
	 */
	private void reInitView(){
		proxyView.updataImg(null,true);
	}


	@Override
	public void reqTypeUp() {
		// The selected filter strings are joined with commas into the current model's keyword,
		// e.g. [a, b] becomes "a,b".
		typeView.refreshView();
		getModelHandler(showGalleyType).setKeyWord(
				TextUtils.join(",", typeView.getSelectString()));
		List<GalleryEntity> data = getModelHandler(showGalleyType).getData();
		if(data!=null&&data.size()>0){
			proxyView.updataImg(data,true);
		}else{
			reInitView();
			reqNextPage();
		}
	}

	@Override
	public void reqNextPage() {
		// Reattached on every request because switchTypeHandler clears it; the spinner is shown
		// only while the list is still empty.
		getModelHandler(showGalleyType).setModelDataResultListener(this);
		getModelHandler(showGalleyType).reqNextPage();
		if(getModelHandler(showGalleyType).getData().size()==0){
			proxyView.showLoding(true);
		}
	}

	@Override
	public void reqReLoad() {
		getModelHandler(showGalleyType).reqReLoad();
	}

	@Override
	public void clickImgJump(final int position) {
		proxyView.showLoding(true);
		// Detail data is built off the UI thread, then the spinner is hidden and the browse
		// Activity started on the UI thread.
		new Thread(){
			public void run() {
				IGalleryModel modelHandler = getModelHandler(showGalleyType);
				final Intent intent = new Intent(
					      "com.quavavo.o2o.pro.action.imgs.GalleryBrowseActivity");
				intent.putExtra("GalleryType", modelHandler.getType());
				// Maps the list position to an index in the detail data sent along under "data".
				intent.putExtra("index", modelHandler
				  .getDetailsIndex(position));
				IntentMoreData.buildBind(intent)
				  .put("data", modelHandler.getDetailsData())
				  .build();
				// When no Activity can be found nothing is started and the spinner stays shown.
				if(getActivity()!=null){
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							proxyView.showLoding(false);
							getActivity().startActivity(intent);
						}
					});
				}
			};
		}.start();
	}

	@Override
	public void cancelSelect() {
		typeView.cancelAlllSelect();
	}

	@Override
	public void onDestory() {
		if(wrActivity!=null){
			wrActivity.clear();
		}
		wrActivity=null;
		invocationHandler.dettachView();
	}



	private Activity getActivity(){
		return activityisEmpty()?proxyView.getActivity():wrActivity.get();
	}
	private boolean activityisEmpty(){
		return wrActivity==null||wrActivity.get()==null;
	}
	
	private IGalleryTypeHandler getTypeHandler(GalleryType galleryType) {
		// Double-checked lazy creation: the map is read again under its lock so only one handler
		// is put per type; an unmatched type throws IllegalArgumentException.
		IGalleryTypeHandler typeHandler =  typeHandlerMap.get(galleryType);
		if(typeHandler==null){
			synchronized (typeHandlerMap) {
				typeHandler=typeHandlerMap.get(galleryType);
				if(typeHandler==null){
					switch (galleryType) {
					case TT:
						typeHandler=new TtTypeHandler();
						break;
					case MT:
						typeHandler=new MtTypeHandler();
						break;
					case GZT:
						typeHandler=new GztTypeHandler();
						break;
					default:
						throw new IllegalArgumentException(
								  galleryType
								  + " 没有对应的类型 创建IGalleryTypeHandler");
					}
					typeHandlerMap.put(galleryType, typeHandler);
				}
			}
		}
		return typeHandler;
	}

	@SuppressWarnings("unchecked")
	private IGalleryModel getModelHandler(GalleryType galleryType){
		IGalleryModel galleryModel =  modelMap.get(galleryType);
		if(galleryModel==null){
			synchronized (modelMap) {
				galleryModel=modelMap.get(galleryType);
				if(galleryModel==null){
					switch (galleryType) {
					case TT:
						galleryModel=new TtGalleryModel();
						break;
					case MT:
						galleryModel=new MtGalleryModel();
						break;
					case GZT:
						galleryModel=new GztGalleryModel();
						break;
					default:
						throw new IllegalArgumentException(
								galleryType
								  + " 没有对应的类型 创建IGalleryModel");
					}
					modelMap.put(galleryType, galleryModel);
				}
			}
		}
		return galleryModel;
	}

	@Override
	public void modelDataResult(List<GalleryEntity> data, int index,
			int pageSize, GalleryType type, int resultState) {
		// List and spinner are updated for every result; the empty checks below use the model of
		// showGalleyType, not the type argument.
		proxyView.updataImg(data,true);
		proxyView.showLoding(false);
		// 1 clears all three notice views; 2 shows the load error and 5 the not-found view only
		// when nothing is loaded, so a failed later page keeps the list; 3 disables further
		// loading and toasts.
		switch (resultState) {
		case 1:
			
			proxyView.showNotNet(false);
			proxyView.showNotFountData(false);
			proxyView.showNetLoadError(false);
			break;
		case 2:
			if(getModelHandler(showGalleyType).getData().size()==0){
				proxyView.showNetLoadError(true);
			}
			break;
		case 3:
			proxyView.lodingEnable(false);
			Toaster.show("没有更多数据了");
			break;
		case 5:
			if(getModelHandler(showGalleyType).getData().size()==0){
				proxyView.showNotFountData(true);
			}
			break;
		default:
			break;
		}
	}
}
