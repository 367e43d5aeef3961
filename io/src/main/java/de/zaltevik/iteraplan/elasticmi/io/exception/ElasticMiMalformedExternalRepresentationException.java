package de.zaltevik.iteraplan.elasticmi.io.exception;

import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;

/**
 * An external representation (e.g. a workbook) that lacks the form its mapper reads (1); the message says where.
 */
public class ElasticMiMalformedExternalRepresentationException extends ElasticMiException {

  private static final long serialVersionUID = 3589023413546713286L;

  public ElasticMiMalformedExternalRepresentationException(String message) {
    super(1, message);
  }
}
