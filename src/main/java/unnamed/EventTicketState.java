package unnamed;

import com.torvara.android.model.event.EventDetail;
import com.torvara.android.model.profile.TicketDetail;

import java.util.ArrayList;

/**
 * Cached state holding an event list, a single event, a ticket list, a single ticket, a count and
 * three text fields.
 */
public class EventTicketState implements CacheBean {

    private ArrayList<EventDetail> events = new ArrayList<EventDetail>();
    private EventDetail event = new EventDetail();
    private ArrayList<TicketDetail> tickets = new ArrayList<TicketDetail>();
    private TicketDetail ticket = new TicketDetail();
    private String remark = "";
    private String contactInfo = "";
    private String extraInfo = "";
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setCount(int count) {
        this.count = count;

    }

    @Override
    public void reset(String key) {
        // key is ignored. Only the events, tickets and count are reset; remark, contactInfo and
        // extraInfo keep their values.
        events = new ArrayList<EventDetail>();
        event = new EventDetail();
        tickets = new ArrayList<TicketDetail>();
        ticket = new TicketDetail();
        count = 0;

    }

}
