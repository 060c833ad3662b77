/*
 * Holds parsed city data: a full city list, a hot-city list, one selected city, and loaded and
 * enabled flags. reset treats the two lists differently. It gives cities a new list, so a list
 * fetched earlier from getCities keeps its items, but it empties the current hot-city list in
 * place.
 */
package unnamed;

import com.torvara.android.model.more.City;

import java.util.ArrayList;

public class CitySelection implements ParseResult {
    private ArrayList<City> cities = new ArrayList<City>();
    /**
     * Null until setCity or reset runs, because there is no initializer; reset stores a new blank
     * City.
     */
    private City city;
    private ArrayList<City> hotCities = new ArrayList<City>();
    private boolean loaded = false;
    private boolean enabled = true;

    @Override
    public void reset(String keyPath) {
        cities = new ArrayList<City>();
        // Uses clear() rather than a new list, so whatever list setHotCities last stored, the
        // caller's own included, is emptied too.
        hotCities.clear();
        city = new City();
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public ArrayList<City> getHotCities() {
        return hotCities;
    }

    public void setHotCities(ArrayList<City> hotCities) {
        this.hotCities = hotCities;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
