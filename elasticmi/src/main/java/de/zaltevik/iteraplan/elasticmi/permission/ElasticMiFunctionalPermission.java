package de.zaltevik.iteraplan.elasticmi.permission;

import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;

import java.security.Permission;
import java.util.Set;

public abstract class ElasticMiFunctionalPermission extends ElasticMiPermission {

   private static final long                      serialVersionUID = 5019554921793806073L;

   private final Set<ElasticMiFunctionalPermission> directlyImpliedPermissions;
   private final Set<ElasticMiFunctionalPermission> allImpliedPermissions;

   /**
    * The closure is computed once here from permissions that are already built, and it is never
    * recomputed later.
    */
   protected ElasticMiFunctionalPermission(String name, Set<ElasticMiFunctionalPermission> impliedPermissions) {
      super(name);

      // Clone the given set to prevent undetected, later changes on it.
      directlyImpliedPermissions = Sets.newHashSet(impliedPermissions);

      // Calculate the "output-closure" of the implication and store it into an extra set.
      allImpliedPermissions = implicationClosure(directlyImpliedPermissions);
   }

   /**
    * Returns the closure of implied permissions without this permission itself. The implies method
    * covers self through equals.
    */
   final Set<ElasticMiFunctionalPermission> getImpliedPermissions() {
      return allImpliedPermissions;
   }

   @Override
   public final boolean implies(Permission permission) {
      if (equals(permission)) {
         return true;
      }
      return getImpliedPermissions().contains(permission);
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof ElasticMiFunctionalPermission)) {
         return false;
      }
      return NamedUtil.areSame(getName(), ((ElasticMiFunctionalPermission) obj).getName());
   }

   @Override
   public int hashCode() {
      // same text as toString()
      return (getClass().getSimpleName() + "(" + getName() + ")").hashCode();
   }

   @Override
   public String toString() {
      return getClass().getSimpleName() + "(" + getName() + ")";
   }

   /**
    * For a given set of permissions the implication closure stands for the result
    * of applying the {@code implies} relation on the set recursively "to its own output".
    *
    * @param current The set of permissions for which the implication closure should be calculated.
    * @return The calculated closure. The given set is part of the closure.
    */
   private static Set<ElasticMiFunctionalPermission> implicationClosure(Set<ElasticMiFunctionalPermission> current) {
      // Example: building A with {B}, where B implies C, gives {B, C} after one more round, which
      // finds nothing new.
      Set<ElasticMiFunctionalPermission> next = Sets.newHashSet();
      for (ElasticMiFunctionalPermission perm : current) {
         for (ElasticMiFunctionalPermission implied : perm.getImpliedPermissions()) {
            if (!current.contains(implied)) {
               next.add(implied);
            }
         }
      }

      // Stops once a round adds nothing. Every other round grows the set, so the recursion ends.
      // An empty input is returned as is.
      if (next.isEmpty()) {
         return current;
      }

      // Merged into the new set, so the set passed in is never modified by the recursion.
      next.addAll(current);
      return implicationClosure(next);
   }
}
