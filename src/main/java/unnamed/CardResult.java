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
 * longitude, latitude, address_detail, music_id, template_id, template) plus music_name and
 * music_url; "template" holds the pages (an array, or its JSON text). A card's preview page, which
 * is also the page shared, is URL_TEMPLATE filled with its template id, the user id and its id.
 * Gives a CardModel for code "1" and null for any other code.
 */
public class CardResult extends ResponseParser {

    /**
     * Preview page of a card: %1 template id, %2 user id, %3 card id.
     */
    public static final String URL_TEMPLATE = "http://m.service.example/card/preview?tid=%1&uid=%2&id=%3";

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
        listModel.setPreviewUrl(URL_TEMPLATE.replace("%1", listModel.getTplId())
                .replace("%2", LoginManager.getUserId()).replace("%3", baseData.getId()));
        listModel.setShareUrl(listModel.getPreviewUrl());
        listModel.getModelsFromJson(card.optString("template"));
        return listModel;
    }
}
