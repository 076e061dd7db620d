package com.miralio.util;

import static org.junit.Assert.assertEquals;

import com.miralio.models.NavigationModel;

import org.junit.Test;

public class MenuUtilTest {

    @Test
    public void menuTypeFollowsTheNameInTheNavigationType() {
        String[][] types = {{"aveTabMenu", "tab"}, {"AVESIDEMENU", "side"}, {"aveGridMenu", "grid"}, {"aveListMenu", "list"}, {null, "list"}};
        for (String[] type : types) {
            NavigationModel navigation = new NavigationModel();
            navigation.type = type[0];
            assertEquals(type[1], MenuUtil.setMenuTypeFromType(navigation).menuType);
        }
    }
}
