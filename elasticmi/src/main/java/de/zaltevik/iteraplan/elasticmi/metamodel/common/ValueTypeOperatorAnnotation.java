package de.zaltevik.iteraplan.elasticmi.metamodel.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method of a value type as one of its operators; {@link ValueTypeHelper} finds them at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ValueTypeOperatorAnnotation {

  /**
   * The kinds of operators, each with the signature of its methods.
   */
  enum TypeOfOperator {
    /** <code>boolean m(ElasticValue&lt;ValueExpression&gt;, ElasticValue&lt;ValueExpression&gt;)</code> */
    COMPARISON,
    /** <code>Object m(Collection&lt;V&gt;)</code> */
    AGGREGATION,
    /** <code>V m(V, V)</code> */
    ARITHMETIC
  }

  /** The operator's IteraQL text, e.g. <code>&gt;=</code> or <code>.sum</code>. */
  String persistentName();

  /** The id of the operator's texts in the message bundle. */
  String messageKeyIdentifier();

  TypeOfOperator type();

  /** Whether the IteraQL text encloses the arguments in brackets. */
  boolean needsBracketing();
}
