/*
 * Models one wedding car as a tree. The car holds its images, coupons, packages and styles; each
 * style holds colors, each color holds its rental durations, and each package holds the cars it
 * includes. Colors and package cars both extend CarPrices, so they carry the same price and
 * surcharge fields. Package cars also carry colorId and serviceTimeType, the same fields
 * ShopcartItem builds its key from. Nothing is computed here: every method returns or replaces a
 * field, and the nested classes are static, so each can be created and read without an enclosing
 * car.
 */
package com.torvara.android.model.weddingCar;

import com.torvara.android.model.card.CouponModel;

import java.util.ArrayList;

import unnamed.BaseModel;

/**
 * A wedding car of the car list and detail pages, read by fastjson from the car data (the JSON
 * keys are the property names below).
 */
public class WeddingCar extends BaseModel {

    /**
     * The version id is fixed at 1 here and in each nested class, so Java serialization, where
     * used, does not derive one from the fields.
     */
    private static final long serialVersionUID = 1L;
    private String id = "";
    private String title = "";
    /**
     * priceMin and originalPriceMin are text, not numbers, so comparing them needs the caller to
     * parse both and deal with text that is not a number.
     */
    private String priceMin = "";
    private String originalPriceMin = "";
    private String priceUnit = "";
    private String hot = "";
    private String fee_description = "";
    private String call = "";
    private String brandDesc = "";
    /**
     * The list fields start empty, never null, so a car whose data lacks a list can still be
     * looped over. Only a setter handed null makes a getter return null.
     */
    private ArrayList<String> imgs = new ArrayList<String>();
    private ArrayList<String> miens = new ArrayList<String>();
    private ArrayList<String> brandImgs = new ArrayList<String>();
    /**
     * couponList holds CouponModel items from the card package, the one element type here from
     * outside the wedding car models.
     */
    private ArrayList<CouponModel> couponList = new ArrayList<CouponModel>();
    /**
     * carPackages and styles are the two routes to a priced car: through a style's colors, or
     * through a package's package cars.
     */
    private ArrayList<CarPackage> carPackages = new ArrayList<CarPackage>();
    private ArrayList<CarStyle> styles = new ArrayList<CarStyle>();

    /**
     * A package of several cars sold at a discount (per mille of the sum of their prices).
     */
    public static class CarPackage extends BaseModel {
        private static final long serialVersionUID = 1L;
        private String id = "";
        private String name = "";
        private String discount = "";
        private String priceUnit = "";
        /**
         * The getter returns this list itself, not a copy, so adding to or removing from what it
         * returns changes the package.
         */
        private ArrayList<CarPackageInfo> packageInfos = new ArrayList<CarPackageInfo>();

        /**
         * One car of a package: what it is, its price and how many the package includes.
         */
        public static class CarPackageInfo extends CarPrices {
            private static final long serialVersionUID = 1L;
            private String cover = "";
            private String title = "";
            private String originalPrice = "";
            /**
             * num is a plain int that starts at 0 when no count is set.
             */
            private int num;
            private String styleName = "";
            private String colorId = "";
            private String color = "";
            /**
             * colorId and serviceTimeType name a color and a duration by value only. Nothing here
             * checks that they match any CarColor or CarTimePrice of the same car.
             */
            private String serviceTimeType = "";

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(String originalPrice) {
                this.originalPrice = originalPrice;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getStyleName() {
                return styleName;
            }

            public void setStyleName(String styleName) {
                this.styleName = styleName;
            }

            public String getColorId() {
                return colorId;
            }

            public void setColorId(String colorId) {
                this.colorId = colorId;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getServiceTimeType() {
                return serviceTimeType;
            }

            public void setServiceTimeType(String serviceTimeType) {
                this.serviceTimeType = serviceTimeType;
            }
        }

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

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        /**
         * The package's own priceUnit is separate from the priceUnit each package car inherits
         * from CarPrices, and nothing here keeps the two equal.
         */
        public String getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }

        public ArrayList<CarPackageInfo> getPackageInfos() {
            return packageInfos;
        }

        public void setPackageInfos(ArrayList<CarPackageInfo> packageInfos) {
            this.packageInfos = packageInfos;
        }
    }

    /**
     * One style (model) of the car with its colors.
     */
    public static class CarStyle extends BaseModel {
        private static final long serialVersionUID = 1L;
        private String name = "";
        private ArrayList<CarColor> colors = new ArrayList<CarColor>();

        /**
         * One color of a style with its prices.
         */
        public static class CarColor extends CarPrices {
            private static final long serialVersionUID = 1L;
            private String id = "";
            private String color = "";
            /**
             * Each color keeps its own duration list beside the price fields inherited from
             * CarPrices. A color thus has both a base price and one price per duration, and
             * nothing here ties the two together.
             */
            private ArrayList<CarTimePrice> carTimePrices = new ArrayList<CarTimePrice>();

            /**
             * One rental duration of a color and its price.
             */
            public static class CarTimePrice extends BaseModel {
                private static final long serialVersionUID = 1L;
                /**
                 * All three values are text; carPrice must be parsed before it is used in any sum.
                 */
                private String carServiceTime = "";
                private String serviceTimeType = "";
                private String carPrice = "";

                public String getCarServiceTime() {
                    return carServiceTime;
                }

                public void setCarServiceTime(String carServiceTime) {
                    this.carServiceTime = carServiceTime;
                }

                public String getServiceTimeType() {
                    return serviceTimeType;
                }

                public void setServiceTimeType(String serviceTimeType) {
                    this.serviceTimeType = serviceTimeType;
                }

                public String getCarPrice() {
                    return carPrice;
                }

                public void setCarPrice(String carPrice) {
                    this.carPrice = carPrice;
                }
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            /**
             * Returns the live list, so changes made through it change the color.
             */
            public ArrayList<CarTimePrice> getCarTimePrices() {
                return carTimePrices;
            }

            public void setCarTimePrices(ArrayList<CarTimePrice> carTimePrices) {
                this.carTimePrices = carTimePrices;
            }
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<CarColor> getColors() {
            return colors;
        }

        public void setColors(ArrayList<CarColor> colors) {
            this.colors = colors;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(String priceMin) {
        this.priceMin = priceMin;
    }

    public String getOriginalPriceMin() {
        return originalPriceMin;
    }

    public void setOriginalPriceMin(String originalPriceMin) {
        this.originalPriceMin = originalPriceMin;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    /**
     * fee_description keeps its underscore, so its accessors are getFee_description and
     * setFee_description.
     */
    public String getFee_description() {
        return fee_description;
    }

    public void setFee_description(String fee_description) {
        this.fee_description = fee_description;
    }

    public String getCall() {
        return call;
    }

    public void setCall(String call) {
        this.call = call;
    }

    public String getBrandDesc() {
        return brandDesc;
    }

    public void setBrandDesc(String brandDesc) {
        this.brandDesc = brandDesc;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public ArrayList<String> getMiens() {
        return miens;
    }

    public void setMiens(ArrayList<String> miens) {
        this.miens = miens;
    }

    public ArrayList<String> getBrandImgs() {
        return brandImgs;
    }

    public void setBrandImgs(ArrayList<String> brandImgs) {
        this.brandImgs = brandImgs;
    }

    public ArrayList<CouponModel> getCouponList() {
        return couponList;
    }

    public void setCouponList(ArrayList<CouponModel> couponList) {
        this.couponList = couponList;
    }

    /**
     * Returns the live list. setCarPackages swaps the whole list at once, while changing the
     * returned list edits this car in place.
     */
    public ArrayList<CarPackage> getCarPackages() {
        return carPackages;
    }

    public void setCarPackages(ArrayList<CarPackage> carPackages) {
        this.carPackages = carPackages;
    }

    /**
     * Being an ArrayList, styles keep the order in which they were added, so index 0 is the first
     * style in the data.
     */
    public ArrayList<CarStyle> getStyles() {
        return styles;
    }

    public void setStyles(ArrayList<CarStyle> styles) {
        this.styles = styles;
    }
}
