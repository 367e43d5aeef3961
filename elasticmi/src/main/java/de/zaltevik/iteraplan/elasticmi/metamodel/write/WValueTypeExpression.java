package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeExpression;

public interface WValueTypeExpression<V> extends ValueTypeExpression<V>, WTypeExpression {

   // this interface is redeclared to incorporate it into the node hierarchy used in the write-metamodel

   @Override
   V fromObject(Object object);

   /**
    * An overload taking a value, distinct from the type's own toString().
    */
   @Override
   String toString(Object value);

   /**
    * True for WAbstractValueTypeExpression, whose value type is Object.
    */
   @Override
   boolean isAbstract();
}
