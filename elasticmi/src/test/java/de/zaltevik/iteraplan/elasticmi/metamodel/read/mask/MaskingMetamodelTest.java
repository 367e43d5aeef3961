/*
 * Checks that masking a type in a MaskingMetamodel also hides every relationship and relationship
 * end touching it, that masking a single end hides its relationship, and that the wrapped base
 * metamodel stays unchanged.
 */
package de.zaltevik.iteraplan.elasticmi.metamodel.read.mask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RNamedExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo.TestPojoRMetamodelBuilder;

class MaskingMetamodelTest {

  @Test
  void maskingATypeHidesItsRelationshipEndsAndRelationships() {
    // Three types in one group and two relationships from Application; the builder names the ends
    // from the two types, as in application2project.
    RMetamodel base = new TestPojoRMetamodelBuilder().typeGroup("Landscape").and()
        .type("Application", "Landscape").withNameAndIdProperties().and()
        .type("Server", "Landscape").withNameAndIdProperties().and()
        .type("Project", "Landscape").withNameAndIdProperties().and()
        .relationship("Application", "Server").and()
        .relationship("Application", "Project").and().build();
    MaskingMetamodel masking = new MaskingMetamodel(base);
    // Masking is done on the wrapper, passing the base's type object.
    masking.mask(base.findStructuredTypeByPersistentName("Server"));

    assertNull(masking.findStructuredTypeByPersistentName("Server"));
    // The type group lists only the unmasked types, in their original order.
    assertEquals(Lists.newArrayList("Application", "Project"), names(masking.getTypeGroups().get(0).getStructuredTypes()));
    // The one relationship left still shows both of its ends.
    assertEquals(Lists.newArrayList("application2project", "project2application"), names(masking.getRelationships().get(0).getRelationshipEnds()));
    assertEquals(1, masking.getRelationships().size());
    RStructuredTypeExpression application = masking.findStructuredTypeByPersistentName("Application");
    // the other type's end leading to the masked type is hidden too
    assertNull(application.findRelationshipEndByPersistentName("application2server"));
    // The end to the masked type is also gone from Application's owned features, leaving id, name
    // and the project end.
    assertEquals(Lists.newArrayList("id", "name", "application2project"), names(application.getOwnedFeaturesGroup().getDefinedFeatures()));

    // Masking the last end of Application hides its relationship as well.
    masking.mask(application.findRelationshipEndByPersistentName("application2project"));
    assertEquals(Lists.newArrayList(), names(application.getFeatureGroups().get(0).getAllRelationshipEnds()));
    assertEquals(0, masking.getRelationships().size());
    // The base still has both ends, so masking only affects the wrapper.
    assertEquals(2, base.findStructuredTypeByPersistentName("Application").getAllRelationshipEnds().size());
  }

  private static List<String> names(List<? extends RNamedExpression> named) {
    List<String> names = Lists.newArrayList();
    for (RNamedExpression element : named) {
      names.add(element.getPersistentName());
    }
    return names;
  }
}
