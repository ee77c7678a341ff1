package com.melneren.hyt;

/**
 * An after-sales ticket of a watch: its number and its status (new, open or closed).
 */
public class HytTicket {
    private String watchSerial;
    private String ticketNumber;
    private String ticketStatus;

    public String getWatchSerial() {
        return watchSerial;
    }

    public void setWatchSerial(String watchSerial) {
        this.watchSerial = watchSerial;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(String ticketStatus) {
        this.ticketStatus = ticketStatus;
    }
}
