package de.zaltevik.iteraplan.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The changes of one transaction, built by {@link ReactionsEventBuilder}: per building-block type, the changed blocks.
 */
public class ReactionsEvent {

    public Map<String, List<BBChange>> changeList = new HashMap<String, List<BBChange>>();
}
