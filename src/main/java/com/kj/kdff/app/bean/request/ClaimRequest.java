/*
 * Holds the filters of a point-claim search: province, city and area as id and name pairs, the
 * carrier as CompanyGuid and ExpName, a keyword, and the page. ProvinceId, AreaId, Keywords,
 * PageIndex and PageSize have setters but no getters, so this class never reads those values back.
 */
package com.kj.kdff.app.bean.request;

import com.kj.kdff.app.bean.request.base.CommonRequest;

import java.io.Serializable;

/**
 * Search for points to claim (SearcheApplyPoints), also passed on through the claim screens as a
 * Serializable argument. Area ids come from the local area tables; paging values are text, for
 * example "1" and "50".
 */
public class ClaimRequest extends CommonRequest implements Serializable {
    /**
     * Serializable needs every field to be serializable as well; all fields here are String, so
     * adding a field of a non-serializable type would break passing the object on.
     */
    private String ProvinceId;
    private String ProvinceName;
    private String CityId;
    private String CityName;
    private String AreaId;
    private String AreaName;
    private String CompanyGuid;
    private String ExpName;
    private String Keywords;
    private String PageIndex;
    private String PageSize;

    /**
     * Only the id is set here; ProvinceName is set separately, so the caller must keep the two
     * matching.
     */
    public void setProvinceId(String provinceId) {
        ProvinceId = provinceId;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getCompanyGuid() {
        return CompanyGuid;
    }

    public void setCompanyGuid(String companyGuid) {
        CompanyGuid = companyGuid;
    }

    public String getExpName() {
        return ExpName;
    }

    public void setExpName(String expName) {
        ExpName = expName;
    }

    public void setKeywords(String keywords) {
        Keywords = keywords;
    }

    public void setPageIndex(String pageIndex) {
        PageIndex = pageIndex;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }
}
