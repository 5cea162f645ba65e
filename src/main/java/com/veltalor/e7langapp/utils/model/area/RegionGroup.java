/*
 * Named group with a list of sub-item names; the constructor starts that list empty, not null.
 */
package com.veltalor.e7langapp.utils.model.area;

import java.util.ArrayList;
import java.util.List;

/**
 * 省（城市/区域）的列表成员结构
 */

public class RegionGroup {

    public String name;
    public List<String> subItems;

    public RegionGroup(){
        subItems = new ArrayList<>();
    }
}
