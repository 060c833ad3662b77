/*
 * Reads one event's detail and ticket fields from a JSON object into a new EventDetail and stores
 * it on the registry model under "32", which the list and result parsers also write. Every key is
 * read with getString, so all eleven keys are required.
 */
package unnamed;

import com.torvara.android.model.event.EventDetail;

import org.json.JSONObject;

public class EventDetailParser extends ResponseParser {
    @Override
    public Object parse(String response) throws Exception {
        return parseEventDetail(response);
    }

    /**
     * Everything, including building the JSONObject, runs inside the try. A missing key is caught,
     * logged and rethrown, and the shared state keeps its previous event, because setEvent is reached only
     * after every key has been read.
     */
    public CacheBean parseEventDetail(String json) throws Exception {
        // Looked up on every call rather than held in a field.
        EventTicketState result = (EventTicketState) ModelRegistry.getByKey("32");
        // These defaults are never observed, since each value is assigned inside the try before
        // use and any failure rethrows.
        String title = "";
        String comment = "";
        String content = "";
        String posterImage = "";
        String status = "";
        String startDate = "";
        String endDate = "";
        String codeCount = "";
        String codeStartTime = "";
        String codeEndTime = "";
        String codeReminding = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            title = jsonObject.getString("title");
            comment = jsonObject.getString("comment");
            content = jsonObject.getString("content");
            posterImage = jsonObject.getString("poster_image");
            status = jsonObject.getString("status");
            startDate = jsonObject.getString("start_date");
            endDate = jsonObject.getString("end_date");
            codeReminding = jsonObject.getString("code_reminding");
            EventDetail event = new EventDetail();
            event.setContent(content);
            event.setEndDate(endDate);
            event.setStatus(status);
            event.setImageUrl(posterImage);
            event.setRemark(comment);
            event.setStartDate(startDate);
            event.setTitle(title);
            // The ticket window and count are read after the event is built but still before
            // setEvent, so a missing one also leaves the model unchanged.
            codeStartTime = jsonObject.getString("code_start_time");
            codeEndTime = jsonObject.getString("code_end_time");
            codeCount = jsonObject.getString("code_count");
            event.setTicketStartDate(codeStartTime);
            event.setTicketEndDate(codeEndTime);
            event.setCount(codeCount);
            // code_reminding, read earlier, becomes the remaining count.
            event.setRemainedCount(codeReminding);
            result.setEvent(event);
        } catch (Exception e) {
            // The stack trace is printed and the same exception rethrown, so the caller still sees
            // the failure.
            e.printStackTrace();
            throw e;
        }
        return result;
    }

}
