package com.torvara.android.model.weddingCelebration;

import java.util.ArrayList;
import java.util.Map;

/**
 * The wedding-celebration models that carry the "events" map (event name to its lines).
 */
public interface WeddingCelebrationEvents {

    Map<String, ArrayList<String>> getEvents();

    void setEvents(Map<String, ArrayList<String>> events);
}
