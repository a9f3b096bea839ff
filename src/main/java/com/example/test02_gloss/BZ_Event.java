/*
 * Bundles an optional text message, an optional byte payload and an EventType into one object;
 * each constructor fills only some of these fields, so the getters return null for the rest.
 */
package com.example.test02_gloss;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BZ_Event extends EventBus {
    /**
     * Each event kind carries a fixed integer code, from 0 for event_none up to 7, read through
     * getValue.
     */
    public enum EventType {
        event_none(0),
        event_colormeasure(1),
        event_colormeter(2),
        event_calibrate(3),
        event_transfer_params2mcu(4),
        event_change_calibratevalue(5),
        event_read_calibratevalue(6),
        event_restore_product(7);

        private final int value;

        private EventType(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    };

    private String message;
    private ArrayList<Byte> data;
    private EventType eventType;

    public BZ_Event(String message) {
        this.message = message;
    }

    public BZ_Event(String message, EventType et) {
        this.message = message;
        this.eventType = et;
    }


    /**
     * Copies the array into a list of boxed Bytes, so later changes to the caller's array do not
     * reach this event; a null array throws.
     */
    public BZ_Event(byte[] data, EventType et) {
        if (this.data != null) {
            this.data.clear();
        }
        this.data = new ArrayList<Byte>();
        for (byte b : data) {
            this.data.add(b);
        }

        this.eventType = et;
    }

    public String getMessage() {
        return message;
    }

    public EventType getEventType(){
        return eventType;
    }

    public ArrayList<Byte> getData(){
        return data;
    }
}
