/*
 * Supplies the tab count plus each position's icon, title, badge and background.
 */
package com.sohu.zhan.zhanmanager.view.verticaltab;

public interface TabAdapter {
    int getCount();

    QTabView.TabIcon getIcon(int position);

    QTabView.TabTitle getTitle(int position);

    int getBadge(int position);

    int getBackground(int position);
}
