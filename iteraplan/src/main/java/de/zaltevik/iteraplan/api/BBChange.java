package de.zaltevik.iteraplan.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The changes of one building block: its id, the kind of change (INSERT, UPDATE or DELETE) and the changed properties.
 */
public class BBChange {

    public int                id;
    public String             changeType;
    public List<SingleChange> buildingBlockChanges = new ArrayList<SingleChange>();
}
