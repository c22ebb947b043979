// Stand-in data for the Baidu search stand-ins (GeoCoder, PoiSearch; the search server can't be had): the small list of places their answers are computed over.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Twenty fixed places that the search and geocode imitations scan, so their answers can only ever
 * name these places and never Baidu's own data.
 */
public final class Places {
    private static final List<PoiInfo> ALL = new ArrayList<>();

    static {
        add("泉城广场", "山东省济南市历下区泺源大街", "山东省", "济南市", "历下区", 36.6678, 117.0290);
        add("趵突泉", "山东省济南市历下区趵突泉南路1号", "山东省", "济南市", "历下区", 36.6677, 117.0233);
        add("大明湖", "山东省济南市历下区大明湖路271号", "山东省", "济南市", "历下区", 36.6821, 117.0314);
        add("芙蓉街", "山东省济南市历下区芙蓉街", "山东省", "济南市", "历下区", 36.6737, 117.0268);
        add("黑虎泉", "山东省济南市历下区黑虎泉北路", "山东省", "济南市", "历下区", 36.6672, 117.0370);
        add("千佛山", "山东省济南市历下区经十一路18号", "山东省", "济南市", "历下区", 36.6464, 117.0423);
        add("山东博物馆", "山东省济南市历下区经十路11899号", "山东省", "济南市", "历下区", 36.6652, 117.1173);
        add("济南奥体中心", "山东省济南市历下区经十路9777号", "山东省", "济南市", "历下区", 36.6610, 117.1218);
        add("汉峪金谷", "山东省济南市历下区经十路7000号", "山东省", "济南市", "历下区", 36.6533, 117.1425);
        add("济南站", "山东省济南市天桥区车站街19号", "山东省", "济南市", "天桥区", 36.6717, 116.9969);
        add("济南西站", "山东省济南市槐荫区齐州路", "山东省", "济南市", "槐荫区", 36.6700, 116.8974);
        add("济南遥墙国际机场", "山东省济南市历城区遥墙街道", "山东省", "济南市", "历城区", 36.8640, 117.2170);
        add("红叶谷", "山东省济南市历城区仲宫街道", "山东省", "济南市", "历城区", 36.4835, 117.0662);
        add("九如山", "山东省济南市历城区西营街道", "山东省", "济南市", "历城区", 36.4280, 117.2760);
        add("百脉泉", "山东省济南市章丘区明水街道", "山东省", "济南市", "章丘区", 36.7200, 117.5340);
        add("泰山红门", "山东省泰安市泰山区红门路", "山东省", "泰安市", "泰山区", 36.2130, 117.1320);
        add("周村古商城", "山东省淄博市周村区大街", "山东省", "淄博市", "周村区", 36.8070, 117.8770);
        add("栈桥", "山东省青岛市市南区太平路12号", "山东省", "青岛市", "市南区", 36.0664, 120.3244);
        add("天安门", "北京市东城区东长安街", "北京市", "北京市", "东城区", 39.9155, 116.4039);
        add("外滩", "上海市黄浦区中山东一路", "上海市", "上海市", "黄浦区", 31.2450, 121.4970);
    }

    private static void add(String name, String address, String province, String city, String area, double lat, double lng) {
        PoiInfo info = new PoiInfo();
        info.name = name;
        info.address = address;
        info.province = province;
        info.city = city;
        info.area = area;
        info.location = new LatLng(lat, lng);
        ALL.add(info);
    }

    public static List<PoiInfo> all() {
        // The view is read-only and add is private, so the list is fixed once the class loads.
        return Collections.unmodifiableList(ALL);
    }
}
