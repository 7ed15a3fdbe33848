/*
 * Holds a ticket id that starts at -1 and a title that starts empty. Both setters store values as
 * given.
 */
package za.co.rallator.smartrica.model;

public final class Ticket {
	private long ticketId;
	private String title;

	public Ticket() {
		ticketId = -1;
		title = "";
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setTicketId(long ticketId) {
		this.ticketId = ticketId;
	}
}
