/*
 * Holds one city's names, pinyin, first letter, hot mark, coordinates and area as strings, and
 * orders cities through compareTo; the inner CityIndexModel pairs an index string with a list of
 * cities. Every String field starts as "", so compareTo also works on a fresh City. It throws
 * NullPointerException only once setShortName(null) has been called on either side.
 */
package com.torvara.android.model.more;

import java.util.List;

import unnamed.BaseModel;

/**
 * A city of the city list. Cities sort by their short name (the pinyin initials come first), so a
 * sorted list groups the cities that share a first letter.
 */
public class City extends BaseModel implements Comparable<City> {

    private static final long serialVersionUID = 1L;

    private String id = "";
    private String nameCn = "";
    private String nameEn = "";
    private String shortName = "";
    private String pinyin = "";
    private String firstLetter = "";
    private String hot = "";
    private String latitude = "";
    private String longitude = "";
    private String area = "";

    /**
     * The cities of one index letter of the city list.
     */
    public class CityIndexModel extends BaseModel {
        private static final long serialVersionUID = 1L;
        private String index = "";
        private List<City> cities;

        /**
         * Non-static inner class, so it is built through a City instance, as city.new
         * CityIndexModel(index, list); the list is stored as given, not copied, and there are no
         * setters, so both fields are assigned only here.
         */
        public CityIndexModel(String index, List<City> cities) {
            this.index = index;
            this.cities = cities;
        }

        public String getIndex() {
            return index;
        }

        public List<City> getCities() {
            return cities;
        }
    }

    @Override
    public int compareTo(City another) {
        // Compares upper-cased short names in Unicode order, so case is ignored: "bj" and "BJ"
        // give 0, while "bj" against "sh" compares "BJ" with "SH" and returns 'B' - 'S' = 66 - 83
        // = -17.
        return shortName.toUpperCase().compareTo(another.getShortName().toUpperCase());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    /**
     * "1" for a hot city; stored in the city table's isHot column.
     */
    public String getIsHot() {
        // The getter is named getIsHot while the setter is setHot, so JavaBeans introspection sees
        // a read-only isHot and a write-only hot rather than one property.
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
