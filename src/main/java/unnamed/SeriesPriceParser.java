/*
 * Reads either series prices or series info from a response, stores the result in the shared
 * CelebrationCaseState from ModelRegistry and returns that state. The constructor's flag chooses
 * the branch. True reads data as an array of id and priceDxl pairs, and false reads data as one
 * object of team, area and decoration fields. Here success is code 0, and any other code leaves
 * the state unchanged.
 */
package unnamed;

import com.torvara.android.model.weddingCelebration.SeriesPriceModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationSeriesInfoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesPriceParser extends ResponseParser {

	private CelebrationCaseState caseState;
	private boolean priceMode;

	public SeriesPriceParser(boolean priceOrInfo) {

		this.priceMode = priceOrInfo;
		caseState = (CelebrationCaseState) ModelRegistry.getByKey("87");
	}

	@Override
	public Object parse(String response) throws Exception {

		return parsePriceOrInfo(response);
	}

	public CelebrationCaseState parsePriceOrInfo(String response)
			throws Exception {

		JSONObject mainObject = new JSONObject(response);
		String code = mainObject.optString("code");

		if ("0".equals(code)) {

			if (priceMode) {

				ArrayList<SeriesPriceModel> priceModels = new ArrayList<SeriesPriceModel>();
				JSONArray array = mainObject.optJSONArray("data");
				// The null check sits in the loop condition, so a missing or non-array data still
				// stores an empty price list, replacing any earlier one.
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					SeriesPriceModel model = new SeriesPriceModel();
					model.setId(object.optString("id"));
					model.setPrice(object.optString("priceDxl"));
					priceModels.add(model);
				}
				caseState.setSeriesPrices(priceModels);
			} else {
				// In info mode data must be an object. Each field then comes through optString, so
				// a missing key gives an empty string rather than failing.
				JSONObject object = mainObject.optJSONObject("data");
				WeddingCelebrationSeriesInfoModel infoModel = new WeddingCelebrationSeriesInfoModel();

				/* 主持人 */
				infoModel.setEmcee(object.optString("teamHost"));

				/* 化妆 */
				infoModel.setMakeup(object.optString("teamMakeup"));

				/* 摄像 */
				infoModel.setShooting(object.optString("teamVideo"));

				/* 摄影 */
				infoModel.setCameraShooting(object.optString("teamPhoto"));

				/* 其他团队 */
				infoModel.setTeamOther(object.optString("teamOther"));

				/* 迎宾区 */
				infoModel.setWelcomeArea(object.optString("regionWelcome"));

				/* 典礼区 */
				infoModel
						.setCeremonyArea(object.optString("regionCeremony"));

				/* 宴会区 */
				infoModel.setWeddingArea(object.optString("regionDinning"));

				infoModel.setFloriculture(object.optString("decoration"));

				/* 灯光 */
				infoModel.setStage(object.optString("propLight"));

				/* 附赠项目 */
				infoModel.setAdditionProject(object
						.optString("complimentary"));

				// Each call stores a fresh info model, replacing any earlier one in the state.
				caseState.setSeriesInfo(infoModel);
			}

		}
		return caseState;
	}
}
