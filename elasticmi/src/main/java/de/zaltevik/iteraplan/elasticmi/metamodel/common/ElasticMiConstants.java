package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Constants of the ElasticMI metamodels.
 */
public final class ElasticMiConstants {

  /**
   * The properties every class gets when it is created, in the order they are shown (relationship types get the first
   * three only).
   */
  public static final List<String> PREDEFINED_PROPERTIES_PERSISTENT_NAMES = ImmutableList.of("id", "lastModificationTime", "lastModificationUser",
                                                                               "name", "description");

  private ElasticMiConstants() {
    // no instances
  }
}
