package com.zalvirel.pro;

/**
 * One entry of the drawer menu: its title, its icon, and the icon shown while it is selected.
 */
public class DrawerItem {
    private boolean selected;
    private String title;
    private int icon;
    private int selectedIcon;

    public DrawerItem(boolean selected, String title, int icon, int selectedIcon) {
        this.selected = selected;
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }
}
