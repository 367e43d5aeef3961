package de.zaltevik.iteraplan.model;

import java.util.Set;

/**
 * A thing that exists in releases, e.g. an information system. Its name is part of each release's name.
 */
public interface Releasable {

  String getName();

  Set<Release> getReleases();
}
