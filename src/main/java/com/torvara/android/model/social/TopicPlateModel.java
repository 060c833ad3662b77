/*
 * Pairs a total count with a list of TopicPlate items on top of BaseModel.
 */
package com.torvara.android.model.social;

import java.util.List;

import unnamed.BaseModel;

public class TopicPlateModel extends BaseModel{

    private int total;
    private List<TopicPlate> topicPlateList;

    /**
     * Keeps the given list reference as is; total is not derived from the list size, so the two
     * values can differ.
     */
    public TopicPlateModel(int total, List<TopicPlate> topicPlateList) {
        this.total = total;
        this.topicPlateList = topicPlateList;
	}
   
    /**
     * Leaves total at 0 and topicPlateList null, so callers must null-check the list before
     * iterating.
     */
    public TopicPlateModel(){}

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<TopicPlate> getTopicPlateList() {
        return topicPlateList;
    }

    public void setTopicPlateList(List<TopicPlate> topicPlateList) {
        this.topicPlateList = topicPlateList;
    }
}
