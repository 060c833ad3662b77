/*
 * Parses a top-level JSON array of events into EventDetail summaries and replaces the event list
 * on the registry model under "32". Only id, title, comment, the two dates and the poster image
 * are read, and all six are required on each entry.
 */
package unnamed;

import com.torvara.android.model.event.EventDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventListParser extends ResponseParser {
    private EventTicketState result = (EventTicketState) ModelRegistry.getByKey("32");

    @Override
    public Object parse(String response) throws Exception {
        return parseEventList(response);
    }

    public CacheBean parseEventList(String json) throws Exception {
        JSONArray events = new JSONArray(json);
        ArrayList<EventDetail> eventList = new ArrayList<EventDetail>();
        // An empty array gives an empty list, which still replaces any earlier events.
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            String id = event.getString("id");
            String title = event.getString("title");
            String comment = event.getString("comment");
            String startDate = event.getString("start_date");
            String endDate = event.getString("end_date");
            String posterImage = event.getString("poster_image");
            EventDetail eventDetail = new EventDetail();
            eventDetail.setId(id);
            eventDetail.setTitle(title);
            // The comment text is stored as the remark, as in the detail parser.
            eventDetail.setRemark(comment);
            eventDetail.setStartDate(startDate);
            eventDetail.setEndDate(endDate);
            eventDetail.setImageUrl(posterImage);
            eventList.add(eventDetail);
        }
        result.setEvents(eventList);
        return result;
    }

}
