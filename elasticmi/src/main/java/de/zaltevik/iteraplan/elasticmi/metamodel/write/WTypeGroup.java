/*
 * Named write-side group of types. It lists the types it contains by kind (classes, sortal types,
 * phases, roles and relationship types), lists all of them together as universal types, and finds
 * one universal type by persistent name.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import java.util.List;

/**
 * Write Model for iteraplan's type groups.
 */
public interface WTypeGroup extends WNamedExpression {

   List<WClassExpression> getClassExpressions();

   List<WSortalTypeExpression> getSortalTypes();

   List<WPhaseExpression> getPhaseExpressions();

   List<WRoleExpression> getRoleExpressions();

   List<WUniversalTypeExpression> getUniversalTypes();

   List<WRelationshipTypeExpression> getRelationshipTypes();

   /**
    * Mirrors WMetamodel.findUniversalTypeByPersistentName.
    */
   WUniversalTypeExpression findUniversalTypeByPersistentName(String typePN);

}
