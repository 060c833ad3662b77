/*
 * Parses a reward card response into a model holding every card plus lists split by status. Each
 * entry in data.items becomes a card carrying its cities and a label for its biz type, and its
 * status picks a bucket. Every card also goes into the all list. The buckets are stored twice,
 * once through named setters and once in an array indexed by position. Code and msg are copied
 * last and do not gate parsing.
 */
package unnamed;

import com.torvara.android.model.card.RewardCardsModel;
import com.torvara.android.model.card.RewardCardsModel.RewardCard;
import com.torvara.android.model.more.City;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardCardsParser extends BaseParser{
    @Override
    public Object parse(String result) throws Exception {
        return parseRewardCards(result);
    }

    public RewardCardsModel parseRewardCards(String result) throws Exception {
        RewardCardsModel model = new RewardCardsModel();
        JSONObject json = new JSONObject(result);
        JSONObject data = json.optJSONObject("data");
        // data and items are read without checks, so the response must contain both.
        JSONArray items = data.optJSONArray("items");
        ArrayList<RewardCard> arrayAll= new ArrayList<RewardCard>();
        ArrayList<RewardCard> arrayWaitUse = new ArrayList<RewardCard>();
        ArrayList<RewardCard> arrayCheck = new ArrayList<RewardCard>();
        ArrayList<RewardCard> arrayUsed = new ArrayList<RewardCard>();
        ArrayList<RewardCard> arrayReject = new ArrayList<RewardCard>();
        ArrayList<RewardCard> arrayTimeOut = new ArrayList<RewardCard>();
        // Sized for seven slots, of which 0 to 5 are filled below and slot 6 stays null.
        ArrayList<RewardCard>[] arrays = new ArrayList[7];
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String id = item.optString("id");
            String name = item.optString("name");
            String status = item.optString("status");
            String percent = item.optString("percent");
            String validTime = item.optString("valid_time");
            String desc = item.optString("desc");
            String rule = item.optString("rule");
            String statusName = item.optString("status_name");
            JSONArray item_cityArray = item.optJSONArray("city_list");
            ArrayList<City> item_citys = new ArrayList<City>();
            // Every item must carry a city_list array, since its length is read directly.
            for (int j = 0; j < item_cityArray.length(); j++) {
                JSONObject cityJsonObject = item_cityArray.optJSONObject(j);
                String cityId = cityJsonObject.optString("city_id");
                String nameCHItem = cityJsonObject.optString("city");
                String nameENItem = cityJsonObject.optString("city_en");
                City city = new City();
                city.setId(cityId);
                city.setNameCn(nameCHItem);
                city.setNameEn(nameENItem);
                // The short name reuses the English city name.
                city.setShortName(nameENItem);
                item_citys.add(city);
            }

            String bizType = item.optString("biz_type");
            RewardCard rewardCard = new RewardCard();
            rewardCard.setId(id);
            rewardCard.setRewardTitle(name);
            rewardCard.setRewardLimit(percent);
            rewardCard.setRewardStatus(status);
            rewardCard.setRewardRules(rule);
            rewardCard.setRewardDate(validTime);
            rewardCard.setRewardStatusName(statusName);
            rewardCard.setCityInfos(item_citys);
            rewardCard.setRewardDes(desc);
            // Biz types 1, 2 and 3 map to fixed Chinese labels, and any other value leaves the
            // label unset.
            if("1".equals(bizType)){
                rewardCard.setRewardBizType("婚宴");
            }else if("2".equals(bizType)){
                rewardCard.setRewardBizType("拍婚纱照");
            }else if("3".equals(bizType)){
                rewardCard.setRewardBizType("婚礼策划");
            }

            // Status 1 and 2 both count as waiting to use. A status outside 1 to 6 matches no
            // case, so the card lands only in the all list. For example, status "4" puts the card
            // in both the used list and the all list.
            int statusCode = NumberUtils.parseInt(status);
            // sort the card into the list for its status
            switch (statusCode){
                case 1:
                    arrayWaitUse.add(rewardCard);
                    break;
                case 2:
                    arrayWaitUse.add(rewardCard);
                    break;
                case 3:
                    arrayCheck.add(rewardCard);
                    break;
                case 4:
                    arrayUsed.add(rewardCard);
                    break;
                case 5:
                    arrayReject.add(rewardCard);
                    break;
                case 6:
                    arrayTimeOut.add(rewardCard);
                    break;
            }
            arrayAll.add(rewardCard);
        }
        model.setCardDetails(arrayAll);
        model.setNoUsedDetails(arrayWaitUse);
        model.setVerifyDetails(arrayCheck);
        model.setUsedDetails(arrayUsed);
        model.setRejectDetails(arrayReject);
        model.setTimeOutDetails(arrayTimeOut);
        // The array order differs from the setters: slot 3 holds rejected cards and slot 4 holds
        // used ones.
        arrays[0] = arrayAll;
        arrays[1] = arrayWaitUse;
        arrays[2] = arrayCheck;
        arrays[3] = arrayReject;
        arrays[4] = arrayUsed;
        arrays[5] = arrayTimeOut;
        model.setCardsArray(arrays);
        model.setMsg(json.optString("msg"));
        model.setCode(json.optString("code"));
        return model;
    }
}
