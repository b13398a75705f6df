/*
 * Keeps one shared in-memory list of Event objects. The list is replaced as a whole through
 * setEvents and searched by id through getEventFromID.
 */
package com.QUANEZA.coresuccesssystem.manager;

import android.content.Context;
import android.util.Log;

import com.QUANEZA.coresuccesssystem.model.Event;
import com.lannovan.thecheeselibrary.manager.Contextor;

import java.util.ArrayList;

public class EventManager {

    private static EventManager instance = null;
    private EventManager(){
        mContext = Contextor.getInstance().getContext();
    }

    public static EventManager getInstance(){
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    private Context mContext;
    private ArrayList<Event> events = new ArrayList<>();

    /**
     * Scans the list in order and returns the first event whose id equals the argument. It returns
     * null when nothing matches or the list is empty.
     */
    public Event getEventFromID(String id) {
        for (Event e : events) {
            if (e.getId().equals(id))
                return e;
        }
        return null;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<Event> events) {
        // Logs the old and new sizes before the swap, so a null argument throws on this line.
        Log.d("event", "old : " + this.events.size() + ", new : " + events.size());
        this.events = events;
    }
}
