/*
 * The serializable navigation JSON: type comes with the data, menuType is filled in afterwards by
 * MenuUtil.setMenuTypeFromType, and the item list can be read and replaced whole.
 */
package com.miralio.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A previewed app's navigation JSON: its menu and the screens the menu opens.
 */
public class NavigationModel implements Serializable {

    public String type;
    /**
     * MenuUtil.setMenuTypeFromType overwrites this from type.
     */
    public String menuType;
    private boolean registrationActive;
    private boolean loginActive;
    private ArrayList<NavigationItemModel> navigationItems;

    public boolean isRegistrationActive() {
        return registrationActive;
    }

    public boolean isLoginActive() {
        return loginActive;
    }

    public ArrayList<NavigationItemModel> getNavigationItems() {
        return navigationItems;
    }

    public void setNavigationItems(ArrayList<NavigationItemModel> navigationItems) {
        this.navigationItems = navigationItems;
    }
}
