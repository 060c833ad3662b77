/*
 * Holds the filter choices of the car list in six collections. Brands appear both in a flat hot
 * list and in a map from initial to brand list, and the initials also sit in a separate list.
 * Three lists of SearchTag hold sorting, types and colors. Each collection starts empty and is
 * read or replaced whole through its getter and setter, and nothing here keeps pinyins and the map
 * keys in step.
 */
package com.torvara.android.model.weddingCar;

import com.torvara.android.model.hotel.SearchTag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.BaseModel;

/**
 * The filters of the car list, read by fastjson: hot brands, all brands grouped by the pinyin
 * initials (in the order of pinyins), the sort rules, car types and colors.
 */
public class WeddingCarFilterTag extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * getHotBrands returns this list itself, so changes made through it change the model; the same
     * holds for every getter here.
     */
    private ArrayList<CarBrandInfo> hotBrands = new ArrayList<CarBrandInfo>();
    private ArrayList<String> pinyins = new ArrayList<String>();
    /**
     * A LinkedHashMap iterates in insertion order, unlike a HashMap, so the letter groups come out
     * in the order they were put in. Using another map type could reorder the sections.
     */
    private LinkedHashMap<String, List<CarBrandInfo>> groupBrands = new LinkedHashMap<String, List<CarBrandInfo>>();
    private ArrayList<SearchTag> sortRules = new ArrayList<SearchTag>();
    private ArrayList<SearchTag> types = new ArrayList<SearchTag>();
    private ArrayList<SearchTag> colors = new ArrayList<SearchTag>();

    /**
     * A car brand with its logo.
     */
    public static class CarBrandInfo extends BaseModel {
        private static final long serialVersionUID = 1L;
        private String id = "";
        private String name = "";
        private String logo = "";

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }

    public ArrayList<CarBrandInfo> getHotBrands() {
        return hotBrands;
    }

    public void setHotBrands(ArrayList<CarBrandInfo> hotBrands) {
        this.hotBrands = hotBrands;
    }

    public ArrayList<String> getPinyins() {
        return pinyins;
    }

    public void setPinyins(ArrayList<String> pinyins) {
        this.pinyins = pinyins;
    }

    public LinkedHashMap<String, List<CarBrandInfo>> getGroupBrands() {
        return groupBrands;
    }

    public void setGroupBrands(LinkedHashMap<String, List<CarBrandInfo>> groupBrands) {
        this.groupBrands = groupBrands;
    }

    public ArrayList<SearchTag> getSortRules() {
        return sortRules;
    }

    public void setSortRules(ArrayList<SearchTag> sortRules) {
        this.sortRules = sortRules;
    }

    public ArrayList<SearchTag> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<SearchTag> types) {
        this.types = types;
    }

    public ArrayList<SearchTag> getColors() {
        return colors;
    }

    public void setColors(ArrayList<SearchTag> colors) {
        this.colors = colors;
    }
}
