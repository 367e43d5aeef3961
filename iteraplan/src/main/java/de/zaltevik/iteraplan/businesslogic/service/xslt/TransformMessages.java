package de.zaltevik.iteraplan.businesslogic.service.xslt;

import java.util.ArrayList;

/**
 * The messages of a Reactor script's run, in the order they were added.
 */
public class TransformMessages extends ArrayList<String> {

  private static final long serialVersionUID = 1L;
}
