/*
 * Parses the city list into the CitySelection fetched from ModelRegistry for key "31", and saves
 * the highest city version seen in the database setting cityVersion. Only code "0" counts as
 * success here, while other parsers in this package test for "1"; any other code returns the
 * selection unchanged. Every field is read with getString, so a missing code, data or city key
 * throws and ends the parse before the version is saved or the list set.
 */
package unnamed;

import com.torvara.android.model.more.City;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListParser extends ResponseParser {

    @Override
    public Object parse(String data) throws Exception {
        return parseCities(data);
    }


    public CacheBean parseCities(String response) throws Exception {
        CitySelection cityResult = (CitySelection) ModelRegistry.getByKey("31");
        JSONObject jsonResult = new JSONObject(response);
        JSONArray jsonArray = null;
        String code = jsonResult.getString("code");
        if ("0".equals(code)) {
            jsonArray = jsonResult.getJSONArray("data");

            ArrayList<City> cities = new ArrayList<City>();
            DatabaseManager dbManager = DatabaseManager.getInstance();

            // The stored version is the starting point for the comparison inside the loop.
            String localNewestVersion = dbManager.getSetting("cityVersion");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject cityNode = jsonArray.getJSONObject(i);

                String cityId = cityNode.getString("cityId");
                String nameCn = cityNode.getString("nameCn");
                String nameEn = cityNode.getString("nameEn");
                String firstLetter = cityNode.getString("firstLetter");
                String pinyin = cityNode.getString("pinyin");
                String isHot = cityNode.getString("isHot");
                String latitude = cityNode.getString("latitude");
                String longitude = cityNode.getString("longitude");
                String area = cityNode.getString("area");
                String shortName = cityNode.getString("shortName");
                String version = cityNode.getString("version");
                City city = new City();
                city.setId(cityId);
                city.setArea(area);
                city.setHot(isHot);
                city.setFirstLetter(firstLetter);
                city.setLatitude(latitude);
                city.setLongitude(longitude);
                city.setNameCn(nameCn);
                city.setNameEn(nameEn);
                city.setPinyin(pinyin);
                city.setShortName(shortName);
                cities.add(city);

                // Versions are compared by length first, then as strings, so "10" ranks above "9".
                // The stored value only moves up: the highest of it and all the city versions is
                // written back.
                if (version.length() > localNewestVersion.length()
                        || (version.length() == localNewestVersion.length()
                        && version.compareTo(localNewestVersion) > 0)) {
                    localNewestVersion = version;
                }
            }

            // Written once after the loop, so it happens only when every city was read.
            DatabaseManager.getInstance().putSetting("cityVersion", localNewestVersion);
            // The new list replaces the previous cities rather than being added to them.
            cityResult.setCities(cities);
        }
        return cityResult;
    }
}
