/*
 * Parses a ticket list response into summary TicketDetail objects holding id, title, remark, code
 * type, end time and status. It records them with the count on the EventTicketState from
 * ModelRegistry, the same registry key that TicketDetailParser writes to. The same state is
 * returned.
 */
package unnamed;

import com.torvara.android.model.profile.TicketDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketListParser extends ResponseParser{
	
	EventTicketState tickets = null;
	
	private boolean append = false;
	
	public TicketListParser(){
		super();
		this.tickets = (EventTicketState)ModelRegistry.getByKey("32");
	}
	
	public TicketListParser(boolean append){
		super();
		this.append = append;
		this.tickets = (EventTicketState)ModelRegistry.getByKey("32");
	}

	@Override
	public Object parse(String jsonContent) throws Exception {
		return parseTickets(jsonContent);
	}
	
	public EventTicketState parseTickets(String content) throws Exception{
		
		ArrayList<TicketDetail> ticketDetails = new ArrayList<TicketDetail>();
		
		JSONObject obj = new JSONObject(content);
		// count arrives as a string and is converted with NumberParser only after every item has
		// parsed, so a failing item leaves the stored count untouched.
		String count = obj.getString("count");
		JSONArray objs = obj.getJSONArray("items");
		
		for(int i=0;i<objs.length();i++){
			JSONObject o = objs.getJSONObject(i);
			
			String id = o.getString("id");
			String title = o.getString("title");
			String remark = o.getString("comment");
			String codeType = o.getString("class");
			String ticket_end_date = o.getString("end_time");
			String status = o.getString("status");
			
			TicketDetail t = new TicketDetail();
			t.setId(id);
			t.setTitle(title);
			t.setRemark(remark);
			t.setCodeType(codeType);
			t.setTicketEndDate(ticket_end_date);
			t.setStatus(status);
			
			ticketDetails.add(t);
		}
		
		tickets.setCount(NumberParser.parseInt(count));
		
		// With append true, this page replaces the stored tickets; with false (the default), it is
		// added to them.
		if(append){
			tickets.setTickets(ticketDetails);
		}else{
			tickets.getTickets().addAll(ticketDetails);
		}
		
		return tickets;
	}

}
