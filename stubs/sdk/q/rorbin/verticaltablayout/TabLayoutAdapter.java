/*
 * Stand-in for VerticalTabLayout's tab adapter (q.rorbin.verticaltablayout), under the name this
 * project's caller uses: how many tabs, and each tab's icon, badge, title style and background.
 */
package q.rorbin.verticaltablayout;

public interface TabLayoutAdapter {
    int getCount();

    TabItemConfig.TabIconConfig getIcon(int position);

    TabItemConfig.TabBadgeConfig getBadge(int position);

    TabItemConfig.TabTextStyle getTitle(int position);

    int getBackground(int position);
}
