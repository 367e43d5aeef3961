/*
 * Holds the metamodel that model validators read their types and features from. The constructor
 * rejects a null metamodel with a NullPointerException.
 */
package de.zaltevik.iteraplan.elasticmi.validate.model;

import com.google.common.base.Preconditions;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;

/**
 * Base class for {@link ModelValidator}s.
 */
public abstract class AModelValidator {

  private final RMetamodel rMetamodel;

  public AModelValidator(RMetamodel rMetamodel) {
    this.rMetamodel = Preconditions.checkNotNull(rMetamodel);
  }

  protected RMetamodel getRMetamodel() {
    return rMetamodel;
  }

}
