/*
 * Reads a JSON list of hot cities into City objects and stores them on the shared CitySelection
 * registered under "31", returning that selection. Parsing finishes before the selection is
 * touched.
 */
package unnamed;

import com.torvara.android.model.more.City;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotCityListParser extends ResponseParser {

    public HotCityListParser(){
    }

    @Override
    public Object parse(String s) throws Exception {
        return parseCities(s);
    }

    /**
     * Uses strict getters throughout. A missing "data" or any missing nameCn, shortName or cityId
     * throws before setHotCities runs, leaving the shared "31" selection unchanged.
     */
    public CacheBean parseCities(String s) throws Exception{
        // Only looked up here. It is used once at the end, so a parse failure leaves it as it was.
        CitySelection citySelection = (CitySelection)ModelRegistry.getByKey("31");
        JSONObject jsonObject = new JSONObject(s);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        ArrayList<City> hotCities = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each entry must be an object. Its name, short name and id are copied as strings.
            JSONObject cityObject = jsonArray.getJSONObject(i);
            City city = new City();
            city.setNameCn(cityObject.getString("nameCn"));
            city.setShortName(cityObject.getString("shortName"));
            city.setId(cityObject.getString("cityId"));
            hotCities.add(city);
        }
        citySelection.setHotCities(hotCities);

        return citySelection;
    }
}
