package de.zaltevik.iteraplan.api;

/**
 * The change of one property: its persistent name and the values added and removed.
 */
public class SingleChange {

    public String persistentName;
    public Object added;
    public Object removed;
}
