/*
 * Defines an email value type over String. fromObjectInternal accepts any non-null object whose
 * string form passes the Apache Commons EmailValidator and keeps that string. Both equality
 * operators use one private helper that handles empty (none) values and then compares addresses
 * ignoring case.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.exception.ModelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.NominalScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import org.apache.commons.validator.routines.EmailValidator;

/**
 * Represents an E-Mail address.
 * 
 */
public class EmailAtomicDataType extends AtomicNominalValueType<String> implements NominalScaleValueType<String> {

  /** The serialVersionUID. */
  private static final long  serialVersionUID                 = 4470305467892474930L;
  
  /** Id string of this value type. */
  public static final String EMAIL_ATOMIC_DATA_TYPE_PERSISTENT_NAME = "email";

  /**
   * Creates a new email atomic data type.
   */
  public EmailAtomicDataType() {
    super(String.class, EMAIL_ATOMIC_DATA_TYPE_PERSISTENT_NAME, true);
  }

  @Override
  protected String fromObjectInternal(Object object) {
    if (object == null) {
      throw new MetamodelException(4, "<null> Parameter not supported.");
    } else {

      String stringValue = object.toString();
      // Validation runs on the toString form, so any object whose text is a valid address is
      // accepted and stored as that text; an invalid one such as "user@" raises ModelException
      // code 200.
      if (!EmailValidator.getInstance().isValid(stringValue)) {
        throw new ModelException(200, "Invalid email format: '" + stringValue + "'");
      } else {
        return stringValue;
      }
    }
  }

  private boolean areEqual(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    if (o1.isNone()) {
      return o2.isNone();
    }
    if (o2.isNone()) {
      return false;
    }

    return extractValue(o1).equalsIgnoreCase(extractValue(o2));
  }

  @Override
  public String toString(Object value) {
    // Unlike fromObjectInternal, this renders the value as given without validation, and a null
    // value throws NullPointerException.
    return value.toString();
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "=", messageKeyIdentifier = "equals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean areEquals(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    return areEqual(o1, o2);
  }

  @Override
  @ValueTypeOperatorAnnotation(persistentName = "!=", messageKeyIdentifier = "notequals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean notEquals(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    return !areEqual(o1, o2);
  }

}
