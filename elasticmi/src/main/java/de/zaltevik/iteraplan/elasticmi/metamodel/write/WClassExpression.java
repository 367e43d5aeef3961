/*
 * Write-side class expression that exposes its place in the class hierarchy: its subclasses, its
 * superclass, and the roles and phases attached to it.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import java.util.List;

public interface WClassExpression extends WSortalTypeExpression {

   List<WClassExpression> getSubs();

   WClassExpression getSuper();

   List<WRoleExpression> getRoles();

   List<WPhaseExpression> getPhases();

}
