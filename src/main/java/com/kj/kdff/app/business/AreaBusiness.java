package com.kj.kdff.app.business;

import com.caldeto.mylib.db.AreaDB;
import com.caldeto.mylib.entity.Area;
import com.caldeto.mylib.entity.City;
import com.caldeto.mylib.entity.Province;

import java.util.List;

/**
 * 地址
 * 热门城市查询<br>
 * 根据省查询城市<br>
 * 根据城市查询地区<br>
 * 查询省<br>
 */

public class AreaBusiness {

    /**
     * 热门城市查询
     *
     * @return
     */
    public static List<City> queryHotCitys() {
        // Each query forwards straight to AreaDB with nothing cached here, so callers get AreaDB's
        // current data every time; areas need both the province and city ids.
        return AreaDB.queryHotCitys();
    }

    /**
     * 根据省查询城市
     *
     * @param fid
     * @return
     */
    public static List<City> queryCityList(String fid) {
        return AreaDB.queryCityList(fid);
    }

    /**
     * 根据城市查询地区
     *
     * @param pid
     * @param cid
     * @return
     */
    public static List<Area> queryAreaList(String pid, String cid) {
        return AreaDB.queryAreaList(pid, cid);
    }

    /**
     * 查询省
     *
     * @return
     */
    public static List<Province> queryProvinceList() {
        return AreaDB.queryProvinceList();
    }
}
