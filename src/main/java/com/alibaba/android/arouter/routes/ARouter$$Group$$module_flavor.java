/*
 * Registers two fragment routes in the module_flavor group by putting each path-to-RouteMeta pair
 * into the map the router passes to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zm.sport_zy.fragment.HwBatteryHintFragment;
import com.zm.sport_zy.fragment.HwBatteryTipsFragment;

import java.util.Map;

public class ARouter$$Group$$module_flavor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each entry repeats its map key as the RouteMeta path and passes null for parameter types;
    // because Map.put overwrites, a key already in the atlas is replaced.
    atlas.put("/module_flavor/battery_hint", RouteMeta.build(RouteType.FRAGMENT, HwBatteryHintFragment.class, "/module_flavor/battery_hint", "module_flavor", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_flavor/battery_tips", RouteMeta.build(RouteType.FRAGMENT, HwBatteryTipsFragment.class, "/module_flavor/battery_tips", "module_flavor", null, -1, Integer.MIN_VALUE));
  }
}
