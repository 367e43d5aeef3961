package de.zaltevik.iteraplan.elasticmi.metamodel.read;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.NamedExpression;

import java.io.Serializable;
import java.util.Locale;

/**
 * A named element of a read metamodel. The getters without a locale answer in the locale of the current
 * {@link de.zaltevik.iteraplan.elasticmi.ElasticMiContext}.
 */
public interface RNamedExpression extends NamedExpression, Serializable {

  String getName();

  String getAbbreviation();

  String getDescription();

  String getPluralName();

  String getName(Locale locale);

  String getAbbreviation(Locale locale);

  String getDescription(Locale locale);

  String getPluralName(Locale locale);
}
