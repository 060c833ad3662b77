/*
 * Parses a card list response into the CardListState fetched from ModelRegistry for key "33" when
 * the parser is created. Every item becomes a CardDetail with its city list and, for three
 * business type ids, a display name. Each card goes into an all-cards list and, when its status is
 * 1 to 6, into that status's list as well. When data is absent or has no items, the state object
 * is returned without any setter being called.
 */
package unnamed;

import com.torvara.android.model.card.CardDetail;
import com.torvara.android.model.more.City;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 解析我的口袋卡列表
 */
public class CardListParser extends ResponseParser {
    /**
     * Fetched once per parser instance; each parseCards call overwrites its fields and returns
     * this same object.
     */
    CardListState cardResult = (CardListState ) ModelRegistry.getByKey("33");

    @Override
    public Object parse(String data) throws Exception {
        return parseCards(data);
    }


    public CacheBean parseCards(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        JSONObject jsonDataObject = jsonObject.optJSONObject("data");
        // This early return leaves the earlier count, message, code and lists of cardResult as
        // they were.
        if (jsonDataObject == null || !jsonDataObject.has("items")) {
            return cardResult;
        }
        Logger.debug(jsonDataObject.toString());
        String count = jsonDataObject.optString("count");
        JSONArray jsonArray = jsonDataObject.optJSONArray("items");
        ArrayList<CardDetail> cards = new ArrayList<CardDetail>();
        ArrayList<CardDetail> sendCards = new ArrayList<CardDetail>();
        ArrayList<CardDetail> payedCards = new ArrayList<CardDetail>();
        ArrayList<CardDetail> expiredCards = new ArrayList<CardDetail>();
        ArrayList<CardDetail> refundedCards = new ArrayList<CardDetail>();
        ArrayList<CardDetail> invalidCards = new ArrayList<CardDetail>();
        ArrayList<CardDetail> usedCards = new ArrayList<CardDetail>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonItem = jsonArray.optJSONObject(i);
            String id = jsonItem.optString("id");
            String name = jsonItem.optString("name");
            String status = jsonItem.optString("status");
            String price = jsonItem.optString("price");
            String coupon_id = jsonItem.optString("coupon_id");
            // valid_from is taken from the created field, not from a key named valid_from.
            String valid_from = jsonItem.optString("created");
            String valid_to = jsonItem.optString("valid_to");
            String desc = jsonItem.optString("desc");
            String rule = jsonItem.optString("rule");
            String status_name = jsonItem.optString("status_name");

            String action = jsonItem.optString("action");

            String action_name = jsonItem.optString("action_name");

            // Each entry of city_list becomes a City with id, Chinese name and English name.
            JSONArray cityArray = jsonItem.optJSONArray("city_list");

            ArrayList<City> cityInfos = new ArrayList<City>();
            for (int k = 0; k < cityArray.length(); k++) {
                JSONObject jsonMpItem = cityArray.optJSONObject(k);
                String city_id = jsonMpItem.optString("city_id");
                String cityName = jsonMpItem.optString("city");
                String cityNameEn = jsonMpItem.optString("city_en");

                City city = new City();
                city.setId(city_id);
                city.setNameCn(cityName);
                city.setNameEn(cityNameEn);
                // The item carries no separate short name, so the English name is used for it.
                city.setShortName(cityNameEn);

                cityInfos.add(city);
            }

            String biz_type = jsonItem.optString("biz_type_id");

            String only = jsonItem.optString("only");

            String city_other = jsonItem.optString("city_other");


            CardDetail cardDetail = new CardDetail();
            cardDetail.setId(id);
            cardDetail.setName(name);
            cardDetail.setStatus(status);
            cardDetail.setPrice(price);
            cardDetail.setCoupon_id(coupon_id);
            cardDetail.setValid_from(valid_from);
            cardDetail.setValid_to(valid_to);
            cardDetail.setDesc(desc);
            cardDetail.setRule(rule);
            cardDetail.setStatus_name(status_name);
            cardDetail.setCityInfos(cityInfos);
            cardDetail.setBiz_type(biz_type);
            cardDetail.setOnly(only);
            cardDetail.setAction(action);
            cardDetail.setAction_name(action_name);
            cardDetail.setCityOther(city_other);

            // Business type ids 1, 2 and 3 get a fixed display name; any other id leaves the
            // display name unset.
            if( "1".equals(biz_type)){
                cardDetail.setBiz_type_name("婚宴");
            }else if( "2".equals(biz_type)){
                cardDetail.setBiz_type_name("拍婚纱照");
            }else if( "3".equals(biz_type)){
                cardDetail.setBiz_type_name("婚礼策划");
            }

            // NumberUtil.toInt turns the status text into an int to pick a status list. For
            // example status "3" puts the card in expiredCards; a status that converts to anything
            // other than 1 to 6 puts it in no status list.
            switch (NumberUtil.toInt(status)) {
                case 1:
                    sendCards.add(cardDetail);
                    break;
                case 2:
                    payedCards.add(cardDetail);
                    break;
                case 3:
                    expiredCards.add(cardDetail);
                    break;
                case 4:
                    refundedCards.add(cardDetail);
                    break;
                case 5:
                    invalidCards.add(cardDetail);
                    break;
                case 6:
                    usedCards.add(cardDetail);
                    break;
            }

            // Added after the switch, so the all-cards list keeps response order and holds every
            // item whatever its status.
            cards.add(cardDetail);
        }
        // count, msg and code are stored as count, message and code. The first list holds
        // every card, and the second to seventh hold statuses 1 to 6 in order.
        cardResult.setCount(count);
        cardResult.setMessage(jsonObject.optString("msg"));
        cardResult.setCode(jsonObject.optString("code"));
        cardResult.setFirstCards(cards);
        cardResult.setSecondCards(sendCards);
        cardResult.setThirdCards(payedCards);
        cardResult.setFourthCards(expiredCards);
        cardResult.setFifthCards(refundedCards);
        cardResult.setSixthCards(invalidCards);
        cardResult.setSeventhCards(usedCards);
        return cardResult;
    }

}
