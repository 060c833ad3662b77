/*
 * Caches an event and ticket lookup: a list of events, one selected event, a list of tickets, one
 * selected ticket, and a code, message, item id and int count. All fields start non-null: the
 * strings start as "", the models as new instances and the lists as empty.
 */
package unnamed;

import com.torvara.android.model.event.EventDetail;
import com.torvara.android.model.profile.TicketDetail;

import java.util.ArrayList;

public class EventTicketState implements CacheBean {

    /**
     * The single event and ticket fields start as freshly built models, not null, so getEvent and
     * getTicket return an object even before anything is set.
     */
    private ArrayList<EventDetail> events = new ArrayList<EventDetail>();
    private EventDetail event = new EventDetail();
    private ArrayList<TicketDetail> tickets = new ArrayList<TicketDetail>();
    private TicketDetail ticket = new TicketDetail();
    private String code = "";
    private String message = "";
    private String itemId = "";
    /**
     * Unlike the string fields, count is an int and defaults to 0.
     */
    private int count;

    public ArrayList<EventDetail> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<EventDetail> events) {
        this.events = events;
    }

    public EventDetail getEvent() {
        return event;
    }

    public void setEvent(EventDetail event) {
        this.event = event;
    }

    public ArrayList<TicketDetail> getTickets() {
        return tickets;
    }

    public void setTickets(ArrayList<TicketDetail> tickets) {
        this.tickets = tickets;
    }

    public TicketDetail getTicket() {
        return ticket;
    }

    public void setTicket(TicketDetail ticket) {
        this.ticket = ticket;
    }

    /**
     * code is the only string field with a getter here; message and itemId can be set but not read
     * back through this class.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setCount(int count) {
        this.count = count;

    }

    @Override
    public void reset(String key) {
        // key is ignored. Only the events, tickets and count are reset; code, message and
        // itemId keep their values.
        events = new ArrayList<EventDetail>();
        // Building new lists and models, instead of clearing the old ones, leaves objects already
        // handed out by the getters unchanged.
        event = new EventDetail();
        tickets = new ArrayList<TicketDetail>();
        ticket = new TicketDetail();
        count = 0;

    }

}
