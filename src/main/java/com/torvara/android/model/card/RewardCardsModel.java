/*
 * Holds a code and message plus reward cards held in seven lists: cardDetails and six more named
 * lists (noUsed, valid, verify, used, reject, timeOut). Every list starts empty rather than null,
 * so callers can iterate or add before any setter runs, although a setter can still store null.
 * cardsArray is a separate array of lists that starts with length zero, and nothing in this class
 * fills it from the seven lists, so it holds entries only after setCardsArray is called.
 * RewardCard is the nested bean for one card, with string fields and a list of City entries.
 */
package com.torvara.android.model.card;

import com.torvara.android.model.more.City;

import java.util.ArrayList;

import unnamed.BaseModel;

public class RewardCardsModel extends BaseModel {

    private String code;

    private String msg;

    /**
     * Each of the seven lists is created here, so a fresh model reports size zero for every group
     * instead of throwing on access.
     */
    private ArrayList<RewardCard> cardDetails = new ArrayList<>();

    private ArrayList<RewardCard> noUsedDetails = new ArrayList<>();

    private ArrayList<RewardCard> validDetails = new ArrayList<>();

    private ArrayList<RewardCard> verifyDetails = new ArrayList<>();

    private ArrayList<RewardCard> usedDetails = new ArrayList<>();

    private ArrayList<RewardCard> rejectDetails = new ArrayList<>();

    private ArrayList<RewardCard> timeOutDetails = new ArrayList<>();

    /**
     * Built as a raw ArrayList array because Java cannot create a generic array such as new
     * ArrayList<RewardCard>[0]; with length zero, any index read before setCardsArray throws
     * ArrayIndexOutOfBoundsException.
     */
    private ArrayList<RewardCard>[] cardsArray = new ArrayList[0];

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the array itself, so a caller that writes into its slots changes this model.
     */
    public ArrayList<RewardCard>[] getCardsArray() {
        return cardsArray;
    }

    /**
     * Stores the given array by reference; its length decides which indexes later reads from
     * getCardsArray may use.
     */
    public void setCardsArray(ArrayList<RewardCard>[] cardsArray) {
        this.cardsArray = cardsArray;
    }

    public ArrayList<RewardCard> getCardDetails() {
        return cardDetails;
    }

    /**
     * Replaces the reference only; the previous list is neither cleared nor merged into the new
     * one, and other holders of it keep their copy of the reference.
     */
    public void setCardDetails(ArrayList<RewardCard> cardDetails) {
        this.cardDetails = cardDetails;
    }

    /**
     * Like every list getter here, this returns the live list, so adding cards through it updates
     * the model.
     */
    public ArrayList<RewardCard> getNoUsedDetails() {
        return noUsedDetails;
    }

    public void setNoUsedDetails(ArrayList<RewardCard> noUsedDetails) {
        this.noUsedDetails = noUsedDetails;
    }

    public ArrayList<RewardCard> getRejectDetails() {
        return rejectDetails;
    }

    public void setRejectDetails(ArrayList<RewardCard> rejectDetails) {
        this.rejectDetails = rejectDetails;
    }

    public ArrayList<RewardCard> getTimeOutDetails() {
        return timeOutDetails;
    }

    public void setTimeOutDetails(ArrayList<RewardCard> timeOutDetails) {
        this.timeOutDetails = timeOutDetails;
    }

    public ArrayList<RewardCard> getUsedDetails() {
        return usedDetails;
    }

    public void setUsedDetails(ArrayList<RewardCard> usedDetails) {
        this.usedDetails = usedDetails;
    }

    public ArrayList<RewardCard> getValidDetails() {
        return validDetails;
    }

    public void setValidDetails(ArrayList<RewardCard> validDetails) {
        this.validDetails = validDetails;
    }

    public ArrayList<RewardCard> getVerifyDetails() {
        return verifyDetails;
    }

    public void setVerifyDetails(ArrayList<RewardCard> verifyDetails) {
        this.verifyDetails = verifyDetails;
    }

    /**
     * Static nested, so it can be created without an outer RewardCardsModel. The fields other than
     * cityInfos have package access, so code in this package can read them directly without the
     * getters.
     */
    public static class RewardCard extends BaseModel{
        String id;

        String rewardTitle;

        String rewardCity;

        String rewardDate;

        String rewardLimit;

        String rewardStatus;

        String rewardStatusName;

        String rewardApply;

        String rewardDes;

        String rewardRules;

        String rewardBizType;

        /**
         * Unlike the outer lists, this one has no empty default and stays null until setCityInfos
         * runs.
         */
        private ArrayList<City> cityInfos;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRewardDes() {
            return rewardDes;
        }

        public void setRewardDes(String rewardDes) {
            this.rewardDes = rewardDes;
        }

        public String getRewardApply() {
            return rewardApply;
        }

        public void setRewardApply(String rewardApply) {
            this.rewardApply = rewardApply;
        }

        public String getRewardCity() {
            return rewardCity;
        }

        public void setRewardCity(String rewardCity) {
            this.rewardCity = rewardCity;
        }

        public String getRewardDate() {
            return rewardDate;
        }

        public void setRewardDate(String rewardDate) {
            this.rewardDate = rewardDate;
        }

        public String getRewardLimit() {
            return rewardLimit;
        }

        public void setRewardLimit(String rewardLimit) {
            this.rewardLimit = rewardLimit;
        }

        public String getRewardRules() {
            return rewardRules;
        }

        public void setRewardRules(String rewardRules) {
            this.rewardRules = rewardRules;
        }

        public String getRewardStatus() {
            return rewardStatus;
        }

        public void setRewardStatus(String rewardStatus) {
            this.rewardStatus = rewardStatus;
        }

        public String getRewardStatusName() {
            return rewardStatusName;
        }

        public void setRewardStatusName(String rewardStatusName) {
            this.rewardStatusName = rewardStatusName;
        }

        public String getRewardBizType() {
            return rewardBizType;
        }

        public void setRewardBizType(String rewardBizType) {
            this.rewardBizType = rewardBizType;
        }

        public String getRewardTitle() {
            return rewardTitle;
        }

        public void setRewardTitle(String rewardTitle) {
            this.rewardTitle = rewardTitle;
        }

        public ArrayList<City> getCityInfos() {
            return cityInfos;
        }

        public void setCityInfos(ArrayList<City> cityInfos) {
            this.cityInfos = cityInfos;
        }

        /**
         * Prints eight of the string fields in single quotes and leaves out rewardStatusName,
         * rewardDes, rewardBizType and cityInfos; a null field shows as 'null'.
         */
        @Override
        public String toString() {
            return "RewardCard{" +
                    "id='" + id + '\'' +
                    ", rewardTitle='" + rewardTitle + '\'' +
                    ", rewardCity='" + rewardCity + '\'' +
                    ", rewardDate='" + rewardDate + '\'' +
                    ", rewardLimit='" + rewardLimit + '\'' +
                    ", rewardStatus='" + rewardStatus + '\'' +
                    ", rewardApply='" + rewardApply + '\'' +
                    ", rewardRules='" + rewardRules + '\'' +
                    '}';
        }
    }

}
