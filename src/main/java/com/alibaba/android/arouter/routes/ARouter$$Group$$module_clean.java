package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zm.module.clean.component.WifiFragment;

import java.util.Map;

/**
 * Adds the module_clean group's fragment routes, as the @Route annotations in this project give them.
 */
public class ARouter$$Group$$module_clean implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/module_clean/wifi", RouteMeta.build(RouteType.FRAGMENT, WifiFragment.class, "/module_clean/wifi", "module_clean", null, -1, Integer.MIN_VALUE));
  }
}
