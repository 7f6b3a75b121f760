/*
 * Holds one row of a province, city and county record, each level as a code and name pair, plus an
 * int id that ProvinceTable auto-increments. The getters and setters are what ProvinceTable uses
 * to bind and load the columns.
 */
package app.data;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Province extends BaseModel {
    public int id;
    public String provCd;
    public String provNm;
    public String cityCd;
    public String cityNm;
    public String countyCd;
    public String countyNm;

    public String getProvNm() {
        return provNm;
    }

    /**
     * Copies the six code and name fields but not id, so the target keeps its own row identity.
     */
    public void copyFrom(Province another) {
        this.provCd = another.provCd;
        this.provNm = another.provNm;
        this.cityCd = another.cityCd;
        this.cityNm = another.cityNm;
        this.countyCd = another.countyCd;
        this.countyNm = another.countyNm;
    }

    public void setCityCd(String cityCd) {
        this.cityCd = cityCd;
    }

    public void setCityNm(String cityNm) {
        this.cityNm = cityNm;
    }

    public void setCountyCd(String countyCd) {
        this.countyCd = countyCd;
    }

    public void setCountyNm(String countyNm) {
        this.countyNm = countyNm;
    }

    public void setProvCd(String provCd) {
        this.provCd = provCd;
    }

    public void setProvNm(String provNm) {
        this.provNm = provNm;
    }

    /**
     * Sets empty strings rather than null, so these columns are stored as empty TEXT instead of
     * NULL.
     */
    public void clearCity() {
        this.cityCd = "";
        this.cityNm = "";
    }

    public void clearCounty() {
        this.countyCd = "";
        this.countyNm = "";
    }

    public String getCityCd() {
        return cityCd;
    }

    public String getCityNm() {
        return cityNm;
    }

    public String getCountyCd() {
        return countyCd;
    }

    public String getCountyNm() {
        return countyNm;
    }

    public String getProvCd() {
        return provCd;
    }
}
