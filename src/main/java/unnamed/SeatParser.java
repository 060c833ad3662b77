/*
 * Reads a seating response with fastjson into the shared SeatState from ModelRegistry and returns
 * that state. The mode given to the constructor decides what is read from a code 1 response. Mode
 * 1 builds a full seat info model with the couple's names, query link and desk list. Mode 2 binds
 * all of data as one WeddingSeatModel, and mode 3 reads only the desk list as search results.
 * Other mode values, or other codes, leave the state unchanged.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvara.android.model.weddingSeat.WeddingSeatInfoModel;
import com.torvara.android.model.weddingSeat.WeddingSeatModel;

import java.util.List;

public class SeatParser extends ResponseParser {

	private SeatState seatCallback;
	private int seatMode;

	public SeatParser(int mode) {

		seatCallback = (SeatState) ModelRegistry.getByKey("53");
		seatMode = mode;
	}

	@Override
	public Object parse(String response) throws Exception {

		return parseSeatInfo(response);
	}

	public SeatState parseSeatInfo(String response) throws Exception {

		JSONObject mainObject = JSON.parseObject(response);
		String c = mainObject.getString("code");
		if ("1".equals(c)) {
			JSONObject object = mainObject.getJSONObject("data");
			if (seatMode == 1) {
				WeddingSeatInfoModel infoModel = new WeddingSeatInfoModel();
				/* 婚礼座位卡查询链接 */
				infoModel.setWap_seat_url(object.getString("wap_seat_url"));

				/* 新郎姓名 */
				infoModel.setGroom_name(object.getString("groom_name"));

				/* 新娘姓名 */
				infoModel.setBride_name(object.getString("bride_name"));

				// desk is taken as JSON text and reparsed as a list of WeddingSeatModel.
				infoModel
						.setSeatsListInfoList(JSON.parseArray(
								object.getString("desk"),
								WeddingSeatModel.class));
				seatCallback.setSeatInfo(infoModel);
			}

			// Mode 2 reads data again from mainObject as text and binds every matching field of
			// data to the single seat model.
			if (seatMode == 2) {
				WeddingSeatModel singleSeat = JSON.parseObject(
						mainObject.getString("data"),
						WeddingSeatModel.class);
				seatCallback.setSingleSeat(singleSeat);
			}

			if (seatMode == 3) {
				List<WeddingSeatModel> customers = JSON.parseArray(object
						.getString("desk"), WeddingSeatModel.class);
				seatCallback.setSearchCustomers(customers);
			}
		}
		return seatCallback;
	}

}
