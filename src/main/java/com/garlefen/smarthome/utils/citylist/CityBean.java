/*
 * A city entry whose name is both the shown text and the target used for pinyin indexing and
 * sorting.
 */
package com.garlefen.smarthome.utils.citylist;

public class CityBean extends BaseIndexPinyinBean {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getTarget() {
        return city;
    }
}
