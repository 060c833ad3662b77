package unnamed;

import com.torvara.android.model.invitations.newcard.CardAudiosModel;
import com.torvara.android.model.invitations.newcard.CardBaseDataModel;
import com.torvara.android.model.invitations.newcard.CardListModel;
import com.torvara.android.model.invitations.newcard.CardModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's invitation cards (/new/card/getcard):
 * {"code":"1","data":{"unread_count":"2","list":[card...]}}. A card carries the same keys that
 * WeddingCardApi.saveCard sends (id, groom_name, bride_name, wedding_time, hotel_name, poiId,
 * longitude, latitude, address_detail, music_id, template_id, template) plus music_name,
 * music_url, share_url and preview_url; "template" holds the pages (an array, or its JSON text).
 * Gives a CardModel for code "1" and null for any other code.
 */
public class CardResult extends ResponseParser {

    @Override
    public Object parse(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        if (!"1".equals(jsonObject.optString("code"))) {
            return null;
        }
        CardModel cardModel = new CardModel();
        List<CardListModel> cards = new ArrayList<CardListModel>();
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            cardModel.setUnReadCount(data.optString("unread_count"));
            JSONArray list = data.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject card = list.optJSONObject(i);
                if (card != null) {
                    cards.add(parseCard(card));
                }
            }
        }
        cardModel.setCardListModels(cards);
        return cardModel;
    }

    private CardListModel parseCard(JSONObject card) {
        CardListModel listModel = new CardListModel();
        CardBaseDataModel baseData = new CardBaseDataModel();
        baseData.setId(card.optString("id"));
        baseData.setGroomName(card.optString("groom_name"));
        baseData.setBrideName(card.optString("bride_name"));
        baseData.setWeddingTime(card.optString("wedding_time"));
        baseData.setHotelName(card.optString("hotel_name"));
        baseData.setPoiID(card.optString("poiId"));
        baseData.setLongitude(card.optString("longitude"));
        baseData.setLatitude(card.optString("latitude"));
        baseData.setHotelAddress(card.optString("address_detail"));
        listModel.setBaseDataModel(baseData);

        CardAudiosModel audios = new CardAudiosModel();
        audios.setMusicId(card.optString("music_id"));
        audios.setMusicName(card.optString("music_name"));
        audios.setMusicUrl(card.optString("music_url"));
        listModel.setAudiosModel(audios);

        listModel.setTplId(card.optString("template_id"));
        listModel.setShareUrl(card.optString("share_url"));
        listModel.setPreviewUrl(card.optString("preview_url"));
        listModel.getModelsFromJson(card.optString("template"));
        return listModel;
    }
}
