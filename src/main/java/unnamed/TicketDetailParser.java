/*
 * Reads one ticket's fields from the top level of a response into a new TicketDetail. It sets that
 * ticket on the EventTicketState fetched from ModelRegistry when the parser is built, and returns
 * that shared state. Every field except qrimage is read with getString, so any absent field throws
 * and the state keeps its previous ticket.
 */
package unnamed;

import com.torvara.android.model.profile.TicketDetail;

import org.json.JSONObject;

public class TicketDetailParser extends ResponseParser{

	EventTicketState ticket;
	
	public TicketDetailParser (){
		super();
		this.ticket = (EventTicketState)ModelRegistry.getByKey("32");
	}
	
	@Override
	public Object parse(String jsonContent) throws Exception {
		return parseTicket(jsonContent);
	}

	public EventTicketState parseTicket(String content) throws Exception{
		TicketDetail t = new TicketDetail();
		
		JSONObject obj = new JSONObject(content);
		String title = obj.getString("title");
		String remark = obj.getString("comment");
		String ticketContent = obj.getString("content");
		String ticket_start_date = obj.getString("start_time");
		String ticket_end_date = obj.getString("end_time");
		String activity_start_date = obj.getString("start_date");
		String acitivity_end_date = obj.getString("end_date");
		String status = obj.getString("status");
		String codeType = obj.getString("class");
		String code = obj.getString("code");
		// qrimage is optional; without it, the QR code setter is never called.
		if(obj.has("qrimage")){
			String qrcode = obj.getString("qrimage");
			t.setQrCode(qrcode);
		}
		String get_date = obj.getString("apply_time");
		String use_date = obj.getString("use_time");
		
		t.setTitle(title);
		t.setRemark(remark);
		t.setContent(ticketContent);
		t.setTicketStartDate(ticket_start_date);
		t.setTicketEndDate(ticket_end_date);
		t.setActivityStartDate(activity_start_date);
		t.setActivityEndDate(acitivity_end_date);
		t.setStatus(status);
		t.setCodeType(codeType);
		t.setCode(code);
		t.setGetTicketTime(get_date);
		t.setUsedTime(use_date);
		
		ticket.setTicket(t);
		
		return ticket;
		
	}
}
