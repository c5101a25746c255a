package com.lansato.sip.xml.push;

import java.util.ArrayList;

/**
 * A <destination who=...> element of a pushed message XML with its <message> children.
 */
public class Destination {
    private String who;
    private ArrayList<Message> messages = new ArrayList<Message>();

    public void setWho(String who) {
        this.who = who;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void addMessage(Message message) {
        messages.add(message);
    }
}
