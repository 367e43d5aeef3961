package de.zaltevik.iteraplan.elasticmi.messages.validate;

import com.google.common.base.Joiner;

import de.zaltevik.iteraplan.elasticmi.messages.LocalizedMiMessage;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.List;

/**
 * Reports a fault in the positions of a hierarchy: objects sharing a position, an invalid position, or a position
 * missing among the top-level objects or the children of a parent.
 */
public class HierarchySequenceViolationMessage extends LocalizedMiMessage {

  private static final String KEY_PREFIX = "de.zaltevik.iteraplan.elasticmi.validate.hierarchy.";

  /**
   * @param names
   *          the names of the objects at the same position ({0})
   */
  public HierarchySequenceViolationMessage(List<String> names) {
    super(Severity.ERROR, KEY_PREFIX + "samePosition", Joiner.on(", ").useForNull("").join(names));
  }

  /**
   * An object of the type ({0}) has a missing or negative position ({1}).
   */
  public HierarchySequenceViolationMessage(RStructuredTypeExpression type, ElasticValue<ValueExpression> position) {
    super(Severity.ERROR, KEY_PREFIX + "invalidPosition", Names.of(type), position.isNone() ? "-" : position.getOne().serialize(false));
  }

  /**
   * The position ({1}) is missing among the top-level objects of the type ({0}).
   */
  public HierarchySequenceViolationMessage(RStructuredTypeExpression type, int missingPosition) {
    super(Severity.ERROR, KEY_PREFIX + "missingTopLevelPosition", Names.of(type), String.valueOf(missingPosition));
  }

  /**
   * The position ({1}) is missing among the children of the parent ({2}) of the type ({0}).
   */
  public HierarchySequenceViolationMessage(RStructuredTypeExpression type, int missingPosition, String parentName) {
    super(Severity.ERROR, KEY_PREFIX + "missingPosition", Names.of(type), String.valueOf(missingPosition), parentName);
  }
}
