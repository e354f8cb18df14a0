/*
 * Builds three fixed sets of filter menus and reads or moves their selection. Each menu is a
 * parent MenuItem whose children are the options, and the first child is the "不限" entry. A
 * selection is held in two places: the parent's selIndex and each child's selected flag. The
 * get*Menu factories build new trees and preselect the child whose getsId equals defId, upDataMenu
 * later moves that selection by id, and getTitle and getTypeTexts turn selIndex back into display
 * text. Index 0 means no real selection throughout, so every menu must keep at least its first
 * child.
 */
package com.quavavo.o2o.ui.imgs.vo;

import android.text.TextUtils;

import com.quavavo.o2o.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and constants, so each factory call returns a new, independent list of
 * menus that callers may change freely.
 */
public class MenuUtil {

	/**
	 * Parent ids used by getGZTMenu; they equal each menu's position in the list it returns (type
	 * 0, cost 1, size 2).
	 */
	public static final int TYPE_ID = 0;
	public static final int COST_ID = 1;
	public static final int SIZE_ID = 2;
	
	/**
	 * 获取显示的多选文字
	 */
	public static String getTypeTexts(List<MenuItem> params){
		// Gathers the selected child's title from each menu and skips menus at index 0. For
		// example, selIndex values 3, 0 and 1 on the getGZTMenu list give "KTV,30-60平米", and if
		// nothing is selected the result is an empty string.
		List<String> len = new ArrayList<String>(4);
		for (MenuItem mi : params){
			int i = mi.getSelIndex();
			if (i > 0){
				// Precondition: a positive selIndex must be a valid position in this menu's child
				// list, because no null or size check is made here.
				len.add(mi.getChildes().get(i).getTitle());
			}
		}
		// The titles keep the order of params, and they are separated by a comma with no space.
		return TextUtils.join(",", len.toArray(new String[0]));
		
	}
	
	/**
	 * Shows the chosen option's label in place of the menu name. A type menu with selIndex 2
	 * yields "酒店", while selIndex 0, a null child list or an empty child list falls back to the
	 * parent title, such as "类型".
	 */
	public static String getTitle(MenuItem m){
		if (m.getSelIndex()>0&&m.getChildes()!=null&&m.getChildes().size()>0){
			return m.getChildes().get(m.getSelIndex()).getTitle();
		}
		return m.getTitle();
	}
	
	/**
	 * Moves an existing menu's selection to the child whose getsId equals id; an empty or null id
	 * leaves the menu as it is. Every child's flag is rewritten, so the previous choice is
	 * cleared. If several children share the id, each of them is flagged and selIndex ends at the
	 * last one.
	 */
	public static void upDataMenu(MenuItem m,String id){
		if (!TextUtils.isEmpty(id)){
			List<MenuItem> c = m.getChildes();
			boolean find = false;
			for(int i=0;i<c.size();i++){
				MenuItem target = c.get(i);
				if (TextUtils.equals(id, target.getsId())){
					target.setSelected(true);
					m.setSelIndex(i);
					find = true;
				}else{
					target.setSelected(false);
				}
			}
			// Index 0 is the unlimited option, so it is flagged exactly when no real option
			// matched. Its own id is empty or null and so never equals a non-empty id. The child
			// list must not be empty, or get(0) throws IndexOutOfBoundsException.
			c.get(0).setSelected(!find);
		}
	}
	
	/**
	 * Builds the type, cost and size menus in that order, with defId preselected. The type and
	 * cost menus are each searched on their own, but the size menu is searched only when cost
	 * found nothing. So an id found in cost never also selects a size option.
	 */
	public static List<MenuItem> getGZTMenu(String defId) {
		MenuItem type_menu = new MenuItem(TYPE_ID, "类型");
		// This unlimited entry has an empty id, while the other menus use null; in both cases it
		// cannot equal a non-empty defId.
		type_menu.getChildes().add(new MenuItem(0, "", "不限"));
		type_menu.getChildes().add(new MenuItem(1, "3935", "美容院"));
		type_menu.getChildes().add(new MenuItem(2, "3936", "酒店"));
		type_menu.getChildes().add(new MenuItem(3, "3937", "KTV"));
		type_menu.getChildes().add(new MenuItem(4, "3938", "酒吧"));
		type_menu.getChildes().add(new MenuItem(5, "3939", "美发"));
		type_menu.getChildes().add(new MenuItem(6, "3940", "写字楼"));
		type_menu.getChildes().add(new MenuItem(7, "3941", "办公室"));
		type_menu.getChildes().add(new MenuItem(8, "3942", "宾馆"));
		type_menu.getChildes().add(new MenuItem(9, "3943", "会所"));
		type_menu.getChildes().add(new MenuItem(10, "3944", "咖啡厅"));
		type_menu.getChildes().add(new MenuItem(11, "3945", "商铺"));
		type_menu.getChildes().add(new MenuItem(12, "3946", "服装店"));
		type_menu.getChildes().add(new MenuItem(13, "3947", "厂房"));
		type_menu.getChildes().add(new MenuItem(14, "3948", "医院"));
		type_menu.getChildes().add(new MenuItem(15, "3949", "图书馆"));
		type_menu.getChildes().add(new MenuItem(16, "3950", "幼儿园"));
		type_menu.getChildes().add(new MenuItem(17, "3951", "广场"));
		type_menu.getChildes().add(new MenuItem(18, "3952", "公园"));
		type_menu.getChildes().add(new MenuItem(19, "3953", "会议室"));
		type_menu.getChildes().add(new MenuItem(20, "3954", "体育馆"));
		type_menu.getChildes().add(new MenuItem(21, "3955", "其它"));
		boolean isTypehit=false;
		if (!TextUtils.isEmpty(defId)) {
			// This loop has no break, so the whole list is scanned, and if an id repeats, the last
			// match sets selIndex.
			for (int i = 0; i < type_menu.getChildes().size(); i++) {
				if (TextUtils.equals(defId,
						type_menu.getChildes().get(i).getsId())) {
					type_menu.getChildes().get(i).setSelected(true);
					type_menu.setSelIndex(i);
					isTypehit=true;
				}
			}
		}
		// This runs after the search, so the unlimited entry becomes the selection exactly when
		// defId matched nothing in this menu, which includes an empty or null defId.
		type_menu.getChildes().get(0).setSelected(!isTypehit);
		
		MenuItem cost_menu = new MenuItem(COST_ID, "造价");
		cost_menu.getChildes().add(new MenuItem(0, null, "不限"));
		cost_menu.getChildes().add(new MenuItem(1, "3956", "0-5万"));
		cost_menu.getChildes().add(new MenuItem(2, "3957", "5-10万"));
		cost_menu.getChildes().add(new MenuItem(3, "3958", "10-15万"));
		cost_menu.getChildes().add(new MenuItem(4, "3959", "15-30万"));
		cost_menu.getChildes().add(new MenuItem(5, "3960", "30-50万"));
		cost_menu.getChildes().add(new MenuItem(6, "3961", "50-100万"));
		cost_menu.getChildes().add(new MenuItem(7, "3962", "100万以上"));
		boolean isCosthit = false;
		if (!TextUtils.isEmpty(defId)) {
			for (int i = 0; i < cost_menu.getChildes().size(); i++) {
				if (TextUtils.equals(defId,
						cost_menu.getChildes().get(i).getsId())) {
					cost_menu.getChildes().get(i).setSelected(true);
					cost_menu.setSelIndex(i);
					isCosthit=true;
					// The loop stops at the first match, so selIndex points to the earliest child
					// with that id.
					break;
				}
			}
		}
		cost_menu.getChildes().get(0).setSelected(!isCosthit);
		
		MenuItem size_menu = new MenuItem(SIZE_ID, "面积");
		// This entry is built with an extra true argument, but its selected flag is overwritten
		// below by !isSizehit.
		size_menu.getChildes().add(new MenuItem(0, null, "不限",true));
		size_menu.getChildes().add(new MenuItem(1, "3963", "30-60平米"));
		size_menu.getChildes().add(new MenuItem(2, "3964", "60-90平米"));
		size_menu.getChildes().add(new MenuItem(3, "3965", "90-120平米"));
		size_menu.getChildes().add(new MenuItem(4, "3966", "120-140平米"));
		size_menu.getChildes().add(new MenuItem(5, "3967", "140-200平米"));
		size_menu.getChildes().add(new MenuItem(6, "3968", "200平米以上"));
		boolean isSizehit=false;
		// The search is skipped when the cost menu already matched, which leaves size on its
		// unlimited entry.
		if (!isCosthit&&!TextUtils.isEmpty(defId)) {
			for (int i = 0; i < size_menu.getChildes().size(); i++) {
				if (TextUtils.equals(defId,
						size_menu.getChildes().get(i).getsId())) {
					size_menu.getChildes().get(i).setSelected(true);
					size_menu.setSelIndex(i);
					isSizehit=true;
				}
			}
		}
		size_menu.getChildes().get(0).setSelected(!isSizehit);
		
		// TYPE_ID, COST_ID and SIZE_ID refer to this order of type, cost and size. The capacity of
		// 4 is only an initial size.
		List<MenuItem> r = new ArrayList<MenuItem>(4);
		r.add(type_menu);
		r.add(cost_menu);
		r.add(size_menu);
		return r;
	}

	/**
	 * Builds the space, layout, style and room menus, with the literal parent ids 0 to 3 matching
	 * their list positions. defId is looked up in that order, and each later search runs only if
	 * no earlier menu matched, so at most one menu gets a real selection. For example, "1200"
	 * misses space and layout, selects 欧式 at style index 2, and room stays on 不限.
	 */
	public static List<MenuItem> getTTMenu(String defId) {
		MenuItem space_menu = new MenuItem(0, "空间");
		space_menu.getChildes().add(new MenuItem(0, "", "不限"));
		space_menu.getChildes().add(new MenuItem(1, "1228", "客厅"));
		space_menu.getChildes().add(new MenuItem(2, "1229", "卧室"));
		space_menu.getChildes().add(new MenuItem(3, "1230", "厨房"));
		space_menu.getChildes().add(new MenuItem(4, "1231", "卫生间"));
		space_menu.getChildes().add(new MenuItem(5, "1233", "餐厅"));
		space_menu.getChildes().add(new MenuItem(6, "1234", "书房"));
		space_menu.getChildes().add(new MenuItem(7, "1235", "阳台"));
		space_menu.getChildes().add(new MenuItem(8, "1237", "玄关"));
		space_menu.getChildes().add(new MenuItem(9, "1238", "门厅"));
		space_menu.getChildes().add(new MenuItem(10, "1239", "儿童房"));
		space_menu.getChildes().add(new MenuItem(11, "1241", "衣帽间"));
		// selIndex records a position in the list, not an id. Entries such as 阁楼 "1236" come after
		// 衣帽间 "1241", so reordering this list changes what a stored index means.
		space_menu.getChildes().add(new MenuItem(12, "1236", "阁楼"));
		space_menu.getChildes().add(new MenuItem(13, "1232", "主卫"));
		space_menu.getChildes().add(new MenuItem(14, "1242", "阳光房"));
		space_menu.getChildes().add(new MenuItem(15, "1243", "地下室"));
		space_menu.getChildes().add(new MenuItem(16, "1244", "露台"));
		space_menu.getChildes().add(new MenuItem(17, "1245", "储藏室"));
		boolean isSpacehit = false;
		// Space is searched first and is gated only on a non-empty defId, so it takes precedence
		// over the three later menus.
		if (!TextUtils.isEmpty(defId)) {
			for (int i = 0; i < space_menu.getChildes().size(); i++) {
				if (TextUtils.equals(defId,
						space_menu.getChildes().get(i).getsId())) {
					space_menu.getChildes().get(i).setSelected(true);
					space_menu.setSelIndex(i);
					isSpacehit=true;
					break;
				}
			}
		}
		space_menu.getChildes().get(0).setSelected(!isSpacehit);
		
		MenuItem partition = new MenuItem(1, "布局");
		partition.getChildes().add(new MenuItem(0, null, "不限"));
		partition.getChildes().add(new MenuItem(1, "1248", "电视背景墙"));
		partition.getChildes().add(new MenuItem(2, "1264", "吊顶"));
		partition.getChildes().add(new MenuItem(3, "1255", "隔断"));
		partition.getChildes().add(new MenuItem(4, "1247", "背景墙"));
		partition.getChildes().add(new MenuItem(5, "1262", "飘窗"));
		partition.getChildes().add(new MenuItem(6, "1263", "吧台"));
		partition.getChildes().add(new MenuItem(7, "1249", "沙发背景墙"));
		partition.getChildes().add(new MenuItem(8, "1265", "楼梯"));
		partition.getChildes().add(new MenuItem(9, "1250", "卧室背景墙"));
		partition.getChildes().add(new MenuItem(10, "1259", "过道"));
		partition.getChildes().add(new MenuItem(11, "1252", "餐厅背景墙"));
		partition.getChildes().add(new MenuItem(12, "1253", "照片墙"));
		partition.getChildes().add(new MenuItem(13, "1251", "床头软包"));
		partition.getChildes().add(new MenuItem(14, "1261", "工作区"));
		partition.getChildes().add(new MenuItem(15, "1268", "庭院"));
		partition.getChildes().add(new MenuItem(16, "1256", "客厅隔断"));
		partition.getChildes().add(new MenuItem(17, "1254", "手绘墙"));
		partition.getChildes().add(new MenuItem(18, "1258", "走廊"));
		partition.getChildes().add(new MenuItem(19, "1260", "客厅过道"));
		partition.getChildes().add(new MenuItem(20, "1267", "花园"));
		partition.getChildes().add(new MenuItem(21, "1266", "地台"));
		boolean isPartitionhit = false;
		// The layout menu is searched only when space found nothing.
		if (!isSpacehit&&!TextUtils.isEmpty(defId)) {
			for (int i = 0; i < partition.getChildes().size(); i++) {
				if (TextUtils.equals(defId,
						partition.getChildes().get(i).getsId())) {
					partition.getChildes().get(i).setSelected(true);
					partition.setSelIndex(i);
					isPartitionhit=true;
					break;
				}
			}
		}
		partition.getChildes().get(0).setSelected(!isPartitionhit);
		
		MenuItem style = new MenuItem(2, "风格");
		style.getChildes().add(new MenuItem(0, null, "不限"));
		style.getChildes().add(new MenuItem(1, "1198", "简约"));
		style.getChildes().add(new MenuItem(2, "1200", "欧式"));
		style.getChildes().add(new MenuItem(3, "1199", "田园"));
		style.getChildes().add(new MenuItem(4, "1208", "中式"));
		style.getChildes().add(new MenuItem(5, "1204", "地中海"));
		style.getChildes().add(new MenuItem(6, "1206", "宜家"));
		style.getChildes().add(new MenuItem(7, "1203", "现代简约"));
		style.getChildes().add(new MenuItem(8, "1201", "北欧"));
		style.getChildes().add(new MenuItem(9, "1213", "简欧"));
		style.getChildes().add(new MenuItem(10, "1205", "混搭"));
		style.getChildes().add(new MenuItem(11, "1210", "新古典"));
		style.getChildes().add(new MenuItem(12, "1209", "美式乡村"));
		style.getChildes().add(new MenuItem(13, "1202", "美式"));
		style.getChildes().add(new MenuItem(14, "1211", "日式"));
		style.getChildes().add(new MenuItem(15, "1212", "loft"));
		style.getChildes().add(new MenuItem(16, "1207", "东南亚"));
		boolean isStylehit=false;
		// The style menu is searched only when neither space nor layout matched.
		if (!isSpacehit&&!isPartitionhit&&!TextUtils.isEmpty(defId)) {
			for (int i = 0; i < style.getChildes().size(); i++) {
				if (TextUtils.equals(defId,
						style.getChildes().get(i).getsId())) {
					style.getChildes().get(i).setSelected(true);
					style.setSelIndex(i);
					isStylehit=true;
					break;
				}
			}
		}
		style.getChildes().get(0).setSelected(!isStylehit);
		
		MenuItem room = new MenuItem(3, "户型");
		room.getChildes().add(new MenuItem(0, null, "不限"));
		room.getChildes().add(new MenuItem(1, "1170", "三居室"));
		room.getChildes().add(new MenuItem(2, "1169", "二居室"));
		room.getChildes().add(new MenuItem(3, "1164", "小户型"));
		room.getChildes().add(new MenuItem(4, "1166", "复式"));
		room.getChildes().add(new MenuItem(5, "1167", "别墅"));
		room.getChildes().add(new MenuItem(6, "1168", "一居室"));
		room.getChildes().add(new MenuItem(7, "1172", "四房"));
		room.getChildes().add(new MenuItem(8, "1165", "公寓"));
		room.getChildes().add(new MenuItem(9, "1171", "跃层"));
		room.getChildes().add(new MenuItem(10, "1173", "四房以上"));
		boolean isRoomhit = false;
		// The room menu comes last in the cascade and is searched only when all three earlier
		// menus missed.
		if (!isSpacehit&&!isPartitionhit&&!isStylehit&&!TextUtils.isEmpty(defId)) {
			for (int i = 0; i < room.getChildes().size(); i++) {
				if (TextUtils.equals(defId,
						room.getChildes().get(i).getsId())) {
					room.getChildes().get(i).setSelected(true);
					room.setSelIndex(i);
					isRoomhit=true;
					break;
				}
			}
		}
		// When an earlier menu matched, this always leaves the room menu on its unlimited entry.
		room.getChildes().get(0).setSelected(!isRoomhit);

		List<MenuItem> r = new ArrayList<MenuItem>(4);
		r.add(space_menu);
		r.add(partition);
		r.add(style);
		r.add(room);
		return r;
	}

	/**
	 * Follows the same cascade as getTTMenu over the space, partial, style and color menus, but
	 * with its own id set. For example, "1301" misses the first three and selects 黑色 at color
	 * index 10.
	 */
	public static List<MenuItem> getMTMenu(String defId) {
		MenuItem space_menu = new MenuItem(0, "空间");
		space_menu.getChildes().add(new MenuItem(0, "", "不限"));
		space_menu.getChildes().add(new MenuItem(1, "2", "客厅"));
		space_menu.getChildes().add(new MenuItem(2, "11", "卧室"));
		space_menu.getChildes().add(new MenuItem(3, "28", "卫生间"));
		space_menu.getChildes().add(new MenuItem(4, "12", "厨房"));
		space_menu.getChildes().add(new MenuItem(5, "34", "餐厅"));
		space_menu.getChildes().add(new MenuItem(6, "74", "阳台"));
		space_menu.getChildes().add(new MenuItem(7, "44", "儿童房"));
		space_menu.getChildes().add(new MenuItem(8, "90", "玄关"));
		space_menu.getChildes().add(new MenuItem(9, "39", "书房"));
		space_menu.getChildes().add(new MenuItem(10, "51", "衣帽间"));
		space_menu.getChildes().add(new MenuItem(11, "127", "花园"));
		space_menu.getChildes().add(new MenuItem(12, "79", "阁楼"));
		boolean isSpacehit = false;
		// Space is searched first, and its hit suppresses every later search.
		if (!TextUtils.isEmpty(defId)) {
			for (int i = 0; i < space_menu.getChildes().size(); i++) {
				if (TextUtils.equals(defId,
						space_menu.getChildes().get(i).getsId())) {
					space_menu.getChildes().get(i).setSelected(true);
					isSpacehit = true;
					space_menu.setSelIndex(i);
					break;
				}
			}
		}
		space_menu.getChildes().get(0).setSelected(!isSpacehit);

		MenuItem partition = new MenuItem(1, "局部");
		partition.getChildes().add(new MenuItem(0, null, "不限"));
		partition.getChildes().add(new MenuItem(1, "64", "电视背景墙"));
		partition.getChildes().add(new MenuItem(2, "149", "吊顶"));
		partition.getChildes().add(new MenuItem(3, "159", "隔断"));
		partition.getChildes().add(new MenuItem(4, "705", "窗帘"));
		partition.getChildes().add(new MenuItem(5, "170", "吧台"));
		partition.getChildes().add(new MenuItem(6, "101", "飘窗"));
		// Some ids, such as "1253" and "1265", also appear in getTTMenu, so the same defId can
		// preselect an option in either factory.
		partition.getChildes().add(new MenuItem(7, "1253", "照片墙"));
		partition.getChildes().add(new MenuItem(8, "1265", "楼梯"));
		partition.getChildes().add(new MenuItem(9, "660", "榻榻米"));
		partition.getChildes().add(new MenuItem(10, "1277", "壁纸"));
		partition.getChildes().add(new MenuItem(11, "642", "橱柜"));
		partition.getChildes().add(new MenuItem(12, "651", "沙发"));
		partition.getChildes().add(new MenuItem(13, "652", "衣柜"));
		partition.getChildes().add(new MenuItem(14, "655", "鞋柜"));
		partition.getChildes().add(new MenuItem(15, "738", "浴室柜"));
		partition.getChildes().add(new MenuItem(16, "659", "玄关柜"));
		partition.getChildes().add(new MenuItem(17, "136", "过道"));
		partition.getChildes().add(new MenuItem(18, "168", "地台"));
		partition.getChildes().add(new MenuItem(19, "1251", "床头软包"));
		partition.getChildes().add(new MenuItem(20, "66", "沙发背景墙"));
		partition.getChildes().add(new MenuItem(21, "65", "卧室背景墙"));
		partition.getChildes().add(new MenuItem(22, "67", "餐厅背景墙"));
		boolean isPartitionhit = false;
		// The partial menu is searched only when the space menu did not match.
		if (!isSpacehit && !TextUtils.isEmpty(defId)) {
			for (int i = 0; i < partition.getChildes().size(); i++) {
				if (TextUtils.equals(defId,
						partition.getChildes().get(i).getsId())) {
					partition.getChildes().get(i).setSelected(true);
					partition.setSelIndex(i);
					isPartitionhit = true;
					break;
				}
			}
		}
		partition.getChildes().get(0).setSelected(!isPartitionhit);
		
		MenuItem style = new MenuItem(2, "风格");
		style.getChildes().add(new MenuItem(0, null, "不限"));
		style.getChildes().add(new MenuItem(1, "186", "简约"));
		style.getChildes().add(new MenuItem(2, "197", "现代"));
		style.getChildes().add(new MenuItem(3, "215", "中式"));
		style.getChildes().add(new MenuItem(4, "201", "欧式"));
		style.getChildes().add(new MenuItem(5, "243", "美式"));
		style.getChildes().add(new MenuItem(6, "255", "田园"));
		style.getChildes().add(new MenuItem(7, "228", "地中海"));
		style.getChildes().add(new MenuItem(8, "290", "东南亚"));
		style.getChildes().add(new MenuItem(9, "300", "新古典"));
		style.getChildes().add(new MenuItem(10, "280", "混搭"));
		style.getChildes().add(new MenuItem(11, "270", "宜家"));
		style.getChildes().add(new MenuItem(12, "212", "北欧"));
		style.getChildes().add(new MenuItem(13, "1213", "简欧"));
		style.getChildes().add(new MenuItem(14, "310", "日式"));
		style.getChildes().add(new MenuItem(15, "1209", "美式乡村"));
		boolean isStylehit = false;
		// The style menu is searched only when neither space nor partial matched.
		if (!isSpacehit && !isPartitionhit && !TextUtils.isEmpty(defId)) {
			for (int i = 0; i < style.getChildes().size(); i++) {
				if (TextUtils.equals(defId, style.getChildes().get(i).getsId())) {
					style.getChildes().get(i).setSelected(true);
					style.setSelIndex(i);
					isStylehit = true;
					break;
				}
			}
		}
		style.getChildes().get(0).setSelected(!isStylehit);
		

		MenuItem color = new MenuItem(3, "颜色");
		color.getChildes().add(new MenuItem(0, null, "不限"));
		
		//如果需要显示多个视图，在这个地方添加其显示的资源
		color.getChildes().add(new MenuItem(1, "1294", "白色",R.drawable.image_type_1,R.drawable.image_type_1_s,false));
		// Color options also carry a pair of drawables, image_type_N and its _s counterpart. The
		// numbering skips 5 and 9, so the drawable number does not equal the child index: index 5
		// uses image_type_6 and index 8 uses image_type_10.
		color.getChildes().add(new MenuItem(2, "1307", "米色",R.drawable.image_type_2,R.drawable.image_type_2_s,false));
		color.getChildes().add(new MenuItem(3, "1302", "黄色",R.drawable.image_type_3,R.drawable.image_type_3_s,false));
		color.getChildes().add(new MenuItem(4, "1306", "橙色",R.drawable.image_type_4,R.drawable.image_type_4_s,false));
		color.getChildes().add(new MenuItem(5, "1300", "红色",R.drawable.image_type_6,R.drawable.image_type_6_s,false));
		color.getChildes().add(new MenuItem(6, "1299", "粉色",R.drawable.image_type_7,R.drawable.image_type_7_s,false));
		color.getChildes().add(new MenuItem(7, "1295", "绿色",R.drawable.image_type_8,R.drawable.image_type_8_s,false));
		color.getChildes().add(new MenuItem(8, "1303", "蓝色",R.drawable.image_type_10,R.drawable.image_type_10_s,false));
		color.getChildes().add(new MenuItem(9, "1298", "紫色",R.drawable.image_type_11,R.drawable.image_type_11_s,false));
		color.getChildes().add(new MenuItem(10, "1301", "黑色",R.drawable.image_type_12,R.drawable.image_type_12_s,false));
		color.getChildes().add(new MenuItem(11, "1304", "咖啡色",R.drawable.image_type_13,R.drawable.image_type_13_s,false));
		color.getChildes().add(new MenuItem(12, "1305", "灰色",R.drawable.image_type_14,R.drawable.image_type_14_s,false));
		color.getChildes().add(new MenuItem(13, "1311", "条纹",R.drawable.image_type_15,R.drawable.image_type_15_s,false));
		color.getChildes().add(new MenuItem(14, "1297", "原木色",R.drawable.image_type_16,R.drawable.image_type_16_s,false));
		color.getChildes().add(new MenuItem(15, "1310", "格子",R.drawable.image_type_17,R.drawable.image_type_17_s,false));
		boolean isColorhit = false;
		// Color is the last menu searched, so defId is looked up here only if space, partial and
		// style all missed.
		if (!isSpacehit && !isPartitionhit && !isStylehit && !TextUtils.isEmpty(defId)) {
			for (int i = 0; i < color.getChildes().size(); i++) {
				if (TextUtils.equals(defId,
						color.getChildes().get(i).getsId())) {
					// This overrides the false passed at construction for the matched child; every
					// other child keeps the flag it was built with.
					color.getChildes().get(i).setSelected(true);
					color.setSelIndex(i);
					isColorhit = true;
					break;
				}
			}
		}
		// The unlimited entry is selected whenever no color matched, including when an earlier
		// menu already took defId.
		color.getChildes().get(0).setSelected(!isColorhit);

		// The capacity of 4 is exactly the number of menus returned, in the order space, partial,
		// style, color.
		List<MenuItem> r = new ArrayList<MenuItem>(4);
		r.add(space_menu);
		r.add(partition);
		r.add(style);
		r.add(color);
		return r;
	}
}
